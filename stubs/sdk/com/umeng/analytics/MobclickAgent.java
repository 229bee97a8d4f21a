// Stand-in for the Umeng analytics SDK: logs what it is told.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void setCatchUncaughtExceptions(boolean catchUncaughtExceptions) {
        Log.i(TAG, "setCatchUncaughtExceptions " + catchUncaughtExceptions);
    }

    public static void setDebugMode(boolean debugMode) {
        Log.i(TAG, "setDebugMode " + debugMode);
    }

    public static void onPageStart(String pageName) {
        Log.i(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "onPageEnd " + pageName);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i(TAG, "onEvent " + eventId + " " + attributes);
    }
}
