/*
 * Base class for a database helper that can run on either the platform SQLite or SQLCipher.
 * useAndroidSqLite() decides the engine once, in the constructor. The chosen engine's onCreate and
 * onUpgrade callbacks are forwarded to the subclass's abstract methods with the database wrapped
 * in the adapter SQLiteDatabase. getReadableDatabase and getWritableDatabase hand out wrapped
 * databases and pass getCipherPassword() on the SQLCipher path. migrationToCipher turns an
 * existing database file into an encrypted copy under the same name.
 */
package cn.rongcloud.rce.lib.db.adapter;

import android.content.Context;

import cn.rongcloud.rce.lib.log.RceLog;

import java.io.File;
import java.io.IOException;

public abstract class SQLiteOpenHelper {

    protected static final String TAG = "SQLiteOpenHelper";

    /**
     * The constructor sets exactly one of these; close and the getters use the platform helper
     * when it is non-null.
     */
    private android.database.sqlite.SQLiteOpenHelper sqLiteOpenHelper;
    private net.sqlcipher.database.SQLiteOpenHelper cipherSqLiteOpenHelper;

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract String getCipherPassword();

    protected abstract boolean useAndroidSqLite();

    public SQLiteOpenHelper(Context context, String name, int version) {
        // Both useAndroidSqLite() and, later, getCipherPassword() are subclass overrides.
        // useAndroidSqLite() runs here, from the base constructor, before subclass fields are
        // initialized, so it must not depend on them.
        if (useAndroidSqLite()) {
            sqLiteOpenHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                    // Wrapping the engine's database lets subclasses write one onCreate and one
                    // onUpgrade for both engines.
                    SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
                }

                @Override
                public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                    SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }
            };
        } else {
            // SQLCipher's native libraries are loaded before its helper is built, because no
            // SQLCipher database can be opened without them.
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
            cipherSqLiteOpenHelper = new net.sqlcipher.database.SQLiteOpenHelper(context, name, null, version) {

                @Override
                public void onCreate(net.sqlcipher.database.SQLiteDatabase db) {
                    SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
                }

                @Override
                public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {
                    SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }
            };
        }
    }

    /**
     * 判断是否需要数据迁移，有数据库则原生数据库打开，不报错表示有数据，需迁移
     *
     * @return true:需要迁移 false:无需迁移
     */
    private boolean needMigration(Context context, String dbName) {
        // Used only by migrationToCipher. A missing file means no migration. Any exception from
        // the open attempt is logged and also gives false.
        boolean needMigration = false;
        File dbFile = context.getDatabasePath(dbName);
        if (dbFile.exists()) {
            try {
                // Opening the existing file with an empty password is the probe: if it returns
                // without throwing, the result is true.
                net.sqlcipher.database.SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), "", null, 0);
                needMigration = true;
            } catch (Exception e) {
                RceLog.e(TAG, e.toString());
            }
        }
        RceLog.d(TAG, "needMigration = " + needMigration);
        return needMigration;
    }

    public void close() {
        if (sqLiteOpenHelper != null) {
            sqLiteOpenHelper.close();
        } else {
            cipherSqLiteOpenHelper.close();
        }
    }

    /**
     * getCipherPassword() is asked again on every call, and the engine uses it to open the file.
     */
    public SQLiteDatabase getReadableDatabase() {
        if (sqLiteOpenHelper != null) {
            return new SQLiteDatabase(sqLiteOpenHelper.getReadableDatabase());
        } else {
            return new SQLiteDatabase(cipherSqLiteOpenHelper.getReadableDatabase(getCipherPassword()));
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        if (sqLiteOpenHelper != null) {
            return new SQLiteDatabase(sqLiteOpenHelper.getWritableDatabase());
        } else {
            return new SQLiteDatabase(cipherSqLiteOpenHelper.getWritableDatabase(getCipherPassword()));
        }
    }

    /**
     * 数据库迁移：将未加密的数据库导出为加密数据库
     *
     * @param dbName 数据库名称
     */
    public void migrationToCipher(Context context, String dbName, String cipherPassword) throws IOException {
        // Only the SQLCipher path migrates; on the platform path the call does nothing.
        if (!useAndroidSqLite()) {
            // 判断是否需要迁移数据库
            if (!needMigration(context, dbName)) {
                return;
            }
            File oldFile = context.getDatabasePath(dbName);
            if (!oldFile.exists()) {
                return;
            }
            // The encrypted copy is built in a temporary file in the cache directory until it is
            // renamed over the original.
            File dbFile = File.createTempFile("sqlCipherUtils", "tmp", context.getCacheDir());
            net.sqlcipher.database.SQLiteDatabase db = net.sqlcipher.database.SQLiteDatabase.openDatabase(oldFile.getAbsolutePath(), "", null, 0);
            // 单引号转义，避免路径或密码破坏 SQL 语句
            db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';",
                    dbFile.getAbsolutePath().replace("'", "''"),
                    cipherPassword == null ? null : cipherPassword.replace("'", "''")));
            // sqlcipher_export copies the schema and data of the open database into the attached
            // database called encrypted. The export must finish before the DETACH that follows.
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            db.rawExecSQL("DETACH DATABASE encrypted;");
            // The version is read before close and written into the copy. For example, a source at
            // version 3 gives an encrypted file at version 3, so a helper built with version 4
            // runs onUpgrade(3, 4) instead of onCreate.
            int version = db.getVersion();
            db.close();
            // 数据库版本也要兼容，不兼容无法升级版本
            db = net.sqlcipher.database.SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), cipherPassword, null, 0);
            db.setVersion(version);
            db.close();
            // 删除旧数据库，并将加密后的临时文件改为旧数据库的名字
            oldFile.delete();
            dbFile.renameTo(oldFile);
        }
    }

}
