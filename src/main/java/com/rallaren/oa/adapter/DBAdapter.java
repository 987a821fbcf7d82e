package com.rallaren.oa.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallaren.oa.utils.U;

public class DBAdapter {

	// 定义 jingye数据库的版本和名字，以及表‘table_sign’
	private static final String DATABASE_NAME = "jingyeyun_db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_INSERT_SIGN = "table_sign";

	// 创建表的SQL语句
	private static final String CREAT_TABLE_INSERT_SIGN = "create table if not exists "
			+ TABLE_INSERT_SIGN
			+ "(id integer primary key,ap text not null,time text not null,address text not null);";

	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREAT_TABLE_INSERT_SIGN);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 版本升级时删除数据库表单
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSERT_SIGN);
			onCreate(db);
			U.i("old version: " + oldVersion);
			U.i("new version: " + newVersion);
		}
	}

	// 打开数据库
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// 关闭数据库
	public void close() {
		DBHelper.close();
	}

	// 向数据库中插入数据
	public long insert(String table, ContentValues initialValues) {
		return db.insert(table, null, initialValues);
	}

	public Cursor get(String table, String[] cols, String selection) {
		Cursor mCursor = db.query(true, table, cols, selection, null, null,
				null, null, null);
		return mCursor;
	}

	// 按条件读取数据库中的数据
	public Cursor get(String table, String[] cols, String selection,
			String order) {
		Cursor mCursor = db.query(true, table, cols, selection, null, null,
				null, order, null);
		return mCursor;
	}

	// 更新数据库内容
	public boolean update(String table, ContentValues initContentValues,
			String selection) {
		return db.update(table, initContentValues, selection, null) > 0;
	}

	// 删除指定表中的所有数据
	public void delete(String table) {
		db.delete(table, null, null);
	}

	// 删除数据库中表的内容
	public void delete(String table, String selection) {
		db.delete(table, selection, null);
	}

	// 删除数据库中的 diary 表
	public void drop(String[] table) {
		db.execSQL("DROP TABLE IF EXISTS diary");
	}

}
