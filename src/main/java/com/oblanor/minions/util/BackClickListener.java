/*
 * Click listener that finishes the given activity.
 */
package com.oblanor.minions.util;

import android.app.Activity;
import android.view.View;

/**
 * 点击后关闭界面
 */
public class BackClickListener implements View.OnClickListener {

    private Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
