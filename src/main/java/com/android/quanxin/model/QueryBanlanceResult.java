/*
 * Train query result with eight string fields: num1 to num3, line, tstart, tend, sstart and send.
 */
package com.android.quanxin.model;

/**
 * 查询车次查询查询结果
 *
 */
public class QueryBanlanceResult extends BaseModel{

	private static final long serialVersionUID = -8068408681946731796L;
	public String num1, num2, num3, line, tstart, tend, send, sstart;
}
