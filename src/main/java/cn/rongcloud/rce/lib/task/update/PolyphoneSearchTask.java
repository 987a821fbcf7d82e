/*
 * Fills the pinyin search columns of the staff and group tables from each row's name and, for
 * staff, alias. execute runs both updates on one new thread, staff first. Each update reads every
 * row into a list, closes the cursor, then applies one UPDATE per row in a single transaction. An
 * exception in the staff update ends the thread, so the group update does not run.
 */
package cn.rongcloud.rce.lib.task.update;

import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>explain:</b> 综合搜索：更新拼音搜索字段表
 */
public class PolyphoneSearchTask {

    /**
     * Returns at once without a completion signal; db must stay open until the thread has
     * finished.
     */
    public static void execute(final SQLiteDatabase db) {
        new Thread(new Runnable() {
            @Override public void run() {
                updateStaffTable(db);
                updateGroupTable(db);
            }
        }).start();
    }

    private static void updateGroupTable(SQLiteDatabase db) {
        String sql = "SELECT _id, name FROM t_group";
        Cursor cursor = db.rawQuery(sql, new String[] {});
        int idCol = cursor.getColumnIndex("_id");
        int nameCol = cursor.getColumnIndex("name");
        // Each inner list holds values in placeholder order: initial, full, _id.
        List<List<String>> params = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> args = new ArrayList<>();

            String name = cursor.getString(nameCol);
            // A null or empty name stores empty strings, which clears any old pinyin values for
            // that row.
            String nameInitial = "";
            String nameFull = "";
            if (!TextUtils.isEmpty(name)) {
                nameInitial = SearchUtils.initialSearchableString(name);
                nameFull = SearchUtils.fullSearchableString(name);
            }
            args.add(nameInitial);
            args.add(nameFull);

            String _id = cursor.getString(idCol);
            args.add(_id);

            params.add(args);
        }

        // All rows are buffered first, so the cursor is closed before any write starts.
        cursor.close();

        // The transaction makes all updates commit together. An exception thrown before
        // setTransactionSuccessful rolls the transaction back when it ends.
        db.beginTransaction();
        try {
            for (List<String> param : params) {
                sql = "UPDATE t_group SET pinyin_initial = ?, pinyin_full = ? WHERE _id = ?";
                // toArray gives an Object[] whose order matches the three ? placeholders in the
                // statement.
                db.execSQL(sql, param.toArray());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void updateStaffTable(SQLiteDatabase db) {
        String sql = "SELECT _id, name, alias FROM t_staff";
        Cursor cursor = db.rawQuery(sql, new String[] {});
        int idCol = cursor.getColumnIndex("_id");
        int nameCol = cursor.getColumnIndex("name");
        int aliasCol = cursor.getColumnIndex("alias");
        // Each inner list holds five values in placeholder order: name initial, name full, alias
        // initial, alias full, _id.
        List<List<String>> params = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> args = new ArrayList<>();

            String name = cursor.getString(nameCol);
            String nameInitial = "";
            String nameFull = "";
            if (!TextUtils.isEmpty(name)) {
                nameInitial = SearchUtils.initialSearchableString(name);
                nameFull = SearchUtils.fullSearchableString(name);
            }
            args.add(nameInitial);
            args.add(nameFull);

            // The alias gets the same conversion as the name, and a null or empty alias stores
            // empty strings.
            String alias = cursor.getString(aliasCol);
            String aliasInitial = "";
            String aliasFull = "";
            if (!TextUtils.isEmpty(alias)) {
                aliasInitial = SearchUtils.initialSearchableString(alias);
                aliasFull = SearchUtils.fullSearchableString(alias);
            }
            args.add(aliasInitial);
            args.add(aliasFull);

            String _id = cursor.getString(idCol);
            args.add(_id);

            params.add(args);
        }

        cursor.close();

        // This transaction is separate from the group one, so a later failure in the group update
        // leaves the committed staff updates in place.
        db.beginTransaction();
        try {
            for (List<String> param : params) {
                sql = "UPDATE t_staff " +
                        "SET name_pinyin_initial = ?, " +
                        "name_pinyin_full = ?, " +
                        "alias_pinyin_initial = ?, " +
                        "alias_pinyin_full = ? " +
                        "WHERE _id = ?";
                db.execSQL(sql, param.toArray());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
