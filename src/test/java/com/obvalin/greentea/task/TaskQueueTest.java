package com.obvalin.greentea.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.api.cache.ImageCache;
import com.android.quanxin.AppTest;
import com.android.quanxin.TestApplication;
import com.android.quanxin.TestServer;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.database.UserHelper;
import com.android.quanxin.database.dao.TaskQueueDAO;
import com.android.quanxin.model.ActivateItem;
import com.android.quanxin.receiver.FinAlarmReceiverTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * J23: the task queue downloads activation images into the files folder. Native graphics, so that
 * a page that is no image does not decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskQueueTest {

	private static final String SERVER = System.getProperty("jinanwest.server");
	/** A seeded news picture the server always serves. */
	private static final String STORED_URL = SERVER + "/img/news/1.png";

	/** The app started after an earlier run left a download in task_queue. */
	public static class StoredTaskApp extends TestApplication {
		@Override
		public void onCreate() {
			ActivateItem item = new ActivateItem();
			item.url = STORED_URL;
			UserHelper db = new UserHelper(this, "data.db");
			TaskQueueDAO.insert(db, new Task<ActivateItem>(0, item));
			db.close();
			super.onCreate();
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		TestServer.start();
	}

	@Test
	public void failedDownloadIsTriedAgain() throws Exception {
		// the image of the push after this one: the server has none yet (404)
		int last = FinAlarmReceiverTest.push("{\"type\":3,\"sid\":9}");
		final String next = "/img/activate/" + (last + 1) + ".png";
		ActivateItem item = new ActivateItem();
		item.url = SERVER + next;
		MyContext.getInstance().mTaskQueue.addTask(new Task<ActivateItem>(0, item));
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8)
						.contains("GET /jinan_train" + next + " -> 404");
			}
		});
		Thread.sleep(1000);
		assertFalse(downloaded(item.url).exists());

		assertEquals(last + 1, FinAlarmReceiverTest.push("{\"type\":3,\"sid\":9}"));
		waitForDownload(item.url);
	}

	@Test
	@Config(application = StoredTaskApp.class)
	public void storedTaskRunsAgainAtTheNextStart() throws Exception {
		waitForDownload(STORED_URL);
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TaskQueueDAO.queryAll(MyContext.getInstance().mDBPool.userDB).isEmpty();
			}
		});
	}

	private static File downloaded(String url) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), ImageCache.hashKeyForDisk(url) + ".jpg");
	}

	private static void waitForDownload(final String url) throws Exception {
		AppTest.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return downloaded(url).length() > 0;
			}
		});
	}
}
