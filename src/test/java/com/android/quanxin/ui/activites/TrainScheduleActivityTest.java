/*
 * Covers the schedule screen's two query modes and its station picker against TestServer, with
 * setUp reaching the screen from the query menu's first entry. Queries start their result screens
 * only after a reply, so startedFrom polls for the started intent. Result screens are then built
 * from that intent, and row makes their rows straight from the list adapter, which needs no layout
 * pass. assertG105 is shared by the train-number path and the station-pair path, because both end
 * on G105's stops.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.model.QueryByStationResult;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Trains by number and by station pair, and the station picker. */
@RunWith(RobolectricTestRunner.class)
public class TrainScheduleActivityTest {

	private TrainScheduleActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppTest.chooseStation(1);
		TrainQueryActivity menu = Robolectric.setupActivity(TrainQueryActivity.class);
		Intent intent = TrainQueryActivityTest.click(menu, R.id.layout_1);
		activity = Robolectric.buildActivity(TrainScheduleActivity.class, intent).setup().get();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row view the list's own adapter makes for position. */
	private static View row(AdapterView<?> list, int position) {
		// getView with a null convertView builds a fresh row for any position, whether or not the
		// list has laid it out.
		return ((ListAdapter) list.getAdapter()).getView(position, null, list);
	}

	/** Waits for the screen the activity starts from a reply and returns its intent. */
	static Intent startedFrom(final android.app.Activity from) throws Exception {
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent queued, so the get below still returns it.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** Checks QueryLineResultActivity built from intent shows G105's 15 stops. */
	static void assertG105(Intent intent) {
		QueryLineResultActivity result = Robolectric.buildActivity(QueryLineResultActivity.class, intent).setup().get();
		assertEquals("车次:G105", ((TextView) result.findViewById(R.id.nav_bar_title)).getText().toString());
		assertEquals("北京南->上海虹桥", ((TextView) result.findViewById(R.id.title)).getText().toString());
		AdapterView<?> list = (AdapterView<?>) result.findViewById(R.id.list_view);
		assertEquals(15, list.getCount());
		// Position 2 is the third stop. Its five fields are joined with spaces so that one string
		// compare covers them all: stop 3, 济南西, 08:59, 09:03 and the fifth field.
		View stop = row(list, 2);
		String[] shown = new String[5];
		int[] ids = {R.id.id1, R.id.id2, R.id.id3, R.id.id4, R.id.id5};
		for (int i = 0; i < 5; i++) {
			shown[i] = ((TextView) stop.findViewById(ids[i])).getText().toString();
		}
		assertEquals("3 济南西 08:59 09:03 406", String.join(" ", shown));
	}

	@Test
	public void trainNumberGivesEveryStop() throws Exception {
		// The title sits in the nav bar inside the decor view.
		assertEquals("本站列车时刻", text(activity.getWindow().getDecorView(), R.id.nav_bar_title));
		((EditText) activity.findViewById(R.id.input_line)).setText(" g105 ");
		// The input is padded and in lower case, and the result title 车次:G105 shows that it is
		// trimmed and upper-cased before the query.
		activity.findViewById(R.id.ok_line_btn).performClick();
		Intent intent = startedFrom(activity);
		assertEquals(QueryLineResultActivity.class.getName(), intent.getComponent().getClassName());
		assertG105(intent);
	}

	@Test
	public void stationPairListsTrainsAndOpensTheirStops() throws Exception {
		// Switching to station mode shows the station layout and hides the line layout.
		activity.findViewById(R.id.query_station).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_station).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_line).getVisibility());

		// start: tap the first cell of the picker's default grid
		activity.findViewById(R.id.input_station_start).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_train).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.list_view);
		// With nothing typed, the picker grid holds 18 stations, and its first cell is 济南西.
		assertEquals(18, grid.getCount());
		grid.performItemClick(row(grid, 0), 0, 0);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_train).getVisibility());
		assertEquals("济南西", text(activity.getWindow().getDecorView(), R.id.input_station_start));

		// end: type the name and press OK
		activity.findViewById(R.id.input_station_end).performClick();
		((EditText) activity.findViewById(R.id.input)).setText("南京南");
		// OK takes the typed name as it is, without picking from the grid.
		activity.findViewById(R.id.ok_btn1).performClick();
		assertEquals("南京南", text(activity.getWindow().getDecorView(), R.id.input_station_end));

		activity.findViewById(R.id.ok_station_btn).performClick();
		Intent intent = startedFrom(activity);
		QueryStationResultActivity result = Robolectric.buildActivity(QueryStationResultActivity.class, intent).setup().get();
		// The title joins both ends and puts the train count in brackets.
		assertEquals("济南西->南京南[3列]", text(result.getWindow().getDecorView(), R.id.nav_bar_title));
		AdapterView<?> list = (AdapterView<?>) result.findViewById(R.id.list_view);
		View first = row(list, 0);
		assertEquals("G105 济南西 09:03 南京南 12:08 8站 617km 用时185分钟",
				text(first, R.id.trainNo) + " " + text(first, R.id.id1) + " " + text(first, R.id.id2) + " "
				+ text(first, R.id.id3) + " " + text(first, R.id.id4) + " " + text(first, R.id.id5) + " "
				+ text(first, R.id.train_lang) + " " + text(first, R.id.delay));

		// Clicking a train starts the same line query as the number path, so its stops match
		// assertG105.
		list.performItemClick(first, 0, 0);
		assertG105(startedFrom(result));
	}

	@Test
	public void pickerFiltersByPinyinOrName() {
		activity.findViewById(R.id.query_station).performClick();
		activity.findViewById(R.id.input_station_end).performClick();
		EditText input = (EditText) activity.findViewById(R.id.input);
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.list_view);

		input.setText("cz");
		// cz matches by pinyin, giving three stations with 沧州西 first; 济 matches by name, giving
		// only 济南西.
		assertEquals(3, grid.getCount());
		assertEquals("沧州西", text(row(grid, 0), R.id.layout_train_selection_item_name));
		input.setText("济");
		assertEquals(1, grid.getCount());
		assertEquals("济南西", text(row(grid, 0), R.id.layout_train_selection_item_name));
		// Clearing the text restores the full 18.
		input.setText("");
		assertEquals(18, grid.getCount());
	}

	@Test
	public void blankInputIsRefused() {
		// The line input is still empty.
		activity.findViewById(R.id.ok_line_btn).performClick();
		assertEquals("车次不能为空", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.query_station).performClick();
		activity.findViewById(R.id.input_station_start).performClick();
		((EditText) activity.findViewById(R.id.input)).setText("济南西");
		// Only the start is filled; the end stays empty.
		activity.findViewById(R.id.ok_btn1).performClick();
		activity.findViewById(R.id.ok_station_btn).performClick();
		assertEquals("起始站或目标站不能为空", ShadowToast.getTextOfLatestToast());
		// A refused query starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		QueryByStationResult blank = new QueryByStationResult();
		// A blank train number in a result row is refused with the same message as the line input.
		blank.trainNo = " ";
		ArrayList<QueryByStationResult> data = new ArrayList<QueryByStationResult>();
		data.add(blank);
		// The result screen is built straight from a hand-made intent, with no server involved.
		Intent intent = new Intent().putExtra("title", "A->B[1列]").putExtra("data", data);
		QueryStationResultActivity result = Robolectric.buildActivity(QueryStationResultActivity.class, intent).setup().get();
		AdapterView<?> list = (AdapterView<?>) result.findViewById(R.id.list_view);
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("车次不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());

		// Built without an intent, since only the blank check that comes before any query is
		// exercised.
		TrainDelayActivity delay = Robolectric.setupActivity(TrainDelayActivity.class);
		((EditText) delay.findViewById(R.id.input_view)).setText("  ");
		delay.findViewById(R.id.ok_btn).performClick();
		// The delay screen has its own message for a blank number.
		assertEquals("请输入车次", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(delay).getNextStartedActivity());
	}
}
