// Stand-in for the WeChat SDK: the app's handle on the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    void registerApp(String appId);

    /**
     * Hands a share to WeChat: true when WeChat is installed to take it.
     */
    boolean sendReq(SendMessageToWX.Req req);

    /**
     * Asks WeChat to pay: no payment can be made, so always false (unpaid).
     */
    boolean sendReq(PayReq req);
}
