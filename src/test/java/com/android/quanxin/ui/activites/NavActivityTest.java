/*
 * Drives the station picker under Robolectric: it builds the activity, clicks one image in its
 * container, then checks that the chosen station reaches both the in-memory context and the saved
 * setting, and that the next started activity is the home screen with the station name as its
 * title extra.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quanxin.application.MyContext;
import com.pellelio.jinanwest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a station saves it and opens the home screen under its name. */
@RunWith(RobolectricTestRunner.class)
public class NavActivityTest {

	@Test
	public void tapOnAStationSavesItAndOpensTheHomeScreen() {
		NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
		assertEquals("请选择您所在的车站", ((TextView) nav.findViewById(R.id.nav_bar_title)).getText().toString());
		LinearLayout images = (LinearLayout) nav.findViewById(R.id.layout_container);
		// Seven children are expected, so the click on index 4 is in range.
		assertEquals(7, images.getChildCount());
		// the fourth station image is 滕州东站 (sid 5)
		images.getChildAt(4).performClick();

		assertEquals(5, MyContext.getInstance().mStation.sid);
		// The stored setting is read back as well as the field, so a choice held only in memory
		// would fail here.
		assertEquals(5, MyContext.getInstance().mCommonSetting.getStation().sid);
		Intent next = shadowOf(nav).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("滕州东站", next.getStringExtra("title"));
		assertTrue(nav.isFinishing());
	}
}
