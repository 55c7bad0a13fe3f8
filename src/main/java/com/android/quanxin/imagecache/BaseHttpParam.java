package com.android.quanxin.imagecache;

/**
 * @brief 基础传递参数
 * 
 */
interface BaseHttpParam {
	/**
	 * HttpParam.APP_CKEY repeats this same key value.
	 */
	public static final String CKEY = "ckey"; 		// 消息校验参数
}
