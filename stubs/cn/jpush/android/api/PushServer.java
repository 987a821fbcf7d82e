// Stand-in for the JPush push service (the vendor's servers, which can't be had): a server pushes a notification
// to an alias; the service keeps it until a device holding that alias is connected (this machine's one device,
// connected by the SDK's init and alias calls) and then hands it to the device's SDK on its main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushServer {
    /** alias -> pushes waiting for a device that holds it: {alert, extras} */
    private static final Map<String, List<String[]>> waiting = new LinkedHashMap<>();
    private static Context device;
    private static String deviceAlias;
    private static int notificationId;

    private PushServer() {
    }

    /** Pushes a notification showing alert, with extras (a JSON object) for the app, to the device holding alias. */
    public static synchronized void push(String alias, String alert, String extras) {
        waiting.computeIfAbsent(alias, a -> new ArrayList<>()).add(new String[]{alert, extras});
        deliver();
    }

    /** The device connects holding alias (null: none). */
    static synchronized void connect(Context context, String alias) {
        device = context.getApplicationContext();
        deviceAlias = alias;
        deliver();
    }

    private static void deliver() {
        List<String[]> due = deviceAlias == null ? null : waiting.remove(deviceAlias);
        for (int i = 0; due != null && i < due.size(); i++) {
            final Context context = device;
            final int id = ++notificationId;
            final String[] push = due.get(i);
            new Handler(Looper.getMainLooper()).post(() -> JPushInterface.arrive(context, id, push[0], push[1]));
        }
    }
}
