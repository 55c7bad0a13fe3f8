/*
 * Holds the news table's name, column names and CREATE TABLE statement. The id column
 * autoincrements, while the sid and type columns are plain integers that the schema does not
 * constrain.
 */
package com.android.quanxin.database.table;

/**
 * NEWS数据表
 *
 */
public class NewsTable {

    public static final String TABLE_NAME = "news";
    public static final String id = "id";
    public static final String content = "content";
    public static final String type = "type";
    public static final String sid = "sid";

    public static final String TABLE_SQL = "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + content + " TEXT,"
            + sid + " INTEGER,"
            + type + " INTEGER"
            + ");";

}
