/*
 * Holds the user_account table's name, column names and CREATE TABLE statement. Two constant names
 * differ from the column text they hold: USER_DISPLAY_NAME is column USER_NAME and USER_UID is
 * column USER_NUMBER, so queries must use the constants.
 */
package com.android.quanxin.database.table;

public class UserAccountTable {

	public static final String TABLE_NAME = "user_account";
	public static final String USER_DISPLAY_NAME = "USER_NAME";
	public static final String USER_UID = "USER_NUMBER";
	public static final String USER_TEL = "USER_TEL";
	public static final String USER_PASSWORD = "USER_PASSWORD";
	public static final String USER_TYPE = "USER_TYPE";
	public static final String USER_PERMISSION = "USER_PERMISSION";

	public static final String TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ USER_DISPLAY_NAME + " TEXT,"
			+ USER_UID + " TEXT,"
			+ USER_TEL + " TEXT,"
			+ USER_PASSWORD + " TEXT,"
			+ USER_TYPE + " INTEGER,"
			+ USER_PERMISSION + " TEXT"
			+ ");";
}
