/*
 * Bridges a Boolean callback to UI-thread hooks. Both outcomes are posted to the UI handler: a
 * true result reaches onTrueOnUiThread, and a false result or a failure reaches onFalseOnUiThread.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.log.RceLog;

public abstract class BooleanResultCallback implements Callback<Boolean> {
    private static final String TAG = "BooleanResultCallback";

    @Override
    public final void onFail(final RceErrorCode errorCode) {
        RceLog.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFalseOnUiThread(errorCode);
            }
        });
    }

    /**
     * Empty by default. A false result arrives here with RceErrorCode.SUCCESS, so the code tells a
     * plain false apart from a real failure.
     */
    public void onFalseOnUiThread(RceErrorCode errorCode) {

    }

    @Override
    public final void onSuccess(final Boolean result) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    onTrueOnUiThread();
                } else {
                    onFalseOnUiThread(RceErrorCode.SUCCESS);
                }
            }
        });
    }

    //实现这些方法，勿实现 onFail和onSuccess
    public abstract void onTrueOnUiThread();
}
