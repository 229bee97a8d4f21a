/*
 * Builds a plain HTTP connection carrying the app's common headers: access token, user id, the
 * session id under two names, location and version code, plus a UTF-8 charset, Connection: close
 * and 15-second timeouts. For the SMS-sending endpoint it also adds a timestamp, the mobile number
 * and a signature over both.
 */
package com.oblanor.minions.NetWork.http;

import android.content.Context;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.model.Constants;
import com.oblanor.minions.sign.SignUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

public class PlainRequestPrep {

    public static HttpURLConnection openConnection(Context context, String urlSuffix, String url, Map<String, String> data) throws IOException {
        return configureConnection(urlSuffix, url, data);
    }

    private static HttpURLConnection configureConnection(String urlSuffix, String url, Map<String, String> params) throws IOException {

        // A null here means HttpHelper rejected the address; it is passed back and the caller
        // gives up.
        HttpURLConnection conn = HttpHelper.openConnection(url, urlSuffix);
        if (conn == null) {
            return null;
        }
        // 将通用参数附加到HTTPURLConnection对象中

        // set header
        conn.setRequestProperty("accessToken", AppContext.getAccessToken());
        conn.setRequestProperty("userId", AppContext.getUserId());
        conn.setRequestProperty("JSESSIONID", MinionsApplication.userSession.getSessionId());
        conn.setRequestProperty("sessionId", MinionsApplication.userSession.getSessionId());
        conn.setRequestProperty("minions_latitude", MinionsApplication.userSession.getLatitude());
        conn.setRequestProperty("minions_longitude", MinionsApplication.userSession.getLongitude());
        conn.setRequestProperty("APPVERSION", Constants.versionCode + "");

        // 设置header 信息
        try {
            // The match is on url only, not urlSuffix, so the endpoint must sit inside url for
            // signing to happen. Any exception, including a null params map, silently skips the
            // rest of this block and the connection is still returned.
            if (url.contains("/user/sendMsg.do")) {
                long timestamp = (new Date()).getTime();
                String mobile = params.get("br_mobile");

                // The signed text is the millisecond timestamp followed by the br_mobile value,
                // e.g. 5 and "138" give "5138"; a missing br_mobile appends "null".
                String sign = "" + timestamp + mobile;
                conn.setRequestProperty("", "" + timestamp);
                conn.setRequestProperty("", mobile);
                conn.setRequestProperty("RSA", SignUtil.buildSignature(sign));
            }
        }catch (Exception e){
        }

        // Every property is set before the connection is used, since a connected HttpURLConnection
        // refuses new request headers.
        conn.setRequestProperty("charset", "utf-8");
        conn.setRequestProperty("Connection", "close");
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);

        return conn;
    }
}
