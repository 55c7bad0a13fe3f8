/*
 * Robolectric tests of the customer-service screen for a logged-on account: which service tiles
 * each station shows, the online-message tab, the six service forms and the checks that stop a
 * form from being sent. Each test drives the views through the Accounts helpers. It then reads
 * what the test server recorded through forms() and lastForm(), and what the local database holds
 * through rows(). The server starts once per class, and every test first chooses station 1 and
 * logs on with MOBILE, so the name, phone and stationId in each sent form come from that account.
 * The exact row counts asserted assume the local database holds no earlier rows when a test
 * begins.
 */
package com.android.quanxin.ui.activites;

import static com.android.quanxin.ui.activites.Accounts.click;
import static com.android.quanxin.ui.activites.Accounts.loggedOn;
import static com.android.quanxin.ui.activites.Accounts.next;
import static com.android.quanxin.ui.activites.Accounts.start;
import static com.android.quanxin.ui.activites.Accounts.type;
import static com.android.quanxin.ui.activites.Accounts.waitFinish;
import static com.android.quanxin.ui.activites.Accounts.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.utils.lang.TimeUtils;
import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.dao.SystemMessageDao;
import com.android.quanxin.model.CustomServiceItem;
import com.android.quanxin.ui.activites.customservice.SubCustomServiceActivity;
import com.pellelio.jinanwest.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** The custom services, their forms, my orders, messages and notices. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

	/**
	 * The account's phone: the server's record of sent forms is queried by it, and every submitted
	 * form must carry it as "phone".
	 */
	private static final String MOBILE = "13800000000";

	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
	}

	/**
	 * The station is chosen before logging on, so the session and later submissions belong to
	 * station 1.
	 */
	@Before
	public void loggedOnAtStation1() {
		AppTest.chooseStation(1);
		loggedOn(MOBILE, "张三", "123456");
	}

	/**
	 * Returns the "data" array of the server's reply; lastForm treats its last element as the
	 * newest form.
	 */
	private static JSONArray forms() throws Exception {
		return new JSONObject(TestServer.op("forms?mobile=" + MOBILE, null)).getJSONArray("data");
	}

	/**
	 * Each element wraps the submitted body under "data"; with no form sent the index is -1 and
	 * getJSONObject throws a JSONException.
	 */
	private static JSONObject lastForm() throws Exception {
		JSONArray all = forms();
		return all.getJSONObject(all.length() - 1).getJSONObject("data");
	}

	/**
	 * Returns the 1-based positions of the visible tiles among layout_1..layout_6, for example [1,
	 * 2, 3, 5, 6] when only layout_4 is hidden.
	 */
	private static List<Integer> visibleTiles(Activity activity) {
		int[] tiles = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6};
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 0; i < tiles.length; i++) {
			if (activity.findViewById(tiles[i]).getVisibility() == View.VISIBLE) {
				shown.add(i + 1);
			}
		}
		return shown;
	}

	/** The local rows of a type (-1: every order) as SystemMessageDao lists them. */
	private static int rows(int type) {
		return SystemMessageDao.getAll(MyContext.getInstance().mDBPool.userDB, type).size();
	}

	/** The tiles of each station; the online tab sends a message with its kind. */
	@Test
	public void onlineMessage() throws Exception {
		// Expected tiles per station, indexed by sid - 1: station 1 shows all but tile 4, station
		// 3 adds tile 6 to the first three, and stations 2, 4 and 5 show only the first three.
		int[][] tiles = {{1, 2, 3, 5, 6}, {1, 2, 3}, {1, 2, 3, 6}, {1, 2, 3}, {1, 2, 3}};
		for (int sid = 1; sid <= 5; sid++) {
			AppTest.chooseStation(sid);
			CustomServiceActivity screen = start(CustomServiceActivity.class);
			// Both sides are List<Integer>, so the lists are compared element by element; a raw
			// int[] would not compare equal to the list.
			assertEquals("sid " + sid, toList(tiles[sid - 1]), visibleTiles(screen));
		}
		// The loop left station 5 selected; the rest of the test expects station 1.
		AppTest.chooseStation(1);
		final CustomServiceActivity screen = start(CustomServiceActivity.class);
		click(screen, R.id.online);
		assertEquals(View.GONE, screen.findViewById(R.id.layout_order).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_online).getVisibility());
		assertEquals("欣蕊在线", ((TextView) screen.findViewById(R.id.online)).getText().toString());
		click(screen, R.id.online_btn_2);
		// The padding is deliberate: the server must receive the text trimmed, as asserted below.
		type(screen, R.id.input_view, " 候车室有热水吗 ");
		// Clears earlier toasts so waitToast can only match the one this click produces.
		ShadowToast.reset();
		// Taken before the click, so the time shown in the list may fall on this minute or on the
		// current one if a minute boundary passes during the test.
		long sentAt = System.currentTimeMillis();
		click(screen, R.id.ok_btn);
		waitToast("提交成功");
		// The cleared input shows the screen has finished handling the successful send before the
		// server record is read.
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) screen.findViewById(R.id.input_view)).getText().length() == 0;
			}
		});
		JSONObject sent = lastForm();
		// ftype 8 marks an online message; msgType 2 matches the second kind button, online_btn_2.
		assertEquals(8, sent.getInt("ftype"));
		assertEquals(2, sent.getInt("msgType"));
		assertEquals("候车室有热水吗", sent.getString("msgContent"));
		// Exactly one local row of type 8, the message just sent.
		assertEquals(1, rows(8));
		// its row in 我的留言 shows when it was sent
		PersonalCenterActivity centre = start(PersonalCenterActivity.class);
		click(centre, R.id.center_message);
		ListView list = (ListView) next(centre, MyMessagesActivity.class).findViewById(R.id.list_view);
		String time = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.time)).getText().toString();
		// Either formatted minute is accepted, which covers a send that crosses a minute boundary.
		assertTrue(time, Arrays.asList(TimeUtils.yyyy_MM_DD_HH_mm_format(sentAt),
				TimeUtils.yyyy_MM_DD_HH_mm_format(System.currentTimeMillis())).contains(time));
	}

	/**
	 * Boxes the ints so the expected tiles compare equal to visibleTiles' result.
	 */
	private static List<Integer> toList(int[] values) {
		List<Integer> list = new ArrayList<Integer>();
		for (int v : values) {
			list.add(v);
		}
		return list;
	}

	/**
	 * Opens a form the way a tile does, with a CustomServiceItem under "data"; setup() runs
	 * create, start and resume, so forms with no visible tile can still be tested.
	 */
	private static SubCustomServiceActivity form(int id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCustomServiceActivity.class);
		intent.putExtra("data", new CustomServiceItem(id, name));
		return Robolectric.buildActivity(SubCustomServiceActivity.class, intent).setup().get();
	}

	/**
	 * Toasts are reset first so an older "提交成功" cannot satisfy waitToast.
	 */
	private static void submitted(SubCustomServiceActivity form, int ftype, String label) throws Exception {
		ShadowToast.reset();
		click(form, R.id.ok_btn);
		// The form must close on success before the server record is checked.
		waitFinish(form);
		waitToast("提交成功");
		JSONObject sent = lastForm();
		assertEquals(ftype, sent.getInt("ftype"));
		assertEquals(label, sent.getString("label"));
		assertEquals("张三", sent.getString("name"));
		assertEquals(MOBILE, sent.getString("phone"));
		// The account logged on in @Before supplies name and phone, and station 1 supplies
		// stationId.
		assertEquals(1, sent.getInt("stationId"));
	}

	/** Each service opens its form with name and phone from the account; OK submits and closes. */
	@Test
	public void sixForms() throws Exception {
		CustomServiceActivity screen = start(CustomServiceActivity.class);
		click(screen, R.id.layout_1);
		SubCustomServiceActivity form = next(screen, SubCustomServiceActivity.class);
		// Name and phone are already filled in from the logged-on account.
		assertEquals("张三", ((TextView) form.findViewById(R.id.input_name)).getText().toString());
		assertEquals(MOBILE, ((TextView) form.findViewById(R.id.input_phone)).getText().toString());
		type(form, R.id.input_train, "G1");
		submitted(form, 1, "行李搬运");
		// No choice was made on the form, so the default arrival option is what gets sent.
		assertEquals("送站", lastForm().getString("arrive"));

		click(screen, R.id.layout_2);
		form = next(screen, SubCustomServiceActivity.class);
		type(form, R.id.lost_place, "候车室");
		type(form, R.id.input_info, "黑色背包");
		submitted(form, 2, "失物查找");

		click(screen, R.id.layout_3);
		form = next(screen, SubCustomServiceActivity.class);
		type(form, R.id.input_train, "G2");
		type(form, R.id.trainer_info, "轮椅");
		submitted(form, 3, "重点旅客服务");

		// 贵宾厅预约: the code shows its tile at no station, so the form is opened as the tile would
		form = form(5, "贵宾厅预约");
		// The form's id doubles as the ftype it submits, so 5 is expected here.
		submitted(form, 5, "贵宾厅预约");

		// From here on the tile position and the ftype differ: layout_5 opens ftype 6 and layout_6
		// opens ftype 7.
		click(screen, R.id.layout_5);
		form = next(screen, SubCustomServiceActivity.class);
		type(form, R.id.input_address, "济南市");
		submitted(form, 6, "高铁快件");

		click(screen, R.id.layout_6);
		final SubCustomServiceActivity food = next(screen, SubCustomServiceActivity.class);
		// The meal field is filled only once the meal list has loaded, and 套餐A is its first entry.
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "套餐A".equals(((TextView) food.findViewById(R.id.input_type)).getText().toString());
			}
		});
		food.findViewById(R.id.input_type).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		assertEquals("牛肉面+卤蛋+小菜", ((TextView) food.findViewById(R.id.input_info)).getText().toString());
		submitted(food, 7, "订餐服务");
		assertEquals(3, lastForm().getInt("mealId"));
		assertEquals("面食套餐", lastForm().getString("mealName"));

		// Six orders are stored locally, one for each form sent; type -1 counts every order.
		assertEquals(6, rows(-1));
	}

	/**
	 * Idling the main looper lets a toast posted by the click appear before it is read.
	 */
	private static void expect(Activity activity, int view, String toast) {
		ShadowToast.reset();
		click(activity, view);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Resolves a string resource, so the toast texts are compared against the app's own strings.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Picks a date in the form's date field; returns the field's text afterwards. */
	private static String pickDate(Activity form, Calendar day) {
		click(form, R.id.input_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) form.findViewById(R.id.input_date)).getText().toString();
	}

	/**
	 * Sets hour and minute in the form's time picker, confirms, and idles so the form's time check
	 * runs.
	 */
	private static void pickTime(Activity form, int id, Calendar time) {
		click(form, id);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The forms' checks: empty fields, the phone, past dates and times, a meal within the hour. */
	@Test
	public void formChecks() throws Exception {
		CustomServiceActivity screen = start(CustomServiceActivity.class);
		click(screen, R.id.online);
		// Spaces only count as empty once trimmed, so this send is refused.
		type(screen, R.id.input_view, "   ");
		expect(screen, R.id.ok_btn, "不能为空");

		// yesterday is now minus one day; midnight is today at 00:00, which is past unless the
		// test runs exactly at midnight.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		// Each row holds the service id, its label and the toast string for a past date; 0 marks
		// 失物查找, which has no date check.
		Object[][] forms = {{1, "行李搬运", R.string.data_past}, {2, "失物查找", 0}, {3, "重点旅客服务", R.string.data_past},
				{5, "贵宾厅预约", R.string.data_past}, {6, "高铁快件", R.string.data_past1}, {7, "订餐服务", R.string.data_past2}};
		for (Object[] f : forms) {
			final SubCustomServiceActivity form = form((Integer) f[0], (String) f[1]);
			// Forms without input_type pass at once; the meal form waits until its first meal is
			// shown.
			AppTest.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// 订餐服务 needs its meals first
					View meal = form.findViewById(R.id.input_type);
					return meal == null || ((TextView) meal).getText().length() > 0;
				}
			});
			// An empty name is checked first and gets the generic empty-field toast.
			type(form, R.id.input_name, "");
			expect(form, R.id.ok_btn, "表单项不能为空!");
			type(form, R.id.input_name, "张三");
			// Fills whichever of these required fields the form has, so that the phone is the next
			// check reached.
			for (int id : new int[] {R.id.input_train, R.id.trainer_info, R.id.lost_place, R.id.input_address}) {
				if (form.findViewById(id) != null) {
					type(form, id, "x");
				}
			}
			// Only the lost-item form requires the description field.
			if ((Integer) f[0] == 2) {
				type(form, R.id.input_info, "x");
			}
			// A three-digit phone is rejected with the phone hint.
			type(form, R.id.input_phone, "123");
			expect(form, R.id.ok_btn, text(R.string.phone_hint));
			if ((Integer) f[2] != 0) {
				// The field holds today's date as it opened; picking yesterday must leave it
				// unchanged and show the station's past-date toast.
				String today = ((TextView) form.findViewById(R.id.input_date)).getText().toString();
				ShadowToast.reset();
				assertEquals(f[1] + " date", today, pickDate(form, yesterday));
				assertEquals(text((Integer) f[2]), ShadowToast.getTextOfLatestToast());
			}
			// None of the refused checks may close the form.
			assertFalse(form.isFinishing());
		}
		// Every attempt above was refused, so no order reached the database.
		assertEquals(0, rows(-1));

		SubCustomServiceActivity transport = form(1, "行李搬运");
		ShadowToast.reset();
		// Today at 00:00 is already past, so the time picker refuses it.
		pickTime(transport, R.id.input_time, midnight);
		assertEquals(text(R.string.time_past), ShadowToast.getTextOfLatestToast());
		// a form opened yesterday and sent today: its time is past
		type(transport, R.id.input_train, "G1");
		((TextView) transport.findViewById(R.id.input_date)).setText(String.format("%tF", yesterday));
		// With the date set to yesterday, the send itself is refused with the same past-time
		// toast.
		expect(transport, R.id.ok_btn, text(R.string.time_past));

		final SubCustomServiceActivity food = form(7, "订餐服务");
		// Thirty minutes ahead; the date is picked first, because near midnight this may fall on
		// tomorrow.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 30);
		pickDate(food, soon);
		String before = ((TextView) food.findViewById(R.id.input_time)).getText().toString();
		ShadowToast.reset();
		// A meal time less than an hour away is refused, and the time field keeps its earlier
		// text.
		pickTime(food, R.id.input_time, soon);
		assertEquals("订餐时间需大于当前时间一小时", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ((TextView) food.findViewById(R.id.input_time)).getText().toString());
	}
}
