/*
 * Each implementation applies its schema changes to the given database in one call and returns
 * nothing.
 */
package cn.rongcloud.rce.lib.db.migration;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

/**
 * One step of the database upgrade, to the version its class name ends with.
 */
public interface MigrationHelper {
    void onUpgrade(SQLiteDatabase db);
}
