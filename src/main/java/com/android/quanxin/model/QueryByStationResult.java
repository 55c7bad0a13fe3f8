/*
 * Stop-station query result giving train number, start and end names and times, distance, total
 * time and stop count.
 */
package com.android.quanxin.model;

/**
 * 按经停站查询车次结果 
 * 
 */
public class QueryByStationResult extends BaseModel{
	
	private static final long serialVersionUID = -3006557447054374848L;
	public String trainNo, startName, startTime, endName, endTime, distance;
	public int time, stations; // 全程总计时间， 经停站数量
	
}
