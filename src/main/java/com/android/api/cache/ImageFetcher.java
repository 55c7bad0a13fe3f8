package com.android.api.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.api.utils.FinLog;
import com.pellelio.jinanwest.R;

import java.io.File;

public class ImageFetcher extends ImageWorker {
    private static final String TAG = ImageFetcher.class.getSimpleName();

    public static final int IO_BUFFER_SIZE_BYTES = 1024;

    /**
     * Static, so every fetcher and every static call shares it; the last constructor or setParams
     * call decides the values for all.
     */
    static AbsImageParamsConfig mFetcherParams;

    @Override
    public ImageCache getImageCache() {
        return this.mImageCache;
    }

    /**
     * @param context
     * @param cacheFactory
     * @param cacheParam
     */
    public ImageFetcher(final Context context, ImageCacheFactory cacheFactory, final AbsImageParamsConfig cacheParam) {
        super(context, cacheFactory, cacheParam);

        this.mFetcherParams = cacheParam;

        if (mFetcherParams == null)
            throw new NullPointerException("Need init mFetcherParams");

        //first,setParams
        setParams(mFetcherParams);

        if (mFetcherParams.getCacheRootPath() == null) {
            throw new NullPointerException("cacheRootPath is null");
        }
    }

    public void resetImageViewTag(ImageView iamgeView) {
        iamgeView.setTag(R.id.tag_first, null);
    }

    public static void setParams(AbsImageParamsConfig cacheParams) {
        mFetcherParams = cacheParams;
    }

    /**
     * Changes the size on the shared config, which also affects ImageCache disk decoding. A config
     * must already be set.
     */
    public static void setImageSize(int width, int height) {
        mFetcherParams.setImageWidth(width);
        mFetcherParams.setImageHeight(height);
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    /**
     * Decodes a bitmap from the file, sampled down to roughly the requested size.
     *
     * @param filename  The file to decode
     * @param reqWidth  The requested width
     * @param reqHeight The requested height
     * @return The decoded bitmap
     */
    public synchronized static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        // First pass reads only the bounds; the second decodes using the sample size computed from
        // them.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * The sample factor is the longer side divided by 500, truncated, with a minimum of 1. For
     * example, 1800x1200 gives 3, which decodes to 600x400. Returns null on OutOfMemoryError.
     */
    public synchronized static Bitmap decodeThumbBitmap(File file) {
        final BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.toString(), ops);

        float srcWidth = ops.outWidth;
        float srcHeight = ops.outHeight;

        System.out.println("真实图片高度：" + srcHeight + "宽度:" + srcWidth);

        float destHeight = 500f;
        float destWidth = 500f;
        // 缩放变量
        int scale = 1;
        // 缩放的比例
        if (srcHeight > srcWidth) {
            scale = (int) (srcHeight / destHeight);
        } else {
            scale = (int) (srcWidth / destWidth);
        }
        if (scale <= 0) {
            scale = 1;

        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(file.toString(), options);
        } catch (OutOfMemoryError e) {
            FinLog.e(TAG, "decodeThumbBitmap OutOfMemoryError");
        }
        return bmp;
    }

    /**
     * The ratio uses the shorter side, then a pixel cap of twice the requested area. For example,
     * 2000x1000 with a request of 480x800 gives round(1000/800) = 1; 2,000,000 pixels exceeds the
     * cap of 768,000, so the size becomes 2, giving 500,000 pixels.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory of the GPU, which
            // has
            // been the cause of OutOfMemory errors during decoding, even after
            // reaching an acceptable ratio in the above block. Potentially
            // this step
            // should remain arbitrary in nature but take into better
            // consideration
            // the memory capacity of a wider range of devices.
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // If rounding gave 0, the float division by zero is infinite, so the loop lifts the
            // size to at least 1.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

}
