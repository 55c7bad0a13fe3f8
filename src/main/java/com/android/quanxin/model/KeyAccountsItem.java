/*
 * Special-care request submission with train number, appointment date, time range and memo;
 * toString appends these, with name and phone, after the FormSubmit confirmation prefix.
 */
package com.android.quanxin.model;

/**
 * 重点关照item数据模型
 *
 */
public class KeyAccountsItem extends FormSubmit{

	private static final long serialVersionUID = -7298819425075429455L;
	public String trainNo, orderDate, orderTimeStart, orderTimeEnd, memo;
	
	@Override
	public String toString() {
		return super.toString() + "姓名：" + name + "， 手机号：" + phone + "， 所乘车次："
				+ trainNo + "， 预约日期：" + orderDate + "， 预约时间：" + orderTimeStart + "至" + orderTimeEnd + "， 情况说明：" + memo;
	}

}
