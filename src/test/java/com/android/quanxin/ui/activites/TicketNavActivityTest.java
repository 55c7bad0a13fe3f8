package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.pellelio.jinanwest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TicketNavActivityTest {

	static final String INIT = "http://mobile.12306.cn/weixin/wxcore/init";

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppTest.chooseStation(1);
	}

	@Test
	public void ticketTabsShowTwoListsAndTheTicketSite() throws Exception {
		TicketNavActivity activity = Robolectric.buildActivity(TicketNavActivity.class).setup().get();
		assertEquals("购票导航", NewsActivityTest.title(activity));
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.tab_container);
		assertEquals(3, tabs.getChildCount());
		ViewGroup actions = (ViewGroup) activity.navBarLayout.findViewById(R.id.layout_nav_bar_action);
		assertEquals(1, actions.getChildCount()); // refresh

		// 购票须知 (ctype 4) and 购票指南 (ctype 5) are news lists.
		NewsActivityTest.waitForRows(NewsActivityTest.list(activity.adapter.getItem(0).getView()), 1);
		tabs.getChildAt(1).performClick();
		NewsActivityTest.waitForRows(NewsActivityTest.list(activity.adapter.getItem(1).getView()), 1);

		// 余票查询: the ticket site in a WebView with its own controls, and no refresh in the bar.
		tabs.getChildAt(2).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0, actions.getChildCount());
		View page = activity.adapter.getItem(2).getView();
		WebView web = (WebView) page.findViewById(R.id.webview_webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(INIT, shadow.getLastLoadedUrl());
		// A link stays in the same WebView; back, forward and refresh work on its history.
		String link = "http://mobile.12306.cn/weixin/wxcore/left";
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(INIT); // what the engine records for the two pages
		shadow.pushEntryToHistory(link);
		page.findViewById(R.id.webview_back).performClick();
		assertEquals(INIT, web.getUrl());
		page.findViewById(R.id.webview_forward).performClick();
		assertEquals(link, web.getUrl());
		page.findViewById(R.id.webview_refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// The back key goes back in the page's history first.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(INIT, web.getUrl());
	}
}
