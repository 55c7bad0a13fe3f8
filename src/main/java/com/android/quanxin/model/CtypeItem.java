/*
 * Serializable pair of a numeric ctype and its display name, both set by the constructor.
 */
package com.android.quanxin.model;

/**
 * ctypeItem数据模型
 *
 */
public class CtypeItem extends BaseModel{

	private static final long serialVersionUID = 2714749629637444258L;
	public int ctype;
	public String name;
	
	public CtypeItem(int type, String label){
		ctype = type;
		name = label;
	}
}
