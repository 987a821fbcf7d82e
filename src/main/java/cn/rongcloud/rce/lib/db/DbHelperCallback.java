/*
 * A single hook that receives the open database and the version range being crossed, from
 * oldVersion to newVersion.
 */
package cn.rongcloud.rce.lib.db;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

/**
 * Lets the app add its own steps after the kit's database has been upgraded.
 */
public interface DbHelperCallback {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
