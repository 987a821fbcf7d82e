/*
 * Keeps the notification quiet-hours setting as a start time and a span held in two fields. The
 * fields are filled from the IM notification manager's asynchronous fetch or from
 * updateNotificationQuiteHours, and mirrored into the t_setting table under the NOTIFICATION key.
 * Table reads run on the calling thread, while writes are posted to the dispatcher's work handler.
 * While no start time is known, the getters fall back to app string resources. isNeedNotify treats
 * one specific start and span pair as muting notifications.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.SettingModel;
import cn.rongcloud.rce.lib.utils.DateUtils;

import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imlib.RongIMClient;

public class SettingTask extends ITask {

    /**
     * Row key in the setting_type column for the quiet-hours entry; the value column holds the
     * start time and extra holds the span as text.
     */
    public static final String NOTIFICATION = "NOTIFICATION";
    /**
     * Pattern handed to DateUtils.addMinutes when the end time is derived from startTime.
     */
    private static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * Last known quiet-hours start; an empty string means none is set, and both getters and
     * isNeedNotify branch on that.
     */
    private String startTime;
    /**
     * Span paired with startTime; it is reset to 0 when the fetch fails.
     */
    private int spanTime;

    /**
     * The holder class is loaded only on the first call here, and the JVM runs its static
     * initializer once, so a single instance is created lazily.
     */
    public static SettingTask getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Quiet hours are fetched asynchronously; the callback is answered once, when the fetch
     * succeeds or fails.
     */
    public void getNeedNotify(final SimpleResultCallback<Boolean> callback) {
        RongNotificationManager.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed fetch is treated as no quiet hours, so the callback gets true, and
                // nothing is written to the table on this path.
                startTime = "";
                spanTime = 0;
                isNeedNotify(callback);
            }

            @Override
            public void onSuccess(String s, int i) {
                // The callback is answered from the fetched quiet hours, which are then compared
                // with the stored row.
                startTime = s;
                spanTime = i;
                isNeedNotify(callback);
                SettingModel model = getSettingValue(NOTIFICATION);
                String lastStartTime = "";
                int lastSpanTime = 0;
                boolean isFirst = false;
                if (model == null) {
                    isFirst = true;
                } else {
                    lastStartTime = model.getValue();
                    // insertSettingValue stores the span as text, so it is parsed back to an int
                    // here.
                    lastSpanTime = Integer.parseInt(model.getExtra());
                }
                updateNotificationQuiteHours(lastStartTime, lastSpanTime, startTime, spanTime, isFirst);
            }
        });
    }

    public String getNotificationQuiteHoursEndTime() {
        // With no start time known, each getter returns display text from a string resource looked
        // up by name.
        if (TextUtils.isEmpty(startTime)) {
            return context.getString(context.getResources().getIdentifier("rce_notification_quite_hours_end_time", "string", context.getPackageName()));
        } else {
            // The end is derived from the cached start and span through DateUtils with the
            // HH:mm:ss pattern.
            return DateUtils.addMinutes(startTime, spanTime, TIME_FORMAT);
        }
    }

    public String getNotificationQuiteHoursStartTime() {
        if (TextUtils.isEmpty(startTime)) {
            return context.getString(context.getResources().getIdentifier("rce_notification_quite_hours_start_time", "string", context.getPackageName()));
        } else {
            return startTime;
        }
    }

    /**
     * Reads synchronously on the caller's thread. Returns null when the database helper is not
     * created yet or no row has this key; only the first matching row is used.
     */
    public SettingModel getSettingValue(String key) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            RceLog.e(TAG, "getSettingValue db is not init");
            return null;
        }
        SettingModel settingModel = null;
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT * from t_setting where setting_type = ? ", new String[]{key});
        if (cursor.moveToFirst()) {
            settingModel = new SettingModel();
            settingModel.setSettingType(key);
            settingModel.setValue(cursor.getString(cursor.getColumnIndex("value")));
            settingModel.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        }
        cursor.close();
        return settingModel;
    }

    /**
     * The null check runs now, but the runnable re-reads getDbHelper when it runs on the work
     * handler, so the write goes to whichever database is open at that moment; callers get no
     * completion signal.
     */
    public void insertSettingValue(final String key, final String value, final String time) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            RceLog.e(TAG, "insertSettingValue db is not init");
            return;
        }
        Handler handler = taskDispatcher.getWorkHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteStatement stmt = taskDispatcher.getDbHelper().getWritableDatabase().compileStatement("INSERT OR REPLACE INTO t_setting(setting_type, value, extra) VALUES(?, ?, ?)");
                stmt.bindString(1, key);
                stmt.bindString(2, value);
                stmt.bindString(3, time);
                stmt.executeInsert();
                stmt.close();
            }
        });
    }

    public boolean openNotificationQuietHours() {
        // The result works out to whether a start time is set: an empty startTime makes
        // isNeedNotify return true and then fails the isEmpty check, while any non-empty value
        // returns true from one branch or the other.
        if (!isNeedNotify(null)) {
            return true;
        } else {
            return !TextUtils.isEmpty(startTime);
        }
    }

    public void updateNotificationQuiteHours(String startTime, int spanTime) {
        // The cache is updated at once and the row write is queued; a null start is kept as an
        // empty string, and a span of 480 is written as the text "480".
        this.startTime = startTime;
        this.spanTime = spanTime;
        if (startTime == null) {
            this.startTime = "";
        }
        insertSettingValue(NOTIFICATION, this.startTime, this.spanTime + "");
    }

    private boolean isNeedNotify(SimpleResultCallback<Boolean> callback) {
        // Answers true unless startTime equals the rce_notification_default_time resource and the
        // span is exactly 1439; the callback, if given, receives the same value that is returned.
        // For example, "" gives true, and the resource value with a span of 1438 also gives true.
        if (TextUtils.isEmpty(startTime)) {
            if (callback != null) {
                callback.onSuccess(true);
            }
            return true;
        }
        if ((context.getString(context.getResources().getIdentifier("rce_notification_default_time", "string", context.getPackageName())).equals(startTime)) && spanTime == 1439) {
            if (callback != null) {
                callback.onSuccess(false);
            }
            return false;
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
        return true;
    }

    private void updateNotificationQuiteHours(String lastStartTime, int lastSpanTime, String startTime, int spanTime, boolean isFirst) {
        // Skips the write when a row exists and nothing changed: a stored "22:00:00"/480 against a
        // fetched "22:00:00"/480 returns early, and so does ""/0 against ""/0. A first fetch, a
        // changed start, or an empty stored start with a non-empty fetched one falls through to
        // the public overload.
        if (!isFirst) {
            if (!TextUtils.isEmpty(lastStartTime)) {
                if (lastStartTime.equals(startTime) && lastSpanTime == spanTime) {
                    return;
                }
            } else if (TextUtils.isEmpty(startTime)) {
                if (lastSpanTime == spanTime) {
                    return;
                }
            }
        }
        updateNotificationQuiteHours(startTime, spanTime);
    }

    private SettingTask() {

    }

    private static class SingletonHolder {
        static SettingTask sInstance = new SettingTask();
    }

}
