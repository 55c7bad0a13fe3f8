/*
 * Holds one user database helper. initUserDB opens it on the file data.db, getDB hands it out, and
 * closePool or clearInstance closes it and drops it.
 */
package com.android.quanxin.database;

import android.content.Context;

public class DBPool {
	public DBHelper userDB;

	public void clearInstance() {
		closePool();
	}

	/**
	 * Expects initUserDB to have run, since it calls closeDB on userDB. Afterwards getDB returns
	 * null until initUserDB runs again.
	 */
	public void closePool() {
		userDB.closeDB();
		userDB = null;
	}

	public DBPool(Context context) {

	}

	public void initUserDB(Context context) {
		userDB = new UserHelper(context, "data.db");
	}

	public DBHelper getDB() {
		return userDB;
	}

}
