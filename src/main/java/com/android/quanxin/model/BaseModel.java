/*
 * Common serializable base for every model class here. Subclasses inherit getModelType, which
 * returns MODEL_TYPE_IGNORE unless overridden, and a static string lookup helper.
 */
package com.android.quanxin.model;

import java.io.Serializable;

/**
 * 模型抽象类，所有的模型类均应该继承自此类型。
 *
 */
public abstract class BaseModel implements Serializable{
	
	private static final long serialVersionUID = 9036052716686249031L;
	public static final int MODEL_TYPE_IGNORE  = 0x00000000;
	
	public int getModelType(){
		return MODEL_TYPE_IGNORE;
	}
	
	/**
	 * 返回指定值在指定字符串数组中的索引。
	 * @param value 指定的字符串
	 * @param array 要遍历字符串索引的字符串数组
	 * @return value在array中的索引，如果未找到，则返回零。
	 */
	public static int getIndex(CharSequence value, String[] array){
		// Linear scan from the front, so the first equal element wins.
		for(int i=0;i<array.length;i++){
			String arrv = array[i];
			if(arrv.equals(value)){
				return i;
			}
		}
		// A miss returns 0, the same as a match at index 0; for example, looking up "c" in
		// {"a","b"} gives 0.
		return 0;
	}

}
