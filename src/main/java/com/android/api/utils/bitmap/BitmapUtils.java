package com.android.api.utils.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps to files.
 */
public class BitmapUtils {

	/**
	 * Writes the bitmap as JPEG to file, replacing any file there. A null bitmap writes nothing.
	 * If compressing fails the partial file is deleted and an IOException is thrown.
	 */
	public static void saveBitmapToSDCard(File file, Bitmap bm) throws IOException {
		if (bm == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(file);
		boolean saved = false;
		try {
			saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
			if (!saved) {
				file.delete();
			}
		}
		if (!saved) {
			throw new IOException("Could not compress bitmap to " + file);
		}
	}

}
