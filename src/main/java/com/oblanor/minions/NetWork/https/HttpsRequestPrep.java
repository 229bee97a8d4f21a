/*
 * Sets the shared request headers and 15-second timeouts on an HTTPS connection for
 * HttpsRequester. It matches PlainRequestPrep except that it adds no signing headers for any
 * endpoint.
 */
package com.oblanor.minions.NetWork.https;

import android.content.Context;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.model.Constants;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

public class HttpsRequestPrep {

    public static HttpsURLConnection openConnection(Context context, String urlSuffix, String url) throws IOException {

        return configureConnection(urlSuffix, url);
    }

    private static HttpsURLConnection configureConnection(String urlSuffix, String url) throws IOException {

        // Null means HttpsHelper rejected the address; it is passed on and the caller treats it as
        // failure.
        HttpsURLConnection conn = HttpsHelper.openConnection(url, urlSuffix);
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

        // All properties are set here, before the caller writes a body or reads the response,
        // since a connected HttpURLConnection refuses new headers.
        conn.setRequestProperty("charset", "utf-8");
        conn.setRequestProperty("Connection", "close");
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);

        return conn;
    }
}
