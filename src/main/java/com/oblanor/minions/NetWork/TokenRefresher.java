/*
 * Obtains a new token from the server's refresh endpoint on a background AsyncTask and stores it.
 * A refresh call parks its callback in the static pendingCallback and then builds a RefreshTask,
 * whose field initializer copies it, so the assignment must come first. The task POSTs app id,
 * stored refresh token, type and user id, choosing HttpsRequester or FallbackHttpClient by the
 * URL's scheme. Failures clear the persisted refresh token and its time, and any callback runs on
 * the main thread once the work ends.
 */
package com.oblanor.minions.NetWork;

import android.content.Context;
import android.os.AsyncTask;

import com.oblanor.minions.NetWork.http.FallbackHttpClient;
import com.oblanor.minions.NetWork.https.HttpsRequester;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.util.DateUtil;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class TokenRefresher {

    public interface RefreshCallback {
        void onFinished();
    }

    /**
     * Hand-off slot between refresh and the task constructor; it holds whatever callback was
     * passed last, including null.
     */
    private static RefreshCallback pendingCallback;

    /**
     * Uses the task's default type, ACCESS, so on success only the in-memory access token changes.
     */
    public static void refresh(Context context, RefreshCallback callback) {
        try {
            pendingCallback = callback;
            new RefreshTask(context).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type is sent to the server as given; on success "REFRESH" replaces and persists the refresh
     * token, and any other value is stored as the access token.
     */
    public static void refresh(Context context, String type, RefreshCallback callback) {
        try {
            pendingCallback = callback;
            new RefreshTask(context, type).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each refresh call builds a fresh task, since an AsyncTask instance can be executed only
     * once.
     */
    static class RefreshTask extends AsyncTask<Void, Void, Void> {

        Context context;
        String type = "ACCESS";
        // The callback of the refresh call that made this task; a later call does not replace it.
        RefreshCallback callback = pendingCallback;

        public RefreshTask(Context context) {
            this.context = context;
        }

        public RefreshTask(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HashMap<String, String> reqParams = new HashMap<>();

                reqParams.put("appId", "1");
                reqParams.put("refreshToken", AppContext.getRefreshToken());
                reqParams.put("type", type);//"ACCESS" "REFRESH"
                reqParams.put("uid", AppContext.getUserId());

                String refreshUrl = ServerUrls.buildApiUrl("/user/refresh.do");

                String response;
                // Both branches post to the same URL with an empty suffix; only the URL's scheme
                // decides which client sends it.
                if (ServerUrls.isHttps(refreshUrl)) {
                    response = new HttpsRequester(context).request("POST", "", reqParams, false, ServerUrls.buildApiUrl("/user/refresh.do"));
                } else {
                    response = new FallbackHttpClient(context).request("POST", "", reqParams, false, ServerUrls.buildApiUrl("/user/refresh.do"));
                }
                // HttpsRequester returns null on no network, non-200 replies, auth-error codes and
                // exceptions, so all of those land in the clearing branch below.
                if (StringUtil.isValid(response)) {
                    JSONObject jsonobject = new JSONObject(response);
                    int code = jsonobject.optInt("code");
                    // Code 0 is success, e.g. {"code":0,"token":"t"} with type REFRESH stores "t"
                    // as the refresh token and records the current time.
                    if (code == 0) {
                        if ("REFRESH".equals(type)) {
                            AppContext.setRefreshToken(jsonobject.optString("token"));
                            PreferenceUtils.putPreference(context, "refreshToken", AppContext.getRefreshToken());
                            PreferenceUtils.putPreference(context, "token_fresh_time", DateUtil.nowDateTime());
                        } else {
                            AppContext.setAccessToken(jsonobject.optString("token"));
                        }
                    } else {
                        // A non-zero code clears only the persisted refresh token and time; the
                        // in-memory tokens are left untouched.
                        PreferenceUtils.putPreference(context, "refreshToken", "");
                        PreferenceUtils.putPreference(context, "token_fresh_time", "");
                    }
                } else {
                    PreferenceUtils.putPreference(context, "refreshToken", "");
                    PreferenceUtils.putPreference(context, "token_fresh_time", "");
                }
            } catch (Exception e) {
                // Unlike the non-zero-code path, an exception also blanks the in-memory access
                // token.
                AppContext.setAccessToken("");
                PreferenceUtils.putPreference(context, "refreshToken", "");
                PreferenceUtils.putPreference(context, "token_fresh_time", "");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            // Runs on the main thread after doInBackground whatever the outcome; HttpsRequester
            // passes null, so its refreshes run nothing here.
            if (callback != null) {
                callback.onFinished();
            }
        }
    }


}
