/*
 * Upgrades the database one schema version at a time. For each version it loads a MigrationHelper
 * class named MigrationTo_V plus that number by reflection and runs its onUpgrade. If any step
 * fails, the upgrade stops with a RuntimeException.
 */
package cn.rongcloud.rce.lib.db.migration;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.log.RceLog;

/**
 *
 * 实现不同版本的数据库升级服务，每个newVersion对应一个接口实现
 * ！！！请不要修改历史版本的升级，新增版本时请不要修改历史版本
 *
 */
public class DbMigrationManager {

    private static final String TAG = "DbMigrationManager";

    private static final String MIGRATION_CLASS_BASE_NAME = "cn.rongcloud.rce.lib.db.migration.MigrationTo_V";

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For oldVersion 16 and newVersion 19 this runs versions 17, 18 and 19 in that order; if
        // oldVersion is not below newVersion, nothing runs.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            doUpgrade(db, i);
        }
    }

    private static void doUpgrade(SQLiteDatabase db, int newVersion) {
        try {
            String className = MIGRATION_CLASS_BASE_NAME + newVersion;
            Class<?> clazz = Class.forName(className);
            // Requires a public or package-visible no-argument constructor; a missing class or
            // failed cast lands in the catch below.
            MigrationHelper helper = (MigrationHelper) clazz.newInstance();
            helper.onUpgrade(db);
            RceLog.d(TAG, "doUpgrade to " + newVersion);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("db upgrade error, to version " + newVersion);
        }
    }


}
