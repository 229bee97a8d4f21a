/*
 * Shows one toast at a time from a string resource. The previous toast held in the static field is
 * cancelled before a new one is made with the application context, and any exception is caught and
 * ignored.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void show(Context context, int resid) {
        showWithDuration(context, resid, Toast.LENGTH_LONG);
    }

    public static void showWithDuration(Context context, int resid, int duration) {
        if (context == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context.getApplicationContext(), resid, duration);
            toast.show();
        } catch (Exception e) {

        }
    }
}
