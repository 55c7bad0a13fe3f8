/*
 * Static helpers that map ActivateItem objects to and from rows of the Activate table, using a
 * DBHelper passed in by the caller. Writes go through insert, which updates by id and inserts only
 * as a fallback. Reads return either the first matching row or every row, and deletes return the
 * number of rows removed. Filters are built by joining the values straight into the where text.
 */
package com.android.quanxin.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.quanxin.database.DBHelper;
import com.android.quanxin.model.ActivateItem;

import java.util.ArrayList;
import java.util.List;

public class ActivateDao {

	private static ContentValues packageContextValues(ActivateItem cd) {

		ContentValues values = new ContentValues();

		values.put("id", cd.id);
		values.put("activeTime", cd.activeTime);
		values.put("expireTime", cd.expireTime);
		values.put("url", cd.url);
		return values;
	}

	/**
	 * Reads each column by name, so the cursor must come from a query that selects all four
	 * columns.
	 */
	private static ActivateItem packageActiveUser(Cursor c) {
		ActivateItem act = new ActivateItem();
		act.id = c.getInt(c.getColumnIndex("id"));
		act.activeTime = c.getLong(c.getColumnIndex("activeTime"));
		act.expireTime = c.getLong(c.getColumnIndex("expireTime"));
		act.url = c.getString(c.getColumnIndex("url"));
		return act;
	}

	/**
	 * Works as an upsert keyed on id. update returns how many rows it changed, and a new row is
	 * added only when that number is 0. The table has no unique constraint on id, so every row
	 * holding that id is overwritten.
	 */
	public static void insert(DBHelper helper, ActivateItem self) {
		ContentValues values = packageContextValues(self);
		int n = helper.getWritableDatabase().update("Activate",
				values, "id=" + self.id, null);
		if (n <= 0) {
			helper.getWritableDatabase().insert("Activate", null,
					values);
		}
	}

	/**
	 * Looks up by item.id alone; the other fields of item are ignored. Returns null when no row
	 * matches.
	 */
	public static ActivateItem getItem(DBHelper helper, ActivateItem item) {
		ActivateItem act = null;

		Cursor c = helper.getReadableDatabase().query(
				"Activate",
				null,
				"id=" + item.id,
				null, null, null, null);
		if (c != null) {
			if (c.moveToNext())
				act = packageActiveUser(c);
			c.close();
		}
		return act;

	}

	/**
	 * Returns the first row whose window holds timeMill, both ends included. With activeTime 100
	 * and expireTime 200, any time from 100 to 200 matches, and 201 gives null. There is no order
	 * clause, so when windows overlap SQLite decides which row comes first.
	 */
	public static ActivateItem getItem(DBHelper helper, long timeMill) {
		ActivateItem act = null;

		Cursor c = helper.getReadableDatabase().query(
				"Activate",
				null,
				"activeTime<=" + timeMill + " and "
						+ "expireTime>=" + timeMill,
				null, null, null, null);
		if (c != null) {
			if (c.moveToNext())
				act = packageActiveUser(c);
			c.close();
		}
		return act;
	}

	public static ActivateItem getItem(DBHelper helper, int id) {
		ActivateItem act = null;

		Cursor c = helper.getReadableDatabase().query("Activate",
				null, "id=" + id, null, null, null, null);
		if (c != null) {
			if (c.moveToNext())
				act = packageActiveUser(c);
			c.close();
		}
		return act;
	}

	public static List<ActivateItem> getAll(DBHelper dbHelper) {
		List<ActivateItem> userList = new ArrayList<>();
		Cursor c = dbHelper.getReadableDatabase().query(
				"Activate", null, null, null, null, null, null);
		while (c.moveToNext()) {
			ActivateItem act = packageActiveUser(c);
			userList.add(act);
		}
		c.close();
		return userList;
	}

	/**
	 * Deletes every row with context.id and returns how many were removed; 0 means none existed.
	 */
	public static int deleteItem(DBHelper dbHelper, ActivateItem context) {
		int n = dbHelper.getWritableDatabase().delete("Activate",
				"id=" + context.id, null);
		return n;
	}

	public static int deleteAll(DBHelper dbHelper) {
		int n = dbHelper.getWritableDatabase().delete("Activate",
				null, null);
		return n;
	}

}
