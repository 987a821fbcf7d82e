/*
 * Keeps per-conversation settings (pinned to top, muted, chat background) in step across a REST
 * server, the local SQLite table t_conversation and an in-memory map keyed by targetId. Setters
 * send a PUT to the server first and, only on success, write the matching column through one of
 * the insert-or-update helpers. getConversationInfoListFromServer fetches the full list, compares
 * it with the table rows, hands the changed entries to its callback, and then replaces both the
 * map and the table with the server list. onInit registers a message router so that a
 * settings-updated status message starts that fetch and passes the changes to the registered
 * observers. onPrepareSyncData loads the stored version, and onLogout and onInactive drop the map
 * so the next isTop call reloads it from the database.
 */
package cn.rongcloud.rce.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalConversationInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance reached through getInstance; its state (map, version, observers) is set
 * up and torn down by the ITask hooks overridden below.
 */
public class ConversationTask extends ITask {

    /**
     * Paths relative to the HTTP helper: the plain path is read with GET for the whole list, and
     * each sub-path is written with PUT for one setting.
     */
    private static final String CONVERSATION = "/conversation";
    private static final String CONVERSATION_TOP = "/conversation/top";
    private static final String CONVERSATION_NOT_DISTURB = "/conversation/notdisturb";
    private static final String CONVERSATION_BACKGROUD = "/conversation/background";

    /**
     * Holder idiom: the JVM creates sIns once, when getInstance first touches this class, so lazy
     * creation needs no locking.
     */
    private static class SingleTonHolder {
        private static ConversationTask sIns = new ConversationTask();
    }

    /**
     * Null means not loaded yet; isTop fills it from the table on demand and unInit resets it to
     * null. Keys are targetId alone, so two conversations of different types with the same
     * targetId share one slot and the later put wins.
     */
    private Map<String, ConversationInfo> conversationMap;

    /**
     * Set from VersionHelper in onPrepareSyncData and again after a server reply with no settings;
     * a value of -1 makes getConversationInfo refetch from the server before reading the table.
     */
    private long conversationStateVersion;

    /**
     * Created in onInit; until then addConversationStateChangedObserver ignores observers because
     * this is null.
     */
    private List<ConversationStateChangedObserver> observerList;

    /**
     * Private so the holder's instance is the only one.
     */
    private ConversationTask() {

    }

    /**
     * 清除会话设置
     */
    private void clearConversationInfosFromDB() {
        // Like every database helper here, it logs and returns without effect when the database
        // helper is not ready.
        if(null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "clearConversationInfosFromDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // The delete runs inside a transaction; setTransactionSuccessful must come before
        // endTransaction, otherwise endTransaction rolls the delete back.
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("DELETE FROM t_conversation");
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 比较从数据库中获取到的数据和从服务器获取到的数据是否相同
     */
    private boolean conversationDataIsSame(ConversationInfo db, ConversationInfo serverData) {
        // False if either side is null. The background is not compared, so two entries that differ
        // only in background count as the same and are not reported as changed.
        return db != null && serverData != null &&
                db.isTop() == serverData.isTop() &&
                db.isMute() == serverData.isMute() &&
                db.getTargetId().equals(serverData.getTargetId()) &&
                db.getConversationType() == serverData.getConversationType();
    }

    /**
     * 从数据库中获取设置信息
     */
    @SuppressLint("Range")
    private ConversationInfo getConversationInfoFromDb(int conversationType, String targetId) {
        // Returns null both when the database is not ready and when no row matches, so callers
        // cannot tell these cases apart.
        if(null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "getConversationInfoFromDb db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // The int type is concatenated into the SQL, while targetId is bound as a selection
        // argument.
        String sql = "SELECT * from t_conversation WHERE cid = ? and type = " + conversationType;
        Cursor cursor = db.rawQuery(sql, new String[]{targetId});
        ConversationInfo conversationInfo = null;
        // Only the first matching row is read, and any others are ignored.
        if (cursor.moveToFirst()) {
            conversationInfo = new ConversationInfo();
            conversationInfo.setTargetId(targetId);
            conversationInfo.setConversationType(conversationType);
            conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
            // Flags are stored as integers, and any value other than 1 reads as false, including
            // columns left unset by a row created through one of the single-column helpers.
            conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1 ? true : false);
            conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1 ? true : false);
        }
        cursor.close();
        return conversationInfo;
    }

    /**
     * Returns the holder's instance; it is not usable until onInit has supplied the dispatcher.
     */
    public static ConversationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * 在list中获取数据targetId对应的数据
     */
    private ConversationInfo getTargetData(List<ConversationInfo> list, String targetId) {
        // Matches on targetId only and returns the first hit. It returns null for a null or empty
        // list, a null id, or no match.
        if (list != null && list.size() > 0 && targetId != null) {
            for (ConversationInfo info : list
                    ) {
                if (info.getTargetId() != null && info.getTargetId().equals(targetId)) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * 插入或者替换聊天背景数据
     */
    private void insertOrUpdateBackground(int conversationType, String targetId, String background) {
        // Guard shared by all the single-column writers: with no database they silently skip the
        // write, even though the server already accepted the change.
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "insertOrUpdateBackground db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // The select runs inside the same transaction as the write, so the choice between updating
        // and inserting is made against the same state.
        Cursor cursor = db.rawQuery("select * from t_conversation where type = " + conversationType + " and cid = ?", new String[]{targetId});
        // An existing row is updated in its bg column alone, so its top and dnd values are kept.
        if (cursor.moveToFirst()) {
            SQLiteStatement sqLiteStatement = db.compileStatement("update t_conversation set bg = ? where type = ? and cid = ?");
            sqLiteStatement.bindString(1, background);
            sqLiteStatement.bindLong(2, conversationType);
            sqLiteStatement.bindString(3, targetId);
            sqLiteStatement.executeUpdateDelete();
            sqLiteStatement.close();
        } else {
            // A new row gets only cid, type and bg; its top and dnd columns keep their table
            // defaults.
            SQLiteStatement sqLiteStatement = db.compileStatement("INSERT OR REPLACE INTO t_conversation (cid, type, bg)  VALUES(?, ?, ?)");
            sqLiteStatement.bindString(1, targetId);
            sqLiteStatement.bindLong(2, conversationType);
            sqLiteStatement.bindString(3, background);
            sqLiteStatement.executeInsert();
            sqLiteStatement.close();
        }

        // The cursor is closed only after the write, while the transaction is still open.
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 插入或替换免打扰状态
     */
    private void insertOrUpdateDisturbState(int conversationType, String targetId, int isHad) {
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "insertOrUpdateDisturbState db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // Same select-then-update-or-insert flow as the background writer, applied to dnd; isHad
        // is 1 for muted and 0 for not, as setConversationMuteStatus passes it.
        Cursor cursor = db.rawQuery("select * from t_conversation where type = " + conversationType + " and cid = ?", new String[]{targetId});
        if (cursor.moveToFirst()) {
            SQLiteStatement sqLiteStatement = db.compileStatement("update t_conversation set dnd = ? where type = ? and cid = ?");
            sqLiteStatement.bindLong(1, isHad);
            sqLiteStatement.bindLong(2, conversationType);
            sqLiteStatement.bindString(3, targetId);
            sqLiteStatement.executeUpdateDelete();
            sqLiteStatement.close();
        } else {
            SQLiteStatement sqLiteStatement = db.compileStatement("INSERT OR REPLACE INTO t_conversation (cid, type, dnd)  VALUES(?, ?, ?)");
            sqLiteStatement.bindString(1, targetId);
            sqLiteStatement.bindLong(2, conversationType);
            sqLiteStatement.bindLong(3, isHad);
            sqLiteStatement.executeInsert();
            sqLiteStatement.close();
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 插入或替换置顶状态
     */
    private void insertOrUpdateTopState(int conversationType, String targetId, int isHad) {
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "insertOrUpdateTopState db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // Same flow again for the top column; isHad is 1 when pinned and 0 when not, as
        // setConversationTop passes it.
        Cursor cursor = db.rawQuery("select * from t_conversation where type = " + conversationType + " and cid = ?", new String[]{targetId});
        if (cursor.moveToFirst()) {
            SQLiteStatement sqLiteStatement = db.compileStatement("update t_conversation set top = ? where type = ? and cid = ?");
            sqLiteStatement.bindLong(1, isHad);
            sqLiteStatement.bindLong(2, conversationType);
            sqLiteStatement.bindString(3, targetId);
            sqLiteStatement.executeUpdateDelete();
            sqLiteStatement.close();
        } else {
            SQLiteStatement sqLiteStatement = db.compileStatement("INSERT OR REPLACE INTO t_conversation (cid, type, top)  VALUES(?, ?, ?)");
            sqLiteStatement.bindString(1, targetId);
            sqLiteStatement.bindLong(2, conversationType);
            sqLiteStatement.bindLong(3, isHad);
            sqLiteStatement.executeInsert();
            sqLiteStatement.close();
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 查找list是否包含和tagetData一样的targetId
     */
    private boolean isContainTargetData(List<ConversationInfo> list, ConversationInfo targetData) {
        // Uses the same targetId match as getTargetData, so a true result here means getTargetData
        // on the same list and id returns a non-null entry.
        if (list != null && list.size() > 0 && targetData != null && targetData.getTargetId() != null) {
            for (ConversationInfo info : list
                    ) {
                if (info.getTargetId() != null && info.getTargetId().equals(targetData.getTargetId())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 将setting数据设置成默认值
     */
    private void setConversationDataToInit(ConversationInfo dbData) {

        // Changes the passed object in place to the defaults (not muted, not pinned, empty
        // background), so local entries the server no longer has are reported as cleared. A null
        // background stays null.
        if (dbData.isMute()) {
            dbData.setMute(false);
        }
        if (dbData.isTop()) {
            dbData.setTop(false);
        }
        if (dbData.getBackground() != null && !dbData.getBackground().isEmpty()) {
            dbData.setBackground("");
        }

    }

    /**
     * 同步Conversation信息到内存中，替换原有数据
     */
    private void syncConversationInfoToCache(List<ConversationInfo> list) {
        // The map is created if needed and always emptied, so a null list still leaves a loaded
        // but empty map. isTop then reports false for everything without rereading the table. A
        // duplicate targetId in the list keeps the later entry.
        if (conversationMap == null) {
            conversationMap = new HashMap<>();
        }
        conversationMap.clear();
        if(list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            conversationMap.put(list.get(i).getTargetId(), list.get(i));
        }

    }

    /**
     * 同步数据到数据库，并且删除不在列表中的数据,保证和list中的信息相同
     */
    private void syncConversationInfoToDB(List<ConversationInfo> list) {
        // The delete must come first so that rows missing from the list are gone; the two steps
        // run as separate transactions.
        clearConversationInfosFromDB();
        updateConversationInfoToDB(list);
    }

    @Override
    protected void onInactive() {
        // Drops the cached map before the superclass handles deactivation.
        unInit();
        super.onInactive();
    }

    /**
     * 对象注销
     */
    private synchronized void unInit() {
        // Setting the map back to null, rather than just clearing it, makes the next isTop call
        // reload it from the table.
        if (conversationMap != null) {
            conversationMap.clear();
            conversationMap = null;
        }
    }

    /**
     * 数据插入到数据库
     */
    private void updateConversationInfoToDB(List<ConversationInfo> list) {
        // Writes every entry in full, all five columns; a null list still opens and commits an
        // empty transaction.
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "updateConversationInfoToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // Compiled once and reused for each row; clearBindings resets the previous row's values
        // before the new ones are bound.
        SQLiteStatement sqLiteStatement = db.compileStatement("INSERT OR REPLACE INTO t_conversation (cid, type, top, dnd, bg)  VALUES(?, ?, ?, ?, ?)");
        db.beginTransaction();
        if (list != null) {
            for (ConversationInfo info : list
                    ) {
                sqLiteStatement.clearBindings();
                sqLiteStatement.bindString(1, info.getTargetId());
                sqLiteStatement.bindLong(2, info.getConversationType());
                // Booleans are stored as 1 or 0, which is the form the readers test for with == 1.
                sqLiteStatement.bindLong(3, info.isTop() ? 1 : 0);
                sqLiteStatement.bindLong(4, info.isMute() ? 1 : 0);
                // A null background is stored as an empty string because bindString does not
                // accept null.
                sqLiteStatement.bindString(5, info.getBackground() == null ? "" : info.getBackground());
                sqLiteStatement.executeInsert();
            }
        }
        sqLiteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    public void addConversationStateChangedObserver(ConversationStateChangedObserver observer) {
        // Null observers are ignored, and so is every observer added before onInit has created the
        // list.
        if (observer != null && observerList != null) {
            this.observerList.add(observer);
        }
    }

    /**
     * 获取Conversation
     */
    public void getConversationInfo(final Conversation.ConversationType conversationType, final String targetId, final SimpleResultCallback<ConversationInfo> callback) {
        // With no dispatcher it returns without ever calling the callback.
        if (null == taskDispatcher) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {

            @Override
            public void run() {
                // At version -1 the table is first refreshed from the server, and the single row
                // is read afterwards. If the fetch returns early because the database is not
                // ready, neither callback branch ever runs.
                if (conversationStateVersion == -1) {
                    getConversationInfoListFromServer(conversationStateVersion, new SimpleResultCallback<List<ConversationInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<ConversationInfo> resultList) {
                            ConversationInfo conversationInfo = getConversationInfoFromDb(conversationType.getValue(), targetId);
                            callback.onSuccess(conversationInfo);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            callback.onFailOnUiThread(errorCode);
                        }
                    });
                } else {
                    // Otherwise the table is trusted as is, and the result is null when no row
                    // exists.
                    ConversationInfo conversationInfo = getConversationInfoFromDb(conversationType.getValue(), targetId);
                    callback.onSuccess(conversationInfo);
                }
            }
        });
    }

    public void getConversationInfoListFromDb(final SimpleResultCallback<ArrayList<ConversationInfo>> callback) {
        // The read runs on the work handler thread; the result may be null when the database is
        // not ready.
        taskDispatcher.getWorkHandler().post(new Runnable() {

            @Override
            public void run() {
                ArrayList<ConversationInfo> resultList = getConversationInfoListFromDb();
                if (callback != null) {
                    callback.onSuccess(resultList);
                }
            }
        });
    }

    /**
     * 获取所有会话信息
     */
    public void getConversationInfoListFromServer(final Long version, final Callback<List<ConversationInfo>> callback) {
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "getConversationInfoListFromServer db is not init");
            return;
        }
        // The GET sends an empty parameter map, so the full settings list is always requested.
        Map<String, String> params = new HashMap<>();
        taskDispatcher.getHttpClientHelper().get(CONVERSATION, params, new HttpClientHelper.Callback<InternalConversationInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccess(InternalConversationInfo conversationInfo) {
                // A null body is reported as success with null, and the cache, table and version
                // are left untouched.
                if (conversationInfo == null) {
                    callback.onSuccess(null);
                } else {
                    final List<ConversationInfo> list = conversationInfo.getData();

                    // The local rows are read first so the server list can be compared with them
                    // before the table is replaced.
                    getConversationInfoListFromDb(new SimpleResultCallback<ArrayList<ConversationInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(ArrayList<ConversationInfo> lst) {
                            // The comparison walks whichever list is longer and looks each entry
                            // up in the shorter one by targetId only. A local entry missing from a
                            // longer server list never reaches newList. With 3 server entries and
                            // 2 local ones, the server list is walked; with 2 and 2, the local
                            // list is walked.
                            if (list != null && list.size() != 0) {
                                //服务器数据和数据库数据比较
                                final List<ConversationInfo> newList = new ArrayList<>();
                                List<ConversationInfo> baseList = new ArrayList<>();
                                List<ConversationInfo> comList = new ArrayList<>();
                                boolean isServerLarger = list.size() > lst.size();
                                if (isServerLarger) {
                                    baseList.addAll(list);
                                    comList.addAll(lst);
                                } else {
                                    baseList.addAll(lst);
                                    comList.addAll(list);
                                }


                                // Example with server [A pinned, B] and local [A unpinned, C]: the
                                // sizes tie, so the local list is walked. A differs and the
                                // server's A is added, C is absent from the server so it is reset
                                // and added, and the later pass adds B, giving [A, C reset, B].
                                for (ConversationInfo item : baseList
                                        ) {
                                    // In both branches the server's copy is the one added for a
                                    // changed entry: here item is the server entry, and in the
                                    // other branch targetData is.
                                    if (isServerLarger) {

                                        if (isContainTargetData(comList, item)) {
                                            ConversationInfo targetData = getTargetData(comList, item.getTargetId());
                                            if (targetData != null) {
                                                if (!conversationDataIsSame(item, targetData)) {
                                                    newList.add(item);
                                                }
                                            }

                                        } else {
                                            newList.add(item);
                                        }
                                    } else {
                                        if (isContainTargetData(comList, item)) {
                                            ConversationInfo targetData = getTargetData(comList, item.getTargetId());
                                            if (targetData != null) {
                                                if (!conversationDataIsSame(item, targetData)) {
                                                    newList.add(targetData);
                                                }
                                            }

                                        } else {
                                            // A local entry the server no longer has is reset to
                                            // defaults before it is added, so observers see its
                                            // settings cleared.
                                            setConversationDataToInit(item);
                                            newList.add(item);


                                        }
                                    }
                                }


                                // Server entries missing from the walked local list are reported
                                // as changed too.
                                if (!isServerLarger) {
                                    for (ConversationInfo item : comList) {
                                        if (!isContainTargetData(baseList, item)) {
                                            newList.add(item);
                                        }
                                    }
                                }

                                // The callback gets the changes before the cache and table are
                                // replaced, and in this branch the stored version is not updated.
                                if (callback != null) {
                                    callback.onSuccess(newList);
                                }
                                // The cache and the database below are both replaced to match
                                // the server list exactly.
                                syncConversationInfoToCache(list);
                                syncConversationInfoToDB(list);
                            } else {
                                // 服务器没有会话设置，本地设置全部恢复默认
                                for (ConversationInfo item : lst) {
                                    setConversationDataToInit(item);
                                }
                                // With no server settings, the whole local list, now reset, is
                                // reported as changed.
                                if (callback != null) {
                                    callback.onSuccess(lst);
                                }
                                // Here list is null or empty, so both the map and the table end up
                                // empty.
                                syncConversationInfoToCache(list);
                                syncConversationInfoToDB(list);
                                // The version is persisted and mirrored in memory only in this
                                // branch.
                                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.CONVERSATION, conversationInfo.getVersion());
                                conversationStateVersion = conversationInfo.getVersion();
                            }

                        }
                    });


                }


            }
        });
    }

    /**
     * 会话是否置顶
     */
    public void isTop(final String targetId, final Conversation.ConversationType conversationType, final SimpleResultCallback<Boolean> calback) {
        // Runs the synchronous isTop on the work handler thread and passes its result to the
        // callback.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean isTop = isTop(targetId, conversationType);
                if (calback != null) {
                    calback.onSuccess(isTop);
                }
            }
        });
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        this.context = context;
        // A fresh list on every onInit, so observers registered before a repeated init are
        // dropped.
        observerList = new ArrayList<>();
        // Claims any UpdateStatusMessage by returning true and leaves every other message to other
        // routers by returning false.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                if (message.getContent() instanceof UpdateStatusMessage) {
                    // Only when left is 0 does it refetch; settings messages that arrive with left
                    // above 0 are claimed but start nothing.
                    if (left == 0) {
                        if (((UpdateStatusMessage) message.getContent()).getCommandType() == UpdateStatusMessage.CommandType.Conversation_Setting_Updated) {
                            getConversationInfoListFromServer(conversationStateVersion, new SimpleResultCallback<List<ConversationInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<ConversationInfo> changedList) {
                                    // Observers receive only the entries the comparison marked as
                                    // changed, in the order they were registered.
                                    Iterator iterator = observerList.iterator();
                                    while (iterator.hasNext()) {
                                        ConversationStateChangedObserver observer = (ConversationStateChangedObserver) iterator.next();
                                        observer.onChanged(changedList);
                                    }
                                }
                            });
                        }
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public int onSyncDataCount(UserType userType) {
        // This task adds no items to the sync count.
        return 0;
    }

    @Override
    public void onPrepareSyncData(UserType userType, SyncDataResultCallback syncDataResultCallback) {
        // With no database it reports UNKNOWN through handleSyncResult; otherwise it only loads
        // the stored version.
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "getZeroMemberCompanySet db is not init");
            taskDispatcher.handleSyncResult(syncDataResultCallback, this, 0, RceErrorCode.UNKNOWN);
            return;
        }
        // The stored version becomes the in-memory one that getConversationInfo tests for -1.
        conversationStateVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.CONVERSATION);
    }

    @Override
    protected void onLogout() {
        // Logout drops the cached map, the same way deactivation does.
        unInit();
        super.onLogout();
    }

    /**
     * 从数据库删除会话设置
     */
    public void removeConversationInfoFromDb(int conversationType, String targetId) {
        // Deletes only the row matching both type and targetId; the in-memory map is not touched,
        // so isTop can still return its cached value.
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "removeConversationInfoFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("DELETE FROM t_conversation where type = ? and cid = ?");
        sqLiteStatement.bindLong(1, conversationType);
        sqLiteStatement.bindString(2, targetId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 数据库读取会话列表
     */
    @SuppressLint("Range")
    public ArrayList<ConversationInfo> getConversationInfoListFromDb() {
        // Returns null when the database is not ready, and otherwise a list that may be empty.
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "getConversationInfoListFromDb db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT * from t_conversation";
        Cursor cursor = db.rawQuery(sql, new String[0]);
        ArrayList<ConversationInfo> lst = new ArrayList<>();
        // The cursor starts before the first row, so moveToNext visits every row, and none at all
        // for an empty table.
        while (cursor.moveToNext()) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setTargetId(cursor.getString(cursor.getColumnIndex("cid")));
            conversationInfo.setConversationType(cursor.getInt(cursor.getColumnIndex("type")));
            conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1 ? true : false);
            conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
            conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1 ? true : false);
            lst.add(conversationInfo);

        }
        cursor.close();
        return lst;
    }

    /**
     * 会话是否置顶
     */
    public boolean isTop(String targetId, Conversation.ConversationType conversationType) {
        // Reports false when the database is not ready, without touching the cache.
        if (null == taskDispatcher.getDbHelper()) {
            RceLog.e(TAG, "isTop db is not init");
            return false;
        }
        // Loaded once, from every row of the table. Because keys are cid alone, rows sharing a cid
        // across types leave only the last one read.
        if (conversationMap == null) {
            conversationMap = new HashMap<>();
            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            String sql = "SELECT * from t_conversation";
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetId(cursor.getString(cursor.getColumnIndex("cid")));
                conversationInfo.setConversationType(cursor.getInt(cursor.getColumnIndex("type")));
                conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1 ? true : false);
                conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1 ? true : false);
                conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
                conversationMap.put(cursor.getString(cursor.getColumnIndex("cid")), conversationInfo);
            }

            cursor.close();
        }


        // A linear scan that checks the entry's type and top flag as well as the key. For example,
        // a cached pinned entry for g1 stored with type 3 still gives false for g1 when asked with
        // a type whose value is 1.
        Iterator<Map.Entry<String, ConversationInfo>> iterator = conversationMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ConversationInfo> next = iterator.next();
            if (next.getValue().isTop()) {
                if (targetId.equals(next.getKey()) && conversationType.getValue() == next.getValue().getConversationType()) {
                    return true;
                }
            }


        }
        return false;

    }

    /**
     * 会话消息免打扰状态设置
     */
    public void setConversationMuteStatus(final Conversation.ConversationType conversationType, final String targetId, final boolean isMute, final BooleanResultCallback callback) {
        // The server expects not_disturb as 1 or 0, together with the numeric conversation type.
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_type", conversationType.getValue());
        params.put("target_id", targetId);
        params.put("not_disturb", isMute ? 1 : 0);
        taskDispatcher.getHttpClientHelper().put(CONVERSATION_NOT_DISTURB, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo inputStream) {
                // The local dnd column is written only after the server accepts the change; the
                // cached map's mute flag is not updated.
                insertOrUpdateDisturbState(conversationType.getValue(), targetId, isMute ? 1 : 0);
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
     * 移除Conversation状态改变监听器
     */
    public void removeConversationStateChangedObserver(ConversationStateChangedObserver observer) {
        // Removal goes by equals, and an observer that was never added is ignored.
        observerList.remove(observer);
    }

    /**
     * 置顶
     */
    public void setConversationTop(final Conversation.ConversationType conversationType, final String targetId, final boolean enableTop, final BooleanResultCallback callback) {
        // A null targetId fails at once, before any request is made.
        if (targetId == null) {
            throw new IllegalArgumentException("targetId : " + targetId);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_type", conversationType.getValue());
        params.put("target_id", targetId);
        params.put("top", enableTop ? 1 : 0);
        taskDispatcher.getHttpClientHelper().put(CONVERSATION_TOP, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo inputStream) {
                // The table is written first, and then the map is patched.
                insertOrUpdateTopState(conversationType.getValue(), targetId, enableTop ? 1 : 0);

                // The cache is patched only if it is already loaded. A newly topped conversation
                // is put into the cache, replacing any existing entry. When top is turned off, the
                // entry is removed entirely rather than set to false, and isTop treats a missing
                // entry as not topped.
                if (conversationMap != null && enableTop) {
                    ConversationInfo conversationInfo = new ConversationInfo();
                    conversationInfo.setTargetId(targetId);
                    conversationInfo.setConversationType(conversationType.getValue());
                    conversationInfo.setTop(enableTop);
                    conversationMap.put(targetId, conversationInfo);
                } else {
                    if (conversationMap != null && !enableTop && conversationMap.containsKey(targetId)) {
                        conversationMap.remove(targetId);
                    }

                }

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
     * 会话聊天背景设置
     */
    public void setConversationBackground(final Conversation.ConversationType conversationType, final String targetId, final String filePath, final BooleanResultCallback callback) {
        // Two steps: upload the file, then PUT the returned string as background_url. The local
        // table is written only when both succeed, and a failure in either step goes to
        // callback.onFail.
        ThemeTask.getInstance().uploadFile(new File(filePath), new SimpleResultCallback<String>() {

            @Override
            public void onSuccessOnUiThread(String data) {
                RceLog.d(TAG, "uploaded : " + data);
                Map<String, Object> params = new HashMap<>();
                params.put("conversation_type", conversationType.getValue());
                params.put("target_id", targetId);
                params.put("background_url", data);
                taskDispatcher.getHttpClientHelper().put(CONVERSATION_BACKGROUD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo inputStream) {
                        // Stores the uploaded URL string returned by the upload, not the local
                        // file path.
                        insertOrUpdateBackground(conversationType.getValue(), targetId, data);
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });


    }


    /**
     * 会话状态观察者
     */
    public interface ConversationStateChangedObserver extends ITaskObserver {
        /**
         * Receives the list of changed entries computed by getConversationInfoListFromServer; for
         * settings the server dropped, the entries carry reset values.
         */
        void onChanged(List<ConversationInfo> changedList);
    }
}
