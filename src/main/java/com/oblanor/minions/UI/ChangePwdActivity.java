/*
 * Runs the reset-password screen for the phone number stored in AppContext, in two steps. A
 * verification code is first requested with SendCodeTask. ResetPasswordTask then posts that code
 * and the new password to the forget endpoint. Both tasks pick HttpsRequester or
 * FallbackHttpClient by the URL's scheme and report back on the UI thread. On a zero result code,
 * the returned tokens are put into AppContext, login info is saved and the activity closes.
 */
package com.oblanor.minions.UI;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblanor.minions.NetWork.http.FallbackHttpClient;
import com.oblanor.minions.NetWork.https.HttpsRequester;
import com.oblanor.minions.R;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.model.PrefsStore;
import com.oblanor.minions.sign.SignUtil;
import com.oblanor.minions.util.BackClickListener;
import com.oblanor.minions.util.ErrorMessages;
import com.oblanor.minions.util.IntentUtils;
import com.oblanor.minions.util.MaxLengthWatcher;
import com.oblanor.minions.util.PasswordToggle;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;
import com.oblanor.minions.util.VerifyCodeTimer;
import com.oblanor.minions.widget.EditTextWithDel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	EditText codeEdit;
	TextView phoneText;
	TextView getCodeText;
	TextView voiceCodeText;

	TextView titleText;

	EditTextWithDel pwdEdit;
	ImageView pwdShowImage;

	TextView okButton;
	TextView protocolText;

	ImageView leftImage;

	CheckBox agreeCheckBox;
	FrameLayout checkboxLayout;

	private boolean pwdVisible;
	/**
	 * Holds the phone number from AppContext.getPhone(). The same value is sent as br_mobile when
	 * asking for a code and as unionId when resetting.
	 */
	private String unionId;
	/**
	 * Created on the first code request and reused afterwards. The result handlers call it without
	 * a null check, so requestSmsCode must create it before any SendCodeTask finishes.
	 */
	private VerifyCodeTimer smsTimer;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_change_pwd);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		codeEdit = (EditText) findViewById(R.id.et_code);
		pwdEdit = (EditTextWithDel) findViewById(R.id.et_new_pwd);
		getCodeText = (TextView) findViewById(R.id.tv_get_code);

		pwdShowImage = (ImageView) findViewById(R.id.img_pwd_show);

		okButton = (TextView) findViewById(R.id.btn_ok);
		protocolText = (TextView) findViewById(R.id.tv_protocol);

		titleText = (TextView) findViewById(R.id.tv_title);

		voiceCodeText = (TextView) findViewById(R.id.TV_voice_code);

		leftImage = (ImageView) findViewById(R.id.iv_left);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
		checkboxLayout = (FrameLayout) findViewById(R.id.fl_checkbox);

		codeEdit.setOnClickListener(this);
		pwdEdit.setOnClickListener(this);

		getCodeText.setOnClickListener(this);
		pwdShowImage.setOnClickListener(this);
		okButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		checkboxLayout.setOnClickListener(this);

		voiceCodeText.setOnClickListener(this);

		leftImage.setOnClickListener(new BackClickListener(this));

		// Limits the new password to 16 characters through MaxLengthWatcher.
		pwdEdit.addTextChangedListener(new MaxLengthWatcher(this, 16, pwdEdit));
		protocolText.setText(Html.fromHtml("<u>服务协议</u>"));
	}

	@Override
	protected void loadData() {
		titleText.setText(R.string.motify_title);
		unionId = AppContext.getPhone();
		showPhone(unionId);
	}

	/**
	 * Both branches enable the view. An empty number only leaves the text as the layout set it.
	 */
	private void showPhone(final String unionId) {
		if (TextUtils.isEmpty(unionId)) {
			phoneText.setEnabled(true);
		} else {
			phoneText.setText(unionId);
			phoneText.setEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			submitReset();
			break;
		// The frame around the checkbox flips its state, so taps anywhere in the frame count as
		// taps on the box.
		case R.id.fl_checkbox:
			agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
			break;
		case R.id.img_pwd_show:
			pwdVisible = PasswordToggle.togglePasswordVisibility(pwdVisible, pwdEdit, pwdShowImage);
			break;
		// The text-code button sends msg_type "3" and the voice-code button sends "5". Both follow
		// the same request and result path.
		case R.id.tv_get_code:
			requestSmsCode("3");
			break;
		case R.id.TV_voice_code:
			requestSmsCode("5");
			break;
		case R.id.tv_protocol:
			Bundle bundle = new Bundle();
			bundle.putString("webUrl", ServerUrls.moreUrl);
			IntentUtils.launchActivity(this, WebActivity.class, bundle, false);
			break;
		}
	}

	/**
	 * Checks run in this order: code, password, then agreement. The first failure shows its own
	 * message and stops, so no request is sent.
	 */
	private void submitReset() {
		final String codeText = codeEdit.getText().toString();
		if (TextUtils.isEmpty(codeText)) {
			ToastUtil.showToast(this, "请输入验证码");
			return;
		}
		final String pwd = pwdEdit.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, "请输入密码");
			return;
		}
		if (!isAgreed()) {
			showMessage("您还没有同意服务协议哦");
			return;
		}
		new ResetPasswordTask(unionId, codeText, pwd).execute();
	}

	/**
	 * The first call builds the timer with a 60000 ms total and a 1000 ms tick, bound to both code
	 * buttons. Later calls only disable the buttons while the new request runs.
	 */
	private void requestSmsCode(String msgType) {
		if (smsTimer == null) {
			smsTimer = new VerifyCodeTimer(60 * 1000L, 1000L, getCodeText, voiceCodeText, this);
		} else {
			smsTimer.setButtonsEnabled(false);
		}

		new SendCodeTask(unionId, msgType).execute();
	}

	class SendCodeTask extends AsyncTask<Void, Void, String> {

		private String phone;
		private String msgType;

		public SendCodeTask(String phone, String msgType) {
			super();
			this.phone = phone;
			this.msgType = msgType;
			// Runs on the thread that builds the task, which is the UI thread when called from
			// requestSmsCode.
			showLoading("");

		}

		@Override
		protected String doInBackground(Void... params) {
			return requestSendMsg(params);
		}

		protected String requestSendMsg(Void... params) {
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("msg_type", msgType);
			requestMap.put("br_flag", "2");
			requestMap.put("br_mobile", phone);

			// The URL is built the same way for the scheme check and for the request, so the
			// client chosen matches the address used.
			if (ServerUrls.isHttps(ServerUrls.buildApiUrl("/user/sendMsg.do"))) {
				HttpsRequester requester = new HttpsRequester(ChangePwdActivity.this);
				return requester.request("POST", "", requestMap, false,
						ServerUrls.buildApiUrl("/user/sendMsg.do"));
			}

			FallbackHttpClient fallbackHttpClient = new FallbackHttpClient(ChangePwdActivity.this);
			return fallbackHttpClient.request("POST", "", requestMap, false,
					ServerUrls.buildApiUrl("/user/sendMsg.do"));

		}

		@Override
		protected void onPostExecute(String result) {
			onSendMsgResult(result);
		}

		protected void onSendMsgResult(String result) {
			super.onPostExecute(result);

			hideLoading();
			// The buttons are enabled again before the result is read. A JSON parse failure is
			// reported as -1, like an empty reply.
			smsTimer.setButtonsEnabled(true);

			if (TextUtils.isEmpty(result)) {
				handleSmsCodeResult(-1, null);
			} else {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						// A parsed reply passes its code and message on unchanged. Mapping them to
						// a user message is left to handleSmsCodeResult.
						int code = jsonObject.optInt("code");
						String message = jsonObject.optString("message");
						handleSmsCodeResult(code, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handleSmsCodeResult(-1, null);
				}
			}

		}
	}

	/**
	 * Code 0 shows success and starts the countdown. A positive code with an empty message, say
	 * 1002, falls back to ErrorMessages.getMessage(1002) and cancels the countdown. Negative
	 * codes, including the -1 used for empty or unparsable replies, show a generic failure.
	 */
	private void handleSmsCodeResult(int code, String message) {
		if (code == 0) {
			showMessage("验证码发送成功");
			smsTimer.startCountdown();
		} else if (code > 0) {
			if (TextUtils.isEmpty(message)) {
				message = ErrorMessages.getMessage(code);
			}
			showMessage(message);
			smsTimer.cancelCountdown();

		} else {
			showMessage("验证码发送失败,请重新发送");
			smsTimer.cancelCountdown();
		}
	}

	/**
	 * Takes the values when built, so later edits to the fields do not change a request already
	 * started.
	 */
	class ResetPasswordTask extends AsyncTask<Void, Void, PrefsStore> {

		private String unionId;
		private String captcha;
		private String password;

		public ResetPasswordTask(String unionId, String captcha, String password) {
			this.unionId = unionId;
			this.captcha = captcha;
			this.password = password;
			showLoading("");
		}

		@Override
		protected PrefsStore doInBackground(Void... params) {
			return requestReset(params);
		}

		@Override
		protected void onPostExecute(PrefsStore result) {
			onResetResult(result);
		}

		protected PrefsStore requestReset(Void... params) {
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("appId", "1");
			requestMap.put("captcha", captcha);
			requestMap.put("unionId", unionId);
			// The password goes through SignUtil.buildSignature before it is put in the request,
			// so the plain entered text is not sent.
			requestMap.put("password", SignUtil.buildSignature(password));
			String httpResult = null;
			if (ServerUrls.isHttps(ServerUrls.buildApiUrl("/user/forget.do"))) {
				HttpsRequester requester = new HttpsRequester(ChangePwdActivity.this);
				httpResult = requester.request("POST", "", requestMap, false,
						ServerUrls.buildApiUrl("/user/forget.do"));

			} else {
				FallbackHttpClient fallbackHttpClient = new FallbackHttpClient(ChangePwdActivity.this);
				httpResult = fallbackHttpClient.request("POST", "", requestMap, false,
						ServerUrls.buildApiUrl("/user/forget.do"));
			}

			// PrefsStore is reused as a carrier for the reply. userId holds accessToken, loginType
			// holds code, deviceId holds message, city holds refreshToken and province holds uid.
			if (StringUtil.isValid(httpResult)) {
				try {
					PrefsStore prefsStore = new PrefsStore();
					JSONObject jsonObject = new JSONObject(httpResult);
					prefsStore.setUserId(jsonObject.optString("accessToken"));
					prefsStore.setLoginType(jsonObject.optInt("code"));
					prefsStore.setDeviceId(jsonObject.optString("message"));

					prefsStore.setCity(jsonObject.optString("refreshToken"));
					prefsStore.setProvince(jsonObject.optString("uid"));
					return prefsStore;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Null is returned both when the reply fails StringUtil.isValid and when JSON parsing
			// throws. handleResetResult treats both as a failed reset.
			return null;
		}

		protected void onResetResult(PrefsStore result) {
			super.onPostExecute(result);

			hideLoading();
			handleResetResult(result);
		}

	}

	/**
	 * A null result or a negative code shows the generic failure. A positive code shows the server
	 * message, or the ErrorMessages text when that message is empty. Only a zero code stores
	 * tokens and finishes.
	 */
	private void handleResetResult(PrefsStore result) {
		if (result == null) {
			showMessage("修改密码失败");
		} else {
			// loginType carries the server's result code here, not a login type.
			int code = result.getLoginType();
			if (code == 0) {
				// 保存用户id和token
				AppContext.setAccessToken(result.getUserId());
				// saveLoginInfo reads them back from AppContext.
				AppContext.setRefreshToken(result.getCity()); // 这里city保存了token
				// province carries the uid from the reply.
				AppContext.setUserId(result.getProvince());
				saveLoginInfo(AppContext.getAccessToken(), AppContext.getRefreshToken(), AppContext.getUserId());
				showMessage("修改密码成功");

				// 关闭当前界面
				finish();

			} else if (code > 0) {
				// deviceId carries the server's message text.
				String message = result.getDeviceId();

				if (TextUtils.isEmpty(message)) {
					message = ErrorMessages.getMessage(code);
				}
				showMessage(message);
			} else {
				showMessage("修改密码失败");
			}
		}
	}

	/**
	 * The reset is only sent when this checkbox is ticked.
	 */
	private boolean isAgreed() {
		return agreeCheckBox.isChecked();
	}
}
