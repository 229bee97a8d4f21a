package com.oblanor.minions.NetWork.http;

import android.content.Context;

import com.oblanor.minions.NetWork.https.HttpsRequester;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Plain http twin of HttpsRequester: the same request, encoding and error handling, on a
 * connection from HttpHelper (PlainRequestPrep) without a certificate.
 */
public class FallbackHttpClient extends HttpsRequester {

    public FallbackHttpClient(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection connect(String urlSuffix, String url, Map<String, String> data) throws IOException {
        return HttpHelper.openConfiguredConnection(context, urlSuffix, url, data);
    }
}
