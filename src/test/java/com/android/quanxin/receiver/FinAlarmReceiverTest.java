/*
 * Drives the keepalive alarm end to end against the stub server: pushes are queued through its
 * operator endpoint, the alarm is fired by hand, and the test runs the main looper while it waits
 * for the results. The first test checks each push type's effect: type 1 gives a notification
 * only, type 2 a stored message plus a notification, and type 3 an activation item whose image
 * download passes through the stored task queue. The second test checks that failed keepalive
 * replies still reschedule the alarm. Both rely on SavedStationApp having saved station 2, so that
 * MyContext.init sets the alarm.
 */
package com.android.quanxin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.api.cache.ImageCache;
import com.android.quanxin.AppTest;
import com.android.quanxin.SavedStationApp;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.DBHelper;
import com.android.quanxin.database.dao.ActivateDao;
import com.android.quanxin.database.dao.SystemMessageDao;
import com.android.quanxin.database.dao.TaskQueueDAO;
import com.android.quanxin.model.ActivateItem;
import com.android.quanxin.model.SystemMessageItem;
import com.android.quanxin.service.QiLuService;
import com.obvalin.greentea.task.Task;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The keepalive alarm fetches the pushes queued on the server, by type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SavedStationApp.class)
public class FinAlarmReceiverTest {

	/**
	 * The stub server is started once for the class; start returns at once when something already
	 * answers on its port.
	 */
	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
	}

	@Test
	public void alarmFetchesThePushesOfEachType() throws Exception {
		// now builds the activation window below: active 60 s ago and expiring in an hour, so the
		// current time lies inside it.
		long now = System.currentTimeMillis();
		// station 2 is saved (SavedStationApp), so the pushes for station 2 are this app's
		final int notice = push("{\"type\":1,\"sid\":2,\"content\":\"今日客流高峰,请提前进站\"}");
		final int delay = push("{\"type\":2,\"sid\":2,\"content\":\"晚点约30分钟\",\"trainNo\":\"G123\"}");
		// the activation image is held back until the stored task has been seen
		final CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back to build the push url.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					// Blocks the download until release.countDown, so the task can be seen in the
					// queue first.
					release.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				AppTest.replyWithPicture(exchange);
			}
		});
		images.start();
		final int image = push("{\"type\":3,\"sid\":2,\"url\":\"http://127.0.0.1:" + images.getAddress().getPort()
				+ "/activate.png\",\"activeTime\":" + (now - 60000) + ",\"expireTime\":" + (now + 3600000) + "}");

		// MyContext.init set the alarm 50 s ahead; it fires
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 45000);
		alarms.fireAlarm(alarm);
		// Firing removes the alarm, so any alarm found later was set anew after the fetch.
		assertNull(alarms.peekNextScheduledAlarm());
		final ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		final DBHelper db = MyContext.getInstance().mDBPool.userDB;
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for both the delay notification and a new alarm shows that the fetch has
				// run through.
				return notifications.getNotification(delay) != null && alarms.peekNextScheduledAlarm() != null;
			}
		});
		assertEquals(QiLuService.class.getName(), app().getPackageManager()
				.resolveService(shadowOf(app()).getNextStartedService(), 0).serviceInfo.name);

		// type 1: a notification only
		Notification n = notifications.getNotification(notice);
		assertEquals("今日客流高峰,请提前进站", n.tickerText.toString());
		assertNull(SystemMessageDao.getItem(db, notice));
		// type 2: a stored, unread train notice and a notification
		SystemMessageItem stored = SystemMessageDao.getItem(db, delay);
		// Push type 2 is stored with type 10, and its trainNo is kept in reply.
		assertEquals(10, stored.type);
		assertEquals("G123", stored.reply);
		assertEquals(0, stored.read);
		assertEquals("晚点约30分钟", notifications.getNotification(delay).tickerText.toString());
		// each notification opens the home screen with its own message
		for (int id : new int[] {notice, delay}) {
			notifications.getNotification(id).contentIntent.send();
			// Each send starts an activity whose item extra carries the id of that notification's
			// message.
			assertEquals(id, ((SystemMessageItem) shadowOf(app()).getNextStartedActivity().getSerializableExtra("item")).id);
		}
		// type 3: an activation item whose image the task queue downloads
		final ActivateItem item = ActivateDao.getItem(db, image);
		assertNotNull(item);
		assertNull(notifications.getNotification(image));
		// its download is stored until it is done, so a next start could run it again
		List<Task> tasks = TaskQueueDAO.queryAll(db);
		// Exactly one task: the held download, still in the queue.
		assertEquals(1, tasks.size());
		assertEquals(image, ((ActivateItem) tasks.get(0).content).id);
		release.countDown();
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done when the image file is written under the name LauncherActivity reads and
				// the queue is empty again.
				return new File(app().getFilesDir(), ImageCache.hashKeyForDisk(item.url) + ".jpg").length() > 0
						&& TaskQueueDAO.queryAll(db).isEmpty();
			}
		});
		images.stop(0);
	}

	/** A keepalive that the server refuses (HTTP 500) or answers with no JSON still sets the next alarm. */
	@Test
	public void alarmComesAgainWhenTheReplyFails() throws Exception {
		// One status per expected keepalive: first a refusal with 500, then 200 with an HTML body
		// that is not JSON.
		final int[] statuses = {500, 200};
		final AtomicInteger keepalives = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "<html>busy</html>".getBytes("UTF-8");
				// Only keepalive requests are counted; any other path gets 404.
				int status = exchange.getRequestURI().getPath().endsWith("/keepalive.fa")
						? statuses[keepalives.getAndIncrement()] : 404;
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// Restored in finally so that later tests reach the stub server again.
		String before = AppTest.pointServerAt(AppTest.address(server));
		try {
			final ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
			for (int i = 0; i < statuses.length; i++) {
				alarms.fireAlarm(alarms.peekNextScheduledAlarm());
				// After each firing no alarm is left until the failed reply has been handled and
				// the next alarm is set.
				assertNull(alarms.peekNextScheduledAlarm());
				AppTest.waitUntil(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						return alarms.peekNextScheduledAlarm() != null;
					}
				});
			}
			// Two firings must have reached the server twice, once per status.
			assertEquals(statuses.length, keepalives.get());
		} finally {
			AppTest.pointServerAt(before);
			server.stop(0);
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Queues a push on the server; returns its id. */
	public static int push(String body) throws Exception {
		// The operator reply carries the new push's id under data.id, which is also used above as
		// the notification and record id.
		return new JSONObject(TestServer.op("push", body)).getJSONObject("data").getInt("id");
	}
}
