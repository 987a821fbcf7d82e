/*
 * Adapts Callback so that subclasses receive results on the main thread. Both final methods post
 * to TaskManager's UI handler, which needs TaskManager.init to have run. Failures are logged
 * before posting, and overriding onFailOnUiThread is optional because its default does nothing.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.log.RceLog;

public abstract class SimpleResultCallback<T> implements Callback<T> {

    private static final String TAG = "SimpleResultCallback";

    @Override
    public final void onFail(final RceErrorCode errorCode) {
        RceLog.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    @Override
    public final void onSuccess(final T result) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(result);
            }
        });
    }

    public abstract void onSuccessOnUiThread(T result);

    public void onFailOnUiThread(RceErrorCode errorCode){}
}
