package com.android.quanxin.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.quanxin.database.DBHelper;
import com.android.quanxin.model.NewsDaoItem;

import java.util.ArrayList;
import java.util.List;

public class NewsDao {

	private static ContentValues packageContextValues(NewsDaoItem cd) {

		ContentValues values = new ContentValues();

		// 负数 id 不写入，由数据库自增生成
		if (cd.id >= 0) {
			values.put("id", cd.id);
		}

		// The item field cType is stored in the column named type, and packageActiveUser reads it
		// back from there.
		values.put("type", cd.cType);
		values.put("sid", cd.sid);
		values.put("content", cd.content);
		return values;
	}

	private static NewsDaoItem packageActiveUser(Cursor c) {
		NewsDaoItem act = new NewsDaoItem();
		act.id = c.getInt(c.getColumnIndex("id"));

		act.cType = c.getInt(c.getColumnIndex("type"));
		act.content = c.getString(c.getColumnIndex("content"));
		act.sid = c.getInt(c.getColumnIndex("sid"));
		return act;
	}

	/**
	 * With a negative id, the update matches only rows that already hold that id, so normally
	 * nothing changes and the insert lets AUTOINCREMENT pick the id. With id 5, row 5 is
	 * overwritten if it exists; otherwise a row with id 5 is added.
	 */
	public static void insert(DBHelper helper, NewsDaoItem self) {
		ContentValues values = packageContextValues(self);
		int n = helper.getWritableDatabase().update("news",
				values, "id=" + self.id, null);
		if (n <= 0) {
			helper.getWritableDatabase().insert("news", null,
					values);
		}
	}

	/**
	 * Uses only cd.id and returns null when no row has it.
	 */
	public static NewsDaoItem getItem(DBHelper helper, NewsDaoItem cd) {
		NewsDaoItem act = null;

		Cursor c = helper.getReadableDatabase().query(
				"news",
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

	public static NewsDaoItem getItem(DBHelper helper, int id) {
		NewsDaoItem act = null;

		Cursor c = helper.getReadableDatabase().query("news",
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

	public static List<NewsDaoItem> getAll(DBHelper dbHelper) {
		List<NewsDaoItem> userList = new ArrayList<>();
		Cursor c = dbHelper.getReadableDatabase().query("news",
				null, null, null, null, null, null);
		while (c.moveToNext()) {
			NewsDaoItem act = packageActiveUser(c);
			userList.add(act);
		}
		c.close();
		return userList;
	}

	/**
	 * Returns every row of one (type, sid) group, in the order SQLite yields them, or an empty
	 * list when none match.
	 */
	public static List<NewsDaoItem> getAll(DBHelper dbHelper, int type, int sid) {
		List<NewsDaoItem> userList = new ArrayList<>();
		Cursor c = dbHelper.getReadableDatabase().query(
				"news",
				null,
				"type=" + type + " and " + "sid="
						+ sid, null, null, null, null);
		while (c.moveToNext()) {
			NewsDaoItem act = packageActiveUser(c);
			userList.add(act);
		}
		c.close();
		return userList;
	}

	public static int getCount(DBHelper dbHelper) {
		String[] columns = { "count(*)" };
		Cursor c = dbHelper.getReadableDatabase().query("news",
				columns, null, null, null, null, null);
		int count = 0;
		// count(*) yields a single row, so the loop reads it once. count stays 0 only if the
		// cursor comes back without a row.
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}

	/**
	 * Uses the same type and sid condition as getAll(dbHelper, type, sid), so it equals that
	 * list's size.
	 */
	public static int getCount(DBHelper dbHelper, int type, int sid) {
		String[] columns = { "count(*)" };
		Cursor c = dbHelper.getReadableDatabase().query(
				"news",
				columns,
				"type=" + type + " and " + "sid="
						+ sid, null, null, null, null);
		int count = 0;
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}

	public static int deleteItem(DBHelper dbHelper, NewsDaoItem context) {
		int n = dbHelper.getWritableDatabase().delete("news",
				"id=" + context.id, null);
		return n;
	}

	/**
	 * Removes the whole (type, sid) group that getAll and getCount select with the same condition,
	 * and returns how many rows were removed.
	 */
	public static int deleteItem(DBHelper dbHelper, int type, int sid) {
		int n = dbHelper
				.getWritableDatabase()
				.delete("news",
						"type=" + type + " and " + "sid"
								+ "=" + sid, null);
		return n;
	}

	public static int deleteAll(DBHelper dbHelper) {
		int n = dbHelper.getWritableDatabase().delete("news",
				null, null);
		return n;
	}

}
