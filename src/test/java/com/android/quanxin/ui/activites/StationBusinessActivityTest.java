/*
 * Exercises the station business grid against TestServer with station 1 chosen, reusing the title,
 * settle and scroll helpers of NewsActivityTest. One test follows the loading, the no-more-data
 * toast on each scroll to the end, the opening of a cell's page, and the cells kept for a later
 * visit while the server is pointed away. The other test serves a body that cannot be read and
 * waits for the grid's empty text.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.model.StationBusinessItem;
import com.pellelio.jinanwest.R;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationBusinessActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppTest.chooseStation(1);
	}

	/**
	 * Unlike the news list, the grid has no footer, so its adapter's count is compared directly.
	 */
	static void waitForCells(final GridView grid, final int count) throws Exception {
		AppTest.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == count;
			}
		});
	}

	static void waitForEmptyText(StationBusinessActivity activity) throws Exception {
		// The empty view is looked up once, outside the poll. The check reads its last child,
		// which must be a TextView.
		final ViewGroup empty = (ViewGroup) ((GridView) activity.findViewById(R.id.list_view)).getEmptyView();
		AppTest.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				TextView text = (TextView) empty.getChildAt(empty.getChildCount() - 1);
				// Both visibility and text must hold, so an empty view that is visible but still
				// shows other text keeps the wait going.
				return empty.getVisibility() == View.VISIBLE && text.getText().toString().equals("没有相关内容~");
			}
		});
	}

	@Test
	public void businessGridOpensItsPagesAndIsKeptForTheNextVisit() throws Exception {
		StationBusinessActivity activity = Robolectric.buildActivity(StationBusinessActivity.class).setup().get();
		assertEquals("站内商业", NewsActivityTest.title(activity));
		GridView grid = (GridView) activity.findViewById(R.id.list_view);
		// Station 1 has 4 businesses: one page.
		waitForCells(grid, 4);
		// Lays out the cells so that getChildAt(0) returns one; its tag holds the item it shows.
		NewsActivityTest.settle();
		View cell = grid.getChildAt(0);
		StationBusinessItem item = (StationBusinessItem) cell.getTag();
		assertEquals(item.name, ((TextView) cell.findViewById(R.id.item_name)).getText());

		// Scrolled to the end, there is no next page, each time.
		NewsActivityTest.scrollToEnd(grid);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// Clearing the recorded toast makes the next assertion prove that the second scroll raised
		// its own toast, not the first one read again.
		ShadowToast.reset();
		NewsActivityTest.scrollToEnd(grid);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		grid.performItemClick(cell, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(item.url, next.getStringExtra("url"));
		// The item's name travels as the label extra, alongside its url.
		assertEquals(item.name, next.getStringExtra("label"));

		// The next visit shows the kept cells at once; with the server down they stay, and with none
		// kept the grid shows the empty text.
		String server = AppTest.pointServerAt(AppTest.DOWN);
		try {
			StationBusinessActivity again = Robolectric.buildActivity(StationBusinessActivity.class).setup().get();
			GridView kept = (GridView) again.findViewById(R.id.list_view);
			// This is checked with no wait and the server pointed away, so the 4 cells must come
			// from what the first visit kept.
			assertEquals(4, kept.getAdapter().getCount());

			// Station 2 was never loaded here, so nothing is kept for it, and with the server away
			// the grid ends on its empty text.
			AppTest.chooseStation(2);
			waitForEmptyText(Robolectric.buildActivity(StationBusinessActivity.class).setup().get());
		} finally {
			AppTest.pointServerAt(server);
		}
	}

	/** A reply that cannot be read ends the loading: the grid shows its empty text. */
	@Test
	public void unreadableReplyShowsTheEmptyText() throws Exception {
		// data holds a string instead of business items, so no cell can be read from the reply.
		HttpServer bad = AppTest.replyToAll("{\"code\":200,\"data\":\"{}\"}");
		String server = AppTest.pointServerAt(AppTest.address(bad));
		try {
			waitForEmptyText(Robolectric.buildActivity(StationBusinessActivity.class).setup().get());
		} finally {
			// The bad server is stopped and the address restored even if the wait fails, so later
			// tests reach TestServer.
			bad.stop(0);
			AppTest.pointServerAt(server);
		}
	}
}
