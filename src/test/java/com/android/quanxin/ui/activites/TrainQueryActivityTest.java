/*
 * Checks that each of the three menu entries starts the expected screen, and that the third opens
 * the national timetable in DetailActivity with sharing off. The class needs no TestServer,
 * because nothing here waits on a reply.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.quanxin.AppTest;
import com.pellelio.jinanwest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The train query menu opens its three screens. */
@RunWith(RobolectricTestRunner.class)
public class TrainQueryActivityTest {

	@Before
	public void setUp() {
		AppTest.chooseStation(1);
	}

	/** Clicks the view in the activity and returns the intent of the screen it started. */
	static Intent click(Activity activity, int id) {
		// getNextStartedActivity removes the intent it returns, so each click's result is read on
		// its own.
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void menuOpensScheduleDelayAndNationalTimetable() {
		TrainQueryActivity menu = Robolectric.setupActivity(TrainQueryActivity.class);
		assertEquals("列车查询", ((TextView) menu.findViewById(R.id.nav_bar_title)).getText().toString());

		assertEquals(TrainScheduleActivity.class.getName(), click(menu, R.id.layout_1).getComponent().getClassName());
		assertEquals(TrainDelayActivity.class.getName(), click(menu, R.id.layout_2).getComponent().getClassName());

		Intent page = click(menu, R.id.layout_3);
		assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
		// The default passed is true, so only an explicit false extra passes this check.
		assertFalse(page.getBooleanExtra("share", true));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, page).setup().get();
		assertEquals("全国列车时刻表", ((TextView) detail.findViewById(R.id.nav_bar_title)).getText().toString());
		assertEquals("http://mobile.12306.cn/weixin/wxcore/initCC",
				shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
