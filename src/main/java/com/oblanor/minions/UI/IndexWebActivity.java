/*
 * Hosts a WebFragment that shows the mobile site's banner page and checks on entry whether the
 * user is logged in. initContent starts LoginCheckTask before setting the layout. The task shows a
 * loading indicator when it is constructed, then POSTs to the identifyLogin endpoint over HTTPS or
 * plain HTTP depending on the built URL, and reads "code" from the JSON reply. A nonzero code
 * opens LoginActivity for a result with request code 7000. Pressing back twice within two seconds
 * exits the app.
 */
package com.oblanor.minions.UI;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.NetWork.http.FallbackHttpClient;
import com.oblanor.minions.NetWork.https.HttpsRequester;
import com.oblanor.minions.R;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class IndexWebActivity extends BaseActivity {

    private WebFragment webFragment;
    /**
     * Appended to the base title after a dash; nothing here changes it, so the title ends with
     * "-".
     */
    private String suffix="";
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initContent() {
        // The task is built on the UI thread, so showLoading runs there; the request then runs in
        // the background while the layout is inflated.
        new LoginCheckTask().execute();
        setContentView(R.layout.activity_web);
    }

    @Override
    protected String getPageTitle() {
        return super.getPageTitle()+"-"+suffix;
    }

    @Override
    protected void initViews() {
        // The fragment is found by tag in the layout set in initContent, so initViews has to run
        // after that; a missing fragment would throw on the next line.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag("WebFragment");
        webFragment.headView.setVisibility(View.GONE);

        if (getIntent() != null) {
            webFragment.loadUrl(ServerUrls.mobileUrl +"/index/banner.html");
            webFragment.reloadWebView();
        }
    }
    // Back must be pressed twice within two seconds to exit the app.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Example: a press at t=0 shows the toast and records 0; a press at 1500 ms exits; a
            // press at 2500 ms instead shows the toast again and resets the timer. Only the up
            // event is acted on, and it is consumed.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtil.showToast(this,"再按一次退出" + getPackageManager().getApplicationLabel(getApplicationInfo()));
                lastBackPressTime = System.currentTimeMillis();
            }else{
                MinionsApplication.exitApp();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    protected class LoginCheckTask extends AsyncTask<Void, Void, Integer> {

        public LoginCheckTask() {
            showLoading("");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            HashMap<String, String> requestParams = new HashMap<>();
            String response;
            // The endpoint URL's scheme decides which client sends the same empty-parameter POST.
            if(ServerUrls.isHttps(ServerUrls.buildApiUrl("/user/identifyLogin.do ")))
            {
                HttpsRequester httpsRequester = new HttpsRequester(IndexWebActivity.this);
                response = httpsRequester.request("POST", "", requestParams, false, ServerUrls.buildApiUrl("/user/identifyLogin.do "));
            }
            else {
                FallbackHttpClient fallbackHttpClient = new FallbackHttpClient(IndexWebActivity.this);
                response = fallbackHttpClient.request("POST", "", requestParams, false, ServerUrls.buildApiUrl("/user/identifyLogin.do "));
            }

            // Stays 0 when the response is invalid, unparsable or lacks "code" (optInt's default),
            // so those cases do not open the login screen.
            int loginStatus = 0;
            if (StringUtil.isValid(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    loginStatus = jsonObject.optInt("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return loginStatus;
        }

        @Override
        protected void onPostExecute(Integer loginStatus) {
            super.onPostExecute(loginStatus);
            hideLoading();
            // Any nonzero code counts as logged out; the "intent_from" extra tells LoginActivity
            // where the request came from.
            if (loginStatus!=0) {//没登陆登录
                Intent intent = new Intent(IndexWebActivity.this, LoginActivity.class);
                intent.putExtra("intent_from", "intent_from_js");
                startActivityForResult(intent, 7000);
            }
        }
    }
}
