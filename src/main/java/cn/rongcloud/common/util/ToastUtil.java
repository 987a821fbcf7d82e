/*
 * Shows short toasts from any thread. init must be called first to store the application context;
 * until then both showToast methods do nothing. Every toast is posted to the main thread.
 */
package cn.rongcloud.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from anywhere, once init has been given a context; shown on the main thread.
 */
public class ToastUtil {
    private static Context context;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        // Storing the application context means no activity is kept alive by this static field.
        context = ctx.getApplicationContext();
    }

    public static void showToast(int resId) {
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    public static void showToast(final String text) {
        if (context == null) {
            return;
        }
        // The toast is posted even when the caller is already on the main thread, so it appears
        // after the current work finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
