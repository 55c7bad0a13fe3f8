/*
 * Room-booking form submission that adds an order date and start and end times; toString appends
 * name, phone, date and the time range after the FormSubmit confirmation text.
 */
package com.android.quanxin.model;

/**
 * 预约包房item数据模型
 *
 */
public class BookRoomItem extends FormSubmit{

	private static final long serialVersionUID = 2443610825940245563L;
	public String orderDate, orderTimeStart, orderTimeEnd;
	
	@Override
	public String toString() {
		return super.toString() + "姓名：" + name + ", 手机号：" + phone + ", 预约日期："
				+ orderDate + ", 预约时间：" + orderTimeStart + "至" + orderTimeEnd;
	}

}
