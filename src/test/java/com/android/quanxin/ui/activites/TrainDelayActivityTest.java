/*
 * Checks the train delay screen, reached the way a user reaches it: setUp opens the train query
 * menu and builds TrainDelayActivity from the intent that the menu's second entry starts. A query
 * types a train number, presses OK, polls until the train number view shows the upper-cased input,
 * and then reads the result text. When logged in, the query runs directly. When logged out, the
 * screen first asks for log-on and queries only after the result comes back.
 */
package com.android.quanxin.ui.activites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.UserAccount;
import com.pellelio.jinanwest.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A train's delay at the chosen station. */
@RunWith(RobolectricTestRunner.class)
public class TrainDelayActivityTest {

	/**
	 * Rebuilt in setUp for each test, so the tests share no screen state.
	 */
	private TrainDelayActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppTest.chooseStation(1);
		// Building from the menu's intent keeps any extras the menu adds.
		TrainQueryActivity menu = Robolectric.setupActivity(TrainQueryActivity.class);
		Intent intent = TrainQueryActivityTest.click(menu, R.id.layout_2);
		activity = Robolectric.buildActivity(TrainDelayActivity.class, intent).setup().get();
	}

	/** Stores the seed account as LogonActivity does after a log-in. */
	private static void logIn() {
		UserAccount account = new UserAccount();
		account.mobile = "13800000000";
		account.name = "张三";
		account.pwd = "123456";
		MyContext.getInstance().mCommonSetting.setUserAccount(account);
		// Reading the account back from the setting makes the context hold exactly what storage
		// holds.
		MyContext.getInstance().mUserAccount = MyContext.getInstance().mCommonSetting.getUserAccount();
	}

	private String query(String train) throws Exception {
		((EditText) activity.findViewById(R.id.input_view)).setText(train);
		activity.findViewById(R.id.ok_btn).performClick();
		return waitForResult(train);
	}

	private String waitForResult(final String train) throws Exception {
		final TextView trainNo = (TextView) activity.findViewById(R.id.trianNo_view);
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Input is typed in lower case, for example g105, and the screen shows G105, so
				// the compare upper-cases the expected value.
				return trainNo.getText().toString().equals(train.toUpperCase());
			}
		});
		// The result layout is GONE before a query, so it must have become visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_result).getVisibility());
		return ((TextView) activity.findViewById(R.id.result_view)).getText().toString();
	}

	@Test
	public void showsPlannedAndExpectedArrivalOrTheServersMessage() throws Exception {
		logIn();
		assertEquals("查询列车到达济南西站的正晚点情况，请输入车次",
				((TextView) activity.findViewById(R.id.hint)).getText().toString());
		assertEquals("正点到达 济南西站 的时间是08:59\n预计到达 济南西站 的时间是09:11\n晚点时间：12分钟", query("g105"));
		// An unknown number still fills the train view, with the server's message as the result.
		assertEquals("没有查询到G9999次列车", query("g9999"));
	}

	@Test
	public void loggedOutLogsInFirstThenQueries() throws Exception {
		((EditText) activity.findViewById(R.id.input_view)).setText("G7713");
		activity.findViewById(R.id.ok_btn).performClick();
		ShadowActivity.IntentForResult logon = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LogonActivity.class.getName(), logon.intent.getComponent().getClassName());
		// receiveResult below finds this request by its intent and delivers the result with this
		// request code.
		assertEquals(101, logon.requestCode);
		// Nothing is queried before log-on.
		assertEquals(View.GONE, activity.findViewById(R.id.layout_result).getVisibility());

		logIn();
		// The account is stored first and RESULT_OK is returned next, which lets the screen run
		// the pending query for G7713 without a second click.
		shadowOf(activity).receiveResult(logon.intent, Activity.RESULT_OK, null);
		assertEquals("正点到达 济南西站 的时间是18:10\n预计到达 济南西站 的时间是18:10\n晚点时间：0分钟", waitForResult("G7713"));
	}
}
