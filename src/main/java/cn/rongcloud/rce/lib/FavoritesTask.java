/*
 * Mirrors the user's favorites between a server HTTP API and a local SQLite table named
 * t_favorites, and answers list, page, type and keyword queries from that table. Writes go to the
 * server first. Only after a successful response are the returned uids and update times copied
 * onto the items, and the rows stored or deleted locally. A startup sync posts the last stored
 * version to the server, saves the returned list and stores the new version. An IM message router
 * applies add or delete notices pushed by the server, and local reads run on the dispatcher's work
 * handler, reporting through callbacks on that thread.
 */
package cn.rongcloud.rce.lib;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.FavoritesContentInfo;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavoritesListInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance, reached through getInstance; all database, HTTP and background work goes
 * through the helpers that taskDispatcher hands out.
 */
public class FavoritesTask extends ITask {

    /**
     * Request paths given to the HTTP client; this one is posted the last sync version and answers
     * with the favorites list and a new version.
     */
    private static final String FAVORITES_GET_ALL = "/fav/all";

    /**
     * Posted one favorite as a JSON object; the first entry of the response list carries the uid
     * the server assigned.
     */
    private static final String FAVORITES_CREATE_SINGLE = "/fav";

    /**
     * Posted a JSON object whose fav_contents array holds one object per favorite, in the same
     * shape as a single add.
     */
    private static final String FAVORITES_CREATE_BATCH = "/fav/batch";

    /**
     * Same path as FAVORITES_CREATE_SINGLE; the two are told apart only by the HTTP method, delete
     * with an ids body here and post there.
     */
    private static final String FAVORITES_DELETE_BATCH = "/fav";

    /**
     * Format pattern whose %s is replaced by the favorite uid, so uid f1 gives /fav/f1.
     */
    private static final String FAVORITES_DELETE_SINGLE = "/fav/%s";

    /**
     * Posted an ids array to fetch the full favorites for uids announced by a pushed update
     * message.
     */
    private static final String FAVORITES_GET_BY_UID = "/fav/ids";

    private static final String FAVORITES_SEARCH = "/fav/search";

    private Context context;

    /**
     * Where a favorite came from, each constant pairing an int code with a string name.
     */
    public enum FavoritesSourceType {
        SOURCE_TYPE_PRIVATE(0, "private"),
        SOURCE_TYPE_GROUP(1, "group"),
        SOURCE_TYPE_MOMENT(2, "moment"),
        SOURCE_TYPE_PUBLIC_SERVICE(3, "app_public_service");

        private int value = 1;
        /**
         * This field is separate from Enum.name(): SOURCE_TYPE_GROUP.getName() returns group,
         * while name() returns SOURCE_TYPE_GROUP.
         */
        private String name = "";

        private FavoritesSourceType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Finds a constant by its int code with a linear scan; any code without a match falls back
         * to SOURCE_TYPE_PRIVATE, so setValue(9) and setValue(0) both return SOURCE_TYPE_PRIVATE
         * and callers cannot tell an unknown code from 0.
         */
        public static FavoritesSourceType setValue(int value) {
            for (FavoritesSourceType type : FavoritesSourceType.values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return FavoritesSourceType.SOURCE_TYPE_PRIVATE;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Favorite content kinds keyed by the IM message object name string, each also carrying an int
     * code.
     */
    public enum FavoritesMessageType {
        MESSAGE_TYPE_TEXT(0, "RC:TxtMsg"),
        MESSAGE_TYPE_VOICE(1, "RC:VcMsg"),
        MESSAGE_TYPE_LOCATION(2, "RC:LBSMsg"),
        MESSAGE_TYPE_IMAGE(3, "RC:ImgMsg"),
        MESSAGE_TYPE_SIGHT(4, "RC:SightMsg"),
        MESSAGE_TYPE_FILE(5, "RC:FileMsg"),
        MESSAGE_TYPE_RICH_CONTENT(6, "RC:ImgTextMsg"),
        MESSAGE_TYPE_HQ_VOICE(6, "RC:HQVCMsg"),
        MESSAGE_TYPE_GIF_IMAGE(7, "RC:GIFMsg");

        private int value = 1;
        private String name = "";

        private FavoritesMessageType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Exact, case-sensitive match of inName against each constant's name; inName must not be
         * null, because equals is called on it.
         */
        public static boolean isDefined(final String inName) {
            FavoritesMessageType[] types = FavoritesMessageType.values();
            for (FavoritesMessageType type:types) {
                if (inName.equals(type.getName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Maps a message object name to its constant; a name that matches none yields
         * MESSAGE_TYPE_TEXT, so call isDefined first when an unknown name has to be told apart
         * from a real text message.
         */
        public static FavoritesMessageType setValue(String inName) {
            for (FavoritesMessageType type : FavoritesMessageType.values()) {
                if (inName.equals(type.getName())) {
                    return type;
                }
            }
            return FavoritesMessageType.MESSAGE_TYPE_TEXT;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and with it the single instance, on the
     * first getInstance call.
     */
    private static class SingleTonHolder {
        private static FavoritesTask sIns = new FavoritesTask();
    }

    /**
     * Private so that the holder's instance is the only one created.
     */
    private FavoritesTask() {

    }

    /**
     * Writes each favorite as one row inside a single transaction, reusing one compiled statement
     * for all rows; a null list returns before the database is opened.
     */
    private void saveFavoriteListToDb(
            List<FavoritesInfo> infoList) {
        if (infoList == null) {
            return;
        }


        final SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        // Under INSERT OR REPLACE, a row that conflicts with an existing one on a unique
        // constraint replaces the old row instead of aborting the whole batch.
        String insertSql = "INSERT OR REPLACE INTO " + "t_favorites" +
                "(" + "uid" + ", " + "publish_id" + ", " +
                "target_id" + ", " + "content_id" + ", " +
                "content" + ", " + "search_content" + ", " +
                "scope" + ", " +
                "type" + ", " + "source_type" + ", " +
                "create_dt" + ", " + "update_dt" + ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement insertStatement = db.compileStatement(insertSql);
        db.beginTransaction();
        try {
            for (FavoritesInfo favoritesInfo : infoList) {
                // Clears the values bound in the previous iteration so nothing carries over to the
                // next row.
                insertStatement.clearBindings();

                // The eleven bind positions follow the column order of the insert text; publish_id
                // receives the sender id taken from the nested content info.
                insertStatement.bindString(1, favoritesInfo.getUid());
                insertStatement.bindString(2, favoritesInfo.getFavoritesContentInfo().getSenderId());
                insertStatement.bindString(3, favoritesInfo.getFavoritesContentInfo().getTargetId());
                insertStatement.bindString(4, favoritesInfo.getFavoritesContentInfo().getContentId());
                insertStatement.bindString(5, favoritesInfo.getFavoritesContentInfo().getContent());
                insertStatement.bindString(6, favoritesInfo.getSearchContent());
                insertStatement.bindString(7, favoritesInfo.getScope());
                insertStatement.bindString(8, favoritesInfo.getType());
                insertStatement.bindLong(9, favoritesInfo.getFavoritesContentInfo().getSourceType());
                insertStatement.bindLong(10, favoritesInfo.getCreateDate());
                insertStatement.bindLong(11, favoritesInfo.getUpdateDate());
                insertStatement.executeInsert();
            }

            // Only marking success lets endTransaction commit; if any bind or insert throws,
            // endTransaction in the finally block rolls back every row of this call.
            db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }
    }

    /**
     * Returns one page of favorites, newest update first. pageMark is a row offset, not a page
     * number: pageSize 20 with pageMark 40 skips 40 rows and returns rows 41 to 60, and an offset
     * past the end gives an empty list.
     */
    @SuppressLint("Range")
    private List<FavoritesInfo> getFavoritesByPage(int pageSize, int pageMark) {
        final SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT * FROM " + "t_favorites" + " ORDER BY " +
                "update_dt" + " DESC LIMIT ? OFFSET ?";

        // rawQuery takes its arguments as strings, so both numbers are converted before binding.
        String pageSizeStr = String.valueOf(pageSize);
        String offSetStr = String.valueOf(pageMark);
        Cursor cursor = db.rawQuery(sql, new String[]{pageSizeStr, offSetStr});

        List<FavoritesInfo> favoritesInfoList = new ArrayList<>();

        // Each row becomes a FavoritesInfo with a nested FavoritesContentInfo; publish_id is read
        // back into senderId, matching how saveFavoriteListToDb stores it.
        while (cursor.moveToNext()){
            FavoritesInfo favoritesInfo = new FavoritesInfo();
            FavoritesContentInfo contentInfo = new FavoritesContentInfo();

            favoritesInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            contentInfo.setSenderId(cursor.getString(cursor.getColumnIndex("publish_id")));
            contentInfo.setTargetId(cursor.getString(cursor.getColumnIndex("target_id")));
            contentInfo.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
            contentInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
            contentInfo.setSourceType(cursor.getInt(cursor.getColumnIndex("source_type")));
            favoritesInfo.setFavoritesContentInfo(contentInfo);

            favoritesInfo.setSearchContent(cursor.getString(cursor.getColumnIndex("search_content")));
            favoritesInfo.setScope(cursor.getString(cursor.getColumnIndex("scope")));
            favoritesInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
            favoritesInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
            favoritesInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));

            favoritesInfoList.add(favoritesInfo);
        }

        cursor.close();
        return favoritesInfoList;
    }

    /**
     * Returns every favorite whose type is in types, newest update first, with no paging. The list
     * is written into the SQL text rather than bound, so each value has its single quotes doubled:
     * types text and it's become ('text','it''s').
     */
    @SuppressLint("Range")
    private List<FavoritesInfo> getFavoriteListByTypeFromDb(List<String> types){
        final SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        String typeSQlIn = "(";

        for (int i = 0; i < types.size(); i++) {
            // The comma is added before every entry after the first, so n types produce n-1
            // commas.
            if (i > 0) {
                typeSQlIn += ",";
            }
            typeSQlIn += "'" + String.valueOf(types.get(i)).replace("'", "''") + "'";
        }

        typeSQlIn += ")";

        String sql = "SELECT * FROM " + "t_favorites" + " " +
                "WHERE " + "t_favorites" + "." + "type" +
                " IN " + typeSQlIn +
                " ORDER BY " + "t_favorites" + "." + "update_dt" + " DESC";

        // No arguments are bound, because every value is already in the SQL text.
        Cursor cursor = db.rawQuery(sql, null);

        List<FavoritesInfo> favoritesInfoList = new ArrayList<>();

        while (cursor.moveToNext()){
            FavoritesInfo favoritesInfo = new FavoritesInfo();
            FavoritesContentInfo contentInfo = new FavoritesContentInfo();

            favoritesInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            contentInfo.setSenderId(cursor.getString(cursor.getColumnIndex("publish_id")));
            contentInfo.setTargetId(cursor.getString(cursor.getColumnIndex("target_id")));
            contentInfo.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
            contentInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
            contentInfo.setSourceType(cursor.getInt(cursor.getColumnIndex("source_type")));
            favoritesInfo.setFavoritesContentInfo(contentInfo);

            favoritesInfo.setSearchContent(cursor.getString(cursor.getColumnIndex("search_content")));
            favoritesInfo.setScope(cursor.getString(cursor.getColumnIndex("scope")));
            favoritesInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
            favoritesInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
            favoritesInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));

            favoritesInfoList.add(favoritesInfo);
        }

        cursor.close();
        return favoritesInfoList;
    }

    /**
     * Posts the last stored version dt; on a non-null response it stores the response version
     * under FAVORITES and saves the returned list. The callback then receives that list, or null
     * when the response was null, and failures are passed through unchanged.
     */
    private void syncDataFavoriteListFromServer(
            long dt, final Callback<List<FavoritesInfo>> callback) {

        JSONObject json = new JSONObject();
        try {
            // If put throws, the exception is only printed and an empty JSON object is posted.
            json.put("version", dt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        taskDispatcher.getHttpClientHelper().post(FAVORITES_GET_ALL, json.toString(), new HttpClientHelper.Callback<InternalFavoritesListInfo>() {
            @Override
            public void onSuccess(InternalFavoritesListInfo data) {
                if (data != null) {
                    // The version from the response, not dt, is what the next onPrepareSyncData
                    // reads and sends.
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAVORITES, data.getVersion());
                    saveFavoriteListToDb(data.getFavoritesList());
                }
                if (callback != null) {
                    callback.onSuccess(data != null ? data.getFavoritesList() : null);
                }
            }

            @Override
            public void onFail(RceErrorCode errCode) {
                if (callback != null) {
                    callback.onFail(errCode);
                }
            }
        });
    }

    /**
     * 更新收藏
     * @param uid 收藏 uid
     * @param content 收藏内容
     */
    private void updateContent(String uid, String content) {
        // Only the content column of the row with a matching uid changes; an unknown uid simply
        // updates zero rows.
        final SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("content", content);

        db.update("t_favorites", values, "uid=?", new String[] { uid });
    }

    /**
     * Deletes the rows whose uid is in uidList; a null or empty list returns before the database
     * is opened.
     */
    private void deleteFavoritesByUidFromDb(List<String> uidList) {
        if (uidList == null || uidList.size() == 0) {
            return;
        }

        final SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        // The uids are written into the IN list with their single quotes doubled, and a comma
        // follows every entry except the last, so a and b give ('a','b').
        String uidIn = "(";

        for (int i = 0; i < uidList.size(); i++) {
            uidIn += "'";
            uidIn += String.valueOf(uidList.get(i)).replace("'", "''");
            uidIn += "'";

            if (i != (uidList.size() - 1)) {
                uidIn += ",";
            }
        }
        uidIn += ")";

        String sql = "DELETE FROM " + "t_favorites" + " WHERE " + "uid" + " IN " + uidIn;

        // The delete runs inside a transaction that setTransactionSuccessful and endTransaction
        // commit.
        db.beginTransaction();
        db.execSQL(sql);

        SQLiteStatement deleteSql = db.compileStatement(sql);

        deleteSql.executeUpdateDelete();
        deleteSql.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Keyword search over the local table, limited to the given types. A favorite matches when its
     * search_content contains the keyword, or the name of the staff member it came from, or of the
     * group or public service it belongs to, does. A null or empty keyword returns an empty list
     * without any query.
     */
    private List<FavoritesInfo> searchFavoriteFromDbByType(
            String keyword, List<String> types) {
        List<FavoritesInfo> infoList = new ArrayList<>();

        if (TextUtils.isEmpty(keyword)) {
            return infoList;
        }

        // The keyword is wrapped as a contains pattern, so ab becomes %ab%; a % or _ typed inside
        // the keyword still acts as a LIKE wildcard.
        String likePattern = "%" + keyword + "%";


        final SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        // Each of the four SELECTs lists the same eleven columns in the same order; UNION needs
        // that, and reading the cursor by position depends on it.
        String sql = "SELECT " + "t_favorites.uid" + ", " +
                "t_favorites.publish_id" + ", " +
                "t_favorites.target_id" + ", " +
                "t_favorites.content_id" + ", " +
                "t_favorites.content" + ", " +
                "t_favorites.search_content" + ", " +
                "t_favorites.scope" + ", " +
                "t_favorites.type" + ", " +
                "t_favorites.source_type" + ", " +
                "t_favorites.create_dt" + ", " +
                "t_favorites.update_dt" + " \n" +

                " FROM " + "t_favorites" + " " +
                "WHERE " + "t_favorites.search_content" + " LIKE ? ";

        // The type filter is built once and appended after each of the four WHERE clauses, so
        // every branch applies the same types.
        String typeSqlIn = "AND " + "t_favorites.type" +
                " IN " + "(";

        for (int i = 0; i < types.size(); i++) {
            typeSqlIn += "'";
            typeSqlIn += String.valueOf(types.get(i)).replace("'", "''");
            typeSqlIn += "'";

            if (i != types.size() - 1) {
                typeSqlIn += ",";
            }
        }

        typeSqlIn += ")";

        sql += typeSqlIn;

        // Staff branch: joins staff whose name matches the pattern, then keeps favorites whose
        // publish_id equals that staff uid.
        sql += " UNION \n" +
                "SELECT " + "t_favorites.uid" + ", " +
                "t_favorites.publish_id" + ", " +
                "t_favorites.target_id" + ", " +
                "t_favorites.content_id" + ", " +
                "t_favorites.content" + ", " +
                "t_favorites.search_content" + ", " +
                "t_favorites.scope" + ", " +
                "t_favorites.type" + ", " +
                "t_favorites.source_type" + ", " +
                "t_favorites.create_dt" + ", " +
                "t_favorites.update_dt" + " \n" +

                " FROM " + "t_favorites" + " " +
                "INNER JOIN " + "t_staff" + " " +
                "ON " + "t_staff" + "." + "name LIKE ? " +
                "WHERE " + "t_favorites.publish_id" + " = " +
                "t_staff.uid" + " ";

        sql += typeSqlIn;

        // Group branch: same as the staff branch, but matches group names and compares target_id
        // with the group uid.
        sql += " UNION \n" +
                "SELECT " + "t_favorites.uid" + ", " +
                "t_favorites.publish_id" + ", " +
                "t_favorites.target_id" + ", " +
                "t_favorites.content_id" + ", " +
                "t_favorites.content" + ", " +
                "t_favorites.search_content" + ", " +
                "t_favorites.scope" + ", " +
                "t_favorites.type" + ", " +
                "t_favorites.source_type" + ", " +
                "t_favorites.create_dt" + ", " +
                "t_favorites.update_dt" + " \n" +

                " FROM " + "t_favorites" + " " +
                "INNER JOIN " + "t_group" + " " +
                "ON " + "t_group" + "." + "name LIKE ? " +
                "WHERE " + "t_favorites.target_id" + " = " +
                "t_group.uid" + " ";

        sql += typeSqlIn;

        // Public service branch: matches public service names and compares target_id with the
        // service uid.
        sql += " UNION \n" +
                "SELECT " + "t_favorites.uid" + ", " +
                "t_favorites.publish_id" + ", " +
                "t_favorites.target_id" + ", " +
                "t_favorites.content_id" + ", " +
                "t_favorites.content" + ", " +
                "t_favorites.search_content" + ", " +
                "t_favorites.scope" + ", " +
                "t_favorites.type" + ", " +
                "t_favorites.source_type" + ", " +
                "t_favorites.create_dt" + ", " +
                "t_favorites.update_dt" + " \n" +

                " FROM " + "t_favorites" + " " +
                "INNER JOIN " + "t_public_service" + " " +
                "ON " + "t_public_service" + "." + "name LIKE ? " +
                "WHERE " + "t_favorites.target_id" + " = " +
                "t_public_service.uid" + "  ";

        sql += typeSqlIn;

        // UNION drops rows duplicated across branches, so a favorite found through both its
        // content and its sender appears once; this ORDER BY sorts the combined result.
        sql += " \n ORDER BY " + "t_favorites.update_dt" + " DESC";

        // Four copies of the pattern, one for each LIKE placeholder, in the order the branches
        // were appended.
        Cursor cursor = db.rawQuery(sql, new String[]{likePattern, likePattern, likePattern, likePattern});
        if (cursor.moveToFirst()) {
            do {

                FavoritesInfo favoritesInfo = new FavoritesInfo();
                FavoritesContentInfo contentInfo = new FavoritesContentInfo();

                // Columns are read by position, 0 to 10, following the SELECT list above.
                favoritesInfo.setUid(cursor.getString(0));
                contentInfo.setSenderId(cursor.getString(1));
                contentInfo.setTargetId(cursor.getString(2));
                contentInfo.setContentId(cursor.getString(3));
                contentInfo.setContent(cursor.getString(4));
                favoritesInfo.setFavoritesContentInfo(contentInfo);
                favoritesInfo.setSearchContent(cursor.getString(5));
                favoritesInfo.setScope(cursor.getString(6));
                favoritesInfo.setType(cursor.getString(7));
                contentInfo.setSourceType(cursor.getInt(8));
                favoritesInfo.setCreateDate(cursor.getLong(9));
                favoritesInfo.setUpdateDate(cursor.getLong(10));

                infoList.add(favoritesInfo);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return infoList;
    }

    /**
     * Returns the shared instance, created on the first call.
     */
    public static FavoritesTask getInstance() {
        return FavoritesTask.SingleTonHolder.sIns;
    }


    /**
     * 添加多条收藏
     * @param favoritesInfos 收藏列表
     * @param callback 回调
     */
    public void addBatchFavorite(
            final List<FavoritesInfo> favoritesInfos,
            final SimpleResultCallback<InternalFavoritesListInfo> callback){
        // A null or empty list returns with no request and no callback.
        if (favoritesInfos == null || favoritesInfos.size() == 0) {
            return;
        }

        JSONObject jsonRoot = new JSONObject();
        JSONArray favoriteArray = new JSONArray();

        try{

            // Each favorite becomes an object with scope, type and search_content, plus a nested
            // fav_content holding sender, source type, target, content id, url and content.
            for(int position = 0; position < favoritesInfos.size(); position ++) {
                FavoritesInfo favoritesInfo = favoritesInfos.get(position);
                // 内部json，每个具体的收藏
                JSONObject singleFav = new JSONObject();

                singleFav.put("scope", favoritesInfo.getScope());
                singleFav.put("type", favoritesInfo.getType());
                singleFav.put("search_content", favoritesInfo.getSearchContent());

                JSONObject favContent = new JSONObject();
                favContent.put("sender_id", favoritesInfo.getFavoritesContentInfo().getSenderId());
                favContent.put("source_type", favoritesInfo.getFavoritesContentInfo().getSourceType());
                favContent.put("target_id", favoritesInfo.getFavoritesContentInfo().getTargetId());
                favContent.put("content_id", favoritesInfo.getFavoritesContentInfo().getContentId());
                favContent.put("url", favoritesInfo.getFavoritesContentInfo().getUrl());
                favContent.put("content", favoritesInfo.getFavoritesContentInfo().getContent());

                singleFav.put("fav_content", favContent);

                // array 添加被处理的json对象
                favoriteArray.put(singleFav);
            }

            jsonRoot.put("fav_contents", favoriteArray);

        } catch (Exception e) {
            // A JSON failure is only printed, and the request still goes out with whatever was
            // built, which is an empty object if the failure came before fav_contents was set.
            e.printStackTrace();
        }

        taskDispatcher.getHttpClientHelper().post(FAVORITES_CREATE_BATCH, jsonRoot.toString(), new HttpClientHelper.Callback<InternalFavoritesListInfo>(){
            @Override
            public void onSuccess(InternalFavoritesListInfo data) {
                // 根据内容 ID 为取回的收藏 uid 赋值，并存入数据库
                List<FavoritesInfo> returnList = data.getFavoritesList();

                if (returnList != null) {
                    // Matches returned items to the originals by content id and copies uid and
                    // update date. With originals c1 and c2 and a response holding only c1, the c2
                    // item keeps its previous uid, and an original that matches several returned
                    // items ends with the last one's values.
                    for (int returnIndex = 0; returnIndex < returnList.size(); returnIndex++) {
                        for (int originIndex = 0; originIndex < favoritesInfos.size(); originIndex ++) {

                            if (returnList.get(returnIndex).getContentId().equals(favoritesInfos.get(originIndex).getFavoritesContentInfo().getContentId())) {
                                favoritesInfos.get(originIndex).setUid(returnList.get(returnIndex).getUid());
                                favoritesInfos.get(originIndex).setUpdateDate(returnList.get(returnIndex).getUpdateDate());
                            }
                        }
                    }

                    // favoritesInfos 有 uid 赋值，可以插入
                    saveFavoriteListToDb(favoritesInfos);

                    // The whole original list is saved and the callback fires only when the
                    // response list is non-null; a null list ends the call with no save and no
                    // callback.
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errCode) {
                if (callback != null) {
                    callback.onFail(errCode);
                }
            }
        });
    }

    /**
     * Fetches the full favorites for uids announced by a pushed add notice and saves them locally;
     * nothing is reported back, and a failed request leaves the table unchanged.
     */
    public void addFavoriteListByUidList(List<String> uidList) {
        if (uidList == null || uidList.size() == 0) {
            return;
        }

        JSONObject json = new JSONObject();
        JSONArray uidListArray = new JSONArray();

        try{
            for(int position = 0; position < uidList.size(); position ++){
                uidListArray.put(uidList.get(position));
            }

            json.put("ids", uidListArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        taskDispatcher.getHttpClientHelper().post(FAVORITES_GET_BY_UID, json.toString(), new HttpClientHelper.Callback<InternalFavoritesListInfo>(){
            @Override
            public void onSuccess(InternalFavoritesListInfo data) {
                saveFavoriteListToDb(data.getFavoritesList());
            }

            @Override
            public void onFail(RceErrorCode errCode) {

            }
        });
    }

    /**
     * Posts one favorite in the same shape as a batch entry. On success it takes uid and update
     * date from the first returned item, stores the favorite locally and passes the raw response
     * to the callback.
     */
    public void addSingleFavorite(final FavoritesInfo favoritesInfo, final SimpleResultCallback<InternalFavoritesListInfo> callback) {

        JSONObject json = new JSONObject();


        try {
            json.put("scope", favoritesInfo.getScope());
            json.put("type", favoritesInfo.getType());
            json.put("search_content", favoritesInfo.getSearchContent());

            JSONObject favContent = new JSONObject();
            favContent.put("sender_id", favoritesInfo.getFavoritesContentInfo().getSenderId());
            favContent.put("source_type", favoritesInfo.getFavoritesContentInfo().getSourceType());
            favContent.put("target_id", favoritesInfo.getFavoritesContentInfo().getTargetId());
            favContent.put("content_id", favoritesInfo.getFavoritesContentInfo().getContentId());
            favContent.put("url", favoritesInfo.getFavoritesContentInfo().getUrl());
            favContent.put("content", favoritesInfo.getFavoritesContentInfo().getContent());

            json.put("fav_content", favContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        taskDispatcher.getHttpClientHelper().post(FAVORITES_CREATE_SINGLE, json.toString(), new HttpClientHelper.Callback<InternalFavoritesListInfo>(){
            @Override
            public void onSuccess(InternalFavoritesListInfo data) {
                // 处理好 FavoritesInfo 的 uid 赋值
                favoritesInfo.setUid(data.getFavoritesList().get(0).getUid());
                // The response list must hold at least one item here, since get(0) is read without
                // a check.
                favoritesInfo.setUpdateDate(data.getFavoritesList().get(0).getUpdateDate());

                // 存到 list 中，然后存储到数据库
                List<FavoritesInfo> favoritesList = new ArrayList<>();
                favoritesList.add(favoritesInfo);

                saveFavoriteListToDb(favoritesList);

                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(RceErrorCode errCode) {
                if (callback != null) {
                    callback.onFail(errCode);
                }
            }
        });
    }

    /**
     * Removes every row of t_favorites in one transaction; the version kept by VersionHelper is
     * left as it is.
     */
    public void clearFavoritesFromDb() {
        final SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String queryDeleteSql = "DELETE FROM " + "t_favorites";
        SQLiteStatement deleteSql = db.compileStatement(queryDeleteSql);

        deleteSql.executeUpdateDelete();
        deleteSql.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Asks the server to delete the uids, sent as an ids list in the request body; when a callback
     * is present, a success then removes the same rows locally and reports true.
     */
    public void deleteBatchFavorite(
            final List<String> uidList,
            final BooleanResultCallback callback) {

        HashMap<String, Object> body = new HashMap<>();
        body.put("ids", uidList);
        taskDispatcher.getHttpClientHelper().delete(FAVORITES_DELETE_BATCH, body, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo model) {
                if (callback != null) {
                    deleteFavoritesByUidFromDb(uidList);
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errCode) {
                if (callback != null) {
                    callback.onFail(errCode);
                }
            }
        });
    }

    /**
     * Deletes one favorite on the server by uid; when a callback is present, a success removes its
     * row through the same list-based local delete and reports true.
     */
    public void deleteSingleFavorite(
            final String uid,
            final BooleanResultCallback callback) {

        String path = String.format(FAVORITES_DELETE_SINGLE, uid);
        taskDispatcher.getHttpClientHelper().delete(path, new HttpClientHelper.Callback<GsonBaseInfo>(){
            @Override
            public void onSuccess(GsonBaseInfo model) {
                if (callback != null) {
                    List<String> uidList = new ArrayList<>();
                    uidList.add(uid);

                    deleteFavoritesByUidFromDb(uidList);

                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errCode) {
                if (callback != null) {
                    callback.onFail(errCode);
                }
            }
        });
    }

    /**
     * Reads one page on the work handler; the callback, if any, runs on that handler's thread and
     * may receive an empty list.
     */
    public void getFavoriteListByPage(final int pageSize,
                                      final int pageMark,
                                      final SimpleResultCallback<List<FavoritesInfo>> callback){
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<FavoritesInfo> resultList = getFavoritesByPage(pageSize, pageMark);
                if (callback != null) {
                    callback.onSuccess(resultList);
                }
            }
        });
    }

    /**
     * A null or empty types list fails with ARGUMENT_ERROR at once when a callback is given;
     * without a callback no query runs, because run checks the callback before touching the
     * database.
     */
    public void getFavoriteListByType(final List<String> types, final SimpleResultCallback<List<FavoritesInfo>> callback) {
        if ((types == null || types.size() == 0) && (callback != null)) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<FavoritesInfo> infoList = getFavoriteListByTypeFromDb(types);
                    // 接口回调
                    callback.onSuccess(infoList);
                }
            }
        });
    }

    /**
     * Stores the context and registers a router for incoming IM messages that applies pushed
     * favorite changes to the local table.
     */
    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        this.context = context;

        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {

                // Every UpdateStatusMessage returns true, whatever its command type; any other
                // content returns false.
                if (message.getContent() instanceof UpdateStatusMessage) {
                    UpdateStatusMessage statusMessage = (UpdateStatusMessage) message.getContent();
                    switch (statusMessage.getCommandType()) {
                        case Fav_Content: // 收藏数据更新
                            // An add notice fetches the new items from the server by uid, while a
                            // delete notice removes the listed uids locally without any request.
                            if (UpdateStatusMessage.OperationType.FAVORITES_ADD.equals(statusMessage.getOperationType())) {
                                addFavoriteListByUidList(statusMessage.getIdList());
                            } else if (UpdateStatusMessage.OperationType.FAVORITES_DELETE.equals(statusMessage.getOperationType())){
                                deleteFavoritesByUidFromDb(statusMessage.getIdList());
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onPrepareSyncData(UserType type, final SyncDataResultCallback callback) {
        super.onPrepareSyncData(type, callback);

        // The version saved by the previous sync is sent to the server and reported to
        // handleSyncResult in both outcomes.
        final long dt = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAVORITES);

        syncDataFavoriteListFromServer(dt, new Callback<List<FavoritesInfo>>() {
            @Override
            public void onSuccess(List<FavoritesInfo> data) {
                taskDispatcher.handleSyncResult(callback,
                        FavoritesTask.this,
                        dt, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errCode) {
                taskDispatcher.handleSyncResult(callback,
                        FavoritesTask.this,
                        dt, errCode);
            }
        });
    }

    /**
     * Checks the keyword, then runs the union search on the work handler and reports the list,
     * possibly empty, to the callback on that thread.
     */
    public void searchFavoriteByType(
            final String keyword,
            final List<String> types,
            final SimpleResultCallback<List<FavoritesInfo>> callback) {

        // An empty keyword fails with ARGUMENT_ERROR at once when a callback is given; without
        // one, the posted task does nothing.
        if (TextUtils.isEmpty(keyword) && (callback != null)) {
            //参数错误
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // 都走本地数据库的查询操作
                if (callback != null) {
                    List<FavoritesInfo> infoList = searchFavoriteFromDbByType(keyword, types);

                    callback.onSuccess(infoList);
                }
            }
        });
    }

    /**
     * 收藏内容更新，只更新收藏内容
     * @param uid 收藏 uid
     * @param content 收藏内容
     */
    public void updateContentAsync(final String uid, final String content) {
        // Runs the content-only update on the work handler; there is no callback, so callers
        // cannot observe completion or learn that a uid matched no row.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                updateContent(uid, content);
            }
        });
    }
}
