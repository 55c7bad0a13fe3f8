/*
 * Column name constants for the user_account table, plus a CREATE TABLE statement built from them.
 */
package com.android.quanxin.database;

public class UserAccountTable {

	public static final String TABLE_NAME = "user_account";
	public static final String USER_NAME = "USER_NAME";// 用户名
	public static final String USER_NUMBER = "USER_NUMBER";// 手机号码
	public static final String USER_TEL = "USER_TEL";// 手机号码
	public static final String USER_PASSWORD = "USER_PASSWORD";// 密码
	public static final String USER_TYPE = "USER_TYPE";// 用户类型
	public static final String USER_PERMISSION = "USER_PERMISSION";// 开关权限

	/**
	 * Expands to CREATE TABLE user_account with USER_NAME, USER_NUMBER, USER_TEL and USER_PASSWORD
	 * as TEXT, followed by USER_TYPE and USER_PERMISSION as INTEGER.
	 */
	public static final String TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
			+ USER_NAME + " TEXT" + "," + USER_NUMBER + " TEXT" + "," + USER_TEL
			+ " TEXT" + "," + USER_PASSWORD + " TEXT" + "," + USER_TYPE
			+ " INTEGER" + "," + USER_PERMISSION + " INTEGER" + ");";
}
