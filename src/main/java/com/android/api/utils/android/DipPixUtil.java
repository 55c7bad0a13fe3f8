package com.android.api.utils.android;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Reads the size of the default display in pixels.
 */
public class DipPixUtil {

	/**
	 * Returns the window width in pixels of the default display.
	 */
	public static DisplayRect getWindowDiaplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return new DisplayRect(metrics.widthPixels);
	}

	/**
	 * The display width in pixels.
	 */
	public static class DisplayRect {
		private int width;

		public DisplayRect(int width) {
			this.width = width;
		}

		public int getWidth() {
			return width;
		}
	}

}
