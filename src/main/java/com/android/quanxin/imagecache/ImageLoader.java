/*
 * Adds loadHttpRequest to ImageFetcher, which wraps a URL, view and fallback resource id in an
 * ImageDataHttpRequest and passes it to loadImage. The data's HTTP-request cache type lets a
 * ContactImageCacheFactory given to the constructor pick the HTTP worker.
 */
package com.android.quanxin.imagecache;

import android.content.Context;
import android.widget.ImageView;

import com.android.api.cache.AbsImageParamsConfig;
import com.android.api.cache.ImageCacheFactory;
import com.android.api.cache.ImageData;
import com.android.api.cache.ImageFetcher;

public class ImageLoader extends ImageFetcher {

	public ImageLoader(Context context, ImageCacheFactory imageCacheFactory, AbsImageParamsConfig paramsConfig) {
		super(context, imageCacheFactory, paramsConfig);
	}
	
	public void loadHttpRequest(String url, ImageView imageView, int defaultResId) {
		ImageData imageDataHttpRequest = new ImageDataHttpRequest(url, imageView, defaultResId); 
		loadImage(imageDataHttpRequest, imageView, defaultResId);
	}
}
