/*
 * Holds the form_submit table's name, column names and CREATE TABLE statement. The id column
 * autoincrements, so rows inserted without an id get a new, increasing one.
 */
package com.android.quanxin.database.table;

/**
 * 表单提交表
 *
 */
public class FormSubmitTable {

	public static final String TABLE_NAME = "form_submit";
	public static final String id = "id";
	public static final String content = "content";
	public static final String type = "type"; // 0 wall 表单, 1,关于我们，2，二维码

	public static final String TABLE_SQL = "CREATE TABLE " 
			+ TABLE_NAME
			+ " ("
			+ id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ content + " TEXT,"
			+ type + " INTEGER"
			+ ");";

}
