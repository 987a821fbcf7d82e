/*
 * Manages pin messages: server calls made through the dispatcher's HTTP client, a local SQLite
 * cache of those results, and delivery of incoming pin-related IM messages to registered
 * observers. Results read from the server are written into box tables chosen by PinBoxType: ALL
 * goes to t_pin_message, INBOX to t_pin_inbox and OUTBOX to t_pin_outbox. Comments, receivers and
 * attachments go into tables keyed by pin uid. When a list fetch fails, it falls back to the
 * cached rows and records a per-box success flag, which isUpdateSuccess later reports. The single
 * instance must get onInit before anything else, because the observer list and the IM message
 * router are created there.
 */
package cn.rongcloud.rce.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.PinCommentMessage;
import cn.rongcloud.rce.lib.message.PinCommentReadMessage;
import cn.rongcloud.rce.lib.message.PinConfirmMessage;
import cn.rongcloud.rce.lib.message.PinDeletedMessage;
import cn.rongcloud.rce.lib.message.PinMessage;
import cn.rongcloud.rce.lib.message.PinNewReceiverMessage;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;
import cn.rongcloud.rce.lib.model.PinCommentInfo;
import cn.rongcloud.rce.lib.model.PinCountInfo;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalPinMessageListInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DateUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holding the per-box newest times, the update flags and the observer list. Every other
 * member is a request, cache or notification helper that uses the dispatcher's HTTP client, work
 * handler, UI handler or database helper.
 */
public class PinTask extends ITask {
    /**
     * Several paths below are identical strings, such as the list path and the create path, and
     * the delete path and the single-pin path. Each call site tells them apart by the HTTP verb it
     * uses (GET, POST or DELETE).
     */
    private static final String PIN_ALL = "/pins";
    private static final String PIN_GET_INBOX = "/pins/inbox";
    private static final String PIN_GET_OUTBOX = "/pins/outbox";
    private static final String PIN_CREATE = "/pins";
    private static final String PIN_GET_UNCONFIRMED_LIST = "/pins/inbox/unconfirm";
    /**
     * Paths with %s are filled with a pin uid through String.format before the request is made.
     * For example, pin uid "p1" gives "/pins/p1/attachments".
     */
    private static final String PIN_GET_ATTACH_LIST = "/pins/%s/attachments";
    private static final String PIN_DELETE = "/pins/%s";

    /**
     * Sent with an HTTP DELETE by cancelDelayedPin, not with a POST.
     */
    private static final String PIN_CANCEL_DELAY = "/pins/%s/cancel";
    private static final String PIN_GET_ONE = "/pins/%s";
    private static final String PIN_SEARCH = "/pins/search";
    private static final String PIN_GET_COMMENT = "/pins/%s/comments";
    private static final String PIN_ADD_NEW_RECEIVERS = "/pins/%s/receivers";
    private static final String PIN_GET_RECEIVER_LIST = "/pins/%s/receivers";
    private static final String PIN_COMMENT = "/pins/%s/comments";
    private static final String PIN_CONFIRM = "/pins/%s/confirm";
    private static final String PIN_CONFIRM_ONE_KEY = "/pins/confirm";
    private static final String PIN_UNREAD_COMMENT_COUNT = "/pins/unreadcommentcount";

    /**
     * getUnreadComment picks one of the three unread-count paths by box type: the plain one for
     * ALL, then inbox and outbox.
     */
    private static final String PIN_INBOX_UNREAD_COMMENT_COUNT = "/pins/inbox/unreadcommentcount";
    private static final String PIN_OUTBOX_UNREAD_COMMENT_COUNT = "/pins/outbox/unreadcommentcount";
    /**
     * getUnreadCommentPinListFromServer picks one of these three list paths. Inbox and outbox must
     * match exactly; every other type value uses the all-pins path.
     */
    private static final String PIN_ALL_UNREAD_COMMENT_LIST = "/pins/unread";
    private static final String PIN_INBOX_UNREAD_COMMENT_LIST = "/pins/inbox/unread";
    private static final String PIN_OUTBOX_UNREAD_COMMENT_LIST = "/pins/outbox/unread";

    /**
     * Queried by getUnconfirmedPinCount, which unwraps the count from the response before passing
     * it on.
     */
    private static final String PIN_UNCONFIRMED_COUNT = "/pins/unconfirmedcount";

    /**
     * Newest-time markers per box. They stay 0 until setNewestTime or getPinFromServer writes
     * them. Only the all-pins value has a getter here.
     */
    private long newestInboxTime = 0;
    private long newestPinTime = 0;
    private long newestOutboxTime = 0;

    /**
     * Stays null until onInit runs. Until then, add and remove calls are ignored.
     */
    private List<NewPinNotificationObserver> newPinNotificationObservers;
    /**
     * Per-box results of the most recent getPinFromServer call: true after a success, false after
     * a failure. They start as true, so isUpdateSuccess reports success for a box that has never
     * been fetched.
     */
    private boolean pinUpdateSuccess = true;
    private boolean inboxPinUpdateSuccess = true;
    private boolean outboxPinUpdateSuccess = true;

    /**
     * Observers get the raw IM Message for any of the six pin content types registered in onInit.
     * Each call is posted to the UI handler, so it runs later, not inside the receive path.
     */
    public interface NewPinNotificationObserver extends ITaskObserver {
        void onReceiveNewPinNotification(Message message);
    }

    /**
     * Carries the int codes 0 and 1 through getValue.
     */
    public enum PinMessageType {
        OUTGOING(0), INCOMING(1);
        int value;

        PinMessageType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The methods here take a box as a plain int, which they compare against these getValue
     * results (0, 1 and 2) to choose tables and request paths.
     */
    public enum PinBoxType {
        ALL(0), INBOX(1), OUTBOX(2);

        private int value;

        PinBoxType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The instance is built when SingleTonHolder is first loaded, which happens on the first call
     * here. Every caller gets that same object.
     */
    public static PinTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static PinTask sIns = new PinTask();
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private PinTask() {
    }

    /**
     * Calls the base class first, then registers the six pin content classes with RongIMClient. It
     * then sets up the observer list and hooks a router into IMTask, so incoming pin messages
     * reach newPinNotification.
     */
    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
        messageTypes.add(PinMessage.class);
        messageTypes.add(PinCommentMessage.class);
        messageTypes.add(PinNewReceiverMessage.class);
        messageTypes.add(PinConfirmMessage.class);
        messageTypes.add(PinDeletedMessage.class);
        messageTypes.add(PinCommentReadMessage.class);
        RongIMClient.registerMessageType(messageTypes);
        this.context = context;
        newPinNotificationObservers = new ArrayList<>();
        // The router returns true only after handing one of the six pin content types to the
        // observers. It returns false for any other content, without touching it.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int i, boolean arg2, boolean offline) {
                if (message.getContent() instanceof PinMessage
                        || message.getContent() instanceof PinCommentMessage
                        || message.getContent() instanceof PinNewReceiverMessage
                        || message.getContent() instanceof PinConfirmMessage
                        || message.getContent() instanceof PinDeletedMessage
                        || message.getContent() instanceof PinCommentReadMessage) {
                    newPinNotification(message);
                    return true;

                }
                return false;
            }
        });
    }

    /**
     * Adds nothing to the base class login handling.
     */
    @Override
    public void onLoginSuccess(String userId, StaffInfo loginedStaff) {
        super.onLoginSuccess(userId, loginedStaff);


    }

    /**
     * Returns null, not an empty list, both when the database helper is missing and when the pin
     * has no cached comments. getPinCommentListFromServer relies on that null to decide whether to
     * report the original error. Rows come back newest first by create_dt.
     */
    private List<PinCommentInfo> getPinCommentsfromDatabase(String pinUid) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "savePinReceiverToDB db is not init");
            return null;
        }
        List<PinCommentInfo> comments = null;
        // The user_id column is read back as the publisher uid, and parent_comment_id as the
        // parent uid. These match the columns savePinCommentToDB writes.
        Cursor cs = taskDispatcher.getDbHelper().getWritableDatabase().rawQuery("SELECT * \nFROM t_pin_comment\nWHERE pin_uid = ?\nORDER BY create_dt desc", new String[]{pinUid});
        if (cs.moveToFirst()) {
            comments = new ArrayList<>();
            do {
                PinCommentInfo commentInfo = new PinCommentInfo();
                commentInfo.setUid(cs.getString(cs.getColumnIndex("uid")));
                commentInfo.setPinUid(cs.getString(cs.getColumnIndex("pin_uid")));
                commentInfo.setPublisherUid(cs.getString(cs.getColumnIndex("user_id")));
                commentInfo.setParentUid(cs.getString(cs.getColumnIndex("parent_comment_id")));
                commentInfo.setContent(cs.getString(cs.getColumnIndex("content")));
                commentInfo.setCommentTime(cs.getLong(cs.getColumnIndex("create_dt")));
                comments.add(commentInfo);
            } while (cs.moveToNext());
        }
        cs.close();
        return comments;
    }

    /**
     * Posts one Runnable per observer to the UI handler, in the order the observers were added. An
     * observer added twice is therefore called twice for the same message.
     */
    private void newPinNotification(final Message message) {

        for (final NewPinNotificationObserver observer : newPinNotificationObservers) {
            taskDispatcher.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    observer.onReceiveNewPinNotification(message);
                }
            });
        }
    }

    /**
     * Writes one attachment row in its own transaction. INSERT OR REPLACE lets a later save of an
     * attachment with the same key overwrite the earlier row instead of failing. saved_name is not
     * written here; updatePinAttachmentToDB fills it after a download.
     */
    private void savePinAttachmentToDB(PinAttachmentInfo pinAttachmentInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "savePinAttachmentToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_pin_attachment(uid, pin_uid, name, mime_type, size, url, create_dt) VALUES (?, ?, ?, ?, ?, ?, ?)");

        statement.bindString(1, pinAttachmentInfo.getUid());
        statement.bindString(2, pinAttachmentInfo.getPinUid());
        statement.bindString(3, pinAttachmentInfo.getName());
        statement.bindString(4, pinAttachmentInfo.getMimeType());
        statement.bindLong(5, pinAttachmentInfo.getSize());
        statement.bindString(6, pinAttachmentInfo.getAttachUrl());
        statement.bindLong(7, pinAttachmentInfo.getCreateTime());
        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same pattern as the attachment save. A null comment body is stored as an empty string, so
     * the content column is always given a value.
     */
    private void savePinCommentToDB(PinCommentInfo commentInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "savePinCommentToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_pin_comment(uid, pin_uid, user_id, parent_comment_id, content, create_dt) VALUES (?, ?, ?, ?, ?, ?)");
        statement.bindString(1, commentInfo.getUid());
        statement.bindString(2, commentInfo.getPinUid());
        statement.bindString(3, commentInfo.getPublisherUid());
        statement.bindString(4, commentInfo.getParentUid());
        statement.bindString(5, commentInfo.getContent() == null ? "" : commentInfo.getContent());
        statement.bindLong(6, commentInfo.getCommentTime());
        statement.executeInsert();

        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes one pin into whichever box table the caller names. The name is pasted into the SQL,
     * so it must be one of the three box table names. Booleans are stored as 1 or 0, which
     * getPinMessagesFromDb decodes with == 1. A null title or content becomes an empty string.
     * This runs on the caller's thread; the int overload below posts to the work handler instead.
     */
    public void savePinMessageToDb(String tableName, PinMessageInfo info) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "savePinMessageToDb db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql_insert = "INSERT OR REPLACE INTO " + tableName
                + "(uid, creator_uid, title, type, content, create_dt, send_dt, confirm_dt, delayed, confirmed, delayed_send_dt, " +
                "send_sms, un_read_comment_count, comment_count, attachment_count, un_confirm_count)" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(sql_insert);
        // The counter is read and then incremented for each bind, which gives positions 1 through
        // 16. Adding a column means adding it to the column list, the placeholders and this bind
        // sequence in the same order.
        int index_bind = 1;
        statement.bindString(index_bind++, info.getUid());
        statement.bindString(index_bind++, info.getCreatorId());
        statement.bindString(index_bind++, info.getTitle() == null ? "" : info.getTitle());
        statement.bindLong(index_bind++, info.getType());
        statement.bindString(index_bind++, info.getContent() != null ? info.getContent() : "");
        statement.bindLong(index_bind++, info.getCreateTime());
        statement.bindLong(index_bind++, info.getSendTime());
        statement.bindLong(index_bind++, info.getConfirmTime());
        statement.bindLong(index_bind++, info.getDelayed() ? 1 : 0);
        statement.bindLong(index_bind++, info.getConfirmed() ? 1 : 0);
        statement.bindLong(index_bind++, info.getDelaySendTime());
        statement.bindLong(index_bind++, info.getNeedSendSms() ? 1 : 0);
        statement.bindLong(index_bind++, info.getUnreadCommentCount());
        statement.bindLong(index_bind++, info.getCommentCount());
        statement.bindLong(index_bind++, info.getAttachmentCount());
        statement.bindLong(index_bind++, info.getUnconfirmCount());
        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Single-row version of savePinReceiversToDB, with its own transaction. confirmed is stored as
     * 1 or 0 together with the confirm time.
     */
    private void savePinReceiverToDB(PinReceiverInfo receiverInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "savePinReceiverToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql_insert = "INSERT OR REPLACE INTO t_pin_receiver"
                + "(user_id, pin_uid, confirmed, confirm_dt)" +
                " VALUES (?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql_insert);

        int index_bind = 1;
        statement.bindString(index_bind++, receiverInfo.getReceiverUid());
        statement.bindString(index_bind++, receiverInfo.getPinUid());
        statement.bindLong(index_bind++, receiverInfo.getConfirmed() ? 1 : 0);
        statement.bindLong(index_bind++, receiverInfo.getConfirmTime());
        statement.executeInsert();

        statement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes every receiver in one transaction with one compiled statement. That is one commit for
     * the whole array instead of one per row. A null or empty array returns before the database is
     * opened.
     */
    private void savePinReceiversToDB(PinReceiverInfo[] receivers) {
        if (receivers == null || receivers.length == 0) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql_insert = "INSERT OR REPLACE INTO t_pin_receiver"
                + "(user_id, pin_uid, confirmed, confirm_dt)" +
                " VALUES (?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql_insert);

        db.beginTransaction();

        int index_bind = 1;
        for (PinReceiverInfo pinReceiverInfo : receivers) {
            // Bindings are cleared and the index is reset to 1 for each receiver. Each row
            // therefore starts at position 1 and carries no values left over from the previous
            // row.
            statement.clearBindings();
            index_bind = 1;
            statement.bindString(index_bind++, pinReceiverInfo.getReceiverUid());
            statement.bindString(index_bind++, pinReceiverInfo.getPinUid());
            statement.bindLong(index_bind++, pinReceiverInfo.getConfirmed() ? 1 : 0);
            statement.bindLong(index_bind++, pinReceiverInfo.getConfirmTime());
            statement.executeInsert();
        }

        statement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Records the local file name for one attachment row, matched on its own uid, not the pin uid.
     * An empty uid or an empty name skips the update. It is a single UPDATE with no explicit
     * transaction.
     */
    private void updatePinAttachmentToDB(String uid, String savedName) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updatePinAttachmentToDB db is not init");
            return;
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(savedName)) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("saved_name", savedName);
        db.update("t_pin_attachment", contentValues, "uid = ?", new String[]{uid});
    }

    /**
     * Before onInit the list is null and the observer is dropped without notice. ArrayList allows
     * duplicates, so registering the same observer twice leads to double notifications.
     */
    public void addNewPinNotificationObserver(NewPinNotificationObserver newPinNotificationObserver) {
        if (newPinNotificationObservers == null) {
            return;
        }
        newPinNotificationObservers.add(newPinNotificationObserver);
    }

    /**
     * The receiver uids go out as the "ids" parameter. On success the callback always gets true;
     * the response body is not read, and the local receiver table is left unchanged.
     */
    public void addPinNewReceivers(String pinUid, List<String> receivers, final BooleanResultCallback callback) {
        String url = String.format(PIN_ADD_NEW_RECEIVERS, pinUid);

        Map<String, Object> params = new HashMap<>();
        params.put("ids", receivers);
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Uses an HTTP DELETE on the cancel path. Success is reported as true and no local table is
     * changed.
     */
    public void cancelDelayedPin(String pinUid, final BooleanResultCallback callback) {
        String url = String.format(PIN_CANCEL_DELAY, pinUid);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Type 0 clears t_pin_message and type 1 clears t_pin_inbox; every other value clears
     * t_pin_outbox. Only that one box table is emptied. Comments, receivers and attachments stay
     * in place.
     */
    public void clearPinMessagesFromDb(int type) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "clearPinMessagesFromDb db is not init");
            return;
        }
        String tableName = "t_pin_message";
        if (type == PinBoxType.ALL.getValue()) {
            tableName = "t_pin_message";
        } else if (type == PinBoxType.INBOX.getValue()) {
            tableName = "t_pin_inbox";
        } else {
            tableName = "t_pin_outbox";
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql_clear = "DELETE FROM " + tableName;
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(sql_clear);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Builds a JSON body from the pin and posts it to the create path. The returned pin is handed
     * to the callback as it is and is not written to any cache table.
     */
    public void createPin(PinMessageInfo pinInfo, final SimpleResultCallback<PinMessageInfo> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", pinInfo.getTitle());
            jsonObject.put("content", pinInfo.getContent());
            jsonObject.put("send_sms", pinInfo.getNeedSendSms());
            jsonObject.put("delayed", pinInfo.getDelayed());
            jsonObject.put("delayed_send_time", pinInfo.getDelaySendTime());

            JSONArray receiverIds = new JSONArray();
            for (String receiver : pinInfo.getReceiptIdList()) {
                receiverIds.put(receiver);
            }
            jsonObject.put("receiver_ids", receiverIds);
            // At most one attachment is sent, built from the pin's flat attachment fields, and
            // only when the attachment count is above zero. With a count of 0 the "attachments"
            // key is left out entirely.
            if (pinInfo.getAttachmentCount() > 0) {
                JSONArray attachments = new JSONArray();
                JSONObject attachment = new JSONObject();
                attachment.put("name", pinInfo.getAttachmentName());
                attachment.put("size", pinInfo.getAttachmentSize());
                attachment.put("mime_type", pinInfo.getAttachmentType());
                attachment.put("url", pinInfo.getAttachmentUrl());
                attachments.put(attachment);
                jsonObject.put("attachments", attachments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is posted as a JSON string, unlike the map-based posts elsewhere in this class.
        taskDispatcher.getHttpClientHelper().post(PIN_CREATE, jsonObject.toString(), new HttpClientHelper.Callback<PinMessageInfo>() {
            @Override
            public void onSuccess(PinMessageInfo pinInfoRet) {
                if (callback != null) {
                    callback.onSuccess(pinInfoRet);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Deletes the pin on the server only. The cached copies are removed separately through
     * deletePinDataByUidFromDb.
     */
    public void deletePin(String pinUid, final BooleanResultCallback callback) {
        String url = String.format(PIN_DELETE, pinUid);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Removes every attachment row belonging to the pin, matched on pin_uid, not the attachment
     * uid.
     */
    public void deletePinAttachmentByUidFromDb(String pinUid) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "deletePinAttachmentByUidFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("DELETE FROM t_pin_attachment where pin_uid = ?");
        statement.bindString(1, pinUid);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Uses the same table choice as clearPinMessagesFromDb: 0 for t_pin_message, 1 for
     * t_pin_inbox, anything else for t_pin_outbox. It deletes only the row whose uid matches.
     */
    public void deletePinByUidFromDb(int type, String uid) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "deletePinByUidFromDb db is not init");
            return;
        }
        String tableName = "t_pin_message";
        if (type == PinBoxType.ALL.getValue()) {
            tableName = "t_pin_message";
        } else if (type == PinBoxType.INBOX.getValue()) {
            tableName = "t_pin_inbox";
        } else {
            tableName = "t_pin_outbox";
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql_delete_by_uid = "DELETE FROM " + tableName + " where uid = ?";
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(sql_delete_by_uid);
        statement.bindString(1, uid);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes every comment cached for the pin.
     */
    public void deletePinCommentByUidFromDb(String pinUid) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "deletePinCommentByUidFromDb db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("DELETE FROM t_pin_comment where pin_uid = ?");
        statement.bindString(1, pinUid);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Clears the pin from all six tables: the three box tables, then comments, receivers and
     * attachments. Each step commits its own transaction, so a failure partway leaves the earlier
     * deletions in place.
     */
    public void deletePinDataByUidFromDb(String pinUid) {
        deletePinMessageByUidFromDb(pinUid);
        deletePinCommentByUidFromDb(pinUid);
        deletePinReceiverByUidFromDb(pinUid);
        deletePinAttachmentByUidFromDb(pinUid);
    }

    /**
     * A pin can be cached in more than one box table, because getPinFromServer saves by box type.
     * So all three are cleared.
     */
    public void deletePinMessageByUidFromDb(String pinUid) {
        deletePinByUidFromDb(PinBoxType.ALL.getValue(), pinUid);
        deletePinByUidFromDb(PinBoxType.INBOX.getValue(), pinUid);
        deletePinByUidFromDb(PinBoxType.OUTBOX.getValue(), pinUid);
    }

    /**
     * Removes every receiver row cached for the pin.
     */
    public void deletePinReceiverByUidFromDb(String pinUid) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "deletePinReceiverByUidFromDb db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("DELETE FROM t_pin_receiver where pin_uid = ?");
        statement.bindString(1, pinUid);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The uid passed in is used twice: as the download id given to IMKitApi, and as the attachment
     * row key when the final file name is recorded.
     */
    public void downloadPinAttachFile(final String uid, String remoteUrl, String fileName, String savePath, String fileType, final IRongCallback.IDownloadMediaFileCallback callback) {
        // The timestamp is built with a leading space and a dash, so a file
        // name such as "report.pdf" becomes "report yyyyMMdd-HHmmss.pdf" with the current
        // local time filled in. Whatever this yields is the name handed to the download, and the
        // downloader may report a different final name through onFileNameChanged.
        String networkDateTime = DateUtils.formatTimeSimple(System.currentTimeMillis(), " yyyyMMdd-HHmmss");
        String timeAppendFileName = "";
        try {
            // Scanning from the end finds the last dot, so only the final extension is split off.
            // For example, "a.b.pdf" keeps "a.b" before the stamp and ".pdf" after it, and
            // ".bashrc" becomes the stamp followed by ".bashrc".
            if (fileName.contains(".")) {
                for (int i = fileName.length() - 1; i >= 0; i--) {
                    if (String.valueOf(fileName.charAt(i)).equals(".")) {
                        String suffix = fileName.substring(i);
                        timeAppendFileName = fileName.substring(0, i) + networkDateTime + suffix;
                        break;
                    }
                }
            } else {
                // With no dot the stamp goes in front. For example, "readme" becomes the stamp,
                // with its leading space, followed by "readme".
                timeAppendFileName = networkDateTime + fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            timeAppendFileName = networkDateTime + fileName;
        } finally {
            IMTask.IMKitApi.downloadMediaFile(uid, remoteUrl, timeAppendFileName, savePath, new IRongCallback.IDownloadMediaFileCallback() {
                @Override
                public void onFileNameChanged(String fileName) {
                    updatePinAttachmentToDB(uid, fileName);
                    if (callback != null) {
                        callback.onFileNameChanged(fileName);
                    }
                }

                @Override
                public void onCanceled() {
                    if (callback != null) {
                        callback.onCanceled();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }


    }

    /**
     * Holds the send time of the first item from the most recent non-empty getPinFromServer
     * response, for any box, unless setNewestPinTime or setNewestTime has overwritten it since.
     */
    public long getNewestPinTime() {
        return newestPinTime;
    }

    /**
     * Cache first: if the database holds attachments for the pin, they are returned from the work
     * thread and no request is made. Otherwise the server is asked, and getPinAttachListFromServer
     * stores the result, so the next call is answered from the cache. The callback is used without
     * a null check, so callers must supply one.
     */
    public void getPinAttachList(final String pinUid, final SimpleResultCallback<List<PinAttachmentInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<PinAttachmentInfo> pinAttachListFromDb = getPinAttachListFromDb(pinUid);
                if (pinAttachListFromDb != null && pinAttachListFromDb.size() > 0) {
                    callback.onSuccess(pinAttachListFromDb);
                } else {
                    getPinAttachListFromServer(pinUid, new SimpleResultCallback<PinAttachmentInfo[]>() {
                        @Override
                        public void onSuccessOnUiThread(PinAttachmentInfo[] pinAttachmentInfos) {
                            // When the server returns no attachments, an empty list is passed to
                            // the caller's onSuccess.
                            if (pinAttachmentInfos != null && pinAttachmentInfos.length > 0) {
                                List<PinAttachmentInfo> pinAttachmentInfoList = new ArrayList<>();
                                for (PinAttachmentInfo pinAttachmentInfo : pinAttachmentInfos) {
                                    pinAttachmentInfoList.add(pinAttachmentInfo);
                                }
                                callback.onSuccess(pinAttachmentInfoList);
                            } else {
                                callback.onSuccess(new ArrayList<PinAttachmentInfo>());
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            callback.onFail(errorCode);
                            super.onFailOnUiThread(errorCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * Never returns null: a missing database helper or an empty result both give an empty list.
     * Rows are newest first by create_dt and include saved_name from earlier downloads.
     */
    public List<PinAttachmentInfo> getPinAttachListFromDb(String pinUid) {
        List<PinAttachmentInfo> pinAttachmentInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getPinAttachListFromDb db is not init");
            return pinAttachmentInfoList;
        }
        Cursor cs = taskDispatcher.getDbHelper().getWritableDatabase().rawQuery(
                "select uid,pin_uid,name,saved_name,mime_type,size,url,create_dt from t_pin_attachment where pin_uid = ? order by create_dt desc"
                , new String[]{String.valueOf(pinUid)});
        while (cs.moveToNext()) {
            PinAttachmentInfo info = new PinAttachmentInfo();
            info.setUid(cs.getString(cs.getColumnIndex("uid")));
            info.setPinUid(cs.getString(cs.getColumnIndex("pin_uid")));
            info.setName(cs.getString(cs.getColumnIndex("name")));
            info.setSavedName(cs.getString(cs.getColumnIndex("saved_name")));
            info.setMimeType(cs.getString(cs.getColumnIndex("mime_type")));
            info.setSize(cs.getLong(cs.getColumnIndex("size")));
            info.setAttachUrl(cs.getString(cs.getColumnIndex("url")));
            info.setCreateTime(cs.getLong(cs.getColumnIndex("create_dt")));
            pinAttachmentInfoList.add(info);

        }
        cs.close();
        return pinAttachmentInfoList;
    }

    /**
     * Saves every returned attachment, one transaction each, before the callback runs. The
     * callback gets a second array built from the same list.
     */
    public void getPinAttachListFromServer(String pinUid, final SimpleResultCallback<PinAttachmentInfo[]> callback) {
        final String url = String.format(PIN_GET_ATTACH_LIST, pinUid);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<PinAttachmentInfo>>() {
            @Override
            public void onSuccess(List<PinAttachmentInfo> pinAttachmentInfoList) {
                PinAttachmentInfo[] pinAttachmentInfoArray = pinAttachmentInfoList.toArray(new PinAttachmentInfo[0]);
                savePinAttachmentListToDb(pinAttachmentInfoArray);
                if (callback != null) {
                    callback.onSuccess(pinAttachmentInfoList.toArray(new PinAttachmentInfo[0]));
                }

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Returns the single pin straight from the server, with no cache read or write.
     */
    public void getPinByUidFromServer(String pinUid, final SimpleResultCallback<PinMessageInfo> callback) {
        final String url = String.format(PIN_GET_ONE, pinUid);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<PinMessageInfo>() {

            @Override
            public void onSuccess(PinMessageInfo pinInfo) {
                if (callback != null) {
                    callback.onSuccess(pinInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Moves the request onto the work handler and asks for a window from 0 to the current time
     * plus 10000 ms.
     */
    public void getPinCommentList(final String pinUid, final SimpleResultCallback<List<PinCommentInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPinCommentListFromServer(pinUid, 0, System.currentTimeMillis() + 10000, callback);
            }
        });

    }

    /**
     * On success, every comment is cached and then copied into a new list for the caller. On
     * failure, the cached comments for the pin are returned through onSuccess, newest first, so
     * the caller cannot tell them from a server result. The error code reaches the caller only
     * when the cache has no comments and the read returns null.
     */
    public void getPinCommentListFromServer(final String pinUid, long time_0, long time_1, final SimpleResultCallback<List<PinCommentInfo>> callback) {
        String url = String.format(PIN_GET_COMMENT, pinUid);
        Map<String, String> params = new HashMap<>();
        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<List<PinCommentInfo>>() {
            @Override
            public void onSuccess(List<PinCommentInfo> commentInfoList) {
                PinCommentInfo[] commentInfoArrary = commentInfoList.toArray(new PinCommentInfo[0]);
                savePinCommentListToDb(commentInfoArrary);
                List<PinCommentInfo> list = new ArrayList<>();
                for (PinCommentInfo pinCommentInfo : commentInfoList) {
                    list.add(pinCommentInfo);
                }
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                List<PinCommentInfo> comments = getPinCommentsfromDatabase(pinUid);
                if (callback != null) {
                    if (comments != null) {
                        callback.onSuccess(comments);
                    } else {
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shortcut for the first page: offset 0, with the results saved into the box table.
     */
    public void getPinFromServer(int type, final long time_0, final long time_1, final int count, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        getPinFromServer(type, time_0, time_1, count, 0, true, callback);
    }

    /**
     * limit and offset are sent as strings. The box type picks the inbox or outbox path, and any
     * other value uses the all-pins path.
     */
    public void getPinFromServer(final int type, final long time_0, final long time_1, final int count, final int offset, final boolean saveToDb, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "" + count);
        params.put("offset", "" + offset);

        String url = PIN_ALL;
        if (type == PinBoxType.INBOX.getValue()) {
            url = PIN_GET_INBOX;
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            url = PIN_GET_OUTBOX;
        }
        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<InternalPinMessageListInfo>() {
            @Override
            public void onSuccess(InternalPinMessageListInfo info) {
                // The first element's send time becomes newestPinTime and also the newest time of
                // the requested box. For example, an inbox page whose first item was sent at 1000
                // sets both newestPinTime and newestInboxTime to 1000. An empty page leaves both
                // unchanged. The save is posted to the work handler, so the callback may run
                // before the rows are written.
                List<PinMessageInfo> pinInfoList = info.getData();
                if (pinInfoList != null && pinInfoList.size() > 0) {
                    newestPinTime = pinInfoList.get(0).getSendTime();
                    setNewestTime(type, newestPinTime);
                    if (saveToDb) {
                        savePinMessageListToDb(type, pinInfoList);
                    }
                }
                PinMessageBoxInfo boxInfo = new PinMessageBoxInfo();
                boxInfo.setPinMessageInfos(pinInfoList);
                boxInfo.setCount(info.getCount());
                boxInfo.setTotalCount(info.getTotalCount());
                boxInfo.setOffset(info.getOffset());
                boxInfo.setFromServer(true);

                // A successful response sets the flag for the requested box back to true. A
                // failure sets the flag for the requested box.
                if (type == PinBoxType.INBOX.getValue()) {
                    setInboxPinUpdateSuccess(true);
                } else if (type == PinBoxType.OUTBOX.getValue()) {
                    setOutboxPinUpdateSuccess(true);
                } else {
                    setPinUpdateSuccess(true);
                }
                if (callback != null) {
                    callback.onSuccess(boxInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (type == PinBoxType.INBOX.getValue()) {
                    setInboxPinUpdateSuccess(false);
                } else if (type == PinBoxType.OUTBOX.getValue()) {
                    setOutboxPinUpdateSuccess(false);
                } else {
                    setPinUpdateSuccess(false);
                }
                // The fallback reads every cached row of the box table, ignoring count and offset.
                // It sets only the list and fromServer false, so count, totalCount and offset are
                // left at whatever PinMessageBoxInfo defaults to.
                List<PinMessageInfo> pinMessageInfoList = getPinMessagesFromDb(type);
                if (callback != null) {
                    if (pinMessageInfoList != null) {
                        PinMessageBoxInfo boxInfo = new PinMessageBoxInfo();
                        boxInfo.setPinMessageInfos(pinMessageInfoList);
                        boxInfo.setFromServer(false);
                        callback.onSuccess(boxInfo);
                    } else {
                        callback.onFail(RceErrorCode.PIN_GET_LIST_FROM_DB_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Posts a first-page fetch of count items to the work handler. Through the short overload, the
     * results are always saved to the box table.
     */
    public void getPinMessageList(final int type, final int count, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                long time_0 = 0;
                long time_1 = 0;
                getPinFromServer(type, time_0, time_1, count, callback);
            }
        });
    }

    /**
     * Never returns null; a missing database helper gives an empty list. Type 1 reads t_pin_inbox
     * and type 2 reads t_pin_outbox; every other value reads t_pin_message. The query has no ORDER
     * BY, so rows come back in whatever order SQLite returns them.
     */
    public List<PinMessageInfo> getPinMessagesFromDb(int type) {
        List<PinMessageInfo> pinMessageInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getPinMessagesFromDb db is not init");
            return pinMessageInfoList;
        }
        String table = "t_pin_message";
        if (type == PinBoxType.INBOX.getValue()) {
            table = "t_pin_inbox";
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            table = "t_pin_outbox";
        }
        Cursor cursor = taskDispatcher.getDbHelper().getWritableDatabase().rawQuery("SELECT * FROM " + table, new String[]{});
        if (cursor.moveToFirst()) {
            do {
                PinMessageInfo pinMessageInfo = new PinMessageInfo();
                int columnIndex = cursor.getColumnIndex("uid");
                String uid = cursor.getString(columnIndex);
                pinMessageInfo.setId(uid);
                columnIndex = cursor.getColumnIndex("creator_uid");
                String creatorId = cursor.getString(columnIndex);
                pinMessageInfo.setCreatorId(creatorId);
                columnIndex = cursor.getColumnIndex("title");
                String title = cursor.getString(columnIndex);
                pinMessageInfo.setTitle(title);
                columnIndex = cursor.getColumnIndex("type");
                int pin_type = cursor.getInt(columnIndex);
                pinMessageInfo.setType(pin_type);
                columnIndex = cursor.getColumnIndex("content");
                String content = cursor.getString(columnIndex);
                pinMessageInfo.setContent(content);
                columnIndex = cursor.getColumnIndex("create_dt");
                long create_dt = cursor.getLong(columnIndex);
                pinMessageInfo.setCreateTime(create_dt);
                columnIndex = cursor.getColumnIndex("send_dt");
                long send_dt = cursor.getLong(columnIndex);
                pinMessageInfo.setSendTime(send_dt);
                columnIndex = cursor.getColumnIndex("confirm_dt");
                long confirm_dt = cursor.getLong(columnIndex);
                pinMessageInfo.setConfirmTime(confirm_dt);
                columnIndex = cursor.getColumnIndex("delayed");
                long delayed = cursor.getLong(columnIndex);
                // Flags are decoded with == 1, which matches the 1 or 0 values that
                // savePinMessageToDb writes.
                pinMessageInfo.setDelayed(delayed == 1);
                columnIndex = cursor.getColumnIndex("confirmed");
                long confirmed = cursor.getLong(columnIndex);
                pinMessageInfo.setConfirmed(confirmed == 1);
                columnIndex = cursor.getColumnIndex("delayed_send_dt");
                long delayed_send_dt = cursor.getLong(columnIndex);
                pinMessageInfo.setDelaySendTime(delayed_send_dt);
                columnIndex = cursor.getColumnIndex("send_sms");
                long send_sms = cursor.getLong(columnIndex);
                pinMessageInfo.setNeedSendSms(send_sms == 1);
                columnIndex = cursor.getColumnIndex("un_read_comment_count");
                int un_read_comment_count = cursor.getInt(columnIndex);
                pinMessageInfo.setUnreadCommentCount(un_read_comment_count);
                columnIndex = cursor.getColumnIndex("comment_count");
                int comment_count = cursor.getInt(columnIndex);
                pinMessageInfo.setCommentCount(comment_count);
                columnIndex = cursor.getColumnIndex("attachment_count");
                int attachment_count = cursor.getInt(columnIndex);
                pinMessageInfo.setAttachmentCount(attachment_count);
                columnIndex = cursor.getColumnIndex("un_confirm_count");
                int un_confirm_count = cursor.getInt(columnIndex);
                pinMessageInfo.setUnconfirmCount(un_confirm_count);
                pinMessageInfoList.add(pinMessageInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pinMessageInfoList;
    }

    /**
     * The receivers are cached in a single transaction through savePinReceiverListToDb before the
     * callback gets its own array copy.
     */
    public void getPinReceiverListFromServer(String pinUid, final SimpleResultCallback<PinReceiverInfo[]> callback) {
        String url = String.format(PIN_GET_RECEIVER_LIST, pinUid);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<PinReceiverInfo>>() {
            @Override
            public void onSuccess(List<PinReceiverInfo> pinInReceiverInfos) {
                PinReceiverInfo[] pinReceiverInfos = pinInReceiverInfos.toArray(new PinReceiverInfo[]{});
                savePinReceiverListToDb(pinReceiverInfos);
                if (callback != null) {
                    callback.onSuccess(pinInReceiverInfos.toArray(new PinReceiverInfo[0]));
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Unwraps the count from the response, so the callback gets a plain Integer.
     */
    public void getUnconfirmedPinCount(final SimpleResultCallback<Integer> callback) {
        taskDispatcher.getHttpClientHelper().get(PIN_UNCONFIRMED_COUNT, new HttpClientHelper.Callback<PinCountInfo>() {
            @Override
            public void onSuccess(PinCountInfo pinInfoCount) {
                if (callback != null) {
                    callback.onSuccess(pinInfoCount.getCount());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Passes the unconfirmed inbox pins on as an array, without caching them.
     */
    public void getUnconfirmedPinsFromServer(final SimpleResultCallback<PinMessageInfo[]> callback) {
        taskDispatcher.getHttpClientHelper().get(PIN_GET_UNCONFIRMED_LIST, new HttpClientHelper.Callback<List<PinMessageInfo>>() {
            @Override
            public void onSuccess(List<PinMessageInfo> infoList) {
                if (callback != null) {
                    callback.onSuccess(infoList.toArray(new PinMessageInfo[0]));
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Types 0, 1 and 2 map to the three unread-count paths. Any other value leaves the path empty.
     * The request is sent with null parameters and only the count is passed on.
     */
    public void getUnreadComment(int type, final SimpleResultCallback<Integer> callback) {
        String url = "";
        if (type == PinBoxType.ALL.getValue()) {
            url = PIN_UNREAD_COMMENT_COUNT;
        } else if (type == PinBoxType.INBOX.getValue()) {
            url = PIN_INBOX_UNREAD_COMMENT_COUNT;
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            url = PIN_OUTBOX_UNREAD_COMMENT_COUNT;
        }
        taskDispatcher.getHttpClientHelper().get(url, null, new HttpClientHelper.Callback<PinCountInfo>() {
            @Override
            public void onSuccess(PinCountInfo pinInfoCount) {
                if (callback != null) {
                    callback.onSuccess(pinInfoCount.getCount());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Only the inbox and outbox types select their own list path; everything else gets the
     * all-pins unread list. Results are not cached.
     */
    public void getUnreadCommentPinListFromServer(int type, final SimpleResultCallback<PinMessageInfo[]> callback) {
        String url = "";
        if (type == PinBoxType.INBOX.getValue()) {
            url = PIN_INBOX_UNREAD_COMMENT_LIST;
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            url = PIN_OUTBOX_UNREAD_COMMENT_LIST;
        } else {
            url = PIN_ALL_UNREAD_COMMENT_LIST;
        }
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<PinMessageInfo>>() {
            @Override
            public void onSuccess(List<PinMessageInfo> infoList) {
                if (callback != null) {
                    callback.onSuccess(infoList.toArray(new PinMessageInfo[0]));
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * False only after the latest inbox fetch in getPinFromServer has failed.
     */
    public boolean isInboxPinUpdateSuccess() {
        return inboxPinUpdateSuccess;
    }

    /**
     * False only after the latest outbox fetch in getPinFromServer has failed.
     */
    public boolean isOutboxPinUpdateSuccess() {
        return outboxPinUpdateSuccess;
    }

    /**
     * Tracks the ALL box and any type value other than inbox or outbox, because getPinFromServer
     * routes those to this flag.
     */
    public boolean isPinUpdateSuccess() {
        return pinUpdateSuccess;
    }

    /**
     * Dispatches to the three flags. A type outside 0 to 2 returns false here, although
     * getPinFromServer records such types in the ALL flag.
     */
    public boolean isUpdateSuccess(int type) {
        if (type == PinBoxType.INBOX.getValue()) {
            return isInboxPinUpdateSuccess();
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            return isOutboxPinUpdateSuccess();
        } else if (type == PinBoxType.ALL.getValue()) {
            return isPinUpdateSuccess();
        }
        return false;
    }

    /**
     * Sends the comment text as the "comment" parameter. The created comment is passed back but is
     * not written to t_pin_comment.
     */
    public void pinComment(String pinUid, String comment, final SimpleResultCallback<PinCommentInfo> callback) {
        final String url = String.format(PIN_COMMENT, pinUid);

        Map<String, Object> params = new HashMap<>();
        params.put("comment", comment);
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<PinCommentInfo>() {
            @Override
            public void onSuccess(PinCommentInfo info) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Confirms one pin with a POST that has no parameters. Success is reported as true and no
     * cached row is changed.
     */
    public void pinConfirm(String pinUid, final BooleanResultCallback callback) {
        final String url = String.format(PIN_CONFIRM, pinUid);

        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Confirms several pins in one request, sending the uids as "ids". It reports only true or the
     * error.
     */
    public void pinConfirmOneKey(List<String> pinUids, final BooleanResultCallback callback) {

        Map<String, Object> ids = new HashMap<>();
        ids.put("ids", pinUids);
        taskDispatcher.getHttpClientHelper().post(PIN_CONFIRM_ONE_KEY, ids, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });

    }

    /**
     * ArrayList.remove removes only the first matching entry, so an observer added twice needs two
     * removals.
     */
    public void removeNewPinNotificationObserver(NewPinNotificationObserver newPinNotificationObserver) {
        if (newPinNotificationObservers != null) {
            newPinNotificationObservers.remove(newPinNotificationObserver);
        }
    }

    /**
     * Each attachment commits in its own transaction, unlike the receivers, which share one. A
     * null or empty array does nothing.
     */
    public void savePinAttachmentListToDb(PinAttachmentInfo[] attachmentInfos) {
        if (attachmentInfos != null && attachmentInfos.length > 0) {
            for (PinAttachmentInfo info : attachmentInfos) {
                savePinAttachmentToDB(info);
            }

        }
    }

    /**
     * One transaction per comment. A null or empty array does nothing.
     */
    public void savePinCommentListToDb(PinCommentInfo[] commentInfos) {
        if (commentInfos != null && commentInfos.length > 0) {
            for (PinCommentInfo commentInfo : commentInfos) {
                savePinCommentToDB(commentInfo);
            }
        }
    }

    /**
     * Runs later on the work handler, using the list reference it was given, so changes the caller
     * makes before the Runnable runs are what get saved. Type 0 writes to t_pin_message and type 1
     * to t_pin_inbox; every other value writes to t_pin_outbox. Each pin commits separately.
     */
    public void savePinMessageListToDb(final int type, final List<PinMessageInfo> pinInfoList) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String tableName = "t_pin_message";
                if (type == PinBoxType.ALL.getValue()) {
                    tableName = "t_pin_message";
                } else if (type == PinBoxType.INBOX.getValue()) {
                    tableName = "t_pin_inbox";
                } else {
                    tableName = "t_pin_outbox";
                }
                if (pinInfoList != null && pinInfoList.size() > 0) {
                    for (PinMessageInfo pinInfo : pinInfoList) {
                        savePinMessageToDb(tableName, pinInfo);
                    }

                }
            }
        });

    }

    /**
     * Asynchronous single-pin save, using the same type-to-table mapping as the list save above.
     */
    public void savePinMessageToDb(final int type, final PinMessageInfo pinInfo) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String tableName = "t_pin_message";
                if (type == PinBoxType.ALL.getValue()) {
                    tableName = "t_pin_message";
                } else if (type == PinBoxType.INBOX.getValue()) {
                    tableName = "t_pin_inbox";
                } else {
                    tableName = "t_pin_outbox";
                }
                savePinMessageToDb(tableName, pinInfo);
            }
        });
    }

    /**
     * Passes non-empty arrays to the batched single-transaction writer. That writer checks again
     * for null or empty.
     */
    public void savePinReceiverListToDb(PinReceiverInfo[] receiverInfos) {
        if (receiverInfos != null && receiverInfos.length > 0) {
            savePinReceiversToDB(receiverInfos);
        }
    }

    public void setInboxPinUpdateSuccess(boolean inboxPinUpdateSuccess) {
        this.inboxPinUpdateSuccess = inboxPinUpdateSuccess;
    }

    /**
     * Written by setNewestTime; no getter reads it in this class.
     */
    public void setNewestInboxTime(long newestInboxTime) {
        this.newestInboxTime = newestInboxTime;
    }

    /**
     * Written by setNewestTime; no getter reads it in this class.
     */
    public void setNewestOutboxTime(long newestOutboxTime) {
        this.newestOutboxTime = newestOutboxTime;
    }

    public void setNewestPinTime(long newestPinTime) {
        this.newestPinTime = newestPinTime;
    }

    /**
     * Each box takes a different timestamp from the pin: ALL uses its sort time, INBOX its send
     * time and OUTBOX its create time. Any other type changes nothing.
     */
    public void setNewestTime(int type, PinMessageInfo info) {
        if (type == PinBoxType.ALL.getValue()) {
            setNewestPinTime(info.getSortTime());
        } else if (type == PinBoxType.INBOX.getValue()) {
            setNewestInboxTime(info.getSendTime());
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            setNewestOutboxTime(info.getCreateTime());
        }
    }

    /**
     * Stores the given time unchanged into the field for the box. Types outside 0 to 2 are
     * ignored.
     */
    public void setNewestTime(int type, long time) {
        if (type == PinBoxType.ALL.getValue()) {
            setNewestPinTime(time);
        } else if (type == PinBoxType.INBOX.getValue()) {
            setNewestInboxTime(time);
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            setNewestOutboxTime(time);
        }
    }

    public void setOutboxPinUpdateSuccess(boolean outboxPinUpdateSuccess) {
        this.outboxPinUpdateSuccess = outboxPinUpdateSuccess;
    }

    public void setPinUpdateSuccess(boolean pinUpdateSuccess) {
        this.pinUpdateSuccess = pinUpdateSuccess;
    }
}
