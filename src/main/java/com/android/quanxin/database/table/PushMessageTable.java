/*
 * Holds the PushMessage table's name, column names and CREATE TABLE statement. Its id column has
 * no key constraint, so the schema allows duplicate ids.
 */
package com.android.quanxin.database.table;

/**
 * 推送消息表
 * 
 */
public class PushMessageTable {
	public static final String TABLE_NAME = "PushMessage";
	public static final String id = "id";
	public static final String content = "content";
	public static final String url = "url";	

	public static final String TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ id+" INTEGER,"
			+ content+" TEXT,"
			+ url+" TEXT"
			+ ");";
}
