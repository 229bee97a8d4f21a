/*
 * Stores and reads app settings in one private SharedPreferences file, keeping Long values as
 * longs and everything else as strings.
 */
package com.oblanor.minions.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好设置，全部保存在同一个SharedPreferences文件中
 */
public class PreferenceUtils {

    public static final String PREFERENCE_NAME = "minions_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A Long is kept as a long; anything else is stored as String.valueOf(value).
     */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Long) {
            // Integer and Boolean values are stored as strings too, so 5 becomes "5"; a null value
            // becomes "null".
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously on the calling thread and returns only when the write is
        // done.
        editor.commit();
    }

    /**
     * An absent key gives "".
     */
    public static String getStringPreference(Context context, String key) {
        return getStringPreference(context, key, "");
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * An absent key gives 0.
     */
    public static long getLongPreference(Context context, String key) {
        // A key saved as a string cannot be read here: SharedPreferences throws ClassCastException
        // when the stored type differs.
        return getPreferences(context).getLong(key, 0);
    }
}
