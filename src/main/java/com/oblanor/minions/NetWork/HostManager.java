/*
 * Fetches the list of server hosts in the background, keeps it in a static HostConfig and saves it
 * to a file under the app's files directory. needsHostRefresh decides whether a fetch is due from
 * that file and a stored timestamp. fetchHosts starts a HostFetchTask, whose background step posts
 * to the getHost endpoint, parses the reply, and updates both the shared config and the stored
 * time. When the task finishes, a listener, if one is set, receives the current config on the main
 * thread.
 */
package com.oblanor.minions.NetWork;

import android.content.Context;
import android.os.AsyncTask;

import com.oblanor.minions.NetWork.http.FallbackHttpClient;
import com.oblanor.minions.NetWork.https.HttpsRequester;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.HostConfig;
import com.oblanor.minions.util.BitmapUtils;
import com.oblanor.minions.util.DateUtil;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles server host/domain configuration fetching and caching.
 */
public class HostManager {

    /**
     * Shared by all callers and updated in place by each successful fetch; it stays null until a
     * reply carries at least one host.
     */
    public static HostConfig hostConfig;

    public static void fetchHosts(Context context) {
        new HostFetchTask(context).execute();
    }

    /**
     * A refresh is due when the cache file is missing or the last successful fetch did not happen
     * today.
     */
    public static boolean needsHostRefresh(Context context) {
        if (!BitmapUtils.fileExists(context.getFilesDir().getAbsolutePath() + "/supportHostFileName")) {
            return true;
        }
        long lastUpdate = PreferenceUtils.getLongPreference(context, "lastNetSupportHostTime");
        return !DateUtil.isToday(lastUpdate);
    }

    public interface HostListener {
        void onHostsLoaded(HostConfig config);
    }

    private static class HostFetchTask extends AsyncTask<Void, Void, Void> {
        Context context;
        HostListener listener;

        public HostFetchTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return requestHosts(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            deliverResult(aVoid);
        }

        protected Void requestHosts(Void... voids) {
            Map<String, String> params = new HashMap<>();
            params.put("appId", "1");
            String jsonStr;
            // The scheme of the built URL picks the HTTPS requester or the plain HTTP client; both
            // send the same POST with appId.
            if (ServerUrls.isHttps(ServerUrls.buildApiUrl("/user/getHost.do"))) {
                HttpsRequester httpsRequester = new HttpsRequester(context);
                jsonStr = httpsRequester.request("POST", "", params, false, ServerUrls.buildApiUrl("/user/getHost.do"));
            } else {
                FallbackHttpClient httpClient = new FallbackHttpClient(context);
                jsonStr = httpClient.request("POST", "", params, false, ServerUrls.buildApiUrl("/user/getHost.do"));
            }

            try {
                if (StringUtil.isValid(jsonStr)) {
                    JSONObject json = new JSONObject(jsonStr);
                    // With Integer.MAX_VALUE as the default, a reply that has no code field counts
                    // as a failure rather than a success.
                    int code = json.optInt("code", Integer.MAX_VALUE);
                    if (code == 0) {
                        // The time is stored before the hosts array is read, so a success reply
                        // with an empty array still counts as today's refresh; a missing array
                        // throws JSONException, which is caught below.
                        PreferenceUtils.putPreference(context, "lastNetSupportHostTime", DateUtil.currentMillis());
                        JSONArray array = json.getJSONArray("hosts");
                        int length = array.length();
                        if (length > 0) {
                            if (null == hostConfig) {
                                hostConfig = new HostConfig();
                            }
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                list.add(array.getString(i));
                            }
                            // Replaces the whole host list, then writes the full config to the
                            // cache file that needsHostRefresh checks.
                            hostConfig.setHosts(list);
                            BitmapUtils.saveObject(context.getFilesDir().getAbsolutePath() + "/supportHostFileName", hostConfig);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void deliverResult(Void aVoid) {
            // Runs on the main thread after doInBackground; the listener gets the static config,
            // which is still null if no fetch has succeeded yet.
            super.onPostExecute(aVoid);
            if (null != listener) {
                listener.onHostsLoaded(hostConfig);
            }
        }
    }
}
