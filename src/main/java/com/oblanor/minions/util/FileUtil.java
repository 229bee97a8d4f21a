/*
 * Path constants rooted at a fixed folder on external storage, plus a helper that creates a
 * directory when it is missing.
 */
package com.oblanor.minions.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	
	private static String TAG = "AbFileUtil";

	private static int ONE_MB = 1024 * 1024;
	
	private static int invalidSize = -1;
	
	private static int sequence = 0;

	/**
	 * Computed once at class load from the external storage path; the image cache and apk
	 * directories sit beneath it.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "samplevendor" + File.separator + "xiaohuangren" + File.separator;

	public static String IMAGE_CACHE_DIR = ROOT_DIR + "cache_images" + File.separator;

	public static final String APK_DIR = ROOT_DIR + "apk" + File.separator;

	private static String baseDir = ROOT_DIR;

	private static int MAX_IMAGE_CACHE_SIZE = 100 * ONE_MB;
	private static int MAX_CACHE_SIZE = 200 * ONE_MB;

	/**
	 * mkdirs also creates missing parent directories; the returned path always ends in a
	 * separator, whether or not creation succeeded.
	 */
	public static String ensureDirectory(String dir) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
		return dirFile + File.separator;
	}

}
