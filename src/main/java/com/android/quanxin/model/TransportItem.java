/*
 * Luggage-transport submission with arrive, train number, booking time and memo; toString appends
 * these with name and phone after the confirmation prefix.
 */
package com.android.quanxin.model;

/**
 * 行李托运item数据模型
 *
 */
public class TransportItem extends FormSubmit{

	private static final long serialVersionUID = 4408627029134291024L;
	public String arrive, trainNo, orderTime, memo;
	
	@Override
	public String toString() {
		return super.toString() + "姓名：" + name + "， 手机号：" + phone + "， "
				+ arrive + "， 车次：" + trainNo + "， 预定时间：" + orderTime + "， 服务说明：" + memo;
	}
}
