/*
 * Static data access for the SystemMessage table, whose rows carry a type, a reply and a read
 * flag. Lists come back newest first by time. The counts and the two read-marking updates work per
 * type: getMessageUnReplyCount pairs with readMessage, and getOrderUnReplyCount pairs with
 * readOrder(helper, 10). insert updates by id before inserting, and the delete methods report the
 * number of rows removed.
 */
package com.android.quanxin.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.quanxin.database.DBHelper;
import com.android.quanxin.model.SystemMessageItem;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageDao {

	private static ContentValues packageContextValues(SystemMessageItem cd) {

		ContentValues values = new ContentValues();

		values.put("id", cd.id);
		values.put("type", cd.type);
		values.put("content", cd.content);
		values.put("reply", cd.reply);
		values.put("read", cd.read);
		values.put("time", cd.time);
		return values;
	}

	/**
	 * time is read with getLong, matching the INT64 column declared for it.
	 */
	private static SystemMessageItem packageActiveUser(Cursor c) {
		SystemMessageItem act = new SystemMessageItem();
		act.id = c.getInt(c.getColumnIndex("id"));

		act.type = c.getInt(c.getColumnIndex("type"));
		act.content = c.getString(c.getColumnIndex("content"));
		act.reply = c.getString(c.getColumnIndex("reply"));
		act.read = c.getInt(c.getColumnIndex("read"));
		act.time = c.getLong(c.getColumnIndex("time"));
		return act;
	}

	/**
	 * Upsert by id. Rows that already hold self.id get all six fields replaced, and a new row is
	 * added only when update changed none.
	 */
	public static void insert(DBHelper helper, SystemMessageItem self) {
		ContentValues values = packageContextValues(self);
		int n = helper.getWritableDatabase().update(
				"SystemMessage", values,
				"id=" + self.id, null);
		if (n <= 0) {
			helper.getWritableDatabase().insert("SystemMessage",
					null, values);
		}
	}

	public static SystemMessageItem getItem(DBHelper helper, SystemMessageItem cd) {
		SystemMessageItem act = null;

		Cursor c = helper.getReadableDatabase().query(
				"SystemMessage",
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

	public static SystemMessageItem getItem(DBHelper helper, int id) {
		SystemMessageItem act = null;

		Cursor c = helper.getReadableDatabase().query(
				"SystemMessage",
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
	 * Ordered by time descending, so index 0 holds the message with the largest time value.
	 */
	public static List<SystemMessageItem> getAll(DBHelper dbHelper) {
		List<SystemMessageItem> userList = new ArrayList<>();
		Cursor c = dbHelper.getReadableDatabase().query(
				"SystemMessage", null, null, null, null, null,
				"time DESC");
		while (c.moveToNext()) {
			SystemMessageItem act = packageActiveUser(c);
			userList.add(act);
		}
		c.close();
		return userList;
	}

	public static List<SystemMessageItem> getAll(DBHelper dbHelper, int type) {
		String str = null;
		// type 为 -1 时查询除 8 和 10 以外的所有类型
		if(type==-1){
			// Rows whose type is NULL are left out too, because in SQL a comparison with NULL is
			// never true.
			str="type" + "!=8"+" and " + "type" + "!=10";
		}
		else
		{
			// Any other value, including other negative numbers, matches that exact type. For
			// example, getAll(helper, 3) returns only type 3 rows, newest first.
			str="type" + "=" + type;
		}
		List<SystemMessageItem> userList = new ArrayList<>();
		Cursor c = dbHelper.getReadableDatabase().query(
				"SystemMessage", null,
				str,
				null, null, null, "time DESC");
		while (c.moveToNext()) {
			SystemMessageItem act = packageActiveUser(c);
			userList.add(act);
		}
		c.close();
		return userList;
	}
	
	/**
	 * count(*) returns a single row; count stays 0 only if no row comes back.
	 */
	public static int getCount(DBHelper dbHelper) {
		String[] columns = { "count(*)" };
		Cursor c = dbHelper.getReadableDatabase().query(
				"SystemMessage", columns, null, null, null, null,
				null);
		int count = 0;
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
	
	/**
	 * Unlike getAll, -1 gets no special case here; it counts only rows whose type is -1.
	 */
	public static int getCount(DBHelper dbHelper, int type) {
		String[] columns = { "count(*)" };
		Cursor c = dbHelper.getReadableDatabase().query(
				"SystemMessage", columns, "type" + "=" + type, null, null, null,
				null);
		int count = 0;
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
	
	/**
	 * Counts rows of the given type that have a reply and still have read equal to 0. Rows without
	 * a reply are never counted here.
	 */
	public static int getMessageUnReplyCount(DBHelper dbHelper,int type) {
		String[] columns = { "count(*)" };
		Cursor c = dbHelper.getReadableDatabase().query(
				"SystemMessage", columns, "type" + "=" +type
				+ " and " + "reply"+" is not null and "+"read" + "=0", null, null, null,
				null);
		int count = 0;
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
	
	/**
	 * Counts type 10 rows with read equal to 0, whether or not they have a reply; this is the set
	 * that readOrder(helper, 10) marks as read.
	 */
	public static int getOrderUnReplyCount(DBHelper dbHelper) {
		String[] columns = { "count(*)" };
		Cursor c = dbHelper.getReadableDatabase().query(
				"SystemMessage", columns, "type" + "=" + 10 +
				" and " + "read" + "=0", null, null, null,
				null);
		int count = 0;
		while (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
	
	/**
	 * Sets read to 1 on every row of the type that has a reply, so a following
	 * getMessageUnReplyCount for that type returns 0. Rows without a reply keep their read value.
	 * Returns the number of rows changed.
	 */
	public static int readMessage(DBHelper helper,int type) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		int n = helper.getWritableDatabase().update(
				"SystemMessage", values,
				"type"+"="+type+
				" and "+"reply"+" is not null", null);
		return n;
	}
	
	/**
	 * Marks every row of the type as read, replied or not, and returns how many rows changed.
	 */
	public static int readOrder(DBHelper helper,int type) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		int n = helper.getWritableDatabase().update(
				"SystemMessage", values,
				"type"+"="+type, null);
		return n;
	}
	
	public static int deleteItem(DBHelper dbHelper, SystemMessageItem context) {
		int n = dbHelper.getWritableDatabase().delete(
				"SystemMessage",
				"id=" + context.id, null);
		return n;
	}

	public static int deleteAll(DBHelper dbHelper) {
		int n = dbHelper.getWritableDatabase().delete(
				"SystemMessage", null, null);
		return n;
	}

}
