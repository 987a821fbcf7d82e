/*
 * Gives one API over either a platform SQLite database or a SQLCipher database. Callers such as
 * VersionHelper and the open helper therefore never branch on the engine. Each constructor sets
 * exactly one of the two fields. Every method delegates to the platform field when it is non-null
 * and otherwise to the cipher field. Compiled statements come back wrapped in SQLiteStatement for
 * the same engine. Cursors are returned as plain android.database.Cursor objects.
 */
package cn.rongcloud.rce.lib.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

public class SQLiteDatabase {

    /**
     * The constructors set only one of these two fields. Every method picks the engine by testing
     * this field for null.
     */
    private android.database.sqlite.SQLiteDatabase sqLiteDatabase;
    private net.sqlcipher.database.SQLiteDatabase cipherSqLiteDatabase;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        this.sqLiteDatabase = sqLiteDatabase;
    }

    public SQLiteDatabase(net.sqlcipher.database.SQLiteDatabase cipherSqLiteDatabase) {
        this.cipherSqLiteDatabase = cipherSqLiteDatabase;
    }

    /**
     * Picks the engine by whether SQLCipher is on the classpath. If it is, the file is opened with
     * the password. Otherwise the platform database is opened and the password is not used.
     */
    public static SQLiteDatabase openDatabase(String path, String password, int flags) {
        net.sqlcipher.database.SQLiteDatabase cipherDatabase;
        android.database.sqlite.SQLiteDatabase database = null;
        try {
            // The class is loaded only to test that it exists. A ClassNotFoundException switches
            // the open to the platform path.
            Class.forName("net.sqlcipher.database.SQLiteOpenHelper");
            cipherDatabase = net.sqlcipher.database.SQLiteDatabase.openDatabase(path, password, null, flags);
        } catch (ClassNotFoundException e) {
            database = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags);
            cipherDatabase = null;
        }
        // database is non-null only after the fallback branch ran. For example, a missing
        // SQLCipher class produces a wrapper around the platform database.
        return database != null ? new SQLiteDatabase(database) : new SQLiteDatabase(cipherDatabase);
    }

    public void beginTransaction() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
        } else {
            cipherSqLiteDatabase.beginTransaction();
        }
    }

    public void close() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        } else {
            cipherSqLiteDatabase.close();
        }
    }

    /**
     * The compiled statement is wrapped for the same engine, so its binds and executes reach the
     * database that compiled it.
     */
    public SQLiteStatement compileStatement(String sql) throws SQLException {
        if (sqLiteDatabase != null) {
            return new SQLiteStatement(sqLiteDatabase.compileStatement(sql));
        }
        return new SQLiteStatement(cipherSqLiteDatabase.compileStatement(sql));
    }

    public int delete(String table, String whereClausez, String[] whereArgs) {
        if (sqLiteDatabase != null) {
            return sqLiteDatabase.delete(table, whereClausez, whereArgs);
        }
        return cipherSqLiteDatabase.delete(table, whereClausez, whereArgs);
    }

    public void endTransaction() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.endTransaction();
        } else {
            cipherSqLiteDatabase.endTransaction();
        }
    }

    public void execSQL(String sql) throws SQLException {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(sql);
        } else {
            cipherSqLiteDatabase.execSQL(sql);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(sql, bindArgs);
        } else {
            cipherSqLiteDatabase.execSQL(sql, bindArgs);
        }
    }

    public net.sqlcipher.database.SQLiteDatabase getCipherSqLiteDatabase() {
        return cipherSqLiteDatabase;
    }

    public android.database.sqlite.SQLiteDatabase getSqLiteDatabase() {
        return sqLiteDatabase;
    }

    /**
     * This is the schema version that SQLiteOpenHelper.migrationToCipher copies into the encrypted
     * file.
     */
    public int getVersion() {
        if (sqLiteDatabase != null) {
            return sqLiteDatabase.getVersion();
        }
        return cipherSqLiteDatabase.getVersion();
    }

    /**
     * The cursor is not wrapped; the caller must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (sqLiteDatabase != null) {
            return sqLiteDatabase.rawQuery(sql, selectionArgs);
        }
        return cipherSqLiteDatabase.rawQuery(sql, selectionArgs);
    }

    /**
     * Changes are committed at endTransaction only if this was called after beginTransaction;
     * otherwise they are rolled back.
     */
    public void setTransactionSuccessful() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.setTransactionSuccessful();
        } else {
            cipherSqLiteDatabase.setTransactionSuccessful();
        }
    }

    public void setVersion(int version) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.setVersion(version);
        } else {
            cipherSqLiteDatabase.setVersion(version);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (sqLiteDatabase != null) {
            return sqLiteDatabase.update(table, values, whereClause, whereArgs);
        }
        return cipherSqLiteDatabase.update(table, values, whereClause, whereArgs);
    }

}
