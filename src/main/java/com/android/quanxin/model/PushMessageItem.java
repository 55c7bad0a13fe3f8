/*
 * Push message body with an int id, a URL and text content.
 */
package com.android.quanxin.model;

/**
 * Push消息体数据模型
 */
public class PushMessageItem extends BaseModel{

	public int id;
	public String url;
	public String content;
	
}
