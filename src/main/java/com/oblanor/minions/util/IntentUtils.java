package com.oblanor.minions.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblanor.minions.MinionsApplication;

/**
 * 界面跳转
 */
public class IntentUtils {

    /**
     * Starts cls. With clearAll every open screen is closed first; otherwise only the calling
     * activity is finished.
     */
    public static void startActivityAndFinish(Context context, Class<?> cls, boolean clearAll) {
        if (clearAll) {
            MinionsApplication.finishAll();
        }
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (!clearAll && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Starts cls with the bundle as extras. With clearAll every open screen is closed first;
     * otherwise the calling activity stays open.
     */
    public static void launchActivity(Context context, Class<?> cls, Bundle bundle, boolean clearAll) {
        if (clearAll) {
            MinionsApplication.finishAll();
        }
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
