/*
 * Launch screen. initViews first sends a first or upgraded install to the guide. Otherwise it
 * builds the login form. attemptLogin checks the phone number and password, then starts LoginTask.
 * LoginTask posts them to /user/login.do through HttpsRequester or FallbackHttpClient, picked by
 * the url, and reads the JSON reply into a PrefsStore. onLoginResult then saves the session and
 * either returns the raw reply to a JS caller or opens MainActivity. Registration runs as a child
 * screen whose OK result is passed straight up to this screen's caller.
 */
package com.oblanor.minions.UI;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.NetWork.http.FallbackHttpClient;
import com.oblanor.minions.NetWork.https.HttpsRequester;
import com.oblanor.minions.R;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.guider.GuideVersion;
import com.oblanor.minions.guider.NavigationPicActivity;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.model.Constants;
import com.oblanor.minions.model.PrefsStore;
import com.oblanor.minions.sign.SignUtil;
import com.oblanor.minions.util.ErrorMessages;
import com.oblanor.minions.util.IntentUtils;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;
import com.oblanor.minions.widget.EditTextWithDel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面,应用的启动页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the register screen's result.
     */
    private static final int REQUEST_REGIST = 1000;

    EditTextWithDel phoneInput;
    EditTextWithDel passwordInput;
    TextView loginButton;
    TextView registLink;

    /**
     * Kept in a field so onLoginResult can save the number that was actually submitted.
     */
    String phone;

    /**
     * The raw response of the last login call, returned to a JS caller as "net_data".
     */
    String netData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // First launch or a new version: show the guide, which comes back here when it is done.
        if (GuideVersion.isVersionChanged(this)) {
            startActivity(new Intent(this, NavigationPicActivity.class));
            finish();
            return;
        }

        // The layout is inflated only after the guide check, so a redirect never builds the form.
        setContentView(R.layout.activity_login);
        phoneInput = (EditTextWithDel) findViewById(R.id.et_phone);
        passwordInput = (EditTextWithDel) findViewById(R.id.et_pwd);
        loginButton = (TextView) findViewById(R.id.btn_login);
        registLink = (TextView) findViewById(R.id.tv_regist);
        loginButton.setOnClickListener(this);
        registLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.tv_regist:
                Intent intent = new Intent(this, RegistActivity.class);
                // The caller's "intent_from" is passed on so the register screen knows whether it
                // serves a JS caller.
                intent.putExtra("intent_from", getIntent().getStringExtra("intent_from"));
                startActivityForResult(intent, REQUEST_REGIST);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order (empty phone, malformed phone, empty password), and the first failure
     * shows a tip and stops without a request.
     */
    private void attemptLogin() {
        phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号码");
            return;
        } else if (!StringUtil.isPhoneNumber(phone)) {
            showTip("请输入正确的手机号码");
            return;
        }
        String pwd = passwordInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        // The password is sent as the output of SignUtil.buildSignature, not as typed.
        new LoginTask(phone, SignUtil.buildSignature(pwd)).execute();
    }

    /**
     * A null info means no valid response or a reply that was not a JSON object.
     */
    private void onLoginResult(PrefsStore info) {
        if (info == null) {
            showTip("登录失败");
            return;
        }
        // getLoginType holds "code" and getDeviceId holds "message". getUserId holds the access
        // token, getCity the refresh token and getProvince the uid.
        int code = info.getLoginType();
        // Code 0 is success; the fields below are saved before the screen closes.
        if (code == 0) {
            PreferenceUtils.putPreference(LoginActivity.this,
                    "user_name", phone);
            AppContext.setPhone(phone);
            PreferenceUtils.putPreference(LoginActivity.this,
                    "user_phone", AppContext.getPhone());
            saveLoginInfo(info.getUserId(), info.getCity(), info.getProvince());
            MinionsApplication.userSession = info;
            String from = getIntent().getStringExtra(
                    "intent_from");
            // A JS caller gets the raw server reply back as "net_data"; any other caller is sent
            // on to MainActivity.
            if (StringUtil.isValid(from)
                    && "intent_from_js".equals(from)) {
                Intent it = new Intent();
                it.putExtra("net_data",
                        netData);
                setResult(RESULT_OK, it);
            } else {
                IntentUtils.startActivityAndFinish(LoginActivity.this,
                        MainActivity.class, false);
            }
            // Finishes in both branches, so success never leaves the login form on the back stack.
            finish();
        } else if (code > 0) {
            // A positive code shows the server's message, or ErrorMessages' text for that code
            // when the message is empty.
            String errorMsg = info.getDeviceId();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = ErrorMessages.getMessage(code);
            }
            showTip(errorMsg);
        } else {
            showTip("登录失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registering for a JS caller hands its net_data on to this screen's caller. Result 10001
        // (back from the register screen) keeps the login form open.
        if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Runs the login request on a background thread and delivers the parsed reply on the UI
     * thread.
     */
    class LoginTask extends AsyncTask<Void, Void, PrefsStore> {
        private String phone;
        private String password;

        public LoginTask(String phone, String password) {
            this.phone = phone;
            this.password = password;
            // The constructor runs on the UI thread, so the loading dialog shows before the
            // request starts; onPostExecute dismisses it.
            showLoading("");
        }

        @Override
        protected PrefsStore doInBackground(Void... params) {
            String method = "POST";
            String signature = "";
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("br_mobile", phone);
            paramsMap.put("br_password", password);
            // The push token is sent as the device id.
            paramsMap.put("device_id", Constants.pushToken);
            PrefsStore info = null;
            // The scheme of the built url picks the client; both send the same POST with the same
            // parameters.
            if (ServerUrls
                    .isHttps(ServerUrls
                            .buildApiUrl("/user/login.do"))) {
                HttpsRequester requester = new HttpsRequester(LoginActivity.this);
                netData = requester.request(
                        method,
                        signature,
                        paramsMap,
                        false,
                        ServerUrls
                                .buildApiUrl("/user/login.do"));
            } else {
                FallbackHttpClient fallbackHttpClient = new FallbackHttpClient(
                        LoginActivity.this);
                netData = fallbackHttpClient.request(method,
                        signature, paramsMap, false,
                        ServerUrls.buildApiUrl("/user/login.do"));
            }
            // org.json's optString returns "" for a missing key and optInt returns 0, so a reply
            // without "code" reads as code 0.
            if (StringUtil.isValid(netData)) {
                try {
                    info = new PrefsStore();
                    JSONObject rootObj = new JSONObject(netData);
                    info.setUserId(rootObj
                            .optString("accessToken"));
                    info.setLoginType(rootObj
                            .optInt("code"));
                    info.setDeviceId(rootObj
                            .optString("message"));
                    info.setCity(rootObj
                            .optString("refreshToken"));
                    info.setProvince(rootObj
                            .optString("uid"));
                    // The submitted phone and signed password are stored in the session object
                    // too.
                    info.setDistrict(phone);
                    info.setAddress(password);
                    info.setSessionId(rootObj
                            .optString("sid"));
                } catch (JSONException e) {
                    // A reply that is not a JSON object yields null, which onLoginResult reports
                    // as a failed login.
                    e.printStackTrace();
                    info = null;
                }
            }
            return info;
        }

        @Override
        protected void onPostExecute(PrefsStore info) {
            super.onPostExecute(info);
            // The dialog is closed before the result is handled, so a screen change in
            // onLoginResult leaves no dialog behind.
            dismissLoading();
            onLoginResult(info);
        }

    }
}
