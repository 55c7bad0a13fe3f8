/*
 * Abstract base for form submissions holding station id, ftype, time, name, phone and label;
 * toString builds the confirmation prefix that each subclass extends with its own fields.
 */
package com.android.quanxin.model;

/**
 * 表单提交信息
 *
 */
public abstract class FormSubmit extends BaseModel{
	
	private static final long serialVersionUID = 7395147647959675299L;
	public int stationId;
	public int ftype;
	public long time;
	public String name, phone, label;
	
	@Override
	public String toString() {
		// The station is looked up by id on every call; an unknown id leaves its name null, which
		// concatenation prints as "null".
		Station station = new Station(this.stationId);
		return "尊敬的旅客，您在" + station.name + "订制的" + 
			this.label + "订单已接收，我们会第一时间将处理结果反馈给您。订单信息： ";
	}

}
