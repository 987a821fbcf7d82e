/*
 * Schema step to version 23: adds the two pinyin name columns to t_robot, then fills them for each
 * existing robot from its name.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.Cursor;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.utils.SearchUtils;

public class MigrationTo_V23 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_robot ADD COLUMN name_pinyin_initial VARCHAR(160) DEFAULT NULL");
        db.execSQL("ALTER TABLE t_robot ADD COLUMN name_pinyin_full VARCHAR(256) DEFAULT NULL");

        updatePinYin(db);
    }

    private void updatePinYin(SQLiteDatabase db) {
        // Robots are matched by their uid text column rather than _id, so the key is read with
        // getString and bound with bindString below.
        Cursor cursor = db.rawQuery("select uid, name from t_robot", null);
        int idIndex = cursor.getColumnIndex("uid");
        int nameIndex = cursor.getColumnIndex("name");

        SQLiteStatement statement = db.compileStatement("update t_robot set name_pinyin_initial = ?, name_pinyin_full = ? where uid = ? ");
        // All three parameters are rebound before each execution, so no value carries over from
        // the previous robot; an empty table leaves the new columns NULL.
        while (cursor.moveToNext()) {
            String name = cursor.getString(nameIndex);
            String pinyinInitialString = SearchUtils.initialSearchableString(name);
            String fullPinyinString = SearchUtils.fullSearchableString(name);

            statement.bindString(1, pinyinInitialString);
            statement.bindString(2, fullPinyinString);
            statement.bindString(3, cursor.getString(idIndex));
            statement.executeUpdateDelete();
        }

        cursor.close();
        statement.close();
    }
}
