/*
 * Delivers success and failure results on the UI thread. onFail and onSuccess post a Runnable to
 * the TaskManager UI handler, which then calls the matching abstract OnUiThread method. Callers
 * can therefore report from any thread while subclasses handle results on the UI thread.
 */
package cn.rongcloud.rce.lib;

import android.os.Handler;

/**
 * 调用结果 两种回调结果，成功或报错
 *
 * @param <T> 返回类型
 */
public abstract class ErrorResultCallBack<T> {

    public void onFail(final RceErrorCode errorCode, final T t) {
        Handler uiHandler = TaskManager.getInstance().getUiHandler();

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode, t);
            }
        });
    }

    // 失败回调
    abstract void onFailOnUiThread(final RceErrorCode errorCode, final T t);

    public void onSuccess(final T t) {
        Handler uiHandler = TaskManager.getInstance().getUiHandler();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(t);
            }
        });
    }

    // 成功回调
    abstract void onSuccessOnUiThread(T t);
}
