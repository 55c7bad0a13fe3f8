/*
 * Robolectric tests of the personal centre's three lists (orders, messages with staff replies,
 * train notices) and of its unread badges. send() submits forms through ServiceApi as the forms do
 * and waits for the local rows; notice() queues a push on the test server and runs keepAlive to
 * fetch it. Replies are posted to the test server by message id, so send() must run first to learn
 * those ids. Every test runs at station 1 with MOBILE logged on, and the exact row counts assume
 * the local database starts empty.
 */
package com.android.quanxin.ui.activites;

import static com.android.quanxin.ui.activites.Accounts.click;
import static com.android.quanxin.ui.activites.Accounts.loggedOn;
import static com.android.quanxin.ui.activites.Accounts.next;
import static com.android.quanxin.ui.activites.Accounts.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.utils.lang.TimeUtils;
import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.Const;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.database.dao.SystemMessageDao;
import com.android.quanxin.model.FindLoseItem;
import com.android.quanxin.model.OnlineItem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** My orders, my messages with the staff's replies, and the train notices. */
@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest {

	private static final String MOBILE = "13800000000";

	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
	}

	@Before
	public void loggedOnAtStation1() {
		AppTest.chooseStation(1);
		loggedOn(MOBILE, "张三", "123456");
	}

	/**
	 * Type 8 holds online messages and 10 holds train notices; -1 is used for orders.
	 */
	private static List<SystemMessageItem> rows(int type) {
		return SystemMessageDao.getAll(MyContext.getInstance().mDBPool.userDB, type);
	}

	/**
	 * Waits for an exact count, so a list that overshoots never satisfies it.
	 */
	private static void waitRows(final int type, final int count) throws Exception {
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(type).size() == count;
			}
		});
	}

	/** Sends an order (失物查找) and online messages as the forms do; returns the messages' ids. */
	private static int[] send(String... messages) throws Exception {
		// The fields the 失物查找 form sends; fastjson serializes the item, and the result is
		// re-parsed into the JSONObject that formSubmit takes.
		FindLoseItem lost = new FindLoseItem();
		lost.ftype = 2;
		lost.label = "失物查找";
		lost.name = "张三";
		lost.phone = MOBILE;
		lost.lostPlace = "候车室";
		lost.desc = "黑色背包";
		lost.time = System.currentTimeMillis();
		lost.stationId = 1;
		// The order is sent with ftype 2; the messages below use the overload that also names the
		// broadcast a sent message raises.
		ServiceApi.getInstance().formSubmit(new JSONObject(JSON.toJSONString(lost)), 2);
		for (String text : messages) {
			OnlineItem item = new OnlineItem();
			item.ftype = 8;
			item.msgType = 1;
			item.msgContent = text;
			ServiceApi.getInstance().formSubmit(new JSONObject(JSON.toJSONString(item)),
					"NOTIFY_FORM_SUBMIT_FOR_XINRUI", 8);
		}
		// Waits for the one order and for every message to be stored locally before their ids are
		// read.
		waitRows(-1, 1);
		waitRows(8, messages.length);
		int[] ids = new int[messages.length];
		for (SystemMessageItem row : rows(8)) {
			// A row holding the first message goes to index 0 and any other row to the last index,
			// which covers the calls here with one or two messages.
			int i = row.content.contains(messages[0]) ? 0 : messages.length - 1;
			ids[i] = row.id;
		}
		return ids;
	}

	/** A train notice pushed by the staff and fetched by the keepalive. */
	private static void notice(String trainNo, String content) throws Exception {
		// Counting first means the wait is for a new notice row, whatever notices already exist.
		final int before = rows(10).size();
		TestServer.op("push", "{\"type\":2,\"trainNo\":\"" + trainNo + "\",\"content\":\"" + content
				+ "\",\"mobile\":\"" + MOBILE + "\"}");
		// keepAlive fetches the push queued just above.
		ServiceApi.getInstance().keepAlive();
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(10).size() > before;
			}
		});
	}

	/**
	 * Builds each adapter row and returns the first whose content contains text; if none matches
	 * it fails with an AssertionError.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.content)).getText().toString().contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Picks yes or no on the latest alert, then idles so the choice takes effect before the list
	 * is read.
	 */
	private static void answer(boolean ok) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The three lists from 个人中心, the replies from the server, and deleting after asking. */
	@Test
	public void ordersMessagesAndNotices() throws Exception {
		int[] ids = send("座椅坏了");
		// The reply targets the message by the id the server sees, which is the id stored locally.
		TestServer.op("reply", "{\"id\":" + ids[0] + ",\"reply\":\"已安排维修\"}");
		notice("G101", "晚点10分钟");
		PersonalCenterActivity centre = start(PersonalCenterActivity.class);

		click(centre, R.id.center_order);
		MyMessagesActivity orders = next(centre, MyMessagesActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.list_view);
		assertEquals(1, list.getAdapter().getCount());
		// Order rows show the lost place behind a label, so the match is by substring.
		View order = row(list, "丢失地：候车室");
		assertEquals("失物查找", text(order, R.id.title));
		// Order rows show only the date, whereas message rows show the time down to the minute.
		assertEquals(TimeUtils.yyyy_MM_DD_format(System.currentTimeMillis()), text(order, R.id.time));
		// Deleting asks first; confirming removes the order from both the list and the database.
		order.findViewById(R.id.delete).performClick();
		answer(true);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, rows(-1).size());

		click(centre, R.id.center_message);
		MyMessagesActivity messages = next(centre, MyMessagesActivity.class);
		final ListView messageList = (ListView) messages.findViewById(R.id.list_view);
		// The reply is fetched from the server after the list opens, so the test waits for it to
		// appear.
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(row(messageList, "座椅坏了"), R.id.reply).equals("已安排维修");
			}
		});
		assertEquals("意见建议内容:", text(row(messageList, "座椅坏了"), R.id.title));

		click(centre, R.id.center_notice);
		MyMessagesActivity notices = next(centre, MyMessagesActivity.class);
		ListView noticeList = (ListView) notices.findViewById(R.id.list_view);
		// The count is taken first so each answer's effect can be measured: no keeps the notice,
		// yes removes exactly one.
		int count = noticeList.getAdapter().getCount();
		View train = row(noticeList, "晚点10分钟");
		assertEquals("G101", text(train, R.id.trainNo));
		assertEquals("次列车:", text(train, R.id.title));
		noticeList.getOnItemLongClickListener().onItemLongClick(noticeList, train, 0, 0);
		answer(false);
		assertEquals(count, noticeList.getAdapter().getCount());
		noticeList.getOnItemLongClickListener().onItemLongClick(noticeList, train, 0, 0);
		answer(true);
		assertEquals(count - 1, noticeList.getAdapter().getCount());
	}

	/** A list of another type has nothing to reload when a message broadcast comes. */
	@Test
	public void otherTypeOutlivesMessageBroadcasts() {
		// A list opened for ftype 2 receives both message broadcasts and must stay open.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMessagesActivity.class);
		intent.putExtra("ftype", 2);
		MyMessagesActivity screen = Robolectric.buildActivity(MyMessagesActivity.class, intent).setup().get();
		MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_SYSTEM_MESSAGE", Const.NOTIFY_TYPE.TYPE_OPERATION_UPDATE);
		MyContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_MESSAGE_NOTIFY", Const.NOTIFY_TYPE.TYPE_OPERATION_SUCCEED);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
	}

	private static int badge(PersonalCenterActivity centre, int id) {
		TextView view = (TextView) centre.findViewById(id);
		// A hidden badge counts as 0; a visible one shows its number as text.
		return view.getVisibility() == View.VISIBLE ? Integer.parseInt(view.getText().toString()) : 0;
	}

	/** A staff reply raises the 我的留言 badge, reading it clears it; notices likewise. */
	@Test
	public void replyAndBadges() throws Exception {
		// Two messages are sent and only the first is replied to, so the message badge should read
		// 1.
		int[] ids = send("有热水吗", "几点检票");
		TestServer.op("reply", "{\"id\":" + ids[0] + ",\"reply\":\"有\"}");
		ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class)
				.setup();
		final PersonalCenterActivity centre = controller.get();
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge(centre, R.id.message_unread_count) == 1;
			}
		});
		// Before any notice arrives the order badge shows nothing.
		assertEquals(0, badge(centre, R.id.order_unread_count));

		notice("G7", "停运");
		// After a notice the order badge must match the database's unreplied-order count.
		final int unread = SystemMessageDao.getOrderUnReplyCount(MyContext.getInstance().mDBPool.userDB);
		assertTrue(unread > 0);
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge(centre, R.id.order_unread_count) == unread;
			}
		});

		click(centre, R.id.center_message);
		Intent intent = shadowOf(centre).getNextStartedActivity();
		// The centre is paused while the list is open and resumed afterwards, which is when it
		// refreshes its badges.
		controller.pause();
		Robolectric.buildActivity(MyMessagesActivity.class, intent).setup().pause();
		controller.resume();
		assertEquals(0, badge(centre, R.id.message_unread_count));
		// Reading messages clears only the message badge; the order badge keeps its count.
		assertEquals(unread, badge(centre, R.id.order_unread_count));

		click(centre, R.id.center_notice);
		intent = shadowOf(centre).getNextStartedActivity();
		controller.pause();
		Robolectric.buildActivity(MyMessagesActivity.class, intent).setup().pause();
		controller.resume();
		// Reading the notices clears the order badge.
		assertEquals(0, badge(centre, R.id.order_unread_count));
	}
}
