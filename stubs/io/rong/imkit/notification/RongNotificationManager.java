// Stand-in for the IM UI kit (io.rong.imkit, not served): the kit's notifications: clears them, and reads the quiet hours from the IM client.
package io.rong.imkit.notification;

import android.app.NotificationManager;
import android.content.Context;

import io.rong.imkit.IMCenter;
import io.rong.imlib.RongIMClient;

public class RongNotificationManager {
    private static final RongNotificationManager INSTANCE = new RongNotificationManager();

    public static RongNotificationManager getInstance() {
        return INSTANCE;
    }

    public void clearAllNotification() {
        Context context = IMCenter.getInstance().getContext();
        if (context == null) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    public void getNotificationQuietHours(RongIMClient.GetNotificationQuietHoursCallback callback) {
        RongIMClient.getInstance().getNotificationQuietHours(callback);
    }
}
