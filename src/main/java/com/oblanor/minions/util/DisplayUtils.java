/*
 * Gets the status bar height in pixels by looking up the platform's named dimen resource, and
 * falls back to 0.
 */
package com.oblanor.minions.util;

import android.content.Context;

/**
 * 屏幕显示相关
 */
public class DisplayUtils {

    /**
     * 状态栏高度（像素），系统没有该尺寸时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource does not exist, so only a positive id can be
        // read.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
