/*
 * Lets worker code report progress, failure or success of a PIN operation from any thread and have
 * each report handled on the UI thread. Each public on* method posts a Runnable to TaskManager's
 * UI handler, which later calls the matching *OnUiThread method. Subclasses must implement the
 * success handler and may override the other two. Since every report is posted, it runs after the
 * reporting call has returned.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;

/**
 * pin操作结果回调，结果转到UI线程分发。
 *
 */
public abstract class PinResultCallBack {
    public void onProgress(int progress) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onProgressOnUiThread(progress);
            }
        });
    }

    public void onFail(final RceErrorCode errorCode) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    public void onSuccess() {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread();
            }
        });
    }

    /**
     * No-op by default, so a failure is dropped unless a subclass overrides this.
     */
    public void onFailOnUiThread(RceErrorCode code) {}

    public void onProgressOnUiThread(int progress) {}

    public abstract void onSuccessOnUiThread();
}
