package com.android.quanxin.ui.activites.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: WeChat starts WXEntryActivity; on the stand-in base it closes at once. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void weChatCanStartItAndItCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app.getPackageManager()
				.getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
		Intent fromWeChat = new Intent().setComponent(new ComponentName(app, WXEntryActivity.class));
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());
	}
}
