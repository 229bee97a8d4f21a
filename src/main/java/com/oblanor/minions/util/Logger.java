/*
 * Writes error logs under one tag, and only while the public debugEnabled switch is on, which it
 * is not by default.
 */
package com.oblanor.minions.util;

import android.util.Log;

/**
 * 日志输出，debugEnabled为false时不输出
 */
public class Logger {

    private static final String TAG = "minions";

    public static boolean debugEnabled = false;

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e(TAG, msg);
        }
    }
}
