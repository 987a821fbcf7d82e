/*
 * Reads and stores one version number per ServiceType in the t_version table, using the enum
 * constant's name() as the text key. The synchronous getVersion returns -1 when no row matches.
 * setVersion upserts with INSERT OR REPLACE and skips a version of 0. The overload that takes a
 * Handler runs the same query on that handler's thread and reports the result through the
 * callback. All three methods open the database through the adapter SQLiteOpenHelper, so they work
 * the same on the platform engine and on SQLCipher.
 */
package cn.rongcloud.rce.lib.db;

import android.database.Cursor;
import android.os.Handler;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteOpenHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;

/**
 * Version 信息数据库方法的帮助方法
 *
 */
public class VersionHelper {


    /**
     * Rows are keyed by name(), so renaming a constant leaves its stored row unreachable and
     * getVersion returns -1 for the new name.
     */
    public enum ServiceType {

        FAV_GROUP,  // 已收藏投组的协会版本
        STAR_STAFF, // 同事接星标人的协会版本
        STAFF_ALIAS,// 同事备注名称的协会版本
        CONVERSATION,// 最近会话的协会版本
        DEPARTMENT, // 系统部门的协会版本
        DEPARTMENT_MEMBER, // 系统部门成员的协会版本
        STAFF, // 同事的协会版本
        FRIEND, // 好友的协会版本
        FRIEND_REQUEST, // 好友请求的协会版本
        COMPANY_VERSION, // 整个企业信息的协会版本
        PUBLIC_SERVICE, // 公众号表的协会版本
        FAVORITES // 收藏的协会版本
    }

    /**
     * 获取当前最新版本，没有记录时返回 -1
     */
    public static long getVersion(SQLiteOpenHelper dbHelper, final ServiceType type) {
        // -1 stands for "no row"; since setVersion never writes 0, a stored value is never 0.
        long version = -1;

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        final String sql = "SELECT version from t_version where serviceType = ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{type.name()});
        // Only the first matching row is read; any further rows are ignored.
        if (cursor.moveToFirst()) {
            version = cursor.getLong(cursor.getColumnIndex("version"));
        }
        cursor.close();
        return version;
    }

    /**
     * 设置当前最新版本
     */
    public static void setVersion(SQLiteOpenHelper dbHelper, final ServiceType type, long version) {
        // Skipping 0 keeps whatever was stored before, so a later getVersion still returns that
        // value, or -1 if nothing was ever stored.
        if (version == 0) {// 如果服务器返回的version 为0，则不存储
            return;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // INSERT OR REPLACE overwrites an existing row only when a uniqueness constraint on
        // t_version conflicts; without one it adds a row.
        final String sql = "INSERT OR REPLACE INTO t_version(serviceType, version) VALUES(?, ?)";
        SQLiteStatement statement = database.compileStatement(sql);
        statement.bindString(1, type.name());
        statement.bindLong(2, version);
        // The row id returned by executeInsert is not used.
        statement.executeInsert();
        statement.close();
    }

    /**
     * 在 dbHandler 线程上获取当前最新版本；dbHandler 为空时直接回调 -1
     */
    public static void getVersion(final SQLiteOpenHelper dbHelper, final ServiceType serviceType, Handler dbHandler, final SimpleResultCallback<Long> callback) {
        // The callback runs on the handler's thread, not on the caller's thread. This overload
        // repeats the query inline instead of calling the synchronous getVersion.
        if (dbHandler != null) {
            dbHandler.post(new Runnable() {
                @Override
                public void run() {
                    long version = -1;

                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                    final String sql = "SELECT version from t_version where serviceType = ? ";
                    Cursor cursor = database.rawQuery(sql, new String[]{serviceType.name()});
                    if (cursor.moveToFirst()) {
                        version = cursor.getLong(cursor.getColumnIndex("version"));
                    }
                    cursor.close();
                    callback.onSuccess(version);
                }
            });
        } else {
            // With no handler, the callback fires synchronously on the calling thread, before this
            // method returns.
            callback.onSuccess(-1L);
        }
    }
}
