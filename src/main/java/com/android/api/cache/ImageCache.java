package com.android.api.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.api.utils.FinLog;
import com.android.api.utils.SDKVersionUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-level cache: an in-memory LruCache keyed by the data string, and an ICSDiskLruCache keyed by
 * path plus contact type. It also keeps a list of version properties per cache key.
 */
public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();
    private static final String CACHE_FILENAME_PREFIX = "cache_";
    private static final boolean DEFAULT_CLEAR_DISK_CACHE_ON_START = false;
    private static final int DEFAULT_COMPRESS_QUALITY = 75;
    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 1000;
    private static final int DEFAULT_MEM_CACHE_DIVIDER = 8;
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 5;
    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    public String mDirName;
    private LruCache<String, Bitmap> mMemoryCache;//一级缓存
    public static final int IO_BUFFER_SIZE_BYTES = 1024;

    private Context mContext;
    private ICSDiskLruCache mICSDiskCache;//二级缓存
    private ImageCacheParams mCacheParams;
    private AbsImageParamsConfig paramsConfig;
    /**
     * 图片的缓存属性。key为contactId，value为缓存版本号信息
     */
    private ConcurrentHashMap<String, ArrayList<ImageCacheProperty>> mCacheProperty;
    private boolean mPauseDiskAccess = false;// for sdcard share

    public ImageCache(Context context, AbsImageParamsConfig paramsConfig) {
        final ImageCacheParams cacheParams = new ImageCacheParams(context);
        init(context, cacheParams, paramsConfig);
    }

    /**
     * If opening the disk cache throws, mICSDiskCache stays null, and every disk step below is
     * then skipped.
     */
    private void init(Context context, ImageCacheParams cacheParams, AbsImageParamsConfig paramsConfig) {
        mContext = context;
        mCacheParams = cacheParams;
        this.paramsConfig = paramsConfig;
        mDirName = cacheParams.uniqueName;

        File diskCacheDir = getInnerDiskCacheDir(context, cacheParams.uniqueName);
        File imageRoot = getExternalDiskCacheDir(this.paramsConfig.getCacheRootPath());
        if (mCacheParams.diskCacheEnabled) {
            // mkdir creates only the last path component, so the parent of the root path must
            // already exist.
            if (!imageRoot.exists()) {
                imageRoot.mkdir();
            }
            try {
                mICSDiskCache = ICSDiskLruCache.open(imageRoot, diskCacheDir);
            } catch (IOException e) {
                FinLog.e(TAG, "init - " + e);
            }
        }

        if (mCacheParams.memoryCacheEnabled) {

            // The limit is in bytes because sizeOf returns the bitmap's byte count. For example, a
            // memory class of 64 gives an 8 MB cache.
            mMemoryCache = new LruCache<String, Bitmap>(mCacheParams.memCacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // The cache size will be measured in bytes rather than
                    // number of items.
                    return getBitmapSize(bitmap);
                }
            };
            // The property map exists only when the memory cache is enabled.
            mCacheProperty = new ConcurrentHashMap<String, ArrayList<ImageCacheProperty>>();
        }
    }

    /**
     * get lrucache size
     */
    public int getLruCacheSize() {
        // putCount is the number of puts made so far, not the current entry count or byte size.
        return mMemoryCache.putCount();
    }

    public void addBitmapToCache(String data, String path, int contacttype, Bitmap bitmap) {
        if (data == null) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        // Add to memory cache
        synchronized (mMemoryCache) {
            // An existing entry for the key is kept; a later bitmap for the same key does not
            // replace it.
            if (mMemoryCache != null && mMemoryCache.get(data) == null) {
                mMemoryCache.put(data, bitmap);
            }
        }
        if (mICSDiskCache != null) {
            // Add to disk cache
            try {
                if (!TextUtils.isEmpty(path)) {
                    // The file is written only when none exists yet for this path and contact
                    // type, so an existing file is never overwritten. An IOException is logged,
                    // and the memory entry stays.
                    final ICSDiskLruCache.Editor editor = mICSDiskCache.edit(path, contacttype);
                    final File fd = editor.getFile();
                    if (fd != null && !fd.exists()) {

                        final OutputStream out = editor.newOutputStream();
                        bitmap.compress(mCacheParams.compressFormat, mCacheParams.compressQuality, out);
                        out.close();
                    }
                }
            } catch (IOException e) {
                FinLog.e(TAG, "addBitmapToCache - " + e);
            }
        }
    }

    /**
     * 在缓存中保存图片的属性信息
     *
     * @param cacheKey    图片缓存key值
     * @param cacheTarget cacheKey对应的图片属性信息
     */
    public synchronized void addBitmapToCache(String cacheKey, ImageCacheProperty cacheTarget, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        if (cacheTarget == null || TextUtils.isEmpty(cacheTarget.getTargetVersion())) {
            return;
        }
        ArrayList<ImageCacheProperty> targetSet = null;
        if (!mCacheProperty.containsKey(cacheKey)) {
            targetSet = new ArrayList<ImageCacheProperty>();
            mCacheProperty.put(cacheKey, targetSet);
        } else {
            targetSet = mCacheProperty.get(cacheKey);
        }
        targetSet.add(cacheTarget);
    }

    /**
     * 保存属性被改变的后的bitmap
     *
     * @param cacheKey
     * @param bitmap
     */
    public synchronized void addBitmapToMemCache(String cacheKey, Bitmap bitmap) {
        if (cacheKey == null) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        // Add to memory cache
        if (mMemoryCache != null && mMemoryCache.get(cacheKey) == null) {
            mMemoryCache.put(cacheKey, bitmap);
        }

    }

    /**
     * 删除相应的bitmap
     *
     * @param cacheKey
     */
    public synchronized void removeBitmapFromMemCache(String cacheKey) {
        if (cacheKey == null) {
            return;
        }

        // Remove from memory cache
        if (mMemoryCache != null && mMemoryCache.get(cacheKey) != null) {
            mMemoryCache.remove(cacheKey);
        }

    }

    /**
     * 是否存在bitmap
     *
     * @param data
     * @return
     */
    public boolean isExist(String data) {
        boolean result = false;
        if (data == null) {
            return false;
        }

        if (mMemoryCache != null) {
            Bitmap bitmap = mMemoryCache.get(data);
            if (bitmap != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Get from memory cache.
     *
     * @param data Unique identifier for which item to get
     * @return The bitmap if found in cache, null otherwise
     */
    public Bitmap getBitmapFromMemCache(String data) {
        if (mMemoryCache != null) {
            final Bitmap memBitmap = mMemoryCache.get(data);
            if (memBitmap != null) {
                return memBitmap;
            }
        }
        return null;
    }

    public ICSDiskLruCache getICSDiskCache() {
        return mICSDiskCache;
    }

    /**
     * Get from disk cache.
     *
     * @param data Unique identifier for which item to get
     * @return The bitmap if found in cache, null otherwise
     */
    public Bitmap getBitmapFromDiskCache(String data, int contacttype) {
        Bitmap bitmap = null;
        if (mICSDiskCache != null) {
            // The editor is used only to locate the file for this key and type; nothing is
            // written.
            final ICSDiskLruCache.Editor editor = mICSDiskCache.edit(data, contacttype);
            if (editor != null) {
                // Wait while disk access is paused, for sdcard share.
                while (mPauseDiskAccess) {
                }
                final File fd = editor.getFile();
                if (fd != null && fd.exists()) {
                    // Decoded with sampling toward the configured width and height, so the bitmap
                    // can be smaller than the stored image.
                    bitmap = ImageFetcher.decodeSampledBitmapFromFile(fd.toString(), paramsConfig.getImageWidth(),
                            paramsConfig.getImageHeight());
                }
            }
        }
        return bitmap;
    }


    /*
     * Reads the file into memory, stopping once more than threshold bytes have been read.
     * @param imageFile The file to read.
     * @param threshold The maximum number of bytes to keep.
     * @return The bytes read, or null on error.
     */
    public static byte[] downloadBitmapToMemory(Context context, File imageFile, int threshold) {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] data = null;

        try {
            in = new BufferedInputStream(new FileInputStream(imageFile), IO_BUFFER_SIZE_BYTES);
            out = new ByteArrayOutputStream(IO_BUFFER_SIZE_BYTES);
            final byte[] tmpByte = new byte[128];
            int count = 0;
            while (true) {
                int read = in.read(tmpByte);
                if (read == -1) {
                    break;
                }
                count += read;
                if (count > threshold) {
                    break;
                }
                out.write(tmpByte, 0, read);
            }
            data = out.toByteArray();
            return data;
        } catch (IOException e) {
            FinLog.e(TAG, "Error in downloadBitmapToMemory - " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                FinLog.e(TAG, "Error in downloadBitmapToMemory - " + e);
            }
        }
        return data;
    }

    /**
     * A holder class that contains cache parameters.
     */
    public static class ImageCacheParams {

        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE; // 5MB
        public long diskCacheSize = DEFAULT_DISK_CACHE_SIZE; // 1000MB
        public String uniqueName;
        public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
        public int compressQuality = DEFAULT_COMPRESS_QUALITY;
        public boolean memoryCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;
        public boolean diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED;
        public boolean clearDiskCacheOnStart = DEFAULT_CLEAR_DISK_CACHE_ON_START;
        public String cacheFilenamePrefix = CACHE_FILENAME_PREFIX;
        public int memoryClass = 0;

        /**
         * This constructor keeps the fixed 5 MB memory size and leaves memoryClass at 0.
         */
        public ImageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }

        public ImageCacheParams(final Context context) {
            ActivityManager service = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryClass = service.getMemoryClass();
            // Memory class is in megabytes, and the division is integer: 64 gives 8 MB, while any
            // class under 8 gives 0, which LruCache rejects as a maximum size.
            memCacheSize = 1024 * 1024 * (memoryClass / DEFAULT_MEM_CACHE_DIVIDER);
        }
    }

    /**
     * Get the size in bytes of a bitmap.
     *
     * @param bitmap
     * @return size in bytes
     */
    @TargetApi(12)
    public static int getBitmapSize(Bitmap bitmap) {
        // From API 12 getByteCount is used; before that, rowBytes times height gives the same
        // count. For example, 100x100 ARGB_8888 is 400 x 100 = 40000 bytes.
        if (SDKVersionUtil.hasHoneycombMR1()) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static File getInnerDiskCacheDir(Context context, String uniqueName) {

        // Only builds the path under the app's internal cache dir; the directory is not created
        // here.
        final String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Get the external cache directory at the given image root path.
     *
     * @param imageRootPath The root path of the image cache
     * @return The cache dir
     */
    public static File getExternalDiskCacheDir(String imageRootPath) {
        // Wraps the given path as is, with no existence check.
        return new File(imageRootPath);
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false
     * otherwise.
     */
    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        if (SDKVersionUtil.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        // Before API 9, storage is assumed removable.
        return true;
    }

    /**
     * Get the external app cache directory.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    @SuppressLint("NewApi")
    public static File getExternalCacheDir(Context context) {
        if (hasExternalCacheDir()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                return externalCacheDir;
            }
        }

        // Before Froyo we need to construct the external cache dir ourselves
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * Check how much usable space is available at a given path.
     *
     * @param path The path to check
     * @return The space available in bytes
     */
    @TargetApi(9)
    public static long getUsableSpace(File path) {
        if (SDKVersionUtil.hasGingerbread()) {
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are cast to long before multiplying so large volumes don't overflow int.
        // For example, 4096-byte blocks x 1,000,000 blocks = 4,096,000,000.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();

    }

    /**
     * Check if OS version has external cache dir method.
     *
     * @return
     */
    public static boolean hasExternalCacheDir() {
        return SDKVersionUtil.hasFroyo();
    }

    /**
     * further encoding for path.
     */
    public static synchronized String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static synchronized String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads to two characters per byte, so 0x0a becomes "0a" rather than "a".
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public void clearCaches() {
        // Clears the memory cache only; disk files and version properties are untouched. Requires
        // the memory cache to be enabled.
        mMemoryCache.evictAll();
    }

    /**
     * Set whether to pause access to the disk cache, for sdcard share.
     *
     * @param pause
     */
    public void setPauseDiskCache(boolean pause) {
        mPauseDiskAccess = pause;
    }

}
