/*
 * Reports whether external storage is currently mounted.
 */
package com.oblanor.minions.util;

import android.os.Environment;

/**
 * 存储卡状态
 */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
