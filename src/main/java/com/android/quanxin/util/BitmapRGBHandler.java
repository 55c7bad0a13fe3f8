/*
 * Loads images from resources or assets into a held Bitmap and recolours them pixel by pixel.
 * handle and handleRGB each decode a resource through the int constructor, copy its ARGB pixels
 * with getPixel, swap every pixel whose RGB exactly equals rgbFrom for rgbTo, build a new Bitmap
 * with CreateImage and release the decoded source with free. handleRGB also masks alpha and stores
 * its results in the shared static cache, so repeat calls with the same arguments skip decoding.
 */
package com.android.quanxin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;

import com.android.api.cache.ImageCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * 处理图像颜色，这里的方法只是简单的实现
 * 
 */
public class BitmapRGBHandler {
	/**
	 * Null when decoding fails or after free; getWidth and getHeight then report 0.
	 */
	public Bitmap mBitmap;
	/**
	 * sizeOf gives each bitmap's byte count, so this caps the cache at 2*1024*1024 bytes.
	 */
	public static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			2 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counts each bitmap by ImageCache.getBitmapSize, so eviction follows pixel memory
			// rather than the number of entries.
			return ImageCache.getBitmapSize(bitmap);
		}
	};

	public BitmapRGBHandler(Context context, int resourceId) {
		mBitmap = BitmapFactory
				.decodeResource(context.getResources(), resourceId);
	}

	public BitmapRGBHandler(Context context, String imageFile,
			float scaleWidth, float scaleHeight) throws IOException {
		InputStream io = context.getAssets().open(imageFile);
		mBitmap = BitmapFactory.decodeStream(io);
		io.close();
		// Scaling runs after the stream is closed and replaces mBitmap with the scaled copy;
		// factors of 0.5f and 0.5f turn a 200x100 image into 100x50.
		mBitmap = setScaleSize(mBitmap, scaleWidth, scaleHeight);
	}

	public int getWidth() {
		return mBitmap != null ? mBitmap.getWidth() : 0;
	}

	public int getHeight() {
		return mBitmap != null ? mBitmap.getHeight() : 0;
	}

	public int[] getPixel(int[] image, int offset, int stride) {
		// Copies the whole bitmap row by row from the top-left, one row of getWidth() ints each,
		// so image must hold at least width*height ints or the call throws.
		mBitmap.getPixels(image, 0, getWidth(), 0, 0, getWidth(),
				getHeight());
		return image;
	}

	public Bitmap CreateImage(int[] pixels, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height,
				Bitmap.Config.ARGB_8888);
		return bitmap;
	}

	private Bitmap setScaleSize(Bitmap bm, float scaleWidth, float scaleHeight) {
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		bm = Bitmap.createBitmap(bm, 0, 0, getWidth(), getHeight(), matrix,
				true);
		return bm;
	}

	public static void free(BitmapRGBHandler image) {
		try {
			// A null image makes this line throw; the exception is caught below and printed, so
			// free never propagates errors.
			if (image.mBitmap != null) {
				if (!image.mBitmap.isRecycled()) {
					image.mBitmap.recycle();
					if (image.mBitmap.isRecycled()) {
						// Cleared only once the recycle has taken effect, so callers can test
						// mBitmap for null afterwards.
						image.mBitmap = null;
					}
				} else {
					image.mBitmap = null;
				}
			} else {
				image.mBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap handle(Context context, int drawable, int rgbFrom,
			int rgbTo) {
		Bitmap bitmap = null;
		try {
			// Splits rgbFrom into channels and drops its top byte, so 0xFFFF0000 and 0x00FF0000
			// both match pure red (255, 0, 0).
			int FromR = (rgbFrom & 0xff0000) >> 16;
			int FromG = (rgbFrom & 0xff00) >> 8;
			int FromB = (rgbFrom & 0xff);

			int ToR = (rgbTo & 0xff0000) >> 16;
			int ToG = (rgbTo & 0xff00) >> 8;
			int ToB = (rgbTo & 0xff);
			// 原来的图片
			BitmapRGBHandler mImage = new BitmapRGBHandler(context, drawable);
			int[] ArrayColor = new int[mImage.getWidth() * mImage.getHeight()];
			int[] secondColor = new int[mImage.getWidth() * mImage.getHeight()];
			mImage.getPixel(ArrayColor, 0, 0);// 获得原来图片中的像素
			int newColor = 0;
			int sourceColor = 0;
			for (int i = 0; i < mImage.getHeight(); i++) {
				for (int j = 0; j < mImage.getWidth(); j++) {
					newColor = ArrayColor[mImage.getWidth() * i + j];
					// A pixel equal to 0 (fully transparent black) is copied as 0 and never
					// recoloured, even when rgbFrom is black.
					if (newColor != 0) {
						sourceColor = newColor;
						if (sourceColor != 0) {
							int A = (sourceColor & 0xff000000);
							int R = (sourceColor & 0xff0000) >> 16;
							int G = (sourceColor & 0xff00) >> 8;
							int B = (sourceColor & 0xff);
							if (R == FromR && G == FromG && B == FromB) {
								// 将原来图片中的像素更改
								R = ToR;
								G = ToG;
								B = ToB;
								// Alpha comes from the source: with rgbFrom 0xFF0000 and rgbTo
								// 0x00FF00, a pixel 0x80FF0000 becomes 0x8000FF00.
								newColor = A | (R << 16) | (G << 8) | B;
							} else {
								newColor = sourceColor;
							}
							secondColor[mImage.getWidth() * i + j] = newColor;
						}
					} else {
						secondColor[mImage.getWidth() * i + j] = newColor;
					}
				}
			}
			bitmap = mImage.CreateImage(secondColor, mImage.getWidth(),
					mImage.getHeight());
			// The source bitmap is recycled only after CreateImage has built the new one from
			// secondColor.
			free(mImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when decoding or recolouring threw; the exception is only printed.
		return bitmap;
	}

	public static Bitmap handleRGB(Context context, int drawable, int rgbFrom,
			int rgbTo, int translucent) {
		// Keyed by every argument that shapes the result. Callers with the same arguments share one
		// Bitmap instance, so none may recycle it.
		String key = drawable + "_" + rgbFrom + "_" + rgbTo + "_" + translucent;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			// 标准色
			int FromR = (rgbFrom & 0xff0000) >> 16;
			int FromG = (rgbFrom & 0xff00) >> 8;
			int FromB = (rgbFrom & 0xff);
			// 目标色
			int ToR = (rgbTo & 0xff0000) >> 16;
			int ToG = (rgbTo & 0xff00) >> 8;
			try {
				int ToB = (rgbTo & 0xff);
				// 原来的图片
				BitmapRGBHandler mImage = new BitmapRGBHandler(context, drawable);
				int[] ArrayColor = new int[mImage.getWidth()
						* mImage.getHeight()];
				int[] secondColor = new int[mImage.getWidth()
						* mImage.getHeight()];
				mImage.getPixel(ArrayColor, 0, 0);// 获得原来图片中的像素
				int newColor = 0;
				int sourceColor = 0;
				for (int i = 0; i < mImage.getHeight(); i++) {
					for (int j = 0; j < mImage.getWidth(); j++) {
						newColor = ArrayColor[mImage.getWidth() * i + j];
						if (newColor != 0) {
							sourceColor = newColor;
							if (sourceColor != 0) {
								// 所有非零像素的透明度都按translucent掩码处理
								int A = (sourceColor & translucent);
								int R = (sourceColor & 0xff0000) >> 16;
								int G = (sourceColor & 0xff00) >> 8;
								int B = (sourceColor & 0xff);
								if (R == FromR && G == FromG && B == FromB) {
									// 将原来图片中的像素更改
									R = ToR;
									G = ToG;
									B = ToB;
								}
								newColor = A | (R << 16) | (G << 8) | B;
								secondColor[mImage.getWidth() * i + j] = newColor;
							}
						} else {
							secondColor[mImage.getWidth() * i + j] = newColor;
						}
					}
				}
				bitmap = mImage.CreateImage(secondColor, mImage.getWidth(),
						mImage.getHeight());
				free(mImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed build leaves bitmap null and caches nothing, so the next call with the same
			// key tries again.
			if (bitmap != null) {
				cache.put(key, bitmap);
			}
		}
		return bitmap;
	}
}
