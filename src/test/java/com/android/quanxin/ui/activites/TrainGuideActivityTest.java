/*
 * Drives the station guide's map page with synthetic touches and checks the bubble it shows for a
 * tapped area. Station 1 has floor buttons that swap the set of areas, while station 2 has one map
 * and no buttons. Areas are given in the map image's source coordinates and scaled to the view
 * through MapOverlyRect, so the map must be laid out with settle before any tap. The later tabs
 * are news lists, checked with the NewsActivityTest helpers.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.model.MapOverlyRect;
import com.pellelio.jinanwest.R;

import net.yoojia.imagemap.ImageMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainGuideActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppTest.chooseStation(1);
	}

	/**
	 * A down and an up at the same point 50 ms apart form a tap, not a drag.
	 */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the middle of the area at these source coordinates (as the fragment gives them). */
	static void tapArea(ImageMap map, float x, float y, float sourceHeight) {
		// A 50 by 50 rect at the area's source position. After setViewHeight, its getters give
		// view coordinates, and the tap lands on its centre. The 2000 and sourceHeight are given
		// as the fragment gives them for this map.
		MapOverlyRect rect = new MapOverlyRect("", x, y, 50, 50, "", 2000, sourceHeight);
		rect.setViewHeight(map.getHeight());
		tap(map, rect.getX() + rect.getW() / 2, rect.getY() + rect.getH() / 2);
	}

	/** The bubble's text, or null while it is hidden. */
	static String bubble(ImageMap map) {
		TextView name = (TextView) map.findViewById(R.id.name);
		// The bubble is the parent of the name view; its visibility, not the text, tells whether
		// it is showing.
		return ((View) name.getParent()).getVisibility() == View.VISIBLE ? name.getText().toString() : null;
	}

	@Test
	public void stationMapShowsTheTappedAreaAndFloorsSwitch() throws Exception {
		TrainGuideActivity activity = Robolectric.buildActivity(TrainGuideActivity.class).setup().get();
		assertEquals("乘车指南", NewsActivityTest.title(activity));
		// tapArea reads map.getHeight(), which is 0 until a layout pass has run.
		NewsActivityTest.settle();
		View page = activity.adapter.getItem(0).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.button_area).getVisibility());
		ImageMap map = (ImageMap) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);

		// B1: area 4 (旅客换乘服务中心) at 948,1282.
		tapArea(map, 948f, 1282f, 1600);
		assertEquals(true, bubble(map).startsWith("旅客换乘服务中心"));
		// A tap near the corner hits no area and hides the bubble.
		tap(map, 5, 5);
		assertEquals(null, bubble(map));

		// F1: its button lights up and its own areas replace B1's.
		Button f1 = (Button) page.findViewById(R.id.btn2);
		f1.performClick();
		NewsActivityTest.settle();
		// The selected floor's button takes the select colour, while the other button keeps the
		// unselect colour.
		int select = activity.getResources().getColor(R.color.tab_select);
		assertEquals(select, f1.getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.tab_unselect),
				((Button) page.findViewById(R.id.btn1)).getCurrentTextColor());
		tapArea(map, 948f, 1282f, 1600);
		// B1's area point no longer matches anything on F1.
		assertEquals(null, bubble(map));
		tapArea(map, 860f, 1177f, 1600);
		assertEquals(true, bubble(map).startsWith("无障碍电梯"));

		// 乘车须知 (ctype 14) and 接驳换乘 (ctype 15) are news lists, with the bar's refresh.
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.tab_container);
		tabs.getChildAt(1).performClick();
		NewsActivityTest.waitForRows(NewsActivityTest.list(activity.adapter.getItem(1).getView()), 1);
		// The news tabs show one action in the bar, the refresh.
		assertEquals(1, ((ViewGroup) activity.navBarLayout.findViewById(R.id.layout_nav_bar_action)).getChildCount());
		tabs.getChildAt(2).performClick();
		NewsActivityTest.waitForRows(NewsActivityTest.list(activity.adapter.getItem(2).getView()), 2);
	}

	@Test
	public void otherStationsHaveOneMapWithoutFloorButtons() throws Exception {
		AppTest.chooseStation(2);
		TrainGuideActivity activity = Robolectric.buildActivity(TrainGuideActivity.class).setup().get();
		NewsActivityTest.settle();
		View page = activity.adapter.getItem(0).getView();
		// Without floors, the button row is hidden, and the single map uses a source height of
		// 1830.
		assertEquals(View.GONE, page.findViewById(R.id.button_area).getVisibility());
		ImageMap map = (ImageMap) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
		tapArea(map, 1284f, 1060f, 1830);
		assertEquals(true, bubble(map).startsWith("爱心服务区"));
	}
}
