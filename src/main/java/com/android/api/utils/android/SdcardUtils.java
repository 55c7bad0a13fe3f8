package com.android.api.utils.android;

import android.os.Environment;

import java.io.File;

/**
 * External storage paths.
 */
public class SdcardUtils {

	/**
	 * The external storage path with a trailing separator, for example "/sdcard/".
	 */
	public static String getSDCardPathWithFileSeparators() {
		String path = Environment.getExternalStorageDirectory().getPath();
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		return path;
	}

}
