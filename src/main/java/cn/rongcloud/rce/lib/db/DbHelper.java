/*
 * Each user gets a separate database file named from the user id, and the helper holds no state
 * beyond the upgrade callback. TABLES is executed only from onCreate, in array order, so a fresh
 * file gets the whole current schema at once. An existing file changes only through onUpgrade,
 * which runs DbMigrationManager first and then the optional DbHelperCallback on the migrated
 * database. A table change therefore needs both an edit to TABLES and an upgrade step, with
 * DB_VERSION as the schema both paths must reach.
 */
package cn.rongcloud.rce.lib.db;

import android.content.Context;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteOpenHelper;
import cn.rongcloud.rce.lib.db.migration.DbMigrationManager;
import cn.rongcloud.rce.lib.log.RceLog;

/**
 * The per-user database of the kit: directory (company, departments, staff, organization members), groups,
 * friends, star contacts, conversations settings, favourites, pins, public services, call logs, settings and
 * the sync versions. A new database is created at the current version with every table; an older one is
 * brought up through DbMigrationManager.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TAG = "DbHelper";
    /**
     * Passed to the helper as the schema version and logged by onCreate. onUpgrade receives the
     * file's stored version along with this one.
     */
    public static final int DB_VERSION = 28;
    /**
     * For example, user id u1 gives the file rce_u1.db; the id goes into the file name as is.
     */
    private static final String DB_NAME_PREFIX = "rce_";

    /**
     * May be null, in which case onUpgrade runs only the migrations.
     */
    private final DbHelperCallback callback;

    /**
     * Uniqueness decides which rows are rejected or replaced. Most tables key on a unique uid.
     * t_organization_member, t_group_member, t_conversation and t_pin_receiver are unique only on
     * a pair, so one staff id may appear in many groups and one cid under several conversation
     * types. t_version and t_setting hold one row per service type or setting type. SQLite does
     * not enforce VARCHAR lengths, so sizes such as VARCHAR(16) never truncate.
     * t_call_log_detail.call_status holds CallStatus values, and t_call_log.detail_id is a plain
     * integer.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS t_version ("
                    + " serviceType VARCHAR(32) PRIMARY KEY, version INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_company ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, name VARCHAR(256),"
                    + " full_name VARCHAR(256), portrait_url VARCHAR(256), type INTEGER DEFAULT 0, level INTEGER DEFAULT 0,"
                    + " parent_id VARCHAR(64), member_count INTEGER DEFAULT 0, group_id VARCHAR(64),"
                    + " group_manager_id VARCHAR(64), address VARCHAR(256), phone VARCHAR(64), email VARCHAR(128),"
                    + " hidden INTEGER DEFAULT 0, version INTEGER DEFAULT 0, int_p1 INTEGER DEFAULT 0, int_p2 INTEGER DEFAULT 0,"
                    + " vchar_p3 VARCHAR(256), name_pinyin_initial VARCHAR(160) DEFAULT NULL, name_pinyin_full VARCHAR(256) DEFAULT NULL)",
            "CREATE TABLE IF NOT EXISTS t_depart ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, name VARCHAR(256),"
                    + " full_name VARCHAR(256), portrait_url VARCHAR(256), parent_id VARCHAR(64), company_id VARCHAR(64),"
                    + " manager_id VARCHAR(64), member_count INTEGER DEFAULT 0, depart_path TEXT, version INTEGER DEFAULT 0,"
                    + " create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0, int_p1 INTEGER DEFAULT 0, int_p2 INTEGER DEFAULT 0,"
                    + " vchar_p3 VARCHAR(256), name_pinyin_initial VARCHAR(160) DEFAULT NULL, name_pinyin_full VARCHAR(256) DEFAULT NULL)",
            "CREATE TABLE IF NOT EXISTS t_staff ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, name VARCHAR(256),"
                    + " name_pinyin_initial VARCHAR(160), name_pinyin_full VARCHAR(256), alias VARCHAR(256),"
                    + " alias_pinyin_initial VARCHAR(160), alias_pinyin_full VARCHAR(256), portrait_url VARCHAR(256),"
                    + " portrait_big_url VARCHAR(256), mobile VARCHAR(64), tel VARCHAR(64), email VARCHAR(128),"
                    + " duty VARCHAR(128), duty_pinyin_initial VARCHAR(160) DEFAULT NULL, duty_pinyin_full VARCHAR(256) DEFAULT NULL,"
                    + " staff_no VARCHAR(64), depart_id VARCHAR(64), company_id VARCHAR(64), supervisor_id VARCHAR(64),"
                    + " supervisor_name VARCHAR(256), executive_level INTEGER DEFAULT 0, state INTEGER DEFAULT 0,"
                    + " user_type INTEGER DEFAULT 0, version INTEGER DEFAULT 0, extra TEXT NULL DEFAULT NULL,"
                    + " int_p1 INTEGER DEFAULT 0, int_p2 INTEGER DEFAULT 0, vchar_p3 VARCHAR(256))",
            "CREATE TABLE IF NOT EXISTS t_organization_member ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id VARCHAR(64), type INTEGER DEFAULT 0,"
                    + " member_id VARCHAR(64), dorder INTEGER DEFAULT 0, create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0,"
                    + " path TEXT, parent_type INTEGER DEFAULT 0, relation_type INTEGER DEFAULT 0, UNIQUE (parent_id, member_id))",
            "CREATE TABLE IF NOT EXISTS t_deleted_user ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(36) NOT NULL UNIQUE, name VARCHAR(16) NULL DEFAULT NULL,"
                    + " portrait_url VARCHAR(256) NULL DEFAULT NULL, portrait_big_url VARCHAR(256) NULL DEFAULT NULL)",
            "CREATE TABLE IF NOT EXISTS t_robot ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, name VARCHAR(256),"
                    + " portrait_url VARCHAR(256), user_type INTEGER DEFAULT 0,"
                    + " name_pinyin_initial VARCHAR(160) DEFAULT NULL, name_pinyin_full VARCHAR(256) DEFAULT NULL)",
            "CREATE TABLE IF NOT EXISTS t_fav_contact ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id VARCHAR(64) NOT NULL UNIQUE,"
                    + " create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_group ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, name VARCHAR(256),"
                    + " pinyin_initial VARCHAR(160), pinyin_full VARCHAR(256), portrait_url VARCHAR(256), type INTEGER DEFAULT 0,"
                    + " depart_id VARCHAR(64), company_id VARCHAR(64), manager_id VARCHAR(64), creator_id VARCHAR(64),"
                    + " notice TEXT, notice_update_dt INTEGER DEFAULT 0, member_count INTEGER DEFAULT 0, max_count INTEGER DEFAULT 0,"
                    + " is_mute INTEGER DEFAULT 0, is_verify INTEGER DEFAULT 0, group_status INTEGER DEFAULT 0,"
                    + " permission_invite_member INTEGER DEFAULT 0, permission_publish_notice INTEGER DEFAULT 0, version INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_group_member ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, group_id VARCHAR(64), staff_id VARCHAR(64), gorder INTEGER DEFAULT 0,"
                    + " galias VARCHAR(256), create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0, mute_status INTEGER DEFAULT 0,"
                    + " UNIQUE (group_id, staff_id))",
            "CREATE TABLE IF NOT EXISTS t_fav_group ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, group_id VARCHAR(64) NOT NULL UNIQUE,"
                    + " create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_friends ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, is_both_friend INTEGER DEFAULT 0,"
                    + " create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_friend_request ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, requestId VARCHAR(64),"
                    + " content TEXT, state INTEGER DEFAULT 0, read_state INTEGER DEFAULT 0,"
                    + " create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_conversation ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, cid VARCHAR(64) NOT NULL, type INTEGER DEFAULT 0,"
                    + " top INTEGER DEFAULT 0, dnd INTEGER DEFAULT 0, bg VARCHAR(256), UNIQUE (cid, type))",
            "CREATE TABLE IF NOT EXISTS t_favorites ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, publish_id VARCHAR(64),"
                    + " target_id VARCHAR(64), content_id VARCHAR(64), content TEXT, source_type INTEGER DEFAULT 0,"
                    + " search_content TEXT, scope VARCHAR(64), type VARCHAR(64), create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_public_service ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, name VARCHAR(256),"
                    + " description TEXT, portrait_url VARCHAR(256), home_page_url VARCHAR(256), type INTEGER DEFAULT 0,"
                    + " state INTEGER DEFAULT 0, create_dt INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0,"
                    + " name_pinyin_initial VARCHAR(160) DEFAULT NULL, name_pinyin_full VARCHAR(256) DEFAULT NULL)",
            "CREATE TABLE IF NOT EXISTS t_public_service_menu ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, menu TEXT,"
                    + " menu_enable INTEGER DEFAULT 0, input_enable INTEGER DEFAULT 0, update_dt INTEGER DEFAULT 0)",
            pinTable("t_pin_message"),
            pinTable("t_pin_inbox"),
            pinTable("t_pin_outbox"),
            "CREATE TABLE IF NOT EXISTS t_pin_receiver ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, pin_uid VARCHAR(64), user_id VARCHAR(64),"
                    + " confirmed INTEGER DEFAULT 0, confirm_dt INTEGER DEFAULT 0, UNIQUE (pin_uid, user_id))",
            "CREATE TABLE IF NOT EXISTS t_pin_comment ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, pin_uid VARCHAR(64),"
                    + " user_id VARCHAR(64), parent_comment_id VARCHAR(64), content TEXT, create_dt INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_pin_attachment ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, pin_uid VARCHAR(64),"
                    + " name VARCHAR(256), saved_name VARCHAR(256), mime_type VARCHAR(64), size INTEGER DEFAULT 0,"
                    + " url VARCHAR(512), create_dt INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_call_log_detail ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64), call_type INTEGER DEFAULT 0,"
                    + " call_status INTEGER DEFAULT 0, start_time INTEGER DEFAULT 0, duration INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS t_call_log ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, initiator VARCHAR(64),"
                    + " participant_ids TEXT, participant_numbers TEXT, portrait_url VARCHAR(256), detail_id INTEGER)",
            "CREATE TABLE IF NOT EXISTS t_setting ("
                    + " setting_type VARCHAR(64) PRIMARY KEY, value TEXT, extra TEXT)",
            "CREATE TABLE IF NOT EXISTS t_search_record ("
                    + " key_word VARCHAR(256) UNIQUE, create_time INTEGER NOT NULL DEFAULT 0)",
    };

    /**
     * Builds the shared column set of t_pin_message, t_pin_inbox and t_pin_outbox, so a column
     * changed here changes all three tables in new files. The comment, unread comment, attachment
     * and unconfirmed counters start at 0.
     */
    private static String pinTable(String name) {
        // The table name is concatenated into the SQL; only the three constant names above are
        // passed in.
        return "CREATE TABLE IF NOT EXISTS " + name + " ("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT, uid VARCHAR(64) NOT NULL UNIQUE, creator_uid VARCHAR(64),"
                + " title TEXT, type INTEGER DEFAULT 0, content TEXT, create_dt INTEGER DEFAULT 0, send_dt INTEGER DEFAULT 0,"
                + " confirm_dt INTEGER DEFAULT 0, delayed INTEGER DEFAULT 0, confirmed INTEGER DEFAULT 0,"
                + " delayed_send_dt INTEGER DEFAULT 0, send_sms INTEGER DEFAULT 0, un_read_comment_count INTEGER DEFAULT 0,"
                + " comment_count INTEGER DEFAULT 0, attachment_count INTEGER DEFAULT 0, un_confirm_count INTEGER DEFAULT 0)";
    }

    /**
     * The userId selects the file, so helpers for different users never share tables.
     */
    public DbHelper(Context context, String userId, DbHelperCallback callback) {
        super(context, DB_NAME_PREFIX + userId + ".db", DB_VERSION);
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the tables are created here; no rows go into t_version, so every sync version
        // starts out absent.
        RceLog.d(TAG, "onCreate version " + DB_VERSION);
        // IF NOT EXISTS lets the loop pass over a table that is already present instead of failing
        // on it.
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DbMigrationManager gets both numbers, for example 25 and 28, and runs before the
        // callback, so the callback works on the migrated schema.
        DbMigrationManager.onUpgrade(db, oldVersion, newVersion);
        if (callback != null) {
            callback.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Gives the adapter no password; the value is the same for every user's file.
     */
    @Override
    protected String getCipherPassword() {
        return null;
    }

    /**
     * The platform SQLite: SQLCipher's native library is not loaded on this host.
     */
    @Override
    protected boolean useAndroidSqLite() {
        return true;
    }

    /**
     * Escapes the LIKE wildcards and the escape character itself, for patterns written with ESCAPE '/'.
     */
    public static String sqliteEscape(String keyWord) {
        // Null comes back as null, so callers building a LIKE clause must check it themselves.
        if (keyWord == null) {
            return null;
        }
        // The slash is doubled first, so the slashes added by later replacements are not doubled
        // again. For example, 50%_a/b becomes 50/%/_a//b. A single quote is doubled instead, which
        // keeps it inside a quoted SQL literal; every other listed character gets a slash in
        // front.
        return keyWord.replace("/", "//")
                .replace("'", "''")
                .replace("[", "/[")
                .replace("]", "/]")
                .replace("%", "/%")
                .replace("&", "/&")
                .replace("_", "/_")
                .replace("(", "/(")
                .replace(")", "/)");
    }
}
