/*
 * Checks what MyApplication's start leaves behind after two kinds of start: a first run with empty
 * settings, and a run whose settings already hold a station and an account (SavedStationApp). The
 * first must set up the context, service, image cache, image directory, database, settings and a
 * running task queue, but no station, account or alarm. The second must load the saved values and
 * schedule the keepalive alarm.
 */
package com.android.quanxin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.quanxin.SavedStationApp;
import com.android.quanxin.common.DirectoryBuilder;
import com.android.quanxin.service.QiLuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

/** Android starts MyApplication, and MyContext.init sets the app up. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void firstStartSetsEverythingUpAndWaitsForAStation() {
		Application app = RuntimeEnvironment.getApplication();
		MyContext context = MyContext.getInstance();
		assertSame(app, context.getContext());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(QiLuService.class.getName(),
				app.getPackageManager().resolveService(service, 0).serviceInfo.name);
		assertNotNull(context.imageCache);
		assertTrue(MyContext.netWorkState.isNetworkConnected());
		assertTrue(new File(DirectoryBuilder.DIR_IMAGE).isDirectory());
		assertNotNull(context.mDBPool.userDB.getReadableDatabase());
		assertNotNull(context.mCommonSetting);
		assertFalse(context.mTaskQueue.isPause());
		// With no saved station, neither a station nor an alarm is expected.
		assertNull(context.mStation);
		assertNull(context.mUserAccount);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	@Config(application = SavedStationApp.class)
	public void startWithASavedStationLoadsItAndSetsTheKeepaliveAlarm() {
		MyContext context = MyContext.getInstance();
		assertEquals(2, context.mStation.sid);
		assertEquals("泰安站", context.mStation.name);
		assertEquals("13800000000", context.mUserAccount.mobile);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		long in = alarm.triggerAtTime - System.currentTimeMillis();
		// The alarm is set about 50 s ahead at start; the 5 s margin allows for the time between
		// scheduling and this check, so 49800 ms left passes.
		assertTrue(in > 45000 && in <= 50000);
	}

	/**
	 * The shadow of the app's AlarmManager, for reading scheduled alarms.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
	}
}
