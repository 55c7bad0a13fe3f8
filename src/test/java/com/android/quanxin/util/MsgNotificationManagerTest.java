/*
 * Follows a pushed message from notification to screen. MsgNotificationManager.showNotification
 * posts the message, the helper taps it, and the resulting MainActivity intent is fed to the home
 * screen. The next activity the home screen starts shows where each message type leads. The server
 * and station choice come first, and MyContext's shared mUserAccount changes midway, so the order
 * of steps matters.
 */
package com.android.quanxin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.SystemMessageItem;
import com.android.quanxin.model.UserAccount;
import com.android.quanxin.ui.activites.DetailActivity;
import com.android.quanxin.ui.activites.LogonActivity;
import com.android.quanxin.ui.activites.MainActivity;
import com.android.quanxin.ui.activites.NewsActivity;
import com.android.quanxin.ui.activites.PersonalCenterActivity;
import com.pellelio.jinanwest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A push's notification opens the home screen with the item, which jumps to its screen. */
@RunWith(RobolectricTestRunner.class)
public class MsgNotificationManagerTest {

	@Test
	public void tapOpensTheHomeScreenWhichJumpsByType() throws Exception {
		// Set up before any activity is built from the tapped intents.
		TestServer.start();
		AppTest.chooseStation(1);
		// a type-1 push as keepalive passes it on: the page in reply
		Intent tapped = notifyAndTap(item(41, 1, "今日客流高峰", "http://127.0.0.1/page/push/41.html"));
		// The tapped intent becomes MainActivity's launch intent, and the next started activity it
		// records is where it sent the item.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, tapped).setup();
		Intent news = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("最新公告", news.getStringExtra("title"));
		// This jump extra on the NewsActivity intent is what makes that screen open the item's
		// page as soon as it is set up.
		assertTrue(news.getBooleanExtra("jump", false));
		// 最新公告 opens the pushed page on top of itself
		NewsActivity list = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
		// The item's reply becomes the url extra and its content the label extra of the
		// DetailActivity intent.
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/page/push/41.html", page.getStringExtra("url"));
		assertEquals("今日客流高峰", page.getStringExtra("label"));

		// a train notice (type 10) while logged out: the login first; the home screen is on top
		home.newIntent(notifyAndTap(item(42, 10, "晚点约30分钟", "G123")));
		// newIntent above hands a second tapped intent to the same home screen instead of building
		// a new one. With no account in MyContext, a type-10 item goes to LogonActivity.
		assertEquals(LogonActivity.class.getName(),
				shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		// logged in: the personal centre, told to open the notices
		MyContext.getInstance().mUserAccount = new UserAccount();
		// Any UserAccount in mUserAccount lets the same type-10 route go past login. Each item has
		// its own id, so its notification is looked up separately.
		home.newIntent(notifyAndTap(item(43, 10, "晚点约10分钟", "G125")));
		Intent center = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(PersonalCenterActivity.class.getName(), center.getComponent().getClassName());
		assertTrue(center.getBooleanExtra("jump", false));
	}

	/**
	 * Sets the four fields the test reads: id for lookup, type for routing, content for the text
	 * and reply for the page url.
	 */
	private static SystemMessageItem item(int id, int type, String content, String reply) {
		SystemMessageItem item = new SystemMessageItem();
		item.id = id;
		item.type = type;
		item.content = content;
		item.reply = reply;
		return item;
	}

	/** Shows the item's notification, checks it and taps it; returns the intent Android starts. */
	private static Intent notifyAndTap(SystemMessageItem item) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MsgNotificationManager.showNotification(app, item);
		// The notification is fetched by item.id, so showNotification must post it under the
		// message's id.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(item.id);
		assertEquals(R.drawable.icon_notification, n.icon);
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(item.content, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Auto-cancel must be set so the notification goes away when tapped.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// Firing the PendingIntent makes the application's shadow record the activity it starts.
		n.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The mask checks that both NEW_TASK and CLEAR_TOP are set, whatever other flags the
		// intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// The message travels as the serializable extra "item", and the matching id ties it to the
		// one just shown.
		assertEquals(item.id, ((SystemMessageItem) started.getSerializableExtra("item")).id);
		return started;
	}
}
