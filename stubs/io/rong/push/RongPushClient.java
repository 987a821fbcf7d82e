// Stand-in for the IM push library (io.rong.push.RongPushClient, not served). No vendor push channel runs here:
// notifications the program raises itself are shown through the system NotificationManager.
package io.rong.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.push.notification.PushNotificationMessage;

public class RongPushClient {
    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6),
        APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8), PUSH_SERVICE(9), ENCRYPTED(11);

        private final int value;

        ConversationType(int value) { this.value = value; }

        public int getValue() { return value; }

        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) if (t.value == code) return t;
            return PRIVATE;
        }
    }

    private static final String CHANNEL = "rc_notification_id";
    private static PushEventListener pushEventListener;
    private static int nextId = 1;

    public static void setPushEventListener(PushEventListener listener) {
        pushEventListener = listener;
    }

    public static void sendNotification(Context context, PushNotificationMessage message) {
        if (pushEventListener != null && pushEventListener.preNotificationMessageArrived(context, PushType.RONG, message)) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        b.setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent())
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setAutoCancel(true);
        nm.notify(nextId++, b.build());
        if (pushEventListener != null) pushEventListener.afterNotificationMessageArrived(context, PushType.RONG, message);
    }

    /** Huawei's push kit is not on this machine: nothing to update. */
    public static void resolveHMSCoreUpdate(Activity activity) {
    }

    /** Huawei's push kit is not on this machine: no click statistics to record. */
    public static void recordHWNotificationEvent(Intent intent) {
    }
}
