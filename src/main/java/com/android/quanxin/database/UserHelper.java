/*
 * Concrete helper that creates six tables in one pass when the database file is first created, and
 * does nothing on upgrade.
 */
package com.android.quanxin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UserHelper extends DBHelper {

	public UserHelper(Context context, String name) {
		super(context, name);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user_account (USER_NAME TEXT,USER_NUMBER TEXT,USER_TEL TEXT,USER_PASSWORD TEXT,USER_TYPE INTEGER,USER_PERMISSION TEXT);");
		// Only task_queue uses IF NOT EXISTS; the other statements are plain CREATE TABLE and run
		// only inside onCreate.
		db.execSQL("CREATE TABLE IF NOT EXISTS task_queue (task_id TEXT,task_type INTEGER,task_content BLOB );");
		db.execSQL("CREATE TABLE SystemMessage (id INTEGER,content TEXT,time INT64,reply TEXT,read INTEGER,type INTEGER);");
		// news gets an AUTOINCREMENT key, which NewsDao relies on when it leaves a negative id out
		// of the values.
		db.execSQL("CREATE TABLE news (id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT,sid INTEGER,type INTEGER);");

		db.execSQL("CREATE TABLE PushMessage (id INTEGER,content TEXT,url TEXT);");
		db.execSQL("CREATE TABLE Activate (id INTEGER,activeTime INT64,expireTime INT64,url TEXT);");
	}

	/**
	 * Empty, so moving an existing database from version 1 to 2 leaves its tables as they were.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
