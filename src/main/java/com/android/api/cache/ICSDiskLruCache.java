package com.android.api.cache;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Disk cache of image files keyed by path plus contact type. Each entry is the file
 * "<cache dir>/<contact type>/<path>". The cache dir is the image root when it can be used, else
 * the inner disk cache dir. Files are never removed here.
 */
public class ICSDiskLruCache {

	private File directory;

	private ICSDiskLruCache(File directory) {
		this.directory = directory;
	}

	/**
	 * Opens the cache in imageRoot, or in diskCacheDir when imageRoot is not a writable directory
	 * (for example without external storage). Throws when neither can be used.
	 */
	public static ICSDiskLruCache open(File imageRoot, File diskCacheDir) throws IOException {
		if (isUsableDir(imageRoot)) {
			return new ICSDiskLruCache(imageRoot);
		}
		if (isUsableDir(diskCacheDir)) {
			return new ICSDiskLruCache(diskCacheDir);
		}
		throw new IOException("No usable cache directory: " + imageRoot + ", " + diskCacheDir);
	}

	private static boolean isUsableDir(File dir) {
		if (dir == null) {
			return false;
		}
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir.isDirectory() && dir.canWrite();
	}

	/**
	 * Returns the editor of the entry for this path and contact type, or null for an empty path.
	 * Nothing is created until the editor's output stream is opened.
	 */
	public Editor edit(String key, int contactType) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		File typeDir = new File(directory, String.valueOf(contactType));
		return new Editor(new File(typeDir, key));
	}

	/**
	 * Gives the file of one cache entry and a stream to write it.
	 */
	public static class Editor {
		private File file;

		private Editor(File file) {
			this.file = file;
		}

		/**
		 * The entry's file; it exists only once something has been written to it.
		 */
		public File getFile() {
			return file;
		}

		/**
		 * Opens an unbuffered stream that writes the entry's file, creating its directory.
		 * Closing it is up to the caller.
		 */
		public OutputStream newOutputStream() throws IOException {
			File parent = file.getParentFile();
			if (parent != null && !parent.isDirectory()) {
				parent.mkdirs();
			}
			return new FileOutputStream(file);
		}
	}

}
