package com.android.quanxin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.quanxin.model.Station;
import com.android.quanxin.setting.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp [-Dstation=N]): does the host's part
 * of starting the app and no more. It starts the activity the manifest names MAIN/LAUNCHER, lets
 * the clock run until that screen opens the next one, starts that one, prints the texts on it and
 * writes target/start.png. Not part of the normal test run (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.PreviousRun.class)
public class StartApp {

	/**
	 * The app as the manifest names it; with -Dstation=N a station N chosen in an earlier run is in
	 * its settings before it starts, as NavActivity saves it.
	 */
	public static class PreviousRun extends TestApplication {
		@Override
		public void onCreate() {
			String station = System.getProperty("station", "");
			if (!station.isEmpty()) {
				new CommonSetting(this, "common_setting").setStation(new Station(Integer.parseInt(station)));
			}
			super.onCreate();
		}
	}

	@Test
	public void start() throws Exception {
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("the manifest names no MAIN/LAUNCHER activity", launch);
		System.out.println("start: " + launch.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get();

		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(launcher).getNextStartedActivity();
		}
		assertNotNull("the launcher opened no screen", next);
		System.out.println("lands on: " + next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
