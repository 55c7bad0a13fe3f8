/*
 * Holds the task_queue table's name, column names and CREATE TABLE statement. Unlike the other
 * tables, it uses IF NOT EXISTS, so running the statement again does not fail.
 */
package com.android.quanxin.database.table;

public class TaskQueueTable {

	public static final String TABLE_NAME = "task_queue";
	public static final String TASK_ID = "task_id";
	public static final String TASK_TYPE = "task_type";
	public static final String TASK_CONTENT = "task_content";

	public static final String TABLE_SQL = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ TASK_ID + " TEXT,"
			+ TASK_TYPE + " INTEGER,"
			+ TASK_CONTENT + " BLOB );";
}
