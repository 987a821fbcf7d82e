/*
 * Keeps a local call history in two tables and looks up device contacts by phone number. Each
 * recorded call adds a t_call_log_detail row, while one t_call_log row per participant set, keyed
 * by a uid built from the sorted participants, points at the newest detail through detail_id.
 * getCallLogList joins the two tables, so each set appears once with its latest call. Database
 * work is posted to the dispatcher's work handler, and insert and delete post a CallLogUpdateEvent
 * on EventBus when they finish. Contact lookups query the Android contacts provider through
 * AsyncQueryHandler, using the context stored by init.
 */
package cn.rongcloud.rce.lib;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.calllog.CallLogDetailInfo;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.imlib.common.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通话记录任务
 */
public class CallLogTask extends ITask {
    private static final String TAG = "CallLogTask";

    /**
     * Returns the single instance, which the holder class creates when it is first loaded.
     */
    public static CallLogTask getInstance() {
        return CallLogTask.SingletonHolder.sInstance;
    }

    // 单例模式, 保证唯一获取
    private static class SingletonHolder {
        static CallLogTask sInstance = new CallLogTask();
    }

    private CallLogTask() {

    }

    // 初始化配置, 设置context
    public static void init(Context mContext) {
        // Stores the context on the singleton. getPhoneContactsByNumbers reads this field to reach
        // the content resolver.
        SingletonHolder.sInstance.context = mContext;
    }

    /**
     * Reads every call-log group on the work thread, newest first by the start time of the detail
     * row it points to, and hands the list to callback.onSuccess. If there is no database helper,
     * the method logs and returns without calling the callback at all.
     */
    public void getCallLogList(final SimpleResultCallback<List<CallLogInfo>> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getCallLogList db is not init");
            return;
        }

        Handler workHandler = taskDispatcher.getWorkHandler();

        workHandler.post(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                // LEFT JOIN keeps a t_call_log row even when no detail row matches its detail_id.
                // The order of the selected columns fixes the cursor indexes 0 to 7 read below.
                String sql = "SELECT "
                        + "t_call_log" + ".uid, \n"
                        + "t_call_log" + ".initiator, \n"
                        + "t_call_log" + ".participant_ids, \n"
                        + "t_call_log" + ".participant_numbers, \n"
                        + "t_call_log" + ".portrait_url, \n"
                        + "t_call_log_detail" + ".call_type, \n"
                        + "t_call_log_detail" + ".call_status, \n"
                        + "t_call_log_detail" + ".start_time \nFROM "
                        + "t_call_log" + " \nLEFT JOIN "
                        + "t_call_log_detail" + " ON " + "t_call_log"
                        + ".detail_id = " + "t_call_log_detail" + "._id"
                        + " \nORDER BY " + "t_call_log_detail" + ".start_time DESC";

                Cursor cursor = db.rawQuery(sql, new String[0]);
                List<CallLogInfo> callLogInfos = new ArrayList<>(); //返回通话记录列表

                while (cursor.moveToNext()) {
                    CallLogInfo callLogInfo = new CallLogInfo();
                    callLogInfo.setUId(cursor.getString(0));
                    callLogInfo.setInitiator(cursor.getString(1));
                    // insertCallLog stores participant lists as one string joined with ";;;". For
                    // example, "a;;;b" splits back to [a, b], and a NULL column leaves the list
                    // unset.
                    String tempStr = cursor.getString(2);
                    if (tempStr != null) {
                        callLogInfo.setParticipantIds(Arrays.asList(tempStr.split(";;;")));
                    }
                    tempStr = cursor.getString(3);
                    if (tempStr != null) {
                        callLogInfo.setParticipantPhoneNumbers(Arrays.asList(tempStr.split(";;;")));
                    }
                    callLogInfo.setPortraitUrl(cursor.getString(4));
                    // call_type and call_status hold the int values written from
                    // getType().getValue() and getStatus().getValue(), which are turned back into
                    // enums here.
                    callLogInfo.setType(CallType.valueOf((cursor.getInt(5))));
                    callLogInfo.setStatus(CallStatus.valueOf((cursor.getInt(6))));
                    callLogInfo.setStartTime(cursor.getLong(7));
                    callLogInfos.add(callLogInfo);
                }
                cursor.close();
                // A null callback is allowed; the query still runs and its result is dropped.
                if (callback != null) {
                    callback.onSuccess(callLogInfos);
                }
            }
        });
    }

    /**
     * Single-number form of getPhoneContactsByNumbers. A null or empty number answers null at
     * once. Otherwise the callback gets the first match, or null when nothing matched.
     */
    public void getPhoneContactByNumber(final String phoneNumber, final SimpleResultCallback<PhoneContact> callback) {
        if (TextUtils.isEmpty(phoneNumber)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(phoneNumber);
        getPhoneContactsByNumbers(phoneNumbers, new SimpleResultCallback<List<PhoneContact>>() {
            @Override
            public void onSuccessOnUiThread(List<PhoneContact> phoneContacts) {
                if (phoneContacts == null || phoneContacts.size() < 1) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(phoneContacts.get(0));
                    }
                }
            }
        });
    }

    /**
     * Finds contacts whose stored number, with spaces removed, contains any of the given numbers.
     * For null or empty input, or when startQuery throws, callback.onSuccess receives an empty
     * list. A null callback is allowed.
     */
    public void getPhoneContactsByNumbers(List<String> phoneNumbers, final SimpleResultCallback<List<PhoneContact>> callback) {
        final List<PhoneContact> phoneContacts = new ArrayList<>();
        if (phoneNumbers == null || phoneNumbers.size() == 0) {
            if (callback != null) {
                callback.onSuccess(phoneContacts);
            }
            return;
        }

        // 异步查询类
        AsyncQueryHandler asyncQuery = new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                super.onQueryComplete(token, cookie, cursor);
                // Indexes follow the projection below: 1 is the display name, 2 the number, 3 the
                // contact id, 4 the photo URI and 5 the lookup key. The _ID column at index 0 is
                // not read.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int j = 0; j < cursor.getCount(); j++) {
                        cursor.moveToPosition(j);
                        String name = cursor.getString(1);
                        String number = cursor.getString(2).trim();
                        // Spaces inside the stored number are removed so it matches the space-free
                        // form the query compares against. For example, "12 34 56" becomes
                        // "123456".
                        if (number.contains(" ")) {
                            String[] numberTemp = number.split(" ");
                            number = "";
                            for (String s : numberTemp) {
                                number += s;
                            }
                        }
                        int userId = cursor.getInt(3);
                        String portraitUrl = cursor.getString(4);
                        String lookUpKey = cursor.getString(5);
                        PhoneContact contact = new PhoneContact();
                        contact.setDisplayName(name);
                        contact.setPhoneNum(number);
                        contact.setContactId(userId);
                        contact.setPhotoUri(portraitUrl);
                        contact.setLookUpKey(lookUpKey);
                        phoneContacts.add(contact);
                    }
                }
                // The cursor is closed before the callback runs, whether or not it held rows.
                if (cursor != null) {
                    cursor.close();
                }
                if (callback != null) {
                    callback.onSuccess(phoneContacts);
                }
            }
        };

        //设置查询Uri, 查询项目字段
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };

        // 设置查询条件
        StringBuilder where = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        // isFirst decides whether an "OR" goes before each term. Two numbers give "REPLACE(...)
        // LIKE ? OR REPLACE(...) LIKE ? ", with one selection argument per number.
        boolean isFirst = true;
        for (String number : phoneNumbers) {
            // The "+86" prefix is dropped, so "+86123" is searched as "%123%" and also matches
            // contacts saved without the prefix. String.replace removes every occurrence, not only
            // the leading one.
            if (number.startsWith("+86")) {
                number = number.replace("+86", "");
            }
            if (isFirst) {
                isFirst = false;
                where.append("REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",\" \",\"\") LIKE ? ");
            } else {
                where.append("OR ");
                where.append("REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",\" \",\"\") LIKE ? ");
            }
            // Each number is wrapped in % wildcards, so LIKE matches it anywhere in the stored
            // number, and a short number can match several contacts.
            selectionArgs.add("%" + number + "%");
        }
        // Async Start
        try {
            // onQueryComplete does not read token 0 or the null cookie. The null sort order leaves
            // the order of results to the provider.
            asyncQuery.startQuery(0, null, phoneUri, projection, where.toString(),
                    selectionArgs.toArray(new String[0]), null);
        } catch (Exception e) {
            if (callback != null) {
                callback.onSuccess(phoneContacts);
            }
        }
    }

    /**
     * Records one call on the work thread. It adds a detail row, then inserts or replaces the
     * group row for the participant set so that it points at that detail, both inside one
     * transaction, and then posts CallLogUpdateEvent. If the database helper is missing, it
     * returns without doing anything.
     */
    public void insertCallLog(final CallLogInfo callLogInfo, final CallLogDetailInfo callLogDetailInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "insertCallLog db is not init");
            return;
        }

        Handler workHandler = taskDispatcher.getWorkHandler();

        workHandler.post(new Runnable() {

            @Override
            public void run() {
                // The uid is computed from the participants rather than read from callLogInfo, so
                // the same people in any order map to the same group row.
                String uid = getUId(callLogInfo);
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

                // The current portrait URL is read first because INSERT OR REPLACE below writes
                // every column of the group row. Binding the old value keeps a portrait that was
                // set through updateCallLogPortrait.
                Cursor cursor = db.rawQuery("SELECT "
                        + "t_call_log" + ".portrait_url"
                        + " FROM " + "t_call_log" + " WHERE uid = ?;", new String[]{uid});
                String portraitUrl = null;
                if (cursor.moveToNext()) {
                    portraitUrl = cursor.getString(0);
                }
                cursor.close();

                //插入通话记录详情
                String sql = "INSERT INTO " + "t_call_log_detail" +
                        "(uid, call_type, call_status, start_time, duration) VALUES " +
                        "(?, ?, ?, ?, ?)";

                String sqlGroupInfo = "INSERT OR REPLACE INTO " + "t_call_log" +
                        "(uid, initiator, participant_ids, participant_numbers, portrait_url, detail_id) VALUES " +
                        "(?, ?, ?, ?, ?, ?)";

                db.beginTransaction();
                // statementGroupInfo compiles sql, which is the detail insert. executeInsert
                // returns the new row id, and that id is bound below as detail_id.
                SQLiteStatement statementGroupInfo = db.compileStatement(sql);
                statementGroupInfo.bindString(1, uid);
                statementGroupInfo.bindLong(2, callLogDetailInfo.getType().getValue());
                statementGroupInfo.bindLong(3, callLogDetailInfo.getStatus().getValue());
                statementGroupInfo.bindLong(4, callLogDetailInfo.getStartTime());
                statementGroupInfo.bindLong(5, callLogDetailInfo.getDuration());

                long detailId = statementGroupInfo.executeInsert();
                statementGroupInfo.clearBindings();

                //插入通话记录人员
                SQLiteStatement statementOpen = db.compileStatement(sqlGroupInfo);
                statementOpen.bindString(1, uid);
                statementOpen.bindString(2, callLogInfo.getInitiator());

                // The list is joined with ";;;" and the last three characters are cut off. For
                // example, [a, b] gives "a;;;b;;;" and then "a;;;b". A null or empty list leaves
                // parameter 3 unbound.
                String participantIds = null;
                if (callLogInfo.getParticipantIds() != null && callLogInfo.getParticipantIds().size() > 0) {
                    participantIds = "";
                    for (String s : callLogInfo.getParticipantIds()) {
                        participantIds += s + ";;;";
                    }
                    participantIds = participantIds.substring(0, participantIds.length() - 3);
                }
                if (participantIds != null) {
                    statementOpen.bindString(3, participantIds);
                }

                // Phone numbers are joined the same way into parameter 4, which stays unbound when
                // there are none.
                String participantPhoneNumbers = null;
                if (callLogInfo.getParticipantPhoneNumbers() != null && callLogInfo.getParticipantPhoneNumbers().size() > 0) {
                    participantPhoneNumbers = "";
                    for (String s : callLogInfo.getParticipantPhoneNumbers()) {
                        participantPhoneNumbers += s + ";;;";
                    }
                    participantPhoneNumbers = participantPhoneNumbers.substring(0, participantPhoneNumbers.length() - 3);
                }
                if (participantPhoneNumbers != null) {
                    statementOpen.bindString(4, participantPhoneNumbers);
                }
                // portraitUrl is bound only when a row for this uid already had one, so the first
                // call for a participant set leaves parameter 5 unbound.
                if (portraitUrl != null) {
                    statementOpen.bindString(5, portraitUrl);
                }
                statementOpen.bindLong(6, detailId);

                statementOpen.executeInsert();
                statementOpen.close();

                // Both inserts run between beginTransaction and endTransaction, so they are
                // applied together.
                db.setTransactionSuccessful();
                db.endTransaction();

                // The event is posted from the work thread after the transaction ends.
                EventBus.getDefault().post(new Event.CallLogUpdateEvent());
            }
        });

    }

    /**
     * Builds the group key from the participant ids plus any phone numbers. They are sorted so
     * input order does not matter, then passed as an array to DeviceUtils.ShortMD5. For example,
     * ids [b, a] with numbers [1] sort to [1, a, b], the same result as ids [a, b] with numbers
     * [1].
     */
    private String getUId(CallLogInfo callLogInfo) {
        List<String> userIds = new ArrayList<>();
        userIds.addAll(callLogInfo.getParticipantIds());
        if (callLogInfo.getParticipantPhoneNumbers() != null && callLogInfo.getParticipantPhoneNumbers().size() > 0) {
            userIds.addAll(callLogInfo.getParticipantPhoneNumbers());
        }
        Collections.sort(userIds);
        String[] uidArray = userIds.toArray(new String[userIds.size()]);
        return DeviceUtils.ShortMD5(uidArray);
    }

    /**
     * On the work thread and in one transaction, deletes the group row and every detail row with
     * the uid of callLogInfo, then posts CallLogUpdateEvent. The uid must be the stored one, such
     * as the one getCallLogList returns.
     */
    public void deleteCallLog(final CallLogInfo callLogInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "deleteCallLog db is not init");
            return;
        }

        Handler workHandler = taskDispatcher.getWorkHandler();

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                String sql = "DELETE FROM " + "t_call_log" + " where " + "uid" + " = ? ";
                String sql2 = "DELETE FROM " + "t_call_log_detail" + " where " + "uid" + " = ? ";
                //删除通话记录...
                db.beginTransaction();
                SQLiteStatement statementGroup = db.compileStatement(sql);
                statementGroup.bindString(1, callLogInfo.getUId());
                statementGroup.executeUpdateDelete();
                statementGroup.clearBindings();
                //删除通话记录详情
                SQLiteStatement statementDetail = db.compileStatement(sql2);
                statementDetail.bindString(1, callLogInfo.getUId());
                statementDetail.executeUpdateDelete();
                statementDetail.close();

                db.setTransactionSuccessful();
                db.endTransaction();

                EventBus.getDefault().post(new Event.CallLogUpdateEvent());
            }
        });
    }

    /**
     * Sets portrait_url on the group row with this uid, on the work thread. No event is posted,
     * and a uid without a row changes nothing.
     */
    public void updateCallLogPortrait(final String uid, final String portraitUrl) {

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateCallLogPortrait db is not init");
            return;
        }

        Handler workHandler = taskDispatcher.getWorkHandler();

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
                String sql = "UPDATE " + "t_call_log" + " SET "
                        + "portrait_url" + " = ? " + " where " + "uid" + " = ? ";
                db.beginTransaction();
                SQLiteStatement statementGroup = db.compileStatement(sql);
                statementGroup.bindString(1, portraitUrl);
                statementGroup.bindString(2, uid);
                statementGroup.executeUpdateDelete();
                statementGroup.close();

                db.setTransactionSuccessful();
                db.endTransaction();
            }
        });
    }

}
