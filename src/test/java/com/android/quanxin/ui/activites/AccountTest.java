/*
 * Runs the account screens end to end against the test server: log-in, registration by SMS code,
 * password recovery, the personal centre with its unread badges and log-out, profile edits and
 * password change. It also runs the local input checks that never reach the server. Helpers from
 * Accounts create fresh server accounts, type into fields, click, and build the next started
 * activity from its intent; results reach the home screen through receiveResult. Toasts are the
 * main signal, so ShadowToast.reset precedes each expected toast to keep an earlier one from
 * matching. Several tests also confirm the outcome directly on the server through Accounts.post.
 */
package com.android.quanxin.ui.activites;

import static com.android.quanxin.ui.activites.Accounts.click;
import static com.android.quanxin.ui.activites.Accounts.failsToConnect;
import static com.android.quanxin.ui.activites.Accounts.loggedOn;
import static com.android.quanxin.ui.activites.Accounts.newAccount;
import static com.android.quanxin.ui.activites.Accounts.newMobile;
import static com.android.quanxin.ui.activites.Accounts.next;
import static com.android.quanxin.ui.activites.Accounts.serverLogsOn;
import static com.android.quanxin.ui.activites.Accounts.smsCode;
import static com.android.quanxin.ui.activites.Accounts.start;
import static com.android.quanxin.ui.activites.Accounts.type;
import static com.android.quanxin.ui.activites.Accounts.waitFinish;
import static com.android.quanxin.ui.activites.Accounts.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.dao.SystemMessageDao;
import com.android.quanxin.model.SystemMessageItem;
import com.pellelio.jinanwest.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Log in, register, find password, personal centre, profile, password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
	}

	@Before
	public void setUp() {
		// Chooses station 1 before every test; personalCentre's log-out clears the station, so
		// this has to run per test rather than once per class.
		AppTest.chooseStation(1);
	}

	/**
	 * Resets toasts first so waitToast sees only this attempt's reply, then returns the screen
	 * without waiting; callers wait for a toast or for it to finish.
	 */
	private static LogonActivity logOn(String mobile, String pwd) {
		ShadowToast.reset();
		LogonActivity logon = start(LogonActivity.class);
		type(logon, R.id.logon_et_account, mobile);
		type(logon, R.id.logon_et_password, pwd);
		click(logon, R.id.logon_ok);
		return logon;
	}

	/** A wrong password shows the server's message; the right one saves the account. */
	@Test
	public void logOnSavesTheAccount() throws Exception {
		// A wrong password must leave the screen open and MyContext without an account.
		LogonActivity wrong = logOn("13800000000", "000000");
		waitToast("手机号或密码错误");
		assertFalse(wrong.isFinishing());
		assertNull(MyContext.getInstance().mUserAccount);

		// from the home screen's 个人中心 tile: the log-in comes first, then the centre opens
		MainActivity main = MainActivityTest.home(1);
		click(main, R.id.main_center);
		Intent asked = shadowOf(main).getNextStartedActivity();
		// Built from the intent main started, so its result can be handed back to main below.
		LogonActivity right = Robolectric.buildActivity(LogonActivity.class, asked).setup().get();
		type(right, R.id.logon_et_account, "13800000000");
		type(right, R.id.logon_et_password, "123456");
		click(right, R.id.logon_ok);
		waitFinish(right);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", MyContext.getInstance().mUserAccount.mobile);
		// The password is stored in mCommonSetting as typed, not only the mobile kept in memory.
		assertEquals("123456", MyContext.getInstance().mCommonSetting.getUserAccount().pwd);
		// Robolectric does not deliver the result on its own; passing the log-on's result code and
		// intent back makes main go on to open PersonalCenterActivity.
		shadowOf(main).receiveResult(asked, shadowOf(right).getResultCode(), shadowOf(right).getResultIntent());
		assertEquals(PersonalCenterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** 获取验证 asks for a code and counts down; OK registers; log-in then works. */
	@Test
	public void registerWithTheSmsCode() throws Exception {
		// A fresh number, so registration never collides with an existing account.
		String mobile = newMobile();
		LogonActivity logon = start(LogonActivity.class);
		click(logon, R.id.logon_register);
		RegisterActivity register = next(logon, RegisterActivity.class);
		type(register, R.id.register_name, "李四");
		click(register, R.id.gender_woman);
		type(register, R.id.register_phone, mobile);
		ShadowToast.reset();
		// Reset just before the code request so only the server's success toast can satisfy the
		// wait.
		click(register, R.id.register_get_code);
		waitToast("验证码请求成功");
		Button codeButton = (Button) register.findViewById(R.id.register_get_code);
		// One second of main-looper time moves the button label to 59秒, so the countdown ticks on
		// the main looper once per second.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("59秒", codeButton.getText().toString());

		type(register, R.id.register_code, smsCode(mobile));
		type(register, R.id.register_password, "abc123");
		type(register, R.id.register_passwod_repate, "abc123");
		click(register, R.id.ok_btn);
		waitFinish(register);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// 61 more seconds carries the countdown past its end, after which the label returns to
		// 获取验证.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		assertEquals("获取验证", codeButton.getText().toString());

		waitFinish(logOn(mobile, "abc123"));
		assertEquals("李四", MyContext.getInstance().mUserAccount.name);
		// Clicking gender_woman is stored as gender 0, as editProfile also asserts.
		assertEquals(0, MyContext.getInstance().mUserAccount.gender);
	}

	/** Mobile, code, its check, the new password twice; then only the new one logs in. */
	@Test
	public void findPassword() throws Exception {
		// The account is created directly on the server, so only the recovery flow runs through
		// the screens.
		final String mobile = newAccount("王五", "old111");
		LogonActivity logon = start(LogonActivity.class);
		click(logon, R.id.logon_find_password);
		final FindPasswordActivity find = next(logon, FindPasswordActivity.class);
		type(find, R.id.register_phone, mobile);
		click(find, R.id.ok_btn);
		// The same screen swaps in the code field after the server accepts the mobile, so the test
		// polls for the view rather than for a new activity.
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find.findViewById(R.id.register_code) != null;
			}
		});
		type(find, R.id.register_code, smsCode(mobile));
		click(find, R.id.ok_btn);
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find.findViewById(R.id.new_password) != null;
			}
		});
		type(find, R.id.new_password, "new222");
		type(find, R.id.new_password_repete, "new222");
		// With the server unreachable, saving must show the failure toast and keep the screen
		// open; the server address is restored before the real save.
		failsToConnect(find, R.id.save_btn, "密码重置失败");
		ShadowToast.reset();
		click(find, R.id.save_btn);
		waitFinish(find);
		assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

		// The old password must now be refused and the new one accepted.
		LogonActivity old = logOn(mobile, "old111");
		waitToast("手机号或密码错误");
		assertFalse(old.isFinishing());
		waitFinish(logOn(mobile, "new222"));
	}

	/**
	 * A hidden badge counts as 0; a visible one must hold a decimal number or parseInt throws.
	 */
	private static int badge(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? Integer.parseInt(view.getText().toString()) : 0;
	}

	/**
	 * Inserts a message straight into the user database; its content JSON repeats the row's type
	 * as ftype.
	 */
	private static SystemMessageItem row(int id, int type, String reply, int read) {
		SystemMessageItem item = new SystemMessageItem();
		item.id = id;
		item.type = type;
		item.reply = reply;
		item.read = read;
		item.content = "{\"ftype\":" + type + ",\"msgType\":1,\"msgContent\":\"x\"}";
		SystemMessageDao.insert(MyContext.getInstance().mDBPool.userDB, item);
		return item;
	}

	/** Badges as the DAO counts, refresh asks the server, the entries, and log-out. */
	@Test
	public void personalCentre() throws Exception {
		loggedOn("13800000000", "张三", "123456");
		row(1, 10, "G1", 0);
		row(2, 10, "G2", 1);
		row(3, 8, "已处理", 0);
		row(4, 8, "已处理", 1);
		// The waiting question is posted to the server for real so it has a server-side id; the
		// local row with that id has no reply and is unread.
		JSONObject sent = Accounts.post("/formsubmit.fa", new JSONObject().put("ftype", 8).put("msgType", 2)
				.put("msgContent", "有热水吗"));
		int waiting = sent.getJSONObject("data").getInt("id");
		row(waiting, 8, null, 0);

		MainActivity main = MainActivityTest.home(1);
		click(main, R.id.main_center);
		Intent opened = shadowOf(main).getNextStartedActivity();
		final PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class, opened)
				.setup().get();
		// Both badges are read through badge, so a hidden badge would fail these checks as 0.
		assertEquals(1, badge(centre, R.id.order_unread_count));
		assertEquals(1, badge(centre, R.id.message_unread_count));

		// The reply is set on the server first; the nav-bar refresh must then fetch it, and the
		// message badge rising from 1 to 2 shows it was counted.
		TestServer.op("reply", "{\"id\":" + waiting + ",\"reply\":\"有\"}");
		((ViewGroup) centre.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge(centre, R.id.message_unread_count) == 2;
			}
		});

		click(centre, R.id.center_perfile);
		assertEquals(PerfileActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		// Parallel arrays: entry i must open MyMessagesActivity with ftype ftypes[i];
		// getIntExtra's default of 0 matches none of -1, 8 or 10, so a missing extra fails.
		int[] entries = {R.id.center_order, R.id.center_message, R.id.center_notice};
		int[] ftypes = {-1, 8, 10};
		for (int i = 0; i < entries.length; i++) {
			click(centre, entries[i]);
			Intent intent = shadowOf(centre).getNextStartedActivity();
			assertEquals(MyMessagesActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(ftypes[i], intent.getIntExtra("ftype", 0));
		}

		click(centre, R.id.logout);
		// Log-out asks first: until the positive button is pressed the centre stays open.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertFalse(centre.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted, then checks that the centre finished with RESULT_OK.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(centre.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
		// the home screen clears the account, the station and the local data, and goes to the choice
		shadowOf(main).receiveResult(opened, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
		assertTrue(main.isFinishing());
		assertEquals(NavActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(MyContext.getInstance().mUserAccount);
		assertNull(MyContext.getInstance().mCommonSetting.getStation());
		// A count of 0 shows the messages inserted earlier were removed along with the account.
		assertEquals(0, SystemMessageDao.getCount(MyContext.getInstance().mDBPool.userDB));
	}

	/** A new name and gender are saved on the server and in the app. */
	@Test
	public void editProfile() throws Exception {
		String mobile = newAccount("赵六", "pass01");
		loggedOn(mobile, "赵六", "pass01");
		PersonalCenterActivity centre = start(PersonalCenterActivity.class);
		click(centre, R.id.center_perfile);
		PerfileActivity profile = next(centre, PerfileActivity.class);
		assertEquals(mobile, ((TextView) profile.findViewById(R.id.register_phone)).getText().toString());
		type(profile, R.id.register_name, "赵小六");
		click(profile, R.id.gender_woman);
		ShadowToast.reset();
		click(profile, R.id.save_btn);
		waitFinish(profile);
		assertEquals("个人信息更改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("赵小六", MyContext.getInstance().mUserAccount.name);
		assertEquals(0, MyContext.getInstance().mUserAccount.gender);
		// Logging in again directly on the server reads back the stored profile, independent of
		// what the app keeps.
		JSONObject onServer = Accounts.post("/login.fa", new JSONObject().put("mobile", mobile).put("pwd", "pass01"))
				.getJSONObject("data");
		assertEquals("赵小六", onServer.getString("name"));
		assertEquals(0, onServer.getInt("gender"));
	}

	/** Old, new and repeat; saved on the server and in the app. */
	@Test
	public void modifyPassword() throws Exception {
		String mobile = newAccount("钱七", "pass01");
		loggedOn(mobile, "钱七", "pass01");
		PerfileActivity profile = start(PerfileActivity.class);
		// Drains main-looper work queued while the screen was set up before reaching for its
		// nav-bar action.
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) profile.findViewById(R.id.layout_nav_bar_action)).getChildAt(0).performClick();
		ModifyPasswordActivity modify = next(profile, ModifyPasswordActivity.class);
		type(modify, R.id.old_password, "pass01");
		type(modify, R.id.new_password, "pass02");
		type(modify, R.id.new_password_repete, "pass02");
		// The failing attempt runs first and must leave the screen open; the second, with the
		// server back, succeeds.
		failsToConnect(modify, R.id.save_btn, "密码更改失败");
		ShadowToast.reset();
		click(modify, R.id.save_btn);
		waitFinish(modify);
		assertEquals("密码更改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("pass02", MyContext.getInstance().mUserAccount.pwd);
		// The server must accept the new password and refuse the old one.
		assertTrue(serverLogsOn(mobile, "pass02"));
		assertFalse(serverLogsOn(mobile, "pass01"));
	}

	/**
	 * Input checks answer on the main thread, so one idle is enough before reading the toast and
	 * no polling is needed.
	 */
	private static void expect(Activity activity, int button, String toast) {
		ShadowToast.reset();
		click(activity, button);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The input checks of the log-in, register, find-password, profile and password screens. */
	@Test
	public void inputChecks() throws Exception {
		// The bad-number toast is the phone_hint string resource, read from the app so the
		// comparison follows that resource.
		String badPhone = RuntimeEnvironment.getApplication().getString(R.string.phone_hint);
		LogonActivity logon = start(LogonActivity.class);
		type(logon, R.id.logon_et_account, "13800000000");
		// An empty password with a valid number gives the empty-field toast; a 3-digit number with
		// a password then gives the bad-number toast.
		expect(logon, R.id.logon_ok, "手机号或密码为空");
		type(logon, R.id.logon_et_password, "123456");
		type(logon, R.id.logon_et_account, "123");
		expect(logon, R.id.logon_ok, badPhone);

		RegisterActivity register = start(RegisterActivity.class);
		expect(register, R.id.register_get_code, "请输入手机号");
		type(register, R.id.register_name, "李四");
		type(register, R.id.register_phone, "123");
		type(register, R.id.register_code, "1234");
		type(register, R.id.register_password, "a1");
		// The register checks come in this order: with the repeat field empty, the empty-field
		// toast wins even though the number is bad. Once the repeat is filled, the bad number is
		// reported. Only with a valid number does the a1/a2 mismatch show.
		expect(register, R.id.ok_btn, "不能为空");
		type(register, R.id.register_passwod_repate, "a2");
		expect(register, R.id.ok_btn, badPhone);
		type(register, R.id.register_phone, "13912345678");
		expect(register, R.id.ok_btn, "两次输入的密码不相同");

		FindPasswordActivity find = start(FindPasswordActivity.class);
		type(find, R.id.register_phone, "1390000000");
		// A 10-digit number is rejected before any request.
		expect(find, R.id.ok_btn, badPhone);

		loggedOn("13800000000", "张三", "123456");
		PerfileActivity profile = start(PerfileActivity.class);
		type(profile, R.id.register_name, "");
		expect(profile, R.id.save_btn, "请输入姓名");

		ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
		// The password checks come in order: an empty repeat, a wrong old password, differing new
		// entries, then a new password equal to the old one.
		type(modify, R.id.old_password, "123456");
		type(modify, R.id.new_password, "654321");
		expect(modify, R.id.save_btn, "不能为空！");
		type(modify, R.id.new_password_repete, "654321");
		type(modify, R.id.old_password, "111111");
		expect(modify, R.id.save_btn, "旧密码输入有误！");
		type(modify, R.id.old_password, "123456");
		type(modify, R.id.new_password_repete, "654322");
		expect(modify, R.id.save_btn, "新密码两次输入不相同！");
		type(modify, R.id.new_password, "123456");
		type(modify, R.id.new_password_repete, "123456");
		expect(modify, R.id.save_btn, "新密码与旧密码相同！");
		// None of the failed saves may close the screen or change the stored password.
		assertFalse(modify.isFinishing());
		assertEquals("123456", MyContext.getInstance().mUserAccount.pwd);
	}
}
