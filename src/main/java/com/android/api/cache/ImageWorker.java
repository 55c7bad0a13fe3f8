/*
 * Loads bitmaps into ImageViews in three stages: the memory cache, checked on the caller's thread;
 * a single disk-reading thread; and five download threads that share one bounded queue. loadImage
 * shows a decoded placeholder and, on a memory miss, hands the request to the disk thread. A disk
 * miss goes on to the download queue, and a downloaded bitmap is written to the cache. Both
 * threads deliver through setImage, which paints only views whose R.id.tag_first tag still equals
 * the request's cache key, and every view change is posted to the main looper. The threads start
 * in the constructor and loop forever.
 */
package com.android.api.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.api.utils.FinLog;
import com.pellelio.jinanwest.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class ImageWorker {
	public static final String TAG = ImageWorker.class.getSimpleName();
	/**
	 * Length in milliseconds of the cross-fade that setImageBitmap starts.
	 */
	private static final int FADE_IN_TIME = 450;

	protected Context mContext;

	/** 默认的加载图片 **/
	protected Bitmap mLoadingBitmap;
	/** 是否渐显 **/
	protected boolean mFadeInBitmap = true;
	/** 可重用的加载图片bitmap缓存 **/
	private final Hashtable<Integer, Bitmap> loadingBitmaps = new Hashtable<>(
			2);

	/** 图片缓存技术的核心类，用于缓存所有下载好的图片 **/
	protected ImageCache mImageCache;
	/** 读取磁盘队列线程 **/
	private LoadDiskImageThread diskThread;
	/** 下载队列最大长度 **/
	private static final int QUEUE_LENGTH = 20;
	/** 下载线程 个数 **/
	private static final int LENGTH = 5;
	/** 下载线程 **/
	private static ImageHandlerThread[] downloadThreads;

	/** 记录下载队列里是否存在有相同的数据 **/
	private ArrayList<String> recordDownloadQueueKey = new ArrayList<>();

	/**
	 * Bound to the main looper so that setImageBitmap can change views while being called from the
	 * disk and download threads.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 下载队列 **/
	private static LinkedBlockingQueue<ImageData> downloadQueue;

	protected ImageWorker(Context context, ImageCacheFactory factory,
			AbsImageParamsConfig config) {
		mContext = context;
		// Built before initQueue so the threads started next can use it at once; setImageCache may
		// replace it later.
		mImageCache = new ImageCache(context, config);
		// 启动磁盘读取线程和下载线程
		initQueue(factory);
	}

	/**
	 * Starts one disk thread and LENGTH (5) download threads that all take from one new queue.
	 * Because downloadThreads and downloadQueue are static, each new instance replaces them, while
	 * threads already running keep the queue they were given.
	 */
	protected void initQueue(ImageCacheFactory factory) {
		diskThread = new LoadDiskImageThread();
		diskThread.start();

		downloadThreads = new ImageHandlerThread[LENGTH];
		downloadQueue = new LinkedBlockingQueue<ImageData>();
		for (int i = 0; i < LENGTH; i++) {
			downloadThreads[i] = new ImageHandlerThread(downloadQueue, factory);
			downloadThreads[i].start();
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imageData
	 * @param imageView
	 * @param loadingId
	 */
	protected void loadImage(ImageData imageData, ImageView imageView,
			int loadingId) {
		// Each placeholder is decoded once per resource id and then reused, so the table holds one
		// entry for each distinct loadingId.
		if (!loadingBitmaps.containsKey(loadingId)) {
			loadingBitmaps.put(loadingId,
					BitmapFactory.decodeResource(mContext.getResources(),
							loadingId));
		}

		Bitmap defaultBitmap = loadingBitmaps.get(loadingId);

		imageView.setImageBitmap(defaultBitmap);

		// With no cache key there is nothing to look up, so the placeholder stays and the tag is
		// cleared so that no later delivery repaints this view.
		if (TextUtils.isEmpty(imageData.cacheKey)) {
			imageView.setTag(R.id.tag_first, null);
		} else {
			Bitmap bitmap = null;
			if (mImageCache != null) {
				bitmap = mImageCache
						.getBitmapFromMemCache(imageData.cacheKey);
			}
			// On a memory hit the bitmap is shown at once with no fade, and the tag is cleared so
			// no pending delivery can overwrite it.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setTag(R.id.tag_first, null);
			} else {
				// On a miss the placeholder is also posted to the main thread, and then the disk
				// thread looks the key up.
				setImageBitmap(imageView, defaultBitmap, false);
				diskThread.put(imageData);
			}
		}
	}

	/**
	 * Paints the primary view and each live callback view whose tag equals the request key, each
	 * with a fade. It then clears that tag so a view is painted only once per request.
	 */
	private void setImage(ImageData imageData, Bitmap bitmap) {
		ImageView view = imageData.getImageView();
		if (view != null) {
			if (view.getTag(R.id.tag_first) != null
					&& view.getTag(R.id.tag_first).equals(imageData.getCacheKey())) {
				setImageBitmap(imageData.getImageView(), bitmap, true);
				imageData.getImageView().setTag(R.id.tag_first, null);
			}
		}else{
			FinLog.d(TAG, "ImageWorker >> setImage() release");
		}
		
		ArrayList<WeakReference<ImageView>> views = imageData
				.getCallbackViews();
		if (views != null) {
			for (WeakReference<ImageView> weakRef : views) {
				ImageView vv = weakRef.get();
				if ((vv != null) && (vv.getTag(R.id.tag_first) != null)
						&& (vv.getTag(R.id.tag_first).equals(imageData
								.getCacheKey()))) {
					setImageBitmap(vv, bitmap, true);
					vv.setTag(R.id.tag_first, null);
				}
			}
		}
	}

	private void downloadImage(ImageData imageData) {
		putInDownLoadQueue(imageData);
	}

	/**
	 * Drops the request if its key is already recorded or the queue already holds 20 entries. In
	 * the second case the key is not recorded, so a later request can still be queued. An equal
	 * entry already in the queue gets the new view as a callback instead of a second entry. A
	 * recorded key stays recorded until removeRecord runs.
	 */
	private void putInDownLoadQueue(ImageData newData) {
		synchronized (recordDownloadQueueKey) {
			if (!recordDownloadQueueKey.contains(newData.getCacheKey())) {
				if (downloadQueue.size() < QUEUE_LENGTH) {
					recordDownloadQueueKey.add(newData.getCacheKey());
					for (ImageData data : downloadQueue) {
						if (data.equals(newData)) {
							data.addCallbackView(newData.getImageView());
							return;
						}
					}
					try {
						downloadQueue.put(newData);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Called by the download threads after each request, even when no bitmap came back, so the
	 * same key can be queued again.
	 */
	private void removeRecord(ImageData imageData) {
		synchronized (recordDownloadQueueKey) {
			recordDownloadQueueKey.remove(imageData.cacheKey);
		}
	}

	/**
	 * 设置加载图片
	 * 
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * 设置加载图片
	 * 
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				resId);
	}

	/**
	 * 设置Disk缓存
	 * 
	 * @param cacheCallback
	 */
	public void setImageCache(ImageCache cacheCallback) {
		mImageCache = cacheCallback;
	}

	/**
	 * 获取Disk
	 * 
	 * @return
	 */
	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * 设置显示动画
	 * 
	 * @param fadeIn
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}


	/**
	 * Posts to the main thread. With fade, a TransitionDrawable runs from whatever the view shows
	 * when the runnable executes to the new bitmap over FADE_IN_TIME.
	 */
	private void setImageBitmap(final ImageView imageView, final Bitmap bitmap,
			final boolean fadeInBitmap) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				if (fadeInBitmap) {
					final TransitionDrawable td = new TransitionDrawable(
							new Drawable[] {
									imageView.getDrawable(),
									new BitmapDrawable(mContext.getResources(),
											bitmap), });

					imageView.setImageDrawable(td);
					td.startTransition(FADE_IN_TIME);

				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * Single thread that reads requests from the disk cache in arrival order; imageData holds the
	 * request in progress so that put can skip a duplicate of it.
	 */
	private class LoadDiskImageThread extends Thread {
		private volatile ImageData imageData;
		private LinkedBlockingQueue<ImageData> diskImageQueue;

		public LoadDiskImageThread() {
			diskImageQueue = new LinkedBlockingQueue<ImageData>();
		}

		public void put(ImageData imageData) {
			try {
				// A request for the key currently being read is ignored. After a disk miss the
				// field is cleared, so a later request for that key is read again.
				ImageData current = this.imageData;
				if (current != null) {
					if (current.getCacheKey().equals(
							imageData.getCacheKey())) {
						return;
					}
				}

				// If the same key is already waiting, that entry gains the new view as a callback
				// instead of causing a second read.
				for (ImageData data : diskImageQueue) {
					if (data.getCacheKey().equals(imageData.getCacheKey())) {
						data.addCallbackView(imageData.getImageView());
						return;
					}
				}

				// When the queue is full (20 entries), the oldest waiting request is discarded to
				// make room for the newest.
				if (diskImageQueue.size() >= QUEUE_LENGTH) {
					diskImageQueue.poll();
				}
				diskImageQueue.put(imageData);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			while (true) {
				try {
					this.imageData = diskImageQueue.take();
					int cacheType = this.imageData.getCacheType();
					// Reads by file name and cache type. A hit is copied into the memory cache
					// under the cache key, so the next loadImage for it never reaches this thread.
					Bitmap bitmap = mImageCache.getBitmapFromDiskCache(
							this.imageData.getFileName(), cacheType);
					if (bitmap != null) {
						mImageCache.addBitmapToMemCache(
								this.imageData.getCacheKey(), bitmap);
					}
					if (bitmap != null) {
						setImage(this.imageData, bitmap);
						this.imageData = null;
						// Pauses 75 ms after each disk hit before taking the next request.
						Thread.sleep(75);
					} else {
						// On a disk miss the request is forwarded to the download queue, which may
						// drop it if the queue is full.
						downloadImage(this.imageData);
						this.imageData = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	

	/**
	 * Download worker that takes from the shared queue, gets the bitmap from the CacheWorker the
	 * factory picks for each request, and passes the result to addBitmapToCache.
	 */
	public class ImageHandlerThread extends Thread {
		private BlockingQueue<ImageData> iamgeQueue;

		private ImageCacheFactory factory;

		public ImageHandlerThread(BlockingQueue<ImageData> queue,
				ImageCacheFactory factory) {
			super("ImageHandlerThread");
			this.iamgeQueue = queue;
			this.factory = factory;
		}

		@Override
		public void run() {
			while (true) {
				try {
					ImageData imageData = this.iamgeQueue.take();

					// Requests with an empty key are skipped, but their record is still removed
					// below.
					if ((imageData != null)
							&& (!TextUtils.isEmpty(imageData.cacheKey))) {
						CacheWorker work = factory.getWorker(imageData);

						Bitmap bm = work.doWork();
						if (bm != null) {
							mImageCache.addBitmapToCache(imageData.cacheKey,
									imageData.fileName, imageData.cacheType, bm);

							// 此处是防止内存单元被重复利用
							if ((imageData.getImageView() != null)
									&& (imageData.cacheKey != null)
									&& (imageData.cacheKey.equals(imageData
											.getImageView().getTag(R.id.tag_first)))) {
								// Reached only while the primary view still matches, so callback
								// views are painted only in that case.
								setImage(imageData, bm);
							}
						}
					}
					removeRecord(imageData);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Forwards to the cache when one is set.
	 */
	public void setPauseDiskCache(boolean pause) {
		if (mImageCache != null) {
			mImageCache.setPauseDiskCache(pause);
		}
	}

	/**
	 * Clears the cache contents; the disk and download threads keep running.
	 */
	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.clearCaches();
		}
	}
}
