/*
 * Shows one web page in the WebFragment from the layout. The layout is set in initContent.
 * initViews then passes the intent's url and type to the fragment, because BaseActivity calls
 * these hooks in that order.
 */
package com.oblanor.minions.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.oblanor.minions.R;

/**
 * 打开一个网页: "webUrl" 为地址, "webUrlType" 为页面类型
 */
public class WebActivity extends BaseActivity {

    private WebFragment webFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initViews() {
        // The layout's fragment tagged "WebFragment" has its view once setContentView returns.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag("WebFragment");
        // The extras are passed through unchecked; a missing extra reaches loadUrlWithType as
        // null.
        webFragment.loadUrlWithType(getIntent().getStringExtra("webUrl"),
                getIntent().getStringExtra("webUrlType"));
    }
}
