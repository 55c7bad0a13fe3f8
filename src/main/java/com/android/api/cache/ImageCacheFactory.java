/*
 * Maps one ImageData request to the CacheWorker that will produce its bitmap.
 */
package com.android.api.cache;

public interface ImageCacheFactory {

    CacheWorker getWorker(ImageData imageData);

}
