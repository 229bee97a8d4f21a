/*
 * Sends one GET or POST with form-encoded parameters and returns the response body, or null on any
 * failure. request builds the query or body, opens the connection through connect, which installs
 * the certificate ServerUrls gives for the URL, then checks both the HTTP status and the JSON code
 * field. On a 200 reply it saves the sessionid header and cookie in AppContext; auth-error codes
 * trigger either a background access-token refresh or a jump to the login screen. Failures surface
 * as toasts, not exceptions.
 */
package com.oblanor.minions.NetWork.https;

import android.content.Context;

import com.oblanor.minions.NetWork.TokenRefresher;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.LoginActivity;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.util.ErrorMessages;
import com.oblanor.minions.util.IntentUtils;
import com.oblanor.minions.util.NetworkUtils;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class HttpsRequester {

    /**
     * Shared by every instance; installCertificate makes it the process-wide default verifier.
     */
    private final static HostVerifier hostnameVerifier = new HostVerifier();
    private static final CertTrust trustSetup = new CertTrust();

    private boolean showErrors = true;
    protected Context context;

    public HttpsRequester(Context context) {
        this.context = context;
    }

    private HttpsURLConnection openConnection(String urlSuffix, String url) throws IOException {
        return HttpsHelper.openConfiguredConnection(context, urlSuffix, url);
    }

    /**
     * The connection a request goes out on: HTTPS with the host's certificate installed.
     * FallbackHttpClient gives a plain http one instead.
     */
    protected HttpURLConnection connect(String urlSuffix, String url, Map<String, String> data) throws IOException {
        // A null from openConnection passes through installCertificate without throwing, since its
        // failures are caught, and request then treats it as failure.
        HttpsURLConnection conn = this.openConnection(urlSuffix, url);
        installCertificate(conn, ServerUrls.getCertificate(url));
        return conn;
    }

    /**
     * method is "GET" or "POST"; url is the base address and urlSuffix the path. For GET, data
     * becomes a query in the map's iteration order, e.g. {q:"a b"} gives "?q=a+b"; null or invalid
     * values become empty, as in "k=". Returns null for no network, a null connection, non-200
     * status, auth-error codes and any exception.
     */
    public String request(String method, String urlSuffix, Map<String, String> data, boolean fileUpload, String url) {
        if ("GET".equals(method) && data != null && !data.isEmpty()) {
            boolean firstParam = true;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (firstParam) {
                    firstParam = false;
                    sb.append("?");
                } else {
                    sb.append("&");
                }

                sb.append(key);
                sb.append("=");
                String encodedValue = "";
                if (StringUtil.isValid(value)) {
                    try {
                        encodedValue = URLEncoder.encode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        encodedValue = value;
                        e.printStackTrace();
                    }
                }

                sb.append(encodedValue);
            }

            // HttpsHelper joins url and urlSuffix, so a GET with an empty suffix puts the query
            // straight after url.
            urlSuffix += sb;
        }

        // Checked before any connection is opened; the null return is silent when showErrors is
        // false.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (showErrors) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.network_exception));
            }
            return null;
        }

        try {

            // 设置Https协议
            HttpURLConnection conn = connect(urlSuffix, url, data);

            if (conn == null) {
                return null;
            }


            // 设置请求的模式
            conn.setRequestMethod(method);

            // 针对post请求
            if ("POST".equals(method) && data != null && !data.isEmpty()) {

                // The body is built like the query but with "&" after every pair, e.g.
                // {a:"1",b:null} gives "a=1&b=&" before the last character is removed.
                StringBuilder content = new StringBuilder();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    content.append(entry.getKey());
                    content.append("=");
                    String encodedValue = "";
                    String value = entry.getValue();
                    if (StringUtil.isValid(value)) {
                        encodedValue = URLEncoder.encode(value, "utf-8");
                    }
                    content.append(encodedValue);
                    content.append("&");
                }

                // The map is non-empty here, so content always ends with an "&" to drop.
                content.deleteCharAt(content.length() - 1);

                // 提交请求所附加的参数
                byte[] bytes = content.toString().getBytes();
                // Content-Type must be set before getOutputStream, which connects and fixes the
                // headers.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(bytes);
                dos.flush();
                dos.close();
            }

            // 获取服务器响应的code
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other status shows the service toast and falls
            // through to return null.
            if (code == HttpURLConnection.HTTP_OK) {
                // getHeaderField gives null when a header is absent, and that null is passed to
                // AppContext as well.
                String sessionId = conn.getHeaderField("sessionid");
                AppContext.setSessionKey(sessionId);
                String cookie = conn.getHeaderField("Set-Cookie");
                AppContext.setCookie(cookie);
                // 获取服务器的返回数据
                String response = HttpsHelper.readResponse(conn);
                // A body that is not a JSON object throws JSONException, caught below as
                // Exception, so the method returns null.
                JSONObject jsonObject = new JSONObject(response);
                int resultCode = jsonObject.optInt("code");
                // Auth errors never return the body: an expired token starts an ACCESS refresh
                // with no callback and this request is not retried, while other auth errors open
                // the login screen and clear the saved refresh token and its time.
                if (ErrorMessages.isAuthError(resultCode)) {
                    if (ErrorMessages.isTokenExpired(resultCode)) {
                        TokenRefresher.refresh(context, null);
                    } else {
                        IntentUtils.startActivityAndFinish(context, LoginActivity.class, true);
                        PreferenceUtils.putPreference(context, "refreshToken", "");
                        PreferenceUtils.putPreference(context, "token_fresh_time", "");
                    }
                    ToastUtil.showToastSafely(context, jsonObject.optString("message"), true);
                    return null;
                }
                return response;
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.service_exception));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends IOException, so it must be caught before the
            // IOException clause to get its own toast.
            e.printStackTrace();
            ToastUtil.showToast(context, context.getResources().getString(R.string.time_out_exception));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so only this clause catches it.
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Builds a key store holding just the given certificate text, read as ISO-8859-1 bytes, and
     * gives the connection a TLS socket factory that trusts only it. Any failure is printed or
     * swallowed and leaves the connection with its existing factory.
     */
    private static void installCertificate(HttpsURLConnection connection, String certificate) {
        SSLContext sslContext = null;

        try {
            final CertificateFactory factory = CertificateFactory.getInstance("");

            final InputStream caInput = StringUtil.toIso88591Stream(certificate);

            Certificate ca;

            try {
                ca = factory.generateCertificate(caInput);
            } catch (CertificateException e) {
                ca = null;
                e.printStackTrace();
            } finally {
                // The finally block closes the stream even when parsing fails.
                caInput.close();
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) initialises an empty store, which must happen before entries can be
            // added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // 创建一个TLS加密算法的协议
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        // Runs whatever happened above. HttpsURLConnection copies the default verifier and socket
        // factory when a connection is created, so these process-wide changes affect connections
        // opened later, not the one passed in.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        if (sslContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
    }
}
