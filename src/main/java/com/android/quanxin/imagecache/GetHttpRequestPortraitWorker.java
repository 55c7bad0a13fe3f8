/*
 * Fetches the image for one HTTP-request image entry and decodes it into a Bitmap for the cache
 * framework.
 */
package com.android.quanxin.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.api.cache.CacheWorker;
import com.android.quanxin.application.MyContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * The worker of HTTP_REQUEST luring cache data.
 * <br>
 */
public class GetHttpRequestPortraitWorker extends CacheWorker {

	@Override
	public Bitmap doWork() {
		// The cast relies on this worker being created only for CACHE_TYPE_HTTP_REQUEST, which
		// ImageDataHttpRequest sets.
		ImageDataHttpRequest requestData = (ImageDataHttpRequest) imageData;
		GetData getData = new GetData(MyContext.getInstance().getContext());
		InputStream is = getData.executeImageGet(requestData.url);
		// If the stream is null or its bytes are not an image, decodeStream returns null, and
		// doWork returns that null.
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}


}
