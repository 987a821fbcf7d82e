/*
 * Holds the text of recalled messages for re-editing in private SharedPreferences, one JSON entry
 * per uId with the text, msgId and save time. Each entry is deleted five minutes after it was
 * saved. init must run before anything else: it opens the preferences, creates the Handler and
 * either purges or reschedules entries left from earlier runs. saveMsg writes an entry and
 * schedules delayRemove. getMsg reads an entry back. When an entry expires, an UpdateMsgItemEvent
 * is posted so the message row can refresh.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ReeditRecallMsgPref {

    private static final String TAG = ReeditRecallMsgPref.class.getSimpleName();
    private static final String KEY_TEXT = "text";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_MSG_ID = "msgId";
    /**
     * 5 * 60 * 1000 = 300000 ms, the lifetime of a saved entry.
     */
    private static final int DEFAULT_DELAY_MILLIS = 5 * 60 * 1000;
    private static SharedPreferences sharedPref;
    /**
     * Created in init with the no-argument constructor, so removals run on the Looper of the
     * thread that called init; that thread must have a Looper.
     */
    private static Handler handler;

    /**
     * The entry is removed only if it is still stored with the timestamp it had when the timer was
     * scheduled. An UpdateMsgItemEvent
     * is then posted with the saved msgId so the message row can refresh.
     */
    private static void delayRemove(final String uId, long delay) {
        JSONObject savedObject = getSavedObject(uId);
        // A missing or unreadable entry gives 0 as the timestamp to compare against when the timer
        // fires.
        final long savedTimestamp = savedObject != null ? savedObject.optLong(KEY_TIMESTAMP) : 0;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = getSavedObject(uId);
                if (jsonObject == null || jsonObject.optLong(KEY_TIMESTAMP) != savedTimestamp) {
                    return;
                }
                int msgId = jsonObject.optInt(KEY_MSG_ID);
                removeItem(uId);
                EventBus.getDefault().post(new Event.UpdateMsgItemEvent(msgId));
            }
        };
        handler.postDelayed(runnable, delay);
    }

    /**
     * Returns null when init has not run or the entry is missing or unparsable; optString gives an
     * empty string if the text key is absent.
     */
    public static String getMsg(String uId) {
        if (isPrefInvalid()) {
            return null;
        }
        JSONObject jsonObject = getSavedObject(uId);
        return jsonObject != null ? jsonObject.optString(KEY_TEXT) : null;
    }

    private static JSONObject getSavedObject(String uId) {
        if (uId == null) {
            RceLog.e(TAG, "uId is null!");
            return null;
        }
        // Assumes init has run; only getMsg checks that first, and the other callers run only
        // after init.
        String savedString = sharedPref.getString(uId, null);
        if (savedString == null) {
            RceLog.e(TAG, "savedString is null!");
            return null;
        }
        try {
            return new JSONObject(savedString);
        } catch (JSONException e) {
            RceLog.e(TAG, e.getMessage());
        }
        return null;
    }

    public static void init(Context context) {
        // Later calls are ignored, so only the first non-null context sets up storage.
        if (context == null || sharedPref != null) {
            return;
        }
        sharedPref = context.getSharedPreferences("rce_reedit_recall_msg", Context.MODE_PRIVATE);
        handler = new Handler();
        removeAllSavedMsg();
    }

    private static boolean isPrefInvalid() {
        if (sharedPref == null) {
            RceLog.e(TAG, "need init first!");
            return true;
        }
        return false;
    }

    private static void removeAllSavedMsg() {
        Map<String, ?> allData = sharedPref.getAll();
        for (String uId : allData.keySet()) {
            JSONObject jsonObject = getSavedObject(uId);
            if (jsonObject == null) {
                continue;
            }
            long timeMillis = jsonObject.optLong(KEY_TIMESTAMP);
            long currentTimeMillis = System.currentTimeMillis();
            // Example: an entry saved 200000 ms ago is under 300000, so its removal is scheduled
            // in 100000 ms; at 300000 ms or more it is deleted at once.
            long deltaMillis = currentTimeMillis - timeMillis;
            RceLog.e(TAG, "delta millis:"+ deltaMillis);
            if (deltaMillis >= DEFAULT_DELAY_MILLIS) { // 已经过期的编辑消息都删除
                removeItem(uId);
            } else { // 删除过期前的编辑消息
                delayRemove(uId, DEFAULT_DELAY_MILLIS - deltaMillis);
            }
        }
    }

    private static void removeItem(String uId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(uId);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Saves under uId with the current time, replacing any earlier entry for the same uId, and
     * starts a full five-minute timer.
     */
    public static void saveMsg(String uId, String msg, int msgId) {
        if (isPrefInvalid()) {
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TEXT, msg);
            jsonObject.put(KEY_MSG_ID, msgId);
            long currentTimeMillis = System.currentTimeMillis();
            jsonObject.put(KEY_TIMESTAMP, currentTimeMillis);
            // Saving under the same uId overwrites the old entry. The earlier timer is not
            // cancelled, but it leaves the newer entry alone because the timestamp differs.
            editor.putString(uId, jsonObject.toString());
            editor.apply();
            delayRemove(uId, DEFAULT_DELAY_MILLIS);
        } catch (JSONException e) {
            RceLog.e(TAG, e.getMessage());
        }
    }
}
