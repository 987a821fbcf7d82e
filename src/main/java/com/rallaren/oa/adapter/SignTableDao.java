package com.rallaren.oa.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallaren.oa.utils.LogUtils;

/**
 * Wraps an SQLite database that holds a sign table, through a private SQLiteOpenHelper subclass
 * that creates the table on first use. open() must be called before any query, insert, update or
 * delete, because only open() sets the database field; close() releases it through the helper.
 * Callers pass the table name and raw where clauses, so the same instance can work on any table in
 * this database.
 */
public class SignTableDao {
	private static final String DB_NAME = "jingyeyun_db";
	public static final String TABLE_NAME = "table_sign";
	/**
	 * The helper compares this version with the stored one and calls onUpgrade when the stored
	 * version is lower.
	 */
	private static final int DB_VERSION = 1;
	private SQLiteDatabase database;
	private SignDatabaseOpenHelper dbHelper;
	/**
	 * Defines an integer primary key and three required text columns: ap, time and address. An
	 * insert missing any of the three fails.
	 */
	private static final String CREATE_TABLE_SQL = "create table if not exists table_sign(id integer primary key,ap text not null,"
			+ "time text not null,address text not null);";
	/**
	 * Only used to build the helper in the constructor.
	 */
	private final Context context;

	public SignTableDao(Context context) {
		this.context = context;
		dbHelper = new SignDatabaseOpenHelper(context);
	}

	public void close() {
		// Closes the database obtained by open(); call open() again before any further use.
		dbHelper.close();
	}

	public void deleteAll(String tablename) {
		// A null where clause makes SQLite delete every row in the table.
		database.delete(tablename, null, null);
	}

	public void deleteWhere(String tablename, String where) {
		// The where clause is used as written, with no bound arguments, so any literal values must
		// already be in the string.
		database.delete(tablename, where, null);
	}

	// Drops the "diary" table; the argument is not used.
	public void dropDiaryTable(String key[]) {
		database.execSQL("DROP TABLE IF EXISTS diary");
	}

	public Cursor queryDistinct(String tablename, String[] key, String where) {
		// Passing true as the first argument makes this a SELECT DISTINCT over the chosen columns;
		// a null key array returns all columns.
		return database.query(true, tablename, key, where, null, null, null,
				null, null);
	}

	public Cursor queryDistinctOrdered(String tablename, String[] key,
			String where, String orderBy) {
		// Same distinct query, with rows sorted by the given ORDER BY text, for example "time
		// desc".
		return database.query(true, tablename, key, where, null, null, null,
				orderBy, null);
	}

	public long insert(String tablename, ContentValues values) {
		// Returns the new row id, or -1 when SQLite rejects the insert, for example when a
		// not-null column is missing.
		return database.insert(tablename, null, values);
	}

	public SignTableDao open() throws SQLException {
		// Creates the database file and runs onCreate on first use, so the table exists after this
		// call.
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public boolean update(String tablename, ContentValues values, String where) {
		// Returns true when at least one row matched the where clause and was changed.
		return database.update(tablename, values, where, null) > 0;
	}

	private static class SignDatabaseOpenHelper extends SQLiteOpenHelper {

		SignDatabaseOpenHelper(Context context) {
			// Uses the default cursor factory, indicated by null, and the fixed name and version
			// above.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The "if not exists" clause keeps this harmless if the table was already made.
			db.execSQL(CREATE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table and creates it again, so every stored sign row is lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
			LogUtils.info("old version: " + oldVersion);
			LogUtils.info("new version: " + newVersion);
		}

	}

}
