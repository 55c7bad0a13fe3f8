package com.android.quanxin;

import android.support.v4.content.LocalBroadcastManager;

import com.android.quanxin.application.MyApplication;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.NetworkState;
import com.android.quanxin.receiver.FinAlarmReceiver;

import java.lang.reflect.Field;

/**
 * The application of every test (src/test/resources/robolectric.properties): MyApplication, started
 * as in a new process. Robolectric keeps the app's static fields from one test to the next, so the
 * context MyContext.initialize keeps (and with it the previous test's database and settings), the
 * alarm FinAlarmReceiver keeps and the in-app broadcasts' receivers of earlier tests are cleared
 * before MyApplication starts.
 */
public class TestApplication extends MyApplication {

	@Override
	public void onCreate() {
		clear(MyContext.class, "instance", null);
		clear(MyContext.class, "netWorkState", new NetworkState());
		clear(FinAlarmReceiver.class, "pending", null);
		clear(FinAlarmReceiver.class, "am", null);
		clear(LocalBroadcastManager.class, "mInstance", null);
		super.onCreate();
	}

	private static void clear(Class<?> cls, String name, Object value) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
