/*
 * Contract for a table that supplies its own name and its creation SQL.
 */
package com.android.quanxin.database;

public interface BaseTable {
	public String getTableName();

	public String getTableSQL();
}
