// Stand-in for the JPush push SDK (cn.jpush.android, not served): the notification style of pushes.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
