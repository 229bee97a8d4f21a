/*
 * Opens HttpsURLConnections from a base address and optional suffix and reads response bodies as
 * UTF-8 text. openConfiguredConnection hands off to HttpsRequestPrep, which calls back into
 * openConnection before adding headers.
 */
package com.oblanor.minions.NetWork.https;

import android.content.Context;

import com.oblanor.minions.util.StreamUtil;
import com.oblanor.minions.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpsHelper {

    /**
     * Null when the address fails StringUtil.isValid; an http address yields a plain connection,
     * making the cast throw ClassCastException, so callers must pass https URLs.
     */
    public static HttpsURLConnection openConnection(String serverAddress, String urlSuffix) throws IOException {
        if (!StringUtil.isValid(serverAddress)) {
            return null;
        }
        URL url = null;
        if (StringUtil.isValid(urlSuffix)) {
            url = new URL(serverAddress + urlSuffix);
        } else {
            url = new URL(serverAddress);
        }

        return (HttpsURLConnection) url.openConnection();
    }

    public static HttpsURLConnection openConfiguredConnection(Context context, String urlSuffix, String url) throws IOException {
        return HttpsRequestPrep.openConnection(context, urlSuffix, url);
    }

    /**
     * Null on an empty body; the parameter's base type lets plain connections be read too.
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        byte[] data = StreamUtil.readAll(conn.getInputStream());

        if (data == null || data.length == 0){
            return null;
        }

        return new String(data, "UTF-8");
    }
}
