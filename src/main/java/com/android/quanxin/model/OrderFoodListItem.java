/*
 * Serializable meal list entry with an id, name and description.
 */
package com.android.quanxin.model;

/**
 * 无人餐车订餐item数据模型
 *
 */
public class OrderFoodListItem extends BaseModel{

	private static final long serialVersionUID = -3689795453098032887L;
	public int id; 
	public String name, desc;

}
