package com.android.api.utils.lang;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtils {

	/**
	 * Creates the directory and any missing parents.
	 */
	public static void prepareDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

}
