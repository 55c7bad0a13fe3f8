/*
 * Robolectric tests of the start screen: the image it shows and the screen it opens once SHOW_TIME
 * has passed. launch() starts whatever activity the package's launch intent names, and
 * startImage() reads the first child of the content view. Time advances only through the main
 * looper's idleFor, so the delay is checked to within 100 ms. The activation-image test starts the
 * test server, queues a type-3 push, fires the keepalive alarm broadcast and waits until the item
 * is stored and its image file written, then launches again.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.api.cache.ImageCache;
import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.dao.ActivateDao;
import com.android.quanxin.model.ActivateItem;
import com.android.quanxin.receiver.FinAlarmReceiverTest;
import com.pellelio.jinanwest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The launcher: launcher_bg, or the downloaded activation image while now lies in its window, for
 * SHOW_TIME; then the station choice or the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	/**
	 * No station was chosen, so after the start image the station choice, NavActivity, must open.
	 */
	@Test
	public void firstStartOpensTheStationChoiceAfterTheStartImage() {
		Activity launcher = launch();
		assertEquals(R.drawable.launcher_bg, shadowOf(startImage(launcher).getDrawable()).getCreatedFromResId());
		// At 100 ms before SHOW_TIME nothing has started; the remaining 100 ms start the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SHOW_TIME - 100));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(NavActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void startWithAStationOpensTheHomeScreen() {
		// With station 3 already chosen, the launcher skips the station choice and opens
		// MainActivity.
		AppTest.chooseStation(3);
		Activity launcher = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SHOW_TIME));
		assertEquals(MainActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void showsTheActivationImageWhileNowIsInItsWindow() throws Exception {
		TestServer.start();
		// Taken once, so both image windows below are fixed relative to the same instant.
		long now = System.currentTimeMillis();
		// The pushes below carry sid 5, matching this station.
		AppTest.chooseStation(5);
		// an earlier keepalive fetched what was queued before now
		MyContext.getInstance().mCommonSetting.setDataVersion(now);
		// an image for the next hour only: not yet
		pushImageAndWait("{\"type\":3,\"sid\":5,\"activeTime\":" + (now + 3600000) + ",\"expireTime\":"
				+ (now + 7200000) + "}");
		// The first image's window opens an hour from now, so the default background is still
		// shown.
		assertEquals(R.drawable.launcher_bg, shadowOf(startImage(launch()).getDrawable()).getCreatedFromResId());

		// This window opened a minute ago and closes in an hour, so the downloaded image is shown.
		pushImageAndWait("{\"type\":3,\"sid\":5,\"activeTime\":" + (now - 60000) + ",\"expireTime\":"
				+ (now + 3600000) + "}");
		// the server's activation images are 180x320
		Bitmap shown = ((BitmapDrawable) startImage(launch()).getDrawable()).getBitmap();
		assertEquals(180, shown.getWidth());
		assertEquals(320, shown.getHeight());
	}

	/** Queues a type-3 push, lets the keepalive alarm fetch it and the task queue download it. */
	private static void pushImageAndWait(String push) throws Exception {
		// The returned id is the one the activation item is stored under locally.
		final int id = FinAlarmReceiverTest.push(push);
		// This broadcast fires the keepalive alarm, which fetches the queued push.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.pellelio.jinanwest.FIN_ALARM"));
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done when the item row exists and its cached image, named by hashKeyForDisk of
				// its url plus ".jpg" in the files dir, is non-empty; File.length() is 0 for a
				// missing file.
				ActivateItem item = ActivateDao.getItem(MyContext.getInstance().mDBPool.userDB, id);
				return item != null && new File(RuntimeEnvironment.getApplication().getFilesDir(),
						ImageCache.hashKeyForDisk(item.url) + ".jpg").length() > 0;
			}
		});
	}

	/** Starts the activity the manifest names MAIN/LAUNCHER, as Android does. */
	static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		// Resolving the intent through the package manager also checks that the manifest still
		// names LauncherActivity as the entry point.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
		// The launcher must still be open right after setup; it moves on only after SHOW_TIME.
		assertFalse(launcher.isFinishing());
		return launcher;
	}

	static ImageView startImage(Activity launcher) {
		// The start image is expected as the first child of the content view.
		return (ImageView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
	}
}
