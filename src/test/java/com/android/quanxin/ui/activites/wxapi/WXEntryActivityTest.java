/*
 * Checks that an intent naming the package's .wxapi.WXEntryActivity resolves to an exported
 * manifest entry whose target is WXEntryActivity, and that the activity built from that intent is
 * finishing once it is set up.
 */
package com.android.quanxin.ui.activites.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat starts WXEntryActivity; on the stand-in base it closes at once. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void weChatCanStartItAndItCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// WeChat calls back <package>.wxapi.WXEntryActivity
		Intent fromWeChat = new Intent().setComponent(
				new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"));
		ActivityInfo info = app.getPackageManager().resolveActivity(fromWeChat, 0).activityInfo;
		assertTrue(info.exported);
		// targetActivity is only set for an activity-alias, so this requires the .wxapi name to be
		// an alias that runs WXEntryActivity.
		assertEquals(WXEntryActivity.class.getName(), info.targetActivity);
		// setup drives create, start and resume, so finish must already have been called by the
		// end of that sequence.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());
	}
}
