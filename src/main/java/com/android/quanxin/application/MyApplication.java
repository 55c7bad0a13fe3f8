/*
 * Builds the MyContext singleton at process start and runs its init before other components use
 * it.
 */
package com.android.quanxin.application;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		//初始化一个application上下文
		MyContext.initialize(this);
		//执行初始化动作
		MyContext.getInstance().init();
		
	}

}
