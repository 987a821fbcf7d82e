// Stand-in for the JPush push SDK (cn.jpush.android, not served): it keeps this device's alias, reports alias
// operations to the app's JPushMessageReceiver and connects the device to the push service stand-in (PushServer)
// with its alias; a push that arrives is posted with the platform's NotificationManager and handed to the app's
// receiver as the received broadcast, and a tap on the notification hands it the opened broadcast.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.List;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    /** action of the intent that carries operation results to the app's JPushMessageReceiver */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static boolean initialized;
    private static String alias;
    private static int icon;

    /**
     * Does nothing here, while the SDK's debug mode turns on the SDK's logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        initialized = true;
        PushServer.connect(context, alias);
    }

    public static boolean isInited() {
        return initialized;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        icon = builder.statusBarDrawable;
    }

    /**
     * The result reaches the receiver at once, on the calling thread and always with error code 0,
     * while the SDK asks its server and reports the result later.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        deliver(context, new JPushMessage(sequence, 0, alias));
        PushServer.connect(context, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        deliver(context, new JPushMessage(sequence, 0, null));
        PushServer.connect(context, null);
    }

    public static void getAlias(Context context, int sequence) {
        deliver(context, new JPushMessage(sequence, 0, alias));
    }

    /** hands the result to the JPushMessageReceiver that the app's manifest declares */
    private static void deliver(Context context, JPushMessage message) {
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        for (ResolveInfo info : receivers) {
            try {
                Object receiver = Class.forName(info.activityInfo.name).newInstance();
                if (receiver instanceof JPushMessageReceiver) {
                    ((JPushMessageReceiver) receiver).onAliasOperatorResult(context.getApplicationContext(), message);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A push has reached this device: posted in the shade and handed to the app's receiver. */
    static void arrive(Context context, int id, String alert, String extras) {
        Intent received = new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_ID, id).putExtra(EXTRA_ALERT, alert).putExtra(EXTRA_EXTRA, extras);
        Intent opened = new Intent(received).setAction(ACTION_NOTIFICATION_OPENED);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("jpush", "推送通知", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(id, new Notification.Builder(context, "jpush")
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_IMMUTABLE))
                .build());
        context.sendBroadcast(received);
    }
}
