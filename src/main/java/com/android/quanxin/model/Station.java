/*
 * Station record that the sid constructor fills from a fixed in-class table whose rows hold id,
 * name, short code, phone and two links. The no-argument constructor leaves every text field null
 * and sid at 0. FormSubmit uses the sid constructor to print a station name.
 */
package com.android.quanxin.model;

/**
 * 车站模型。
 *
 */
public class Station extends BaseModel{
	
	private static final long serialVersionUID = 7081235488649547242L;
	public int sid = 0;
	public String nikcName;
	public String name;
	public String phone;
	public String weiboUrl;
	public String phonixUrl;

	public Station() {

	}

	/**
	 * Scans every row without stopping at a match, so if two rows shared an id the last would win;
	 * an id with no row keeps sid but leaves all text fields null.
	 */
	public Station(int sid) {
		this.sid = sid;
		for (int i = 0; i < stationArray.length; i++) {
			// Ids are stored as strings in the table, so each row's id is parsed before comparing.
			int dSid = Integer.valueOf(stationArray[i][0]);
			if (sid == dSid) {
				name = stationArray[i][1];
				nikcName = stationArray[i][2];
				phone = stationArray[i][3];
				weiboUrl = stationArray[i][4];
				phonixUrl = stationArray[i][5];
			}
		}
	}
	
	// 编号|名称|简称|联系电话|微博链接|凤凰微媒体链接
	private final static String[][] stationArray = {
		{"1", "济南西站", "JGK", "10000000001", "http://weibo.example/station-one", 
			  "http://media.example/station/"},
		{"2", "泰安站",  "TMK", "10000000002", "http://weibo.example/station-two", 
			  "http://media.example/station/"},
		{"3", "曲阜东站", "QAK", "10000000003", "http://weibo.example/station-three", 
			  "http://media.example/station/"},
		{"4", "枣庄站", "ZEK", "10000000004", "http://weibo.example/station-four", 
			  "http://media.example/station/"},
		{"5", "滕州东站", "TXK", "10000000005", "http://weibo.example/station-five", 
			  "http://media.example/station/"}
	};
}
