/*
 * Keeps a non-dismissable "meeting in progress" notification up while the service lives, and on
 * Android O and above promotes the service to the foreground with it. All of the setup happens in
 * onCreate: choose the activity to reopen, wrap it in a PendingIntent, build the notification,
 * create its channel, then post it. onDestroy removes the notification by the same id. onBind
 * returns null, so the service can only be started, not bound.
 */
package cn.rongcloud.sealmeeting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeeting.base.ActivityManager;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeetingkit.R;

public class MeetingNotificationService extends Service {
    private NotificationManager mNotificationManager;
    /**
     * The notify, startForeground and cancel calls all use this one id, which ties them to the
     * same notification.
     */
    private int notifyId = 20200202;
    private static final String CHANNEL_NAME = "会议通知";
    private static final String CHANNEL_DESC = "会议中在后台运行时的通知提示";
    private static final String CHANNEL_ID = "RTCNotificationService";


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping reopens CallMeetingActivity when the cached call status is true. Otherwise
            // it reopens the class of the activity that ActivityManager reports as last resumed.
            Intent intent = new Intent(this, CacheManager.getInstance().getMeetingCallStatus() ? CallMeetingActivity.class : ActivityManager.getInstance().getLastResumeActivityByCanonicalName().getClass());
            // With SINGLE_TOP, if that activity is already on top, it receives the intent through
            // onNewIntent instead of being created again.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = null;
            // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that matches
            // request code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //兼容 6.0 or above（PendingIntent.FLAG_IMMUTABLE）
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // This builder constructor takes no channel, so on O and above the channel id is
            // attached separately below.
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.rce_ic_logo)
                    .setTicker("会议助手")
                    .setContentTitle("会议助手")
                    .setContentText(getString(R.string.meetingInProgress))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // setCategory is available from API 21 only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_CALL);
            }
            // 适配android 8，创建通知渠道 service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
            }
            // The channel has sound, vibration and lights turned off, so the notification stays
            // silent. The channel must exist before notify, because on O and above a notification
            // posted to a missing channel is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(CHANNEL_DESC);
                channel.enableLights(false);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(false);
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);
            }
            Notification notification = builder.build();
            // Assigning the flags replaces those the builder set, leaving only FLAG_NO_CLEAR. The
            // notification therefore survives tapping and clearing until onDestroy cancels it.
            notification.flags = Notification.FLAG_NO_CLEAR;
            mNotificationManager.notify(notifyId, notification);
            // On O and above, startForeground reuses the notification already posted under the
            // same id. Below O the service keeps running as a plain started service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 设置前台服务
                startForeground(notifyId, notification);
            }
        } catch (Exception e) {
            // If any setup step throws, the service stays created but may show no notification.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel removes the notification on every API level. stopForeground(true)
        // additionally leaves the foreground state where it was entered.
        mNotificationManager.cancel(notifyId);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service's default result is START_STICKY for apps that target API 5 and above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
