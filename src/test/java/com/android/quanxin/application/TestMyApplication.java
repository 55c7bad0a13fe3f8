package com.android.quanxin.application;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of MyApplication in every test: it drops the MyContext of the
 * test before, so that each test starts the app afresh with its own settings and database.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		try {
			Field instance = MyContext.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}
}
