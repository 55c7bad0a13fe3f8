/*
 * Picks the cache worker for an image request by its cache type. Only CACHE_TYPE_HTTP_REQUEST gets
 * a worker, a GetHttpRequestPortraitWorker.
 */
package com.android.quanxin.imagecache;

import com.android.api.cache.CacheWorker;
import com.android.api.cache.ImageCacheFactory;
import com.android.api.cache.ImageData;

/**
 * The concrete factory of image cache worker
 * <br>
 */
public class ContactImageCacheFactory implements ImageCacheFactory {

	@Override
	public CacheWorker getWorker(ImageData imageData) {
		CacheWorker worker = null;
		switch (imageData.getCacheType()) {
		case ImageCacheConfig.CACHE_TYPE_HTTP_REQUEST:
			worker = new GetHttpRequestPortraitWorker();
			break;
		}
		
		// Any other cache type leaves worker null, and null is returned with no image data
		// attached.
		if (worker != null) {
			worker.setImageData(imageData);
		}
		return worker;
	}

}
