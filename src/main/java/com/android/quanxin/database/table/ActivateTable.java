/*
 * Holds the Activate table's name, column names and CREATE TABLE statement, with the statement
 * built by joining those constants. Its id, activation time, expiry time and url columns carry no
 * key constraint.
 */
package com.android.quanxin.database.table;

/**
 * 激活表
 *
 */
public class ActivateTable {

	public static final String TABLE_NAME = "Activate";
	public static final String id = "id";
	public static final String activeTime = "activeTime";
	public static final String expireTime = "expireTime";
	public static final String url = "url"; // 地址
	
	public static final String TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ id+" INTEGER,"
			+ activeTime+" INT64,"
			+ expireTime+" INT64,"
			+ url+" TEXT"
			+ ");";
}
