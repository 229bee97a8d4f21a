// Stand-in for the Alipay SDK: no payment can be made here, so every pay comes back cancelled (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "pay " + orderInfo + ": cancelled");
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
