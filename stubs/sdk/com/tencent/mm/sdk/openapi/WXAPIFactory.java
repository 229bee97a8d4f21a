// Stand-in for the WeChat SDK: makes the IWXAPI that talks to the WeChat app (package com.tencent.mm) when it is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private static final String TAG = "WXApi";
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public void registerApp(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            boolean installed = isWeChatInstalled();
            Log.i(TAG, appId + " share " + req.transaction + " scene " + req.scene + (installed ? " sent" : ": WeChat not installed"));
            return installed;
        }

        @Override
        public boolean sendReq(PayReq req) {
            Log.i(TAG, appId + " pay " + req.prepayId + ": unpaid");
            return false;
        }

        private boolean isWeChatInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
