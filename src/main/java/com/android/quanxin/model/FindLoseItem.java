/*
 * Lost-and-found form submission recording the place of loss, train, carriage, seat and a
 * description, rendered by toString after the FormSubmit prefix.
 */
package com.android.quanxin.model;

import android.text.TextUtils;

/**
 * 失物招领item数据模型
 *
 */
public class FindLoseItem extends FormSubmit{

	private static final long serialVersionUID = -7886870800413539831L;
	public String lostPlace, trainNo, carriages, seatNo, desc;
	
	@Override
	public String toString() {
		// An empty or null train number, carriage or seat prints as "-" so the sentence keeps its
		// shape; lostPlace and desc print as they are, as "null" if unset.
		return super.toString() + "姓名：" + name + "， 手机号：" + phone + "， 丢失地："
				+ lostPlace + "， 车次：" + (TextUtils.isEmpty(trainNo) ? "-" : trainNo) + "，  "
				+ (TextUtils.isEmpty(carriages) ? "-" : carriages) + "车厢"
				+ (TextUtils.isEmpty(seatNo) ? "-" : seatNo) + "座， " + " 描述：" + desc;
	}
}
