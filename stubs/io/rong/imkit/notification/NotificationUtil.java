// Stand-in for the IM UI kit (io.rong.imkit, not served): clears the app's notifications.
package io.rong.imkit.notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {
    private static final NotificationUtil INSTANCE = new NotificationUtil();

    public static NotificationUtil getInstance() {
        return INSTANCE;
    }

    public void clearNotification(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(notificationId);
    }
}
