package com.oblanor.minions.UI;

import android.os.Bundle;

/**
 * ShareActivity's panel for the "customer_share_data" extra, which it reads as "share_data".
 */
public class CustomerShareActivity extends ShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("share_data", getIntent().getStringExtra("customer_share_data"));
        super.onCreate(savedInstanceState);
    }
}
