package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.quanxin.AppTest;
import com.pellelio.jinanwest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher: launcher_bg for SHOW_TIME, then the station choice or the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void firstStartOpensTheStationChoiceAfterTheStartImage() {
		Activity launcher = launch();
		assertEquals(R.drawable.launcher_bg, shadowOf(startImage(launcher).getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SHOW_TIME - 100));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(NavActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void startWithAStationOpensTheHomeScreen() {
		AppTest.chooseStation(3);
		Activity launcher = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SHOW_TIME));
		assertEquals(MainActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	/** Starts the activity the manifest names MAIN/LAUNCHER, as Android does. */
	static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
		assertFalse(launcher.isFinishing());
		return launcher;
	}

	static ImageView startImage(Activity launcher) {
		return (ImageView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
	}
}
