/*
 * Schema step to version 17. It creates the search-record and deleted-user tables, adds pinyin
 * search columns to t_staff and t_depart, and adds an extra column to t_staff. It then runs
 * PolyphoneSearchTask and finally fills the new staff duty and department name pinyin columns from
 * existing rows. The ALTER statements must run before updatePinYin, whose UPDATEs write into those
 * columns.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.Cursor;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.task.update.PolyphoneSearchTask;
import cn.rongcloud.rce.lib.utils.SearchUtils;

class MigrationTo_V17 implements MigrationHelper {

    /**
     * t_search_record表
     */
    private static final String TABLE_SEARCH_HISTORY_RECORD = "CREATE TABLE IF NOT EXISTS t_search_record (\n" +
            "  'key_word' VARCHAR(256) UNIQUE,\n" +
            "  'create_time' INTEGER NOT NULL DEFAULT 0\n" +
            "  );";

    /**
     * 本地删除的用户
     */
    private static final String TABLE_DEL_USER = "CREATE TABLE IF NOT EXISTS t_deleted_user (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            "  `portrait_big_url` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL(TABLE_SEARCH_HISTORY_RECORD);

        // SQLite's ADD COLUMN has no IF NOT EXISTS form, so running this step twice on one
        // database fails, and DbMigrationManager turns that into a RuntimeException.
        db.execSQL("ALTER TABLE t_staff ADD COLUMN duty_pinyin_initial VARCHAR(160) DEFAULT NULL");
        db.execSQL("ALTER TABLE t_staff ADD COLUMN duty_pinyin_full VARCHAR(256) DEFAULT NULL");
        db.execSQL("ALTER TABLE t_depart ADD COLUMN name_pinyin_initial VARCHAR(160) DEFAULT NULL");
        db.execSQL("ALTER TABLE t_depart ADD COLUMN name_pinyin_full VARCHAR(256) DEFAULT NULL");

        //1、增加extra字段
        db.execSQL("ALTER TABLE t_staff ADD COLUMN extra TEXT NULL DEFAULT NULL");

        //2、进行多音字修改
        PolyphoneSearchTask.execute(db);

        db.execSQL(TABLE_DEL_USER);

        // Runs last, after every column it writes has been added.
        updatePinYin(db);
    }

    /**
     * Reads every t_staff row's duty and every t_depart row's name, derives both searchable
     * strings with SearchUtils and writes them back by _id. Each table uses one precompiled UPDATE
     * whose three parameters are rebound for each row.
     */
    private void updatePinYin(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select _id, duty from t_staff", null);
        int idIndex = cursor.getColumnIndex("_id");
        int dutyIndex = cursor.getColumnIndex("duty");

        String updateStatement = "update t_staff set duty_pinyin_initial = ?, duty_pinyin_full = ? where _id = ? ";
        SQLiteStatement statement = db.compileStatement(updateStatement);
        while (cursor.moveToNext()) {
            String duty = cursor.getString(dutyIndex);
            String pinyinInitialString = SearchUtils.initialSearchableString(duty);
            String fullPinyinString = SearchUtils.fullSearchableString(duty);

            statement.bindString(1, pinyinInitialString);
            statement.bindString(2, fullPinyinString);
            statement.bindLong(3, cursor.getLong(idIndex));
            statement.executeUpdateDelete();
        }
        // Both are closed before the department pass reuses these variables for a new cursor and
        // statement.
        cursor.close();
        statement.close();

        cursor = db.rawQuery("select _id, name from t_depart", null);
        idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");

        statement = db.compileStatement("update t_depart set name_pinyin_initial = ?, name_pinyin_full = ? where _id = ? ");
        while (cursor.moveToNext()) {
            String name = cursor.getString(nameIndex);
            String pinyinInitialString = SearchUtils.initialSearchableString(name);
            String fullPinyinString = SearchUtils.fullSearchableString(name);

            statement.bindString(1, pinyinInitialString);
            statement.bindString(2, fullPinyinString);
            statement.bindLong(3, cursor.getLong(idIndex));
            statement.executeUpdateDelete();
        }
        cursor.close();
        statement.close();
    }

}
