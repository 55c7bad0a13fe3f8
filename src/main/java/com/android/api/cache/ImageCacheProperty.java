/*
 * Holds a version string and a target type recorded against a cache key; ImageCache keeps a list
 * of these for each key and rejects any whose version is null or empty.
 */
package com.android.api.cache;

public class ImageCacheProperty {

    /**
     * cache key对应的通讯录联系人
     */
    public static final int CACHE_TARGET_TYPE_RCS = 1;

    /**
     * cache key对应的系统通讯录联系人
     */
    public static final int CACHE_TARGET_TYPE_SYS = 2;

    /**
     * Type value for a key whose target is neither of the two types above.
     */
    public static final int CACHE_TARGET_TYPE_UNKNOW = 0;

    /**
     * 图片cache key 对应的联系人类型
     */
    private int mCacheTargetType;

    /**
     * 图片cache key对应人物的版本号
     */
    private String mCacheTargetVersion;

    private String mCacheTargetVerionKey;

    public ImageCacheProperty(String cacheTargetVersion, int cacheTargetType) {
        this.mCacheTargetVersion = cacheTargetVersion;
        this.mCacheTargetType = cacheTargetType;
    }

    public int getTargetType() {
        return mCacheTargetType;
    }

    public String getTargetVersion() {
        return mCacheTargetVersion;
    }

    public String getTargetVerionKey() {
        return mCacheTargetVerionKey;
    }
}
