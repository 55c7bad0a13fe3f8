/*
 * System message with id, type, a read flag starting at 0, content, reply and a long timestamp.
 */
package com.android.quanxin.model;

/**
 * 系统信息item数据模型
 * 
 */
public class SystemMessageItem extends BaseModel {

	private static final long serialVersionUID = 7758505671759001383L;
	public int id, type, read = 0;
	public String content, reply;
	public long time;
}
