/*
 * Both public methods go through show(), which wraps the toast in a Runnable and either runs it at
 * once or posts it to one shared main-looper Handler.
 */
package com.android.api.utils.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: off the main thread the toast is posted to the main looper.
 */
public class ToastUtils {

	/**
	 * Made on the first toast from a background thread and reused after that.
	 */
	private static Handler mainHandler;

	public static void showShortToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String text, final int duration) {
		Runnable toast = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			toast.run();
		} else {
			getMainHandler().post(toast);
		}
	}

	/**
	 * Synchronized so that threads racing on first use share a single handler.
	 */
	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

}
