/*
 * Static helpers that copy the PushMessageItem fields id, content and url into and out of the
 * PushMessage table. insert updates the rows that match the item's id and inserts only when none
 * changed. getItem returns the first row for an id or null, getAll and getCount read the whole
 * table, and the delete methods report how many rows they removed.
 */
package com.android.quanxin.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.quanxin.database.DBHelper;
import com.android.quanxin.model.PushMessageItem;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDao {

	private static ContentValues packageContextValues(PushMessageItem cd) {

		ContentValues values = new ContentValues();

		values.put("id", cd.id);
		values.put("content", cd.content);
		values.put("url", cd.url);

		return values;
	}

	private static PushMessageItem packageActiveUser(Cursor c) {
		PushMessageItem act = new PushMessageItem();
		act.id = c.getInt(c.getColumnIndex("id"));
		act.content = c.getString(c.getColumnIndex("content"));
		act.url = c.getString(c.getColumnIndex("url"));

		return act;
	}

	/**
	 * Updates first and inserts only when nothing changed. Starting with no row for id 7, calling
	 * it twice with id 7 leaves one row for id 7, holding the latest content and url.
	 */
	public static void insert(DBHelper helper, PushMessageItem self) {
		ContentValues values = packageContextValues(self);
		int n = helper.getWritableDatabase().update(
				"PushMessage", values,
				"id=" + self.id, null);
		if (n <= 0) {
			helper.getWritableDatabase().insert("PushMessage",
					null, values);
		}
	}

	/**
	 * Only cd.id is used for the lookup; content and url in cd play no part.
	 */
	public static PushMessageItem getItem(DBHelper helper, PushMessageItem cd) {
		PushMessageItem act = null;

		Cursor c = helper.getReadableDatabase().query(
				"PushMessage",
				null,
				"id=" + cd.id,
				null, null, null, null);
		if (c != null) {
			if (c.moveToNext())
				act = packageActiveUser(c);
			c.close();
		}
		return act;
	}

	public static PushMessageItem getItem(DBHelper helper, int id) {
		PushMessageItem act = null;

		Cursor c = helper.getReadableDatabase().query(
				"PushMessage",
				null,
				"id=" + id,
				null, null, null, null);
		if (c != null) {
			if (c.moveToNext())
				act = packageActiveUser(c);
			c.close();
		}
		return act;
	}

	/**
	 * Has no where or order clause, so rows come back in the order SQLite stores them.
	 */
	public static List<PushMessageItem> getAll(DBHelper dbHelper) {
		List<PushMessageItem> userList = new ArrayList<>();
		Cursor c = dbHelper.getReadableDatabase().query(
				"PushMessage", null, null, null, null, null,
				null);
		while (c.moveToNext()) {
			PushMessageItem act = packageActiveUser(c);
			userList.add(act);
		}
		c.close();
		return userList;
	}

	/**
	 * Reads the single count(*) row, so an empty table gives 0.
	 */
	public static int getCount(DBHelper dbHelper) {
		String[] columns = { "count(*)" };
		Cursor c = dbHelper.getReadableDatabase().query(
				"PushMessage", columns, null, null, null, null,
				null);
		int count = 0;
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}

	/**
	 * Removes every row that carries context.id and returns how many there were.
	 */
	public static int deleteItem(DBHelper dbHelper, PushMessageItem context) {
		int n = dbHelper.getWritableDatabase().delete(
				"PushMessage",
				"id=" + context.id, null);
		return n;
	}

	public static int deleteAll(DBHelper dbHelper) {
		int n = dbHelper.getWritableDatabase().delete(
				"PushMessage", null, null);
		return n;
	}

}
