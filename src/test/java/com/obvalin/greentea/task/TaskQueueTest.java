/*
 * Tests the task queue that downloads an ActivateItem's url into the files folder, named by the
 * url's disk-cache hash plus .jpg. The tests cover three cases: a failed download is tried again,
 * a task stored in task_queue before start-up runs and is then removed, and destroying a queue
 * ends its worker thread. Downloads are detected by polling for a non-empty file at that path.
 * TestServer is started once for the class.
 */
package com.obvalin.greentea.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.api.cache.ImageCache;
import com.android.quanxin.AppTest;
import com.android.quanxin.TestApplication;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.UserHelper;
import com.android.quanxin.database.dao.TaskQueueDAO;
import com.android.quanxin.model.ActivateItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The task queue downloads activation images into the files folder. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

	/**
	 * This base url comes from the jinanwest.server system property, which the run must set.
	 */
	private static final String SERVER = System.getProperty("jinanwest.server");
	/** A seeded news picture the server always serves. */
	private static final String STORED_URL = SERVER + "/img/news/1.png";

	/** The app started after an earlier run left a download in task_queue. */
	public static class StoredTaskApp extends TestApplication {
		@Override
		public void onCreate() {
			ActivateItem item = new ActivateItem();
			item.url = STORED_URL;
			// The task is stored in data.db before super.onCreate, so it is already waiting when
			// the app's own start-up runs.
			UserHelper db = new UserHelper(this, "data.db");
			TaskQueueDAO.insert(db, new Task<ActivateItem>(Task.TASK_TYPE_GET_DATA, item));
			db.close();
			super.onCreate();
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
	}

	@Test
	public void failedTaskIsTriedAgain() throws Exception {
		final AtomicInteger tries = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back for the url.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/activate.png";
		// a folder in the picture's place: the first try can't save it; the second try finds it gone
		final File picture = downloaded(url);
		// mkdirs must succeed, which also shows nothing was at that path before.
		assertTrue(picture.mkdirs());
		images.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// On the second request the blocking folder is removed before replying, so that
				// try can save the picture.
				if (tries.incrementAndGet() == 2) {
					picture.delete();
				}
				AppTest.replyWithPicture(exchange);
			}
		});
		images.start();
		try {
			ActivateItem item = new ActivateItem();
			item.url = url;
			MyContext.getInstance().mTaskQueue.addTask(new Task<ActivateItem>(Task.TASK_TYPE_GET_DATA, item));
			waitForDownload(url);
			// Two requests were made: the first could not save over the folder, and the file
			// appeared after the second.
			assertEquals(2, tries.get());
		} finally {
			// Stopping in finally frees the port even when the wait or the assertion fails.
			images.stop(0);
		}
	}

	@Test
	@Config(application = StoredTaskApp.class)
	public void storedTaskRunsAgainAtTheNextStart() throws Exception {
		waitForDownload(STORED_URL);
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The stored row must also leave the user database once its download is done.
				return TaskQueueDAO.queryAll(MyContext.getInstance().mDBPool.userDB).isEmpty();
			}
		});
	}

	@Test
	public void destroyedQueueEndsItsThread() throws Exception {
		TaskQueue<ActivateItem> queue = new TaskQueue<ActivateItem>(MyContext.getInstance().getBroadcast());
		queue.start();
		// mThread is private, so reflection reads the queue's worker thread.
		Field field = TaskQueue.class.getDeclaredField("mThread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(queue);
		queue.destory();
		// Waits up to ten seconds for the worker to end after destory.
		thread.join(10000);
		assertFalse(thread.isAlive());
	}

	private static File downloaded(String url) {
		// Same path the queue writes to: the files folder, the url's hashKeyForDisk, then .jpg.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), ImageCache.hashKeyForDisk(url) + ".jpg");
	}

	private static void waitForDownload(final String url) throws Exception {
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isFile rejects the test's blocking folder, and a length above zero rejects a
				// file created but still empty.
				return downloaded(url).isFile() && downloaded(url).length() > 0;
			}
		});
	}
}
