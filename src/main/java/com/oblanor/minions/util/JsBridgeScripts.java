package com.oblanor.minions.util;

import org.json.JSONObject;

/**
 * 生成回调页面的js：javascript:BrBridge.onSuccess("id",data) / onFailure
 */
public class JsBridgeScripts {

    public static String buildSuccessScript(String callbackId, Object data) {
        return buildScript("onSuccess", callbackId, data);
    }

    public static String buildFailureScript(String callbackId, Object data) {
        return buildScript("onFailure", callbackId, data);
    }

    /**
     * The id is quoted with JSONObject.quote; data is written as its String.valueOf, and null
     * data is written as {}.
     */
    private static String buildScript(String function, String callbackId, Object data) {
        return "javascript:BrBridge." + function + "(" + JSONObject.quote(callbackId) + ","
                + (data == null ? "{}" : String.valueOf(data)) + ")";
    }
}
