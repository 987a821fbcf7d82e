/*
 * Opens a separate SQLite database for each user and defines the four tables behind MomentsDao:
 * timeline entries, feeds, comments and praises. The nested column classes hold the table and
 * column names used both by the schema strings here and by the DAO's queries. tableExists lets
 * callers skip work when a table is missing. onCreate builds all four tables when the file is
 * first created, while onUpgrade only adds the praise table when an older database lacks it.
 */
package io.rongcloud.moment.lib.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import io.rong.common.RLog;

public class MomentsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * the file is older.
     */
    private final static int DB_VERSION = 2;
    private static final String DB_NAME = "moments_db";
    public MomentsDatabaseHelper(Context context, String userId) {
        // The user id prefixes the file name, so user "u1" gets "u1_moments_db" and users never
        // share rows.
        super(context, userId + "_" + DB_NAME, null, DB_VERSION);
    }

    /**
     * BaseColumns contributes _ID and _COUNT names; of the four tables, only the timeline schema
     * actually declares an _ID column.
     */
    public static class PraiseColumns implements BaseColumns {
        public static final String TABLE_NAME = "t_praise";

        public static final String LIKE_ID = "like_id";
        public static final String FEED_ID = "feed_id";
        public static final String USER_ID = "user_id";
        public static final String CREATE_DT = "create_dt";
    }

    public static class CommentColumns implements BaseColumns {
        public static final String TABLE_NAME = "t_comment";

        public static final String FEED_ID = "feed_id";
        public static final String REPLY_FROM_ID = "reply_from_id";
        public static final String REPLY_TO_ID = "reply_to_id";
        public static final String COMMENT_ID = "comment_id";
        public static final String COMMENT_CONTENT = "comment_content";
        public static final String COMMENT_TYPE = "comment_type";
        public static final String CREATE_DT = "create_dt";
    }

    public static class FeedColumns implements BaseColumns {
        public static final String TABLE_NAME = "t_feed";

        public static final String FEED_ID = "feed_id";
        public static final String CREATOR_ID = "creator_id";
        public static final String FEED_TYPE = "feed_type";
        public static final String FEED_STATUS = "feed_status";
        public static final String CONTENT = "content";
        public static final String POSITION = "position";
        public static final String CREATE_DT = "create_dt";
        public static final String UPDATE_DT = "update_dt";
        public static final String MENTION_IDS = "mention_ids";
        public static final String SEARCHABLE = "searchable";
        public static final String VISIBLE_SCOPE = "visible_scope";
        public static final String SCOPE_IDS = "scope_ids";
        public static final String ORG_IDS = "org_ids";
    }

    public static class TimelineColumns implements BaseColumns {
        public static final String TABLE_NAME = "t_timeline";

        public static final String PUBLISHER_UID = "publisher_uid";
        public static final String FEED_ID = "feed_id";
    }

    /**
     * The AUTOINCREMENT _ID records arrival order, which is the only ordering the timeline has.
     * feed_id is declared INTEGER although feed ids are handled as strings elsewhere.
     */
    private static final String CREATE_TIMELINE_SQL = "CREATE TABLE IF NOT EXISTS " + TimelineColumns.TABLE_NAME + " (\n" +
            TimelineColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            TimelineColumns.PUBLISHER_UID + " VARCHAR(36) NOT NULL,\n" +
            TimelineColumns.FEED_ID + " INTEGER NOT NULL" +
            ");";

    /**
     * feed_id is the primary key, which is what lets replace() in saveFeeds overwrite a feed
     * instead of duplicating it.
     */
    private static final String CREATE_FEED_SQL = "CREATE TABLE IF NOT EXISTS " + FeedColumns.TABLE_NAME + " (\n" +
            FeedColumns.FEED_ID + " VARCHAR(36) PRIMARY KEY NOT NULL UNIQUE,\n" +
            FeedColumns.CREATOR_ID + " VARCHAR(36) DEFAULT NULL,\n" +
            FeedColumns.FEED_TYPE + " INTEGER DEFAULT NULL,\n" +
            FeedColumns.FEED_STATUS + " INTEGER DEFAULT NULL,\n" +
            FeedColumns.CONTENT + " TEXT DEFAULT NULL,\n" +
            FeedColumns.POSITION + " VARCHAR(32) DEFAULT NULL,\n" +
            FeedColumns.CREATE_DT + " INTEGER DEFAULT NULL,\n" +
            FeedColumns.UPDATE_DT + " INTEGER DEFAULT NULL,\n" +
            FeedColumns.MENTION_IDS + " VARCHAR(128) DEFAULT NULL,\n" +
            FeedColumns.SEARCHABLE + " VARCHAR(256) DEFAULT NULL,\n" +
            FeedColumns.VISIBLE_SCOPE + " INTEGER DEFAULT NULL,\n" +
            FeedColumns.SCOPE_IDS + " VARCHAR(256) DEFAULT NULL,\n" +
            FeedColumns.ORG_IDS + " VARCHAR(128) DEFAULT NULL" +
            ");";

    /**
     * Besides the composite key, comment_id is UNIQUE by itself, so replacing a comment removes
     * any row with that id even if it is filed under another feed.
     */
    private static final String CREATE_COMMENT_SQL = "CREATE TABLE IF NOT EXISTS " + CommentColumns.TABLE_NAME + " (\n" +
            CommentColumns.FEED_ID + " VARCHAR(36) NOT NULL,\n" +
            CommentColumns.REPLY_FROM_ID + " VARCHAR(36) NOT NULL,\n" +
            CommentColumns.REPLY_TO_ID + " VARCHAR(36),\n" +
            CommentColumns.COMMENT_ID + " VARCHAR(36) NOT NULL UNIQUE,\n" +
            CommentColumns.COMMENT_CONTENT + " TEXT DEFAULT NULL,\n" +
            CommentColumns.COMMENT_TYPE + " INTEGER DEFAULT NULL,\n" +
            CommentColumns.CREATE_DT + " INTEGER DEFAULT 0,\n" +
            " PRIMARY KEY (" + CommentColumns.FEED_ID + "," + CommentColumns.COMMENT_ID + ")" +
            ");";
    /**
     * like_id is the key that replace() in savePraise uses to overwrite an existing praise.
     */
    private static final String CREATE_PRAISE_SQL = "CREATE TABLE IF NOT EXISTS " + PraiseColumns.TABLE_NAME + " (\n" +
            PraiseColumns.LIKE_ID + " VARCHAR(36) PRIMARY KEY NOT NULL UNIQUE,\n" +
            PraiseColumns.FEED_ID + " VARCHAR(36) DEFAULT NULL,\n" +
            PraiseColumns.USER_ID + " VARCHAR(36) DEFAULT NULL,\n" +
            PraiseColumns.CREATE_DT + " INTEGER DEFAULT 0" +
            ");";

    /**
     * Counts rows in sqlite_master of type table with the trimmed name. Any exception is swallowed
     * and reported as false, so a query failure looks the same as a missing table.
     */
    public boolean tableExists(String tableName, SQLiteDatabase db) {
        boolean result = false;
        try {
            Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?", new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception ignored) {
        }
        return result;

    }

    /**
     * Runs only when the database file is first created; the four CREATE statements share one
     * transaction.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL(CREATE_TIMELINE_SQL);
        db.execSQL(CREATE_FEED_SQL);
        db.execSQL(CREATE_COMMENT_SQL);
        db.execSQL(CREATE_PRAISE_SQL);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Whatever the old and new versions are, the only change made is to add the praise table if it
     * is missing; existing tables and their rows are kept as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RLog.d(DB_NAME, "onUpgrade : " + oldVersion + " -> " + newVersion);
        // Because CREATE_PRAISE_SQL uses IF NOT EXISTS, this check only avoids opening a
        // transaction when the table is already there.
        if (!tableExists(PraiseColumns.TABLE_NAME, db)) {
            db.beginTransaction();
            db.execSQL(CREATE_PRAISE_SQL);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
}
