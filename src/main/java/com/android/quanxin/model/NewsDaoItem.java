/*
 * Row exchanged with the news database; id defaults to -1 until assigned.
 */
package com.android.quanxin.model;

/**
 * 新闻系统与数据库交互数据模型
 *
 */
public class NewsDaoItem extends BaseModel{

	private static final long serialVersionUID = 1990900904738951922L;
	public int id = -1;
	public int sid, cType;
	public String content;
	
}
