/*
 * Featured-train entry pairing a name with its pinyin; the empty constructor leaves both null for
 * later filling.
 */
package com.android.quanxin.model;

/**
 * 车次精选数据模型
 *
 */
public class TrainSelectionItem extends BaseModel{

	private static final long serialVersionUID = 669624855923652480L;
	public String name, pinyin;
	
	public TrainSelectionItem(){
		
	}
	
	public TrainSelectionItem(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}
}
