/*
 * Downloads the image at the task's url and saves it in the app's files directory, named by the
 * url's disk-cache hash plus .jpg. The work counts as done only when a bitmap was decoded and
 * saving it threw no IOException.
 */
package com.obvalin.greentea.task.worker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.api.cache.ImageCache;
import com.android.api.utils.bitmap.BitmapUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.imagecache.GetData;
import com.android.quanxin.model.ActivateItem;
import com.obvalin.greentea.task.BaseWorker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GetActivateData extends BaseWorker<ActivateItem> {

	@Override
	public boolean doWork() {
		GetData data = new GetData(MyContext.getInstance().getContext());
		InputStream in = data.executeImageGet(getContent().url);
		Bitmap bm = BitmapFactory.decodeStream(in);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File picture = new File(MyContext.getInstance().getContext()
				.getFilesDir(), ImageCache.hashKeyForDisk(getContent().url)
				+ ".jpg");
		boolean saved = false;

		try {
			BitmapUtils.saveBitmapToSDCard(picture, bm);
			// Example: a download that decodes to a null bitmap gives false, so handleTask(false)
			// requeues the task.
			saved = bm != null;
		} catch (IOException e) {
			e.printStackTrace();
			saved = false;
		}
		return saved;
	}
}
