/*
 * Opens plain HttpURLConnections from a base address and optional suffix and reads response bodies
 * as UTF-8 text. openConfiguredConnection hands off to PlainRequestPrep, which calls back into
 * openConnection and then adds the shared headers and timeouts.
 */
package com.oblanor.minions.NetWork.http;

import android.content.Context;

import com.oblanor.minions.util.StreamUtil;
import com.oblanor.minions.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHelper {

    /**
     * Returns null when the address fails StringUtil.isValid; a suffix failing it is dropped, else
     * "base" and "/a.do" give "base/a.do". Opening does no network traffic yet.
     */
    public static HttpURLConnection openConnection(String serverAddress, String urlSuffix) throws IOException {
        if (!StringUtil.isValid(serverAddress)) {
            return null;
        }
        URL url = null;
        if (StringUtil.isValid(urlSuffix)) {
            url = new URL(serverAddress + urlSuffix);
        } else {
            url = new URL(serverAddress);
        }

        return (HttpURLConnection) url.openConnection();
    }

    public static HttpURLConnection openConfiguredConnection(Context context, String urlSuffix, String url, Map<String, String> data) throws IOException {
        return PlainRequestPrep.openConnection(context, urlSuffix, url, data);
    }

    /**
     * Null for an empty body; getInputStream throws IOException on error statuses, so callers
     * check the response code first.
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        byte[] data = StreamUtil.readAll(conn.getInputStream());

        if (data == null || data.length == 0){
            return null;
        }

        return new String(data, "UTF-8");
    }
}
