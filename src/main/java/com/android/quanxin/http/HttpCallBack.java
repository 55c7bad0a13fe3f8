package com.android.quanxin.http;

import com.android.quanxin.common.HttpCommand;

/**
 * Subclasses implement the three abstract outcomes. onServerFiledCode does nothing unless
 * overridden.
 */
public abstract class HttpCallBack {

	public HttpCommand mHttpCommand = null;
	/**
	 * 请求成功
	 * 
	 * @param httpcommand
	 * @param result
	 * @param extradata 额外数据
	 */
	public abstract void onSucceed(int httpcommand, String result, long extradata);

	/**
	 * 请求失败
	 * 
	 * @param httpcommand
	 * @param result
	 */
	public abstract void onFailed(int httpcommand, String result);

	public void onServerFiledCode(int code, String errorCode){};
	
	/**
	 * 网络链接断开或者错误
	 */
	public abstract void connectError();
	/**
	 * 创建一个请求约定 用于表示不同的请求
	 * @param commandId
	 */
	public void setHttpCommand(int commandId){
		// Each call replaces the earlier command. mHttpCommand is null until the first call.
		mHttpCommand = new HttpCommand(commandId);
	}
}
