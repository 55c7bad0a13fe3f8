/*
 * Customer-service chat message submission adding a message type, local time string and content.
 */
package com.android.quanxin.model;

/**
 * 客服交流item数据模型
 *
 */
public class OnlineItem extends FormSubmit{
	
	private static final long serialVersionUID = 2161507553706984920L;
	public int msgType;
	public String localTime;
	public String msgContent;
	
}
