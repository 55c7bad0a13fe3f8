/*
 * Supplies image cache settings to the cache framework: a target size of 480x800, a thumbnail
 * limit, the root directory from DirectoryBuilder, and a per-type subdirectory map. Only width and
 * height can change after construction.
 */
package com.android.quanxin.imagecache;

import com.android.api.cache.AbsImageParamsConfig;
import com.android.quanxin.common.DirectoryBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom your own FCImageCache.
 * <br>
 */
public class ImageCacheConfig extends AbsImageParamsConfig {

	private int mImageWidth = 480;
	private int mImageHeight = 800;
	/**
	 * 70 * 1024 = 71680 bytes.
	 */
	private int mMaxThumbnailBytes = 70 * 1024;
	private String cacheRootPath = DirectoryBuilder.RCS_ROOT;
	private Map<Integer, String> dirMap = new HashMap<Integer, String>();

	public ImageCacheConfig() {
		// HTTP-request images map to a subdirectory such as "/IMAGE/" when the separator is "/".
		dirMap.put(CACHE_TYPE_HTTP_REQUEST, File.separator + "IMAGE" + File.separator);
	}

	@Override
	public String getCacheRootPath() {
		return cacheRootPath;
	}

	@Override
	public int getImageWidth() {
		return mImageWidth;
	}

	@Override
	public void setImageWidth(int width) {
		this.mImageWidth = width;
	}

	@Override
	public int getImageHeight() {
		return mImageHeight;
	}

	@Override
	public void setImageHeight(int height) {
		mImageHeight = height;
	}

	@Override
	public int getThumbnailMaxBytes() {
		return mMaxThumbnailBytes;
	}

	@Override
	public Map<Integer, String> getDirMap() {
		return dirMap;
	}
	
	/**
	 * The cache type code must match across ImageDataHttpRequest, the switch in
	 * ContactImageCacheFactory, and dirMap here.
	 */
	public final static int CACHE_TYPE_HTTP_REQUEST = 11;

}
