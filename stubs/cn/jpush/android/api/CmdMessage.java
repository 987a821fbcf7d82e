// Stand-in for the JPush push SDK (cn.jpush.android, not served): a command result.
package cn.jpush.android.api;

public class CmdMessage {
}
