/*
 * Schema step to version 28: adds the two pinyin name columns to t_public_service and fills them
 * from each row's name; onUpgrade must add the columns before updatePinyin writes to them.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.Cursor;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.utils.SearchUtils;

/**
 * 更新数据库
 * 1、新增公众号拼音首字母搜索字段和拼音搜索字段
 * 2、更新拼音信息
 */
public class MigrationTo_V28 implements MigrationHelper {

    /**
     * Unlike the other steps, this reads columns by position, where 0 is _id and 1 is name to
     * match the SELECT order. It runs execSQL with bound arguments for each row instead of reusing
     * a compiled statement.
     */
    private void updatePinyin(SQLiteDatabase db) {

        Cursor cursor = db.rawQuery("SELECT _id, name FROM t_public_service", null);

        while (cursor.moveToNext()) {

            String _id = cursor.getString(0);
            String name = cursor.getString(1);

            String pinYinInitial = SearchUtils.initialSearchableString(name); // 获取名字的首字母拼音
            String pinYinFull = SearchUtils.fullSearchableString(name); // 获取名字的全拼

            String sql = "UPDATE t_public_service SET name_pinyin_initial = ?, name_pinyin_full = ? " +
                    "WHERE _id = ?";
            db.execSQL(sql, new String[]{pinYinInitial, pinYinFull, _id});
        }
        cursor.close();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // 新增公众号的首字母拼音和拼音字段
        String alterSQL = "ALTER TABLE t_public_service ADD COLUMN name_pinyin_initial VARCHAR(160) DEFAULT NULL";
        db.execSQL(alterSQL);
        alterSQL = "ALTER TABLE t_public_service ADD COLUMN name_pinyin_full VARCHAR(256) DEFAULT NULL";
        db.execSQL(alterSQL);

        updatePinyin(db);

    }

}
