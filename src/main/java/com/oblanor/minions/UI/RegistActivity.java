/*
 * Runs the registration screen. It checks the phone number, SMS code, password length and protocol
 * agreement, then posts the signed password and other fields to "/user/register.do" through
 * RegisterTask. Verification codes are requested through SendCodeTask, which posts to
 * "/user/sendMsg.do" and drives a 60-second VerifyCodeTimer shared by the text and voice buttons.
 * Both tasks use HttpsRequester when the built URL is HTTPS and FallbackHttpClient otherwise, and
 * each shows a loading view from construction until onPostExecute. Their results reach
 * onSendCodeResult or onRegisterResult on the main thread. The screen finishes with 10001 on back
 * or login, 10501 when registration got no usable reply, or RESULT_OK carrying the raw reply for a
 * caller that passed "intent_from_js".
 */
package com.oblanor.minions.UI;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.NetWork.http.FallbackHttpClient;
import com.oblanor.minions.NetWork.https.HttpsRequester;
import com.oblanor.minions.R;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.model.Constants;
import com.oblanor.minions.model.PrefsStore;
import com.oblanor.minions.sign.SignUtil;
import com.oblanor.minions.util.AlphanumericWatcher;
import com.oblanor.minions.util.ErrorMessages;
import com.oblanor.minions.util.IntentUtils;
import com.oblanor.minions.util.MaxLengthWatcher;
import com.oblanor.minions.util.PasswordToggle;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;
import com.oblanor.minions.util.VerifyCodeTimer;
import com.oblanor.minions.widget.EditTextWithDel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    EditText inviteCodeInput;
    EditTextWithDel phoneInput;
    EditText codeInput;
    EditTextWithDel passwordInput;
    ImageView passwordToggle;
    TextView getCodeButton;
    TextView voiceCodeButton;
    TextView submitButton;
    TextView loginLink;
    ImageView logoImage;
    TextView protocolText;
    CheckBox agreeCheckBox;
    /**
     * Bound to the main looper, so posted view changes run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Number last read from the phone field by attemptRegister or sendVerifyCode.
     */
    String phone;

    /**
     * 倒计时
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Current visibility of the password, flipped and returned by PasswordToggle on each tap of
     * the eye icon.
     */
    private boolean passwordVisible;
    /**
     * Raw reply of the last registration request. It is written on the background thread and
     * returned to a JavaScript caller as "net_data".
     */
    String netData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_regist);
        passwordInput = (EditTextWithDel) findViewById(R.id.et_pwd);
        passwordToggle = (ImageView) findViewById(R.id.img_pwd_show);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        phoneInput = (EditTextWithDel) findViewById(R.id.et_phone);
        submitButton = (TextView) findViewById(R.id.btn_regist);
        codeInput = (EditText) findViewById(R.id.et_code);
        loginLink = (TextView) findViewById(R.id.tv_regist);
        voiceCodeButton = (TextView) findViewById(R.id.TV_voice_code);
        logoImage = (ImageView) findViewById(R.id.img_logo);
        rootView = findViewById(R.id.root_layout);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
        inviteCodeInput = (EditText) findViewById(R.id.et_jigou);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        passwordInput.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        voiceCodeButton.setOnClickListener(this);
        findViewById(R.id.fl_checkbox).setOnClickListener(this);
        // The password is filtered by AlphanumericWatcher and capped at 16 characters, which
        // together with the 6-character minimum in attemptRegister gives a range of 6 to 16.
        passwordInput.addTextChangedListener(new AlphanumericWatcher(passwordInput));
        passwordInput.addTextChangedListener(new MaxLengthWatcher(this, 16, passwordInput));
        protocolText.setText(Html.fromHtml("<u>服务协议</u>"));

    }

    @Override
    public void onClick(View v) {
        // The voice button requests message type "5" and the text button type "3". The frame
        // around the checkbox toggles it, so the whole area is tappable. The protocol link opens
        // ServerUrls.moreUrl in WebActivity, and the login link finishes with 10001, the same as
        // back.
        switch (v.getId()) {
            case R.id.TV_voice_code:
                sendVerifyCode("5");
                break;
            case R.id.btn_regist:
                attemptRegister();
                break;
            case R.id.img_pwd_show:
                passwordVisible = PasswordToggle.togglePasswordVisibility(
                        passwordVisible, passwordInput, passwordToggle);
                break;
            case R.id.tv_get_code:
                sendVerifyCode("3");
                break;
            case R.id.fl_checkbox:
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
            case R.id.tv_protocol:
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", ServerUrls.moreUrl);
                IntentUtils.launchActivity(this, WebActivity.class,
                        bundle, false);
                break;
            case R.id.tv_regist:
                setResult(10001);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty phone, malformed phone,
     * empty code, empty password, password under 6 characters, unchecked agreement. Empty fields
     * are reported with a toast and the rest with showTip.
     */
    private void attemptRegister() {
        phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号码");
            return;
        } else if (!StringUtil.isPhoneNumber(phone)) {
            showTip("请输入正确的手机号码");
            return;
        }
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        String pwd = passwordInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        } else if (pwd.length() < 6) {
            showTip("密码最短为6位哦");
            return;
        } else if (!isProtocolAgreed()) {
            showTip("您还没有同意服务协议哦");
            return;
        }
        // The password is sent only as SignUtil's signature of it. Spaces are removed from the
        // invite code, so "AB 12" becomes "AB12".
        new RegisterTask(phone, code, SignUtil.buildSignature(pwd), inviteCodeInput.getText().toString().replace(" ", "")).execute();
    }

    private boolean isProtocolAgreed() {
        return agreeCheckBox.isChecked();
    }

    /**
     * A malformed number stops before any timer or request. The timer is created once, on the
     * first valid send, so countDownTimer is non-null whenever onSendCodeResult runs. Later sends
     * disable both buttons until the reply arrives.
     */
    private void sendVerifyCode(String type) {
        String phone = phoneInput.getText().toString();
        // attemptRegister sets the field again and hands it to RegisterTask, which sends and stores
        // the number it was given.
        this.phone = phoneInput.getText().toString();
        if (!StringUtil.isPhoneNumber(phone)) {
            Toast.makeText(RegistActivity.this, "请输入正确的手机号码",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (countDownTimer == null) {
            countDownTimer = new VerifyCodeTimer(60 * 1000, 1000,
                    getCodeButton, voiceCodeButton,
                    this);
        } else {
            countDownTimer.setButtonsEnabled(false);
        }
        new SendCodeTask(phone, type).execute();
    }

    /**
     * Code 0 starts the 60-second countdown. A positive code shows the server message, or
     * ErrorMessages' text for that code when the message is empty. A negative code shows a generic
     * failure. Both failure paths cancel the countdown.
     */
    private void onSendCodeResult(int code, String message) {
        if (code == 0) {
            showTip("验证码发送成功");
            countDownTimer.startCountdown();
        } else {
            if (code > 0) {
                String errorMsg = TextUtils.isEmpty(message) ? ErrorMessages
                        .getMessage(code) : message;
                showTip(errorMsg);
                countDownTimer.cancelCountdown();
            } else {
                showTip("验证码发送失败,请重新发送");
                countDownTimer.cancelCountdown();
            }
        }
    }

    /**
     * A null info means an empty reply or JSON that failed to parse, and ends the screen with
     * 10501.
     */
    private void onRegisterResult(PrefsStore info) {
        if (info == null) {
            setResult(10501);
        } else {
            // Response fields arrive through the PrefsStore setters used in RegisterTask.
            // getLoginType holds "code" and getDeviceId holds "message". getUserId holds the
            // access token, getCity the refresh token, getProvince the uid and getDistrict the
            // number registered.
            int code = info.getLoginType();
            // On success the registered number is saved as user name and phone, and the tokens and
            // uid go to saveLoginInfo. The screen then either returns the raw reply to a
            // JavaScript caller or opens MainActivity. Failures follow the same positive/negative
            // split as onSendCodeResult, with a fixed failure text for negative codes.
            if (code == 0) {
                PreferenceUtils.putPreference(RegistActivity.this,
                        "user_name", info.getDistrict());
                AppContext.setPhone(info.getDistrict());
                PreferenceUtils.putPreference(RegistActivity.this,
                        "user_phone", AppContext.getPhone());
                saveLoginInfo(info.getUserId(), info.getCity(), info.getProvince());
                String from = getIntent().getStringExtra(
                        "intent_from");
                if (StringUtil.isValid(from)
                        && "intent_from_js".equals(from)) {
                    Intent it = new Intent();
                    it.putExtra("net_data",
                            netData);
                    setResult(RESULT_OK, it);
                } else {
                    IntentUtils.startActivityAndFinish(RegistActivity.this,
                            MainActivity.class, false);
                }
                finish();
            } else {
                if (code > 0) {
                    String errorMsg = info.getDeviceId();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = ErrorMessages.getMessage(code);
                    }
                    showTip(errorMsg);
                } else {
                    showTip("注册失败");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(10001);
        finish();
    }

    /**
     * Hides the logo while the keyboard is up, posting the change to the main looper instead of
     * applying it inside the callback.
     */
    @Override
    protected void onKeyboardShown() {
        super.onKeyboardShown();
        handler.post(new Runnable() {
            @Override
            public void run() {
                logoImage.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Restores the logo when the keyboard closes, through the same posted path.
     */
    @Override
    protected void onKeyboardHidden() {
        super.onKeyboardHidden();
        handler.post(new Runnable() {
            @Override
            public void run() {
                logoImage.setVisibility(View.VISIBLE);
            }
        });

    }

    class RegisterTask extends AsyncTask<Void, Void, PrefsStore> {
        private String phone;
        private String code;
        /**
         * Holds the already signed password, so the raw password never reaches the request.
         */
        private String password;
        private String inviteCode;

        /**
         * Shows the loading view as soon as the task is built, on the calling thread;
         * onPostExecute dismisses it.
         */
        public RegisterTask(String phone, String code, String password,
                            String inviteCode) {
            this.phone = phone;
            this.code = code;
            this.password = password;
            this.inviteCode = inviteCode;
            showLoading("");
        }

        @Override
        protected PrefsStore doInBackground(Void... params) {
            String method = "POST";
            String signature = "";
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("br_captcha", code);
            paramsMap.put("br_mobile", phone);
            paramsMap.put("br_password", password);
            paramsMap.put("invitation_code", inviteCode);
            // device_id carries whatever push token Constants.pushToken holds at request time.
            paramsMap.put("device_id", Constants.pushToken);
            PrefsStore info = null;
            // The transport is chosen per request from the scheme of the built URL.
            if (ServerUrls
                    .isHttps(ServerUrls
                            .buildApiUrl("/user/register.do"))) {
                HttpsRequester requester = new HttpsRequester(RegistActivity.this);
                netData = requester.request(
                        method,
                        signature,
                        paramsMap,
                        false,
                        ServerUrls
                                .buildApiUrl("/user/register.do"));
            } else {
                FallbackHttpClient fallbackHttpClient = new FallbackHttpClient(
                        RegistActivity.this);
                netData = fallbackHttpClient.request(method,
                        signature, paramsMap, false,
                        ServerUrls.buildApiUrl("/user/register.do"));
            }
            // Reply fields are copied into a PrefsStore as described in onRegisterResult, along
            // with the signed password and "sid". The object becomes
            // MinionsApplication.userSession whatever its code. A JSON error discards it and
            // returns null.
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
                    info.setDistrict(phone);
                    info.setAddress(password);
                    info.setSessionId(rootObj
                            .optString("sid"));

                    MinionsApplication.userSession = info;
                } catch (JSONException e) {
                    e.printStackTrace();
                    info = null;
                }
            }
            return info;
        }

        /**
         * Runs on the main thread after the request, so onRegisterResult can change views and
         * finish the activity.
         */
        @Override
        protected void onPostExecute(PrefsStore info) {
            super.onPostExecute(info);
            dismissLoading();
            onRegisterResult(info);
        }

    }

    /**
     * Requests a verification code of the given type. It returns the raw reply and leaves parsing
     * to onPostExecute.
     */
    class SendCodeTask extends AsyncTask<Void, Void, String> {
        private String phone;
        private String msgType;

        public SendCodeTask(String phone, String msgType) {
            this.phone = phone;
            this.msgType = msgType;
            showLoading("");
        }

        @Override
        protected String doInBackground(Void... params) {
            String method = "POST";
            String signature = "";
            String netData = null;
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("msg_type", msgType);
            // br_flag is fixed at "1" for every send from this screen.
            paramsMap.put("br_flag", "1");
            paramsMap.put("br_mobile", phone);
            if (ServerUrls
                    .isHttps(ServerUrls
                            .buildApiUrl("/user/sendMsg.do"))) {
                HttpsRequester requester = new HttpsRequester(RegistActivity.this);
                netData = requester.request(
                        method,
                        signature,
                        paramsMap,
                        false,
                        ServerUrls
                                .buildApiUrl("/user/sendMsg.do"));
            } else {
                FallbackHttpClient fallbackHttpClient = new FallbackHttpClient(
                        RegistActivity.this);
                netData = fallbackHttpClient.request(method,
                        signature, paramsMap, false,
                        ServerUrls.buildApiUrl("/user/sendMsg.do"));
            }
            return netData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissLoading();
            // The buttons are re-enabled on every result; the countdown itself only starts on code
            // 0. JSON that fails to parse is reported as a failed send, like an empty reply.
            countDownTimer.setButtonsEnabled(true);
            if (TextUtils.isEmpty(result)) {
                onSendCodeResult(-1, null);
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    if (object != null) {
                        int codeValue = object
                                .optInt("code");
                        String msg = object
                                .optString("message");
                        onSendCodeResult(codeValue, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onSendCodeResult(-1, null);
                }
            }
        }

    }

}
