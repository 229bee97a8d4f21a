package com.oblanor.minions.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * 自定义Toast
 */
public class ToastUtil {

    private static Toast toast;
    private static final String TAG = "af";

    /**
     * 显示一个Toast
     */
    public static void showToast(Context context, final Object obj) {
        showToastSafely(context, obj, false);
    }

    /**
     * 保证在Main Thread才调用Show方法
     * @param showLong 如果为true显示时间为long，否则显示为short
     */
    public static void showToastSafely(final Context context, final Object obj, final boolean showLong) {
        // Off the main thread the toast is posted only when context is an Activity; otherwise
        // nothing is shown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null object is shown as an empty string.
                        showToastInternal(context, obj == null ? "" : obj.toString(), showLong);
                    }
                });
            }
            return;
        }

        showToastInternal(context, obj == null ? "" : obj.toString(), showLong);
    }

    public static void showToastInternal(Context context, String str, boolean showLong) {
        if (context == null) {
            return;
        }

        // One Toast is reused, so a new message replaces the shown one instead of queuing; it
        // holds the application context, not the screen it was first shown from.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), str, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        else {
            toast.setText(str);
            toast.setDuration(showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    /**
     * Static helpers only; this class cannot be instantiated.
     */
    private ToastUtil() {

    }
}
