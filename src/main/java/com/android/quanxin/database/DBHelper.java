/*
 * Base SQLiteOpenHelper at schema version 2 that leaves creating and upgrading tables to
 * subclasses, through createTable and upgradeTable. Each lifecycle callback stores the database it
 * receives in mdb, so closeDB can close that handle and then the helper itself.
 */
package com.android.quanxin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DBHelper extends SQLiteOpenHelper {

	private SQLiteDatabase mdb;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, and so upgradeTable, the next time an
	 * existing database file is opened.
	 */
	private static final int DATABASE_VERSION = 2; // 改版本号

	public DBHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mdb = db;
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mdb = db;
		upgradeTable(db, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		mdb = db;
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		mdb = db;
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
		mdb = db;
	}

	public abstract void createTable(SQLiteDatabase db);

	/**
	 * 数据库升级时调用
	 */
	public abstract void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Closes the last database handle seen by a callback, if there is one, and then releases the
	 * helper's own connection.
	 */
	public void closeDB() {
		if (mdb != null) {
			mdb.close();
		}
		close();
	}

}
