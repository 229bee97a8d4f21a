/*
 * Asks the server whether a newer app version exists and shows the upgrade prompt. checkUpdate
 * runs UpdateCheckTask, which posts appId, channel and version code to the checkVersion endpoint
 * and builds a TaskInfo from the JSON reply. Back on the main thread, the task passes that
 * TaskInfo to the listener only when it reports an update. Showing the prompt is left to the
 * caller through showUpdateDialog. For a forced update the dialog cannot be dismissed: declining
 * exits the process, and accepting starts UpdateService and blocks the screen behind a loading
 * dialog.
 */
package com.oblanor.minions.NetWork;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.oblanor.minions.NetWork.http.FallbackHttpClient;
import com.oblanor.minions.NetWork.https.HttpsRequester;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.Constants;
import com.oblanor.minions.model.TaskInfo;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;
import com.oblanor.minions.widget.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles version update checking and custom update dialog.
 */
public class UpdateChecker {

    public static void checkUpdate(Context context, UpdateListener listener) {
        new UpdateCheckTask(context, listener).execute();
    }

    public static void showUpdateDialog(final Context context, String description, final boolean forced, final String url) {
        String cancelText = "取消";
        // In a forced update the negative button closes the app, so its label changes to match.
        if (forced) {
            cancelText = "退出";
        }
        // Without a valid download URL, no dialog is shown.
        if (StringUtil.isValid(url)) {
            new AlertDialog.Builder(context).setTitle("升级提示").setMessage(description)
                    .setCancelable(!forced).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            UpdateService.Builder.create(url)
                                    .start(context);
                            // Only forced updates block the user while the download runs; an
                            // optional update returns to the app at once.
                            if (forced) {
                                showUpdatingDialog(context);
                            }
                        }
                    }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (forced) {
                                // Ends the whole process, not just this screen, when the user
                                // declines a required update.
                                System.exit(0);
                            }
                        }
                    }).create().show();
        }
    }

    private static void showUpdatingDialog(final Context context) {
        LoadingDialog loadingDialog = LoadingDialog.showLoading(context, "努力更新中...");
        loadingDialog.setCancelable(false);
        // Returning true consumes every key event, so no key can close the dialog; Back also shows
        // a toast asking the user to wait.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ToastUtil.showToast(context, "更新中，请耐心等待...");
                }
                return true;
            }
        });
    }

    public interface UpdateListener {
        void onVersionChecked(TaskInfo info);
    }

    private static class UpdateCheckTask extends AsyncTask<Void, Void, TaskInfo> {
        private Context context;
        private UpdateListener listener;

        public UpdateCheckTask(Context context, UpdateListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected TaskInfo doInBackground(Void... params) {
            return requestVersion(params);
        }

        @Override
        protected void onPostExecute(TaskInfo taskInfo) {
            deliverResult(taskInfo);
        }

        /**
         * Returns null when the reply is empty or is not valid JSON. Otherwise it returns a
         * TaskInfo whose code is always set; the other fields are filled only when it reports
         * success.
         */
        protected TaskInfo requestVersion(Void... params) {
            HashMap<String, String> extraInfo = new HashMap<>();
            extraInfo.put("appId", "1");
            extraInfo.put("channel", Constants.channel);
            extraInfo.put("version", String.valueOf(Constants.versionCode));
            String jsonStr;
            if (ServerUrls.isHttps(ServerUrls.buildApiUrl("/user/refresh.do"))) {
                jsonStr = new HttpsRequester(context).request("POST", "", extraInfo, false, ServerUrls.buildApiUrl("/user/checkVersion.do"));
            } else {
                jsonStr = new FallbackHttpClient(context).request("POST", "", extraInfo, false, ServerUrls.buildApiUrl("/user/checkVersion.do"));
            }

            TaskInfo info = null;
            if (StringUtil.isValid(jsonStr)) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    info = new TaskInfo();
                    // A missing code becomes -1, which is stored as it is and left to
                    // TaskInfo.isSuccess to judge.
                    int code = json.optInt("code", -1);
                    info.setCode(code);
                    if (info.isSuccess()) {
                        info.setDescription(json.optString("description"));
                        info.setMessage(json.optString("message"));
                        info.setState(json.optInt("status", -1));
                        info.setUrl(json.optString("url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return info;
        }

        protected void deliverResult(TaskInfo taskInfo) {
            super.onPostExecute(taskInfo);
            // The listener is called only when a reply was parsed and TaskInfo reports an update;
            // failures and up-to-date results are dropped without notice.
            if (null != taskInfo && taskInfo.hasUpdate() && null != listener) {
                listener.onVersionChecked(taskInfo);
            }
        }
    }
}
