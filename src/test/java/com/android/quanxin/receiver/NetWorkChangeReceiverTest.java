/*
 * Drives the app's connectivity handling through Robolectric's shadow ConnectivityManager. A
 * CONNECTIVITY_ACTION broadcast with every network disconnected must leave MyContext.netWorkState
 * reporting 0 and the shared task queue paused. A later broadcast with Wi-Fi connected must report
 * 2 and resume the queue. A download task queued during the outage is the probe: its file must not
 * appear while paused and must be written after the resume. The changed helper sends each
 * broadcast and advances the main looper far enough for the receiver's delayed work, so each state
 * assertion comes after it.
 */
package com.android.quanxin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.api.cache.ImageCache;
import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.ActivateItem;
import com.android.quanxin.service.QiLuService;
import com.obvalin.greentea.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** A connectivity change updates MyContext.netWorkState, which pauses or resumes the task queue. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

	@Test
	public void taskQueueWaitsWhileThereIsNoNetwork() throws Exception {
		// The image URL below is built from the jinanwest.server system property, so the test
		// server must be running before the queued download can succeed.
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager connectivity = shadowOf(
				(ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Precondition: the state starts as connected, so the pause asserted later can only come
		// from the broadcast.
		assertTrue(MyContext.netWorkState.isNetworkConnected());

		// With no active network and both the Wi-Fi and mobile entries disconnected, no path
		// reports a connection.
		connectivity.setActiveNetworkInfo(null);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
		changed(app);
		assertEquals(0, MyContext.netWorkState.getNetworkState());
		assertEquals(0, MyContext.netWorkState.getNetworkType());
		assertTrue(MyContext.getInstance().mTaskQueue.isPause());
		assertEquals(QiLuService.class.getName(), app.getPackageManager()
				.resolveService(shadowOf(app).getNextStartedService(), 0).serviceInfo.name);

		ActivateItem item = new ActivateItem();
		item.url = System.getProperty("jinanwest.server") + "/img/news/2.png";
		MyContext.getInstance().mTaskQueue.addTask(new Task<ActivateItem>(Task.TASK_TYPE_GET_DATA, item));
		// past the queue's first 5 s
		Thread.sleep(6000);
		// The cache file name is the disk hash of the URL plus .jpg in the files directory; its
		// absence after six seconds shows the paused queue held the task back.
		final File picture = new File(app.getFilesDir(), ImageCache.hashKeyForDisk(item.url) + ".jpg");
		assertFalse(picture.exists());

		// Wi-Fi comes on a device with no mobile radio, which has no mobile network info
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
		connectivity.setActiveNetworkInfo(wifi);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		changed(app);
		assertEquals(2, MyContext.netWorkState.getNetworkState());
		assertEquals(2, MyContext.netWorkState.getNetworkType());
		assertFalse(MyContext.getInstance().mTaskQueue.isPause());
		// File.length is 0 for a missing file, so this polls until the resumed queue has written a
		// non-empty picture.
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return picture.length() > 0;
			}
		});
	}

	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Android's broadcast; the receiver looks 1.5 s later, and the state is announced 0.1 s after. */
	private static void changed(Application app) {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// 1.6 s of looper time covers the 1.5 s delay plus the 0.1 s announcement, so both have
		// run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
	}
}
