/*
 * Opens About from the home screen's first nav-bar action, then clicks its phone, microblog and
 * subject rows and checks the intent each one starts. getNextStartedActivity consumes one intent
 * per call, so each read picks up exactly the activity the preceding click started.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.android.quanxin.TestServer;
import com.pellelio.jinanwest.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About, from the home screen's nav-bar item. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
	}

	@Test
	public void rowsDialTheStationAndOpenItsPages() {
		// MainActivityTest.home(4) supplies the home screen; the click must start AboutActivity,
		// which is then built from that same intent so its extras arrive.
		MainActivity main = MainActivityTest.home(4);
		((ViewGroup) main.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

		about.findViewById(R.id.line).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent uses ACTION_DIAL with a tel: URI, which opens the dialer without placing
		// the call.
		assertEquals("tel:10000000004", dial.getDataString());

		about.findViewById(R.id.sina).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		// The two web rows both open DetailActivity and differ only in the url extra.
		assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://weibo.example/station-four", page.getStringExtra("url"));

		about.findViewById(R.id.subject).performClick();
		page = shadowOf(about).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://media.example/station/", page.getStringExtra("url"));
	}
}
