/*
 * Inspects error codes and logs only USER_NO_LOGIN and USER_UNAUTHORIZED, ignoring every other
 * code.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.log.RceLog;

public class RceInterceptor {


  private static final String TAG = "RceInterceptor";

  private TaskDispatcher dispatcher;

  public void intercept(RceErrorCode errorCode) {
    // A null errorCode throws NullPointerException at this switch.
    switch (errorCode) {
      case USER_NO_LOGIN:
      case USER_UNAUTHORIZED:
        RceLog.i(TAG, "intercept : " + errorCode);
        break;
      default:
        break;
    }
  }

  void setDispatcher(TaskDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }
}
