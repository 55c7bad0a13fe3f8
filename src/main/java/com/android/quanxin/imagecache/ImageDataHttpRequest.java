/*
 * Describes one image to load by URL: it sets the HTTP-request cache type and derives the cache
 * key and file name from the URL's disk hash.
 */
package com.android.quanxin.imagecache;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.api.cache.ImageCache;
import com.android.api.cache.ImageData;
import com.pellelio.jinanwest.R;

/**
 * The image data model
 * <br>
 */
public class ImageDataHttpRequest extends ImageData {
	public String url;

	public ImageDataHttpRequest(String url, ImageView imageView, int defaultResId) {
		this.url = url;
		this.defaultResId = defaultResId;
		cacheType = ImageCacheConfig.CACHE_TYPE_HTTP_REQUEST;

		StringBuilder fakeFileName = new StringBuilder();
		// For a null or empty url, cacheKey and fileName are not set here, so the view is tagged
		// with whatever cacheKey ImageData already holds.
		if (!TextUtils.isEmpty(url)) {
			fakeFileName.append(ImageCache.hashKeyForDisk(url));
			this.cacheKey = ImageCache.hashKeyForDisk(url);
			this.fileName = cacheKey;
		}
		if (imageView != null) {
			imageView.setTag(R.id.tag_first, cacheKey);
			setImageView(imageView);
		}
	}

}
