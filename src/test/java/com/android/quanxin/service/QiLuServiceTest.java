/*
 * Checks that the service intent left by MyContext.init carries the app's service action and
 * resolves through the package manager to QiLuService. A service built from that intent must
 * answer onStartCommand with START_STICKY, which asks Android to recreate the service after it is
 * killed.
 */
package com.android.quanxin.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service the app starts by its action stays started. */
@RunWith(RobolectricTestRunner.class)
public class QiLuServiceTest {

	@Test
	public void serviceTheAppStartsStaysStarted() {
		Application app = RuntimeEnvironment.getApplication();
		// MyContext.init started it by its action
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("com.pellelio.jinanwest.service.QiLuService", intent.getAction());
		assertEquals(QiLuService.class.getName(),
				app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		QiLuService service = Robolectric.buildService(QiLuService.class, intent).create().get();
		assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
	}
}
