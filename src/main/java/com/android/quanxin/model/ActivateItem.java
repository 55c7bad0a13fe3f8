/*
 * Serializable activation record holding an int id, a URL, and activation and expiry times stored
 * as longs.
 */
package com.android.quanxin.model;

/**
 * 激活item数据模型
 *
 */
public class ActivateItem extends BaseModel{
	
	private static final long serialVersionUID = -4086834850708265415L;
	public int id;
	public String url;
	public long activeTime;
	public long expireTime;

}
