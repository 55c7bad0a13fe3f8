/*
 * Merchant entry for the weekly feature, with id, cover, name and url.
 */
package com.android.quanxin.model;

/**
 * 微周刊商家内容数据模型
 *
 */
public class StationBusinessItem extends BaseModel{

	private static final long serialVersionUID = -5165257231151425083L;
	public int id;
	public String cover;
	public String name;
	public String url;
	
}
