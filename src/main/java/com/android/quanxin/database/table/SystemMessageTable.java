/*
 * Holds the SystemMessage table's name, column names and CREATE TABLE statement. There is an INT64
 * time column, plus reply text, a read flag and a type flag; id has no key constraint, so the
 * schema alone allows duplicate ids.
 */
package com.android.quanxin.database.table;

/**
 * 系统回复消息表
 *
 */
public class SystemMessageTable {

	public static final String TABLE_NAME = "SystemMessage";
	public static final String id = "id";
	public static final String content = "content";
	public static final String time = "time";
	public static final String reply = "reply";
	public static final String read = "read";
	public static final String type = "type";

	public static final String TABLE_SQL = "CREATE TABLE " 
			+ TABLE_NAME
			+ " ("
			+ id + " INTEGER,"
			+ content + " TEXT,"
			+ time + " INT64,"
			+ reply + " TEXT,"
			+ read + " INTEGER,"
			+ type + " INTEGER"
			+ ");";
}
