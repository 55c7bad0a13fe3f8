/*
 * Meal-order submission holding meal id, name, description and delivery time; toString appends
 * name, phone, meal name, description and time, but not the id.
 */
package com.android.quanxin.model;

/**
 * 无人餐车订餐item数据模型
 *
 */
public class OrderFoodItem extends FormSubmit{

	private static final long serialVersionUID = -3689795453098032887L;
	public int mealId; 
	public String mealName, mealDesc;
	public String mealTime;
	
	@Override
	public String toString() {
		return super.toString() + "姓名：" + name + "， 手机号：" + phone + "， 套餐类型："
				+ mealName + "， 套餐描述：" + mealDesc + "， 送餐时间：" + mealTime;
	}
}
