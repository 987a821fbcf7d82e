// Stand-in for the TBS (X5) SDK: its engine is a native core that the SDK downloads from its maker at run time, which can't be had here.
// The engine here is TbsReaderView's own reader (PDF files); it is in the process, so nothing is downloaded and it is
// ready once the environment is initialised.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    private static final int VERSION = 44286;
    private static volatile boolean ready;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    /**
     * The listener is dropped here, while the SDK keeps it to report core download and install
     * progress.
     */
    public static void setTbsListener(TbsListener listener) {
    }

    /** Initialises the engine and tells the callback on the main thread, as the SDK does. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(true);
                }
            }
        });
    }

    public static boolean canLoadX5(Context context) {
        return ready;
    }

    public static int getTbsSdkVersion() {
        return VERSION;
    }

    public static int getTbsVersion(Context context) {
        return ready ? VERSION : 0;
    }

    public static boolean getIsSysWebViewForcedByOuter() {
        return false;
    }

    public static void canOpenFile(Context context, String path, ValueCallback<Boolean> callback) {
        int dot = path.lastIndexOf('.');
        callback.onReceiveValue(ready && TbsReaderView.canRead(path.substring(dot + 1)));
    }

    /** The reader keeps no cache. */
    public static void clearAllWebViewCache(Context context, boolean all) {
    }
}
