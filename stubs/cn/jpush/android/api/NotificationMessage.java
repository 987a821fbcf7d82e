// Stand-in for the JPush push SDK (cn.jpush.android, not served): a shown notification.
package cn.jpush.android.api;

public class NotificationMessage {
}
