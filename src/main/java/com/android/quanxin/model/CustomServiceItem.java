/*
 * Serializable custom service entry pairing an int id with a name, both set by the constructor.
 */
package com.android.quanxin.model;

/**
 * 自定义服务item数据模型
 * 
 */
public class CustomServiceItem extends BaseModel {

	private static final long serialVersionUID = -9044495805705632293L;

	public int id;
	public String name;

	public CustomServiceItem(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
