// Stand-in for the Sina Weibo SDK: install only logs the app key, as there is no Weibo sign-in here.
package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
        Log.i("WbSdk", "install " + authInfo.getAppKey());
    }
}
