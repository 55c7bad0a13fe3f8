/*
 * Exercises the tabbed news screen against TestServer with station 1 chosen. Each test builds
 * NewsActivity from a tab-list intent and reaches a tab's page through activity.adapter. Rows
 * arrive asynchronously, so the tests poll with AppTest.waitUntil, and settle then runs the main
 * looper so the rows exist as child views. The static helpers here are also called by the other
 * activity tests in this package. Each server redirection made with AppTest.pointServerAt is
 * undone in a finally block so that later tests reach TestServer again.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.dao.NewsDao;
import com.android.quanxin.model.CtypeItem;
import com.android.quanxin.model.NewsContent;
import com.pellelio.jinanwest.R;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	/**
	 * The text the empty view shows when a tab has no rows; it is compared in full, so a change to
	 * the app's string must be made here too.
	 */
	static final String EMPTY = "没有相关内容,请刷新后再试~";

	@Before
	public void setUp() throws Exception {
		// TestServer is started before any activity is built, because loading begins during setup.
		TestServer.start();
		AppTest.chooseStation(1);
	}

	/** The intent of the home screen's 最新公告 tile. */
	static Intent noticeIntent() {
		// Ids 1 to 3 give three tabs in this order; the tests rely on index 0 holding 22 items and
		// index 1 holding 2.
		ArrayList<CtypeItem> list = new ArrayList<CtypeItem>();
		list.add(new CtypeItem(1, "今日头条"));
		list.add(new CtypeItem(2, "列车信息"));
		list.add(new CtypeItem(3, "温馨提示"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
		intent.putExtra("data", list);
		intent.putExtra("title", "最新公告");
		return intent;
	}

	static ListView list(View page) {
		return (ListView) page.findViewById(R.id.list_view);
	}

	/** Rows of the list, without its footer. */
	static int rows(ListView list) {
		// A list with a footer wraps its adapter, and the ListView's own getCount includes the
		// footer; the wrapped adapter counts only data. For example, 20 news rows plus the footer
		// give 21 from the list but 20 here.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Polls until the data count equals count exactly, so a wait for 20 does not pass while the
	 * count is 0 or already past 20.
	 */
	static void waitForRows(final ListView list, final int count) throws Exception {
		AppTest.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	/** Runs the looper for the layout passes still due. */
	static void settle() {
		// Robolectric's paused main looper runs nothing until it is idled. Advancing its clock by
		// 100 ms runs the queued layout and posted work, which getChildAt needs before it can
		// return a row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Scrolls the list to its last row and lets go, as a user's fling to the end does. */
	static void scrollToEnd(AbsListView list) {
		// The last position includes the footer, so the selection lands on it.
		list.setSelection(list.getCount() - 1);
		settle();
		// mOnScrollListener is AbsListView's private field that holds the listener the screen set;
		// if it is unset, the next line throws. Calling the listener with SCROLL_STATE_IDLE
		// delivers the end of scroll that the screen's paging reacts to.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The text an EmptyLayout shows (its last child). */
	static String emptyText(View page) {
		ViewGroup empty = (ViewGroup) list(page).getEmptyView();
		// Visibility is asserted first, so a hidden empty view fails here instead of returning
		// stale text.
		assertEquals(View.VISIBLE, empty.getVisibility());
		return ((TextView) empty.getChildAt(empty.getChildCount() - 1)).getText().toString();
	}

	static String title(BaseActivity activity) {
		return ((TextView) activity.navBarLayout.findViewById(R.id.nav_bar_title)).getText().toString();
	}

	@Test
	public void noticeTabsListNewsAndOpenTheirPage() throws Exception {
		// setup() runs create, start and resume, so the tab bar and the first page exist before
		// the asserts.
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, noticeIntent()).setup().get();
		assertEquals("最新公告", title(activity));
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.tab_container);
		assertEquals(3, tabs.getChildCount());
		assertEquals("列车信息", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_item_name)).getText());

		// 今日头条 at station 1: 22 items, 20 on the first page, with source, reads and time.
		ListView first = list(activity.adapter.getItem(0).getView());
		waitForRows(first, 20);
		// Settling after the wait gives the rows real child views; without it, getChildAt(0) can
		// be null.
		settle();
		View row = first.getChildAt(0);
		// The row's tag holds the NewsContent it shows, which supplies the expected title and url
		// for the checks below.
		NewsContent news = (NewsContent) row.getTag();
		assertEquals(news.title, ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_detail).getVisibility());
		assertTrue(((TextView) row.findViewById(R.id.from)).getText().toString().startsWith("来源:"));

		// The second tab: its own list, without the detail line.
		tabs.getChildAt(1).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
		// Clicking a tab moves the pager to that tab's index.
		assertEquals(1, pager.getCurrentItem());
		ListView second = list(activity.adapter.getItem(1).getView());
		waitForRows(second, 2);
		settle();
		assertEquals(View.GONE, second.getChildAt(0).findViewById(R.id.layout_detail).getVisibility());

		// A row opens its page under a bar titled with the news title.
		first.performItemClick(row, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(news.url, next.getStringExtra("url"));
		// Building the detail screen from the captured intent checks the receiving side: its bar
		// title and the url its WebView loaded.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
		assertEquals(news.title, title(detail));
		WebView web = (WebView) detail.findViewById(R.id.webView);
		assertEquals(news.url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pagingEndsAfterTheLastPageAndRowsAreKeptForTheNextVisit() throws Exception {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, noticeIntent()).setup().get();
		View page = activity.adapter.getItem(0).getView();
		ListView list = list(page);
		waitForRows(list, 20);
		// The hint lives in the page's footer and shows which paging state the list is in.
		TextView hint = (TextView) page.findViewById(R.id.footer_hint);
		assertEquals("滑动到底部加载更多内容", hint.getText());

		// The first scroll to the end fetches the second page, growing the rows from 20 to 22. The
		// second scroll finds nothing more and switches the hint.
		scrollToEnd(list);
		waitForRows(list, 22);
		scrollToEnd(list);
		assertEquals("没有更多内容", hint.getText());
		// All 22 fetched rows were written to the user database, which the later visit reads back.
		assertEquals(22, NewsDao.getAll(MyContext.getInstance().mDBPool.userDB, 1, 1).size());

		// The nav bar's refresh starts again from the first page.
		settle();
		ViewGroup actions = (ViewGroup) activity.navBarLayout.findViewById(R.id.layout_nav_bar_action);
		actions.getChildAt(0).performClick();
		// The refresh brings the list back to the first page of 20 and resets the hint.
		waitForRows(list, 20);
		assertEquals("滑动到底部加载更多内容", hint.getText());

		// Next visit, with the server down: the kept rows show, and a tab with none shows the empty
		// text.
		NewsDao.deleteItem(MyContext.getInstance().mDBPool.userDB, 2, 1);
		// pointServerAt returns the address in use before the call, and the finally block restores
		// it.
		String server = AppTest.pointServerAt(AppTest.DOWN);
		try {
			NewsActivity again = Robolectric.buildActivity(NewsActivity.class, noticeIntent()).setup().get();
			final View second = again.adapter.getItem(1).getView();
			AppTest.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return emptyText(second).equals(EMPTY);
				}
			});
			// 20 is the count the list held after the refresh above, not the 22 fetched before it.
			assertEquals(20, rows(list(again.adapter.getItem(0).getView())));
		} finally {
			AppTest.pointServerAt(server);
		}
	}

	/** A reply that cannot be read shows the empty text, and the refresh after it loads again. */
	@Test
	public void refreshAfterAnUnreadableReply() throws Exception {
		// Every request gets this body, whose data is a string instead of rows, so the screen
		// cannot read any news from it.
		HttpServer bad = AppTest.replyToAll("{\"code\":200,\"data\":\"{}\"}");
		String server = AppTest.pointServerAt(AppTest.address(bad));
		NewsActivity activity;
		final View page;
		try {
			activity = Robolectric.buildActivity(NewsActivity.class, noticeIntent()).setup().get();
			page = activity.adapter.getItem(0).getView();
			AppTest.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return emptyText(page).equals(EMPTY);
				}
			});
		} finally {
			// stop(0) closes the server without waiting, and restoring the address lets the
			// refresh below reach TestServer.
			bad.stop(0);
			AppTest.pointServerAt(server);
		}
		((ViewGroup) activity.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
		waitForRows(list(page), 20);
	}

	@Test
	public void quanxinTileOpensItsOwnTabsWithoutDetails() throws Exception {
		ArrayList<CtypeItem> list = new ArrayList<CtypeItem>();
		list.add(new CtypeItem(6, "品牌内涵"));
		list.add(new CtypeItem(7, "服务框架"));
		list.add(new CtypeItem(8, "济铁故事"));
		list.add(new CtypeItem(9, "泉馨风采"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
		intent.putExtra("data", list);
		intent.putExtra("title", "泉馨之路");
		// With hide_other true and ids 6 to 9, the first tab's row is expected to have its detail
		// line gone.
		intent.putExtra("hide_other", true);
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		assertEquals(4, ((LinearLayout) activity.findViewById(R.id.tab_container)).getChildCount());
		ListView first = list(activity.adapter.getItem(0).getView());
		waitForRows(first, 1);
		settle();
		assertEquals(View.GONE, first.getChildAt(0).findViewById(R.id.layout_detail).getVisibility());
	}
}
