/*
 * Abstract configuration for the image cache: subclasses supply the disk cache root path, the
 * width and height used to decode cached images from disk, a thumbnail byte limit and a directory
 * map, with defaults as public constants.
 */
package com.android.api.cache;

import java.util.Map;

public abstract class AbsImageParamsConfig {

    public static final String DEFAULT_HTTP_CACHE_DIR = "http";

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes.
     */
    public static final int DEFAULT_HTTP_CACHE_SIZE = 3 * 1024 * 1024; // 3MB

    public static final int DEFAULT_MAX_IMAGE_WIDTH = 480;

    public static final int DEFAULT_MAX_IMAGE_HEIGHT = 800;

    public static final int DEFAULT_MAX_THUMBNAIL_BYTES = 70 * 1024; // 70KB

    public abstract int getThumbnailMaxBytes();

    public abstract Map<Integer, String> getDirMap();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract void setImageWidth(int w);

    public abstract void setImageHeight(int h);

    public abstract String getCacheRootPath();

}
