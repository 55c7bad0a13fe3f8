package com.android.quanxin.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.api.cache.ImageCache;
import com.android.quanxin.AppTest;
import com.android.quanxin.TestServer;
import com.android.quanxin.ui.activites.NewsActivity;
import com.android.quanxin.model.CtypeItem;
import com.pellelio.jinanwest.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppTest.chooseStation(1);
	}

	static int width(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getWidth();
	}

	/** How many descriptors of this process are open on a file called name. */
	static int openFiles(String name) {
		int open = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open += Files.readSymbolicLink(fd.toPath()).endsWith(name) ? 1 : 0;
			} catch (IOException closedMeanwhile) {
				// a descriptor closed while the folder was read
			}
		}
		return open;
	}

	@Test
	public void thumbnailsShowTheDefaultUntilLoadedThenComeFromTheCache() throws Exception {
		ArrayList<CtypeItem> list = new ArrayList<CtypeItem>();
		list.add(new CtypeItem(1, "今日头条"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
		intent.putExtra("data", list);
		intent.putExtra("title", "最新公告");
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
		final ListView listView = (ListView) pager.findViewById(R.id.list_view);
		final NewsAdapter adapter = (NewsAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		AppTest.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == 20;
			}
		});

		// The last row of the page is off screen, so its logo has not been asked for yet.
		View row = adapter.getView(19, null, listView);
		final ImageView image = (ImageView) row.findViewById(R.id.image);
		assertEquals(60, width(image.getDrawable())); // image_default
		AppTest.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() instanceof TransitionDrawable;
			}
		});
		assertEquals(160, width(((TransitionDrawable) image.getDrawable()).getDrawable(1))); // the server's logo
		// the logo written to the disk cache is not left open
		assertEquals(0, openFiles(ImageCache.hashKeyForDisk(adapter.getItem(19).logo)));

		// Shown again: straight from the cache, without the default first.
		View again = adapter.getView(19, null, listView);
		assertEquals(160, width(((ImageView) again.findViewById(R.id.image)).getDrawable()));
	}
}
