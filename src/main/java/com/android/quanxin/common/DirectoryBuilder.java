/*
 * Builds the app's folders on external storage, with the root and image paths fixed once at class
 * load. createDir prepares the image folder and then writes an empty .nomedia marker in the root
 * folder. getSystemDataDir instead returns the path of the app's internal files directory.
 */
package com.android.quanxin.common;

import android.content.Context;

import com.android.api.utils.android.SdcardUtils;
import com.android.api.utils.lang.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地文件夹创建
 */
public class DirectoryBuilder {

	public static final String ROOT_NAME = "quanxin";
	public static final String SDCARD_ROOT = SdcardUtils
			.getSDCardPathWithFileSeparators();
	public static final String RCS_ROOT = SDCARD_ROOT + ROOT_NAME
			+ File.separator;
	public static final String DIR_IMAGE = RCS_ROOT + "image" + File.separator;

	/**
	 * 创建目录.
	 */
	public static void createDir() {
		FileUtils.prepareDir(DIR_IMAGE);
		createNomedia();
	}
	
	/**
	 * 创建nomedia 文件
	 */
	private static void createNomedia() {
		// 文件的绝对路径
		File file = new File(RCS_ROOT + "/.nomedia");
		// An empty array leaves a zero-length file. java.io.File collapses the doubled separator
		// in the path. Any I/O failure is printed and swallowed, so createDir never throws from
		// this step.
		saveByteToFile(file, new byte[] {});
	}

	public static String getSystemDataDir(Context context){
		return context.getFilesDir().getPath();
	}

	/**
	 * 将byte 写进本地文件
	 *
	 * @param file
	 * @param data
	 */
	private static void saveByteToFile(File file, byte[] data) {
		FileOutputStream fos = null;
		try {
			// 先判断file是否存在
			if (file.exists()) {
				// An existing file is deleted and recreated, so the result holds exactly the given
				// bytes and nothing left over.
				file.delete();
			}

			// 创建file
			file.createNewFile();

			fos = new FileOutputStream(file);

			fos.write(data);
			fos.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed even when writing fails. It stays null if creating the file
			// threw, which this check covers.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
