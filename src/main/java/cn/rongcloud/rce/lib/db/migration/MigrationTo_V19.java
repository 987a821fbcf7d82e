/*
 * Schema step to version 19: adds name_pinyin_initial and name_pinyin_full to t_company, then
 * fills them for every existing company row from its name.
 */
package cn.rongcloud.rce.lib.db.migration;

import android.database.Cursor;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.utils.SearchUtils;

public class MigrationTo_V19 implements MigrationHelper {

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_company ADD COLUMN name_pinyin_initial VARCHAR(160) DEFAULT NULL");
        db.execSQL("ALTER TABLE t_company ADD COLUMN name_pinyin_full VARCHAR(256) DEFAULT NULL");

        updatePinYin(db);
    }

    /**
     * Iterates all t_company rows, computes the initial and full searchable strings of each name
     * via SearchUtils and writes them back by _id through one compiled statement rebound per row.
     * With an empty table the loop body never runs and the columns stay NULL.
     */
    private void updatePinYin(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select _id, name from t_company", null);
        int idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");

        SQLiteStatement statement = db.compileStatement("update t_company set name_pinyin_initial = ?, name_pinyin_full = ? where _id = ? ");
        while (cursor.moveToNext()) {
            String name = cursor.getString(nameIndex);
            String pinyinInitialString = SearchUtils.initialSearchableString(name);
            String fullPinyinString = SearchUtils.fullSearchableString(name);

            statement.bindString(1, pinyinInitialString);
            statement.bindString(2, fullPinyinString);
            statement.bindLong(3, cursor.getLong(idIndex));
            statement.executeUpdateDelete();
        }

        // The cursor and the statement are released only after every row has been written.
        cursor.close();
        statement.close();
    }
}
