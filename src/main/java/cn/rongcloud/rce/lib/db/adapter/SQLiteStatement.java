/*
 * Wraps either a platform or a SQLCipher compiled statement behind one API. VersionHelper uses it
 * to bind values, run executeInsert and close. Each constructor sets one field, and every method
 * delegates to the platform statement when it is set and otherwise to the cipher statement.
 */
package cn.rongcloud.rce.lib.db.adapter;

public class SQLiteStatement {

    private android.database.sqlite.SQLiteStatement sqLiteStatement;
    private net.sqlcipher.database.SQLiteStatement cipherSqLiteStatement;

    public SQLiteStatement(android.database.sqlite.SQLiteStatement sqLiteStatement) {
        this.sqLiteStatement = sqLiteStatement;
    }

    public SQLiteStatement(net.sqlcipher.database.SQLiteStatement cipherSqLiteStatement) {
        this.cipherSqLiteStatement = cipherSqLiteStatement;
    }

    /**
     * Parameter indexes start at 1, as in SQLite, so the first ? is index 1.
     */
    public void bindDouble(int index, double value) {
        if (sqLiteStatement != null) {
            sqLiteStatement.bindDouble(index, value);
        } else {
            cipherSqLiteStatement.bindDouble(index, value);
        }
    }

    public void bindLong(int index, long value) {
        if (sqLiteStatement != null) {
            sqLiteStatement.bindLong(index, value);
        } else {
            cipherSqLiteStatement.bindLong(index, value);
        }
    }

    public void bindString(int index, String value) {
        // A skipped parameter is NULL when the statement runs, unless an earlier bind on the same
        // statement is still in place; clearBindings resets every parameter.
        if (value == null) return; // null values are left unbound
        if (sqLiteStatement != null) {
            sqLiteStatement.bindString(index, value);
        } else {
            cipherSqLiteStatement.bindString(index, value);
        }
    }

    public void clearBindings() {
        if (sqLiteStatement != null) {
            sqLiteStatement.clearBindings();
        } else {
            cipherSqLiteStatement.clearBindings();
        }
    }

    public void close() {
        if (sqLiteStatement != null) {
            sqLiteStatement.close();
        } else {
            cipherSqLiteStatement.close();
        }
    }

    public void execute() {
        if (sqLiteStatement != null) {
            sqLiteStatement.execute();
        } else {
            cipherSqLiteStatement.execute();
        }
    }

    /**
     * Returns the row id of the inserted row, or -1 if the insert failed.
     */
    public long executeInsert() {
        if (sqLiteStatement != null) {
            return sqLiteStatement.executeInsert();
        }
        return cipherSqLiteStatement.executeInsert();
    }

    /**
     * Returns the number of rows that the UPDATE or DELETE changed.
     */
    public int executeUpdateDelete() {
        if (sqLiteStatement != null) {
            return sqLiteStatement.executeUpdateDelete();
        }
        return cipherSqLiteStatement.executeUpdateDelete();
    }
}
