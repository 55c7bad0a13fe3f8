/*
 * Lets list code decide for each model whether a contact is shown, and gives the filter a readable
 * label. Being Serializable, a filter can be put into an Intent or Bundle.
 */
package com.android.quanxin.common;

import android.content.Context;

import com.android.quanxin.model.BaseModel;

import java.io.Serializable;

/**
 * 联系人过滤器。主要是针对用户是否显示某个联系人的过滤。
 * 
 */
public interface ContactFilter extends Serializable {

	/**
	 * Accepts every model whatever its contents, and labels itself "All".
	 */
	public static final ContactFilter NOT_SHOW_BLOCKED = new ContactFilter() {

		@Override
		public boolean shouldDisplay(BaseModel buddy) {
			return true;
		}

		@Override
		public String getFilterDescribe(Context context) {
			return "All";

		}
	};

	/**
	 * 是否需要过滤
	 * 
	 * @param user
	 * @return true 需要显示<br/>
	 *         false 需要过滤
	 */
	boolean shouldDisplay(BaseModel user);

	/**
	 * 获得显示米表
	 * 
	 * @param context
	 * @return
	 */
	String getFilterDescribe(Context context);
}
