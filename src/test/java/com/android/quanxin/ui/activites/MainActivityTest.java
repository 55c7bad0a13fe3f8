/*
 * Robolectric tests of the home screen, opened by home(sid) the way NavActivity opens it, with the
 * chosen station's name as the "title" extra. They cover the sliding menu switching stations and
 * marking the current row, the screen each tile opens, the back-key confirmation and where a title
 * popup is placed. The test server starts once for the class.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.obvalin.greentea.ui.navigation.MenuItemListener;
import com.obvalin.greentea.ui.navigation.NavBarMenu;
import com.obvalin.greentea.ui.navigation.NavBarMenuItem;
import com.obvalin.greentea.ui.navigation.TitlePopupWindow;
import com.pellelio.jinanwest.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen, its side menu of stations, its tiles and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
	}

	/** The home screen as NavActivity opens it after the user chose station sid. */
	static MainActivity home(int sid) {
		AppTest.chooseStation(sid);
		// nav_bar_title shows this extra, as the first test checks against the station name.
		Intent intent = new Intent().putExtra("title", MyContext.getInstance().mStation.name);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void sideMenuSwitchesTheStation() {
		MainActivity main = home(1);
		assertEquals("济南西站", text(main, R.id.nav_bar_title));
		assertEquals("泉馨之路", text(main, R.id.quanxin_title));
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// The home button on the nav bar opens the sliding menu.
		main.findViewById(R.id.layout_nav_bar_home).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertMarked(main, R.id.layout_menu_1, R.id.layout_menu_icon1, true);
		assertMarked(main, R.id.layout_menu_3, R.id.layout_menu_icon3, false);

		// Choosing row 3 closes the menu, retitles the screen and updates both the in-memory
		// station and the saved setting.
		main.findViewById(R.id.layout_menu_3).performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals("曲阜东站", text(main, R.id.nav_bar_title));
		assertEquals("服务风采", text(main, R.id.quanxin_title));
		assertEquals(3, MyContext.getInstance().mStation.sid);
		assertEquals(3, MyContext.getInstance().mCommonSetting.getStation().sid);
		assertMarked(main, R.id.layout_menu_1, R.id.layout_menu_icon1, false);
		assertMarked(main, R.id.layout_menu_3, R.id.layout_menu_icon3, true);
	}

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity main = home(2);
		// Tiles and expected screens pair by index; two tiles lead to NewsActivity.
		int[] tiles = { R.id.main_notice, R.id.main_query, R.id.main_ticket_nav, R.id.main_business,
				R.id.main_quanxin, R.id.main_guide, R.id.main_custom, R.id.main_center };
		// not logged in: 线上客服 and 个人中心 ask for the login first
		Class<?>[] screens = { NewsActivity.class, TrainQueryActivity.class, TicketNavActivity.class,
				StationBusinessActivity.class, NewsActivity.class, TrainGuideActivity.class,
				LogonActivity.class, LogonActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start only.
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity main = home(1);
		// The back press shows a confirmation rather than leaving; the negative button keeps the
		// screen open.
		AlertDialog dialog = pressBack(main);
		assertEquals("确定退出\"高铁齐鲁行\"？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog's dismissal take effect before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// A second back press raises a new dialog, and its positive button finishes the activity.
		pressBack(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void navBarPopups() {
		MainActivity main = home(1);
		// the home bar's one item sits on the bar, so no overflow popup exists to close
		main.navBarLayout.dismiss();

		// a title list shown above a tile ends where the tile begins
		NavBarMenu menu = new NavBarMenu();
		// Two items give the popup a list with a non-zero height to measure.
		menu.addItem(1, 0, R.string.navbar_service, false);
		menu.addItem(2, 0, R.string.navbar_service, false);
		View tile = main.findViewById(R.id.main_center);
		new TitlePopupWindow(main.navBarLayout, tile, 0, new MenuItemListener() {
			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				return true;
			}
		}, menu.getNavBarMenuItemList(), 0).showPopWindow(TitlePopupWindow.SHOW_WINDOW_AT_VIEW_UP);
		shadowOf(Looper.getMainLooper()).idle();
		// The latest popup window shown in the application is the title list just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View window = popup.getContentView().getRootView();
		int[] at = new int[2];
		tile.getLocationOnScreen(at);
		assertTrue(window.getHeight() > 0);
		// The window's top plus its height must equal the tile's top on screen, for example a tile
		// at 600 with a 200-high popup puts the popup at y 400.
		assertEquals(at[1], ((WindowManager.LayoutParams) window.getLayoutParams()).y + window.getHeight());
	}

	/**
	 * Dispatches only ACTION_DOWN; the latest alert dialog must already be showing once it
	 * returns.
	 */
	private static AlertDialog pressBack(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * A marked row has the mask background and the selected icon; an unmarked row has no
	 * background and the unselected icon.
	 */
	private static void assertMarked(MainActivity main, int row, int icon, boolean marked) {
		View view = main.findViewById(row);
		int iconRes = shadowOf(((ImageView) main.findViewById(icon)).getDrawable()).getCreatedFromResId();
		if (marked) {
			assertEquals(R.drawable.layout_menu_mask, shadowOf(view.getBackground()).getCreatedFromResId());
			assertEquals(R.drawable.layout_menu_icon_selected, iconRes);
		} else {
			assertNull(view.getBackground());
			assertEquals(R.drawable.layout_menu_icon_unselected, iconRes);
		}
	}
}
