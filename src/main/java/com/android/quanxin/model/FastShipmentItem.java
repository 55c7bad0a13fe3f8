/*
 * Express-delivery form submission adding a mailing address and date; toString appends name,
 * phone, address and date after the shared confirmation prefix.
 */
package com.android.quanxin.model;

/**
 * 快递业务Item数据模型
 *
 */
public class FastShipmentItem extends FormSubmit{

	private static final long serialVersionUID = -7923581887850460274L;
	public String postAddress, postTime;
	
	@Override
	public String toString() {
		return super.toString() + "姓名：" + name + "， 手机号：" + phone + "， 邮寄地址："
				+ postAddress + "， 邮寄日期：" + postTime;
	}

}
