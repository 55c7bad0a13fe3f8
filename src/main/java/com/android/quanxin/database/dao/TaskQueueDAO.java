/*
 * Stores Task objects in the task_queue table as taskId, taskType and the content converted to a
 * byte array. getContentValues and packageItem are the two directions of that mapping:
 * Ojbect2ByteArray turns content into bytes on write and back on read. Lookups and single deletes
 * by task id pass the id as a bound argument instead of joining it into the SQL.
 */
package com.android.quanxin.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.api.utils.Ojbect2ByteArray;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.DBHelper;
import com.obvalin.greentea.task.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskQueueDAO {

	/**
	 * Always inserts without checking for an existing task_id, so the same id can be stored more
	 * than once. query then returns only the first such row, while delete by id removes all of
	 * them.
	 */
	public static void insert(DBHelper helper, Task item) {
		ContentValues values = getContentValues(item);
		helper.getWritableDatabase().insert(
				"task_queue", null, values);

	}
	
	private static ContentValues getContentValues(Task item){
		ContentValues values = new ContentValues();
		values.put("task_id", item.taskId);
		values.put("task_type", item.taskType);
		values.put("task_content", Ojbect2ByteArray.oject2ByteArray(item.content));
		return values;
	}
	
	private static Task packageItem(Cursor c) {
		String taskId = c.getString(c.getColumnIndex("task_id"));
		int taskType = c.getInt(c.getColumnIndex("task_type"));
		byte[] content = c
				.getBlob(c.getColumnIndex("task_content"));
		Object taskContent = Ojbect2ByteArray.byteArray2Object(content);
		// taskContent is whatever byteArray2Object returns for the stored bytes, handed to Task as
		// it is.
		Task item = new Task<>(taskId, taskType, taskContent);
		return item;
	}

	public static void deleteAll(DBHelper helper) {
		helper.getWritableDatabase().delete("task_queue", null,
				null);
	}
	
	public static void delete(DBHelper helper,String taskId){
		helper.getWritableDatabase().delete("task_queue", "task_id"+"=?", new String[]{taskId});
	}

	/**
	 * Passes selection and selectionArgs straight to SQLite; a null selection removes every row.
	 */
	public static void delete(DBHelper helper,String selection, String[] selectionArgs) {
		helper.getWritableDatabase().delete("task_queue",
				selection, selectionArgs);
	}

	/**
	 * Uses the userDB of the application-wide MyContext pool, so initUserDB must have run for
	 * there to be a helper.
	 */
	public static void deleteAll() {
		deleteAll(MyContext.getInstance().mDBPool.userDB);
	}
	
	public static Task query(DBHelper helper,String taskId){
		Task f = null;
		Cursor c = helper.getReadableDatabase().query("task_queue", null, "task_id"+"=?", new String[]{taskId}, null, null, null);
		if(c.moveToNext()){
			f = packageItem(c);
		}
		c.close();
		return f;
	}

	/**
	 * Returns an empty list when the table is empty, or when the query gives no cursor.
	 */
	public static List<Task> queryAll(DBHelper helper) {
		List<Task> list = new ArrayList<>();
		Cursor c = helper.getReadableDatabase().query(
				"task_queue", null, null, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				Task f = packageItem(c);
				list.add(f);
			}
			c.close();
		}
		return list;
	}
	
	
}
