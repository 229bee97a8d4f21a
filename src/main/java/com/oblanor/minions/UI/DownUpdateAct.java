package com.oblanor.minions.UI;

import android.os.Bundle;

import com.oblanor.minions.NetWork.UpdateService;

/**
 * Hands the "downPath" extra to UpdateService, which downloads and installs it, and closes.
 */
public class DownUpdateAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("downPath");
        UpdateService.Builder.create(url).start(this);
        finish();
    }
}
