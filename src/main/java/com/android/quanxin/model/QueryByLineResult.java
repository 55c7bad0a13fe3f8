/*
 * Route query result row: an index plus name, leave time, arrival time and mileage strings.
 */
package com.android.quanxin.model;

/**
 * 按线路查询结果
 * 
 */
public class QueryByLineResult extends BaseModel {
	
	private static final long serialVersionUID = 8549914660862970044L;
	public int index;
	public String name, leaveTime, arrTime, mileage;
	
}
