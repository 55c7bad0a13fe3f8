/*
 * Serializable news entry carrying sid, time, v and ctype numbers plus title, intro, content,
 * logo, url, tag and tagLink strings.
 */
package com.android.quanxin.model;

/**
 * 微周刊数据模型
 *
 */
public class NewsContent extends BaseModel{

	private static final long serialVersionUID = 7602972267219928167L;
	public int sid;
	public long time;
	public int v;
	public int ctype;
	public String intro;
	public String logo;
	public String url;
	public String tag;
	public String tagLink;
	public String content;
	public String title;
}
