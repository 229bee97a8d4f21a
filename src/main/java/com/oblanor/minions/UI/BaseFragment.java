/*
 * Abstract base fragment that inflates a subclass layout once and reuses it. It drives the shared
 * title-bar and loading widgets, runs HTTP requests on background tasks, and carries out Alipay
 * and WeChat payments whose outcomes it reports to a web page through JavaScript calls on webView.
 * A payment starts in one of the order tasks, which fetch a signed order from the server and pass
 * its sign field to startAlipay or startWeChatPay. The Alipay result returns through payHandler,
 * while other outcomes arrive as local broadcasts caught by PayResultReceiver, which is registered
 * in onAttach and unregistered in onDetach. Payment outcomes end in sendPayResultToWeb, addressed
 * to the callbackId stored by the order task's constructor, and share outcomes use
 * pendingCallbackId.
 */
package com.oblanor.minions.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.oblanor.minions.R;
import com.oblanor.minions.analytics.AnalyticsUtil;
import com.oblanor.minions.callback.MessageCallback;
import com.oblanor.minions.callback.ResultCallback;
import com.oblanor.minions.listeners.BindListener;
import com.oblanor.minions.listeners.CommonListener;
import com.oblanor.minions.listeners.SystemListener;
import com.oblanor.minions.model.DeviceInfo;
import com.oblanor.minions.model.EventCard;
import com.oblanor.minions.model.PayResult;
import com.oblanor.minions.NetWork.http.FallbackHttpClient;
import com.oblanor.minions.NetWork.https.HttpsRequester;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.util.ClassLookup;
import com.oblanor.minions.util.IconMapper;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;
import com.oblanor.minions.widget.CustomWebView;
import com.oblanor.minions.widget.LoadingDialog;
import com.oblanor.minions.widget.LoadingView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply getLayoutId and may override initViews and initData. Most helpers here
 * read activity or rootView, so they only work between onAttach and the first onCreateView on one
 * side and the fragment's teardown on the other.
 */
public abstract class BaseFragment extends Fragment implements ResultCallback,
        BindListener, CommonListener, SystemListener {

    /**
     * Set from the Activity passed to onAttach and null before that, which is why finishWithResult
     * and goBack check it before use.
     */
    protected BaseActivity activity = null;
    /**
     * Created lazily by the first request whose URL ServerUrls.isHttps accepts, then reused by
     * every request and order task of this fragment; the tasks check and assign it from their
     * background threads.
     */
    private HttpsRequester requestClient = null;
    /**
     * Counterpart used when ServerUrls.isHttps rejects the target URL; created on first use and
     * shared in the same way as requestClient.
     */
    private FallbackHttpClient fallbackRequestClient = null;
    /**
     * Kept across view re-creation so the layout is inflated only once per fragment instance;
     * every title-bar helper looks up its widgets here and would throw NullPointerException if
     * called before onCreateView.
     */
    protected View rootView;
    /**
     * Filled by parseMenus, which appends to this list unless the JSON sets stopMerge; otherMenus
     * is replaced whenever its key is present.
     */
    protected ArrayList<EventCard> menus = new ArrayList<EventCard>();
    protected ArrayList<EventCard> otherMenus = new ArrayList<EventCard>();
    /**
     * Set by subclasses; while it is null, payment and share results are dropped without any
     * report.
     */
    protected CustomWebView webView;
    /**
     * JavaScript callback id that sendShareResultToWeb answers; payment results are addressed to
     * callbackId instead.
     */
    protected String pendingCallbackId = "";
    protected final int requestCode = 11;
    private final String scannerPackageName = "com.example.scanner";
    private final String scannerApkPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/scanner.apk";
    /**
     * Holds the last dialog shown so that showLoadingDialog can dismiss it before opening another.
     */
    LoadingDialog loadingDialog;
    /**
     * Found in initViews under R.id.lv_loading; it stays null when the layout has no such view, so
     * every helper that uses it checks first.
     */
    LoadingView loadingView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * normally the main thread, so the result posted from the Alipay worker thread is handled
     * there and may show toasts and call into webView.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only what == 1 is ever posted, by startAlipay; any other value falls through and is
            // ignored.
            switch (msg.what) {
                case 1:
                    // The raw string returned by PayTask.pay is parsed by PayResult, and only its
                    // result status is used to pick a branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    final String resultStatus = payResult.getResultStatus();
                    // Status 9000 counts as success; 8000 shows a pending toast but is reported to
                    // the page as failure; 6001 and every other status show a cancelled or failed
                    // toast and report failure. Each branch calls sendPayResultToWeb exactly once,
                    // so the page always gets an answer for this callbackId.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        sendPayResultToWeb(true, "");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                        sendPayResultToWeb(false, "支付结果确认中");
                    } else {
                        // Cancellation and other failures share the same failure report; only the
                        // toast text differs.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(activity, "支付已取消",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        sendPayResultToWeb(false, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receiver, filter and manager are rebuilt in every onAttach and kept in fields so onDetach
     * can unregister the same receiver instance.
     */
    private PayResultReceiver payResultReceiver;
    private IntentFilter intentFilter;
    LocalBroadcastManager localBroadcastManager;

    public BaseFragment() {
        super();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration made in onAttach; localBroadcastManager is only assigned
        // there, so this relies on onAttach having run first.
        localBroadcastManager.unregisterReceiver(payResultReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity is not a BaseActivity, so only such
        // activities can host these fragments.
        activity = (BaseActivity) context;

        // A fresh receiver and filter are built on each attach, so a detach followed by a
        // re-attach never leaves two registrations of one receiver.
        payResultReceiver = new PayResultReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.credit100.pay.cancel");
        intentFilter.addAction("com.credit100.pay.fail");
        intentFilter.addAction("com.credit100.pay.success");
        intentFilter.addAction("com.credit100.share.sucess");
        intentFilter.addAction("com.credit100.share.fail");
        // LocalBroadcastManager only delivers broadcasts sent through the same manager inside this
        // process, and it delivers them on the main thread.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(payResultReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The first call inflates and initialises; later calls, such as after the fragment returns
        // from the back stack, reuse rootView, so initViews and initData run only once per
        // instance and widget state set earlier survives.
        if (rootView == null) {
            // Inflated without a parent, so layout params declared on the root element are not
            // resolved against a container; the fragment manager attaches the view afterwards.
            rootView = inflater.inflate(getLayoutId(), null);
            initViews();

            initData();
        } else {
            // A reused view may still sit in its old container, and adding a view that already has
            // a parent throws IllegalStateException, so it is detached here before being returned.
            try {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(rootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The page view starts each time a view is returned and ends in onDestroyView, keyed by
        // the concrete subclass's simple name, so each screen is tracked separately.
        AnalyticsUtil.startPageView(getClass().getSimpleName());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        AnalyticsUtil.endPageView(getClass().getSimpleName());
        super.onDestroyView();
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 填充数据
     */
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Session timing is tied to the host activity stored in onAttach and paired with
        // pauseSession in onPause.
        AnalyticsUtil.resumeSession(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.pauseSession(activity);
    }
    /**
     * 设置左侧图标
     */
    protected void setLeftIcon(int resId, View.OnClickListener listener) {
        // When the layout has no iv_left the call does nothing, so screens without a left icon can
        // share this base.
        ImageView iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        if (iv_left != null) {
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setImageResource(resId);
            iv_left.setOnClickListener(listener);
        }
    }

    /**
     * 设置左边的为 文字 或者图标
     */
    protected void setLeftIconOrTitle(int resId, String strTitle,
                                      View.OnClickListener listener) {
        // An empty title selects the icon, while a non-empty title hides the icon and shows the
        // text instead. A null title throws NullPointerException here. Example: ("", listener)
        // shows iv_left; ("Back", listener) hides iv_left and shows iv_left_title.
        if (strTitle.isEmpty()) {
            ImageView iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
            if (iv_left != null) {
                iv_left.setVisibility(View.VISIBLE);
                iv_left.setImageResource(resId);
                iv_left.setOnClickListener(listener);
            }
        } else {
            ImageView iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
            if (iv_left != null) {
                iv_left.setVisibility(View.GONE);
            }
            TextView iv_left_title = (TextView) rootView.findViewById(R.id.iv_left_title);
            if (iv_left_title != null) {
                iv_left_title.setVisibility(View.VISIBLE);
                iv_left_title.setText(strTitle);
                iv_left_title.setOnClickListener(listener);
            }
        }
    }

    /**
     * 隐藏左边的所有Button
     */
    protected void hideLeftItems() {
        // Hides both left forms so that neither the icon nor the text set by an earlier
        // setLeftIconOrTitle remains visible.
        ImageView iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        if (iv_left != null) {
            iv_left.setVisibility(View.GONE);
        }
        TextView iv_left_title = (TextView) rootView.findViewById(R.id.iv_left_title);
        if (iv_left_title != null) {
            iv_left_title.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧图标
     */
    protected void setRightIcon(int resId, View.OnClickListener listener) {
        // Like setLeftIcon, this only makes the icon visible; it does not hide iv_right_title if
        // that was shown before.
        ImageView iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(resId);
            iv_right.setOnClickListener(listener);
        }
    }

    /**
     *客服
     */
    protected void setCustomerService(int resId, String title, View.OnClickListener listener){
        // The container is looked up under R.id.LLL_numorl, which is a different id from the
        // LL_numorl used by setRightIconOrTitle; if the container is missing nothing changes at
        // all.
        LinearLayout customerServiceLayout = (LinearLayout) rootView.findViewById(R.id.LLL_numorl);
        ImageView iv_customerService = (ImageView) rootView.findViewById(R.id.iv_customerService);
        TextView tv_customerService = (TextView) rootView.findViewById(R.id.tv_customerService);

        if (customerServiceLayout != null) {
            customerServiceLayout.setVisibility(View.VISIBLE);
            // IconMapper.defaultIconRes works as a marker: passing it shows the text title and
            // hides the image, while any other resource id shows that image and hides the text.
            if (IconMapper.defaultIconRes == resId) {
                if (tv_customerService != null) {
                    tv_customerService.setVisibility(View.VISIBLE);
                    tv_customerService.setText(title);
                    tv_customerService.setOnClickListener(listener);
                }
                if (iv_customerService != null) {
                    iv_customerService.setVisibility(View.GONE);
                }
            } else {
                if (iv_customerService != null) {
                    iv_customerService.setVisibility(View.VISIBLE);
                    iv_customerService.setImageResource(resId);
                    iv_customerService.setOnClickListener(listener);
                }
                if (tv_customerService != null) {
                    tv_customerService.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 判断右边是显示图标 还是文字
     */
    protected void setRightIconOrTitle(int resId, String titleStr, String type, View.OnClickListener listener) {
        // An empty title shows the icon and ignores type. A non-empty title with type "cityBtn"
        // (exact, case-sensitive match) hides LL_numorl and shows the location block; any other
        // type hides the icon and shows the text button. Example: ("Beijing", "cityBtn") fills
        // TV_location, while ("Edit", "menu") fills iv_right_title. A null title throws
        // NullPointerException, and so does a null type when the title is non-empty.
        if (titleStr.isEmpty()) {
            ImageView iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
            if (iv_right != null) {
                iv_right.setVisibility(View.VISIBLE);
                iv_right.setImageResource(resId);
                iv_right.setOnClickListener(listener);
            }
        } else {

            if (type.equals("cityBtn")) {
                // In the city case iv_right and iv_right_title are left as they were; only
                // LL_numorl is hidden.
                LinearLayout LL_numorl = (LinearLayout) rootView.findViewById(R.id.LL_numorl);
                if (LL_numorl != null) {
                    LL_numorl.setVisibility(View.GONE);
                }


                // The listener goes on TV_location rather than on the whole LL_location block, so
                // only taps on the text trigger it.
                LinearLayout LL_location = (LinearLayout) rootView.findViewById(R.id.LL_location);
                if (LL_location != null) {
                    LL_location.setVisibility(View.VISIBLE);
                    TextView TV_location = (TextView) rootView.findViewById(R.id.TV_location);
                    if (TV_location != null) {
                        TV_location.setText(titleStr);
                        TV_location.setOnClickListener(listener);
                    }
                }
            } else {
                ImageView iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
                if (iv_right != null) {
                    iv_right.setVisibility(View.GONE);
                }


                TextView iv_right_title = (TextView) rootView.findViewById(R.id.iv_right_title);
                if (iv_right_title != null) {
                    iv_right_title.setVisibility(View.VISIBLE);
                    iv_right_title.setText(titleStr);
                    iv_right_title.setOnClickListener(listener);
                }
            }

        }
    }

    /**
     * 隐藏右侧按钮
     */
    protected void hideRightItems() {
        // Hides only the icon and the text button; LL_location and LL_numorl keep whatever
        // visibility they had.
        ImageView iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.GONE);
        }
        TextView iv_right_title = (TextView) rootView.findViewById(R.id.iv_right_title);
        if (iv_right_title != null) {
            iv_right_title.setVisibility(View.GONE);
        }

    }

    /**
     * 设置标题
     */
    protected void setTitle(String title) {
        // The error helpers call this with an empty string to blank the title; layouts without
        // tv_title are skipped.
        TextView view = (TextView) rootView.findViewById(R.id.tv_title);
        if (view != null) {
            view.setText(title);
        }
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog(String message) {
        //防止对话框重显
        dismissLoadingDialog();

        // A message that StringUtil.isValid rejects falls back to a default loading text; the
        // dialog is always created with the activity stored in onAttach.
        if (StringUtil.isValid(message)) {
            loadingDialog = LoadingDialog.showLoading(activity, message);

        } else {
            loadingDialog = LoadingDialog.showLoading(activity, "加载中...");
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoadingDialog() {
        // The field is not cleared after dismiss, so later calls dismiss the same dialog again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示错误视图
     */
    protected void showErrorMessage(String message) {
        // Blanks the title even when the layout has no loading view to show the error in.
        if (loadingView != null) {
            loadingView.showError(message);
        }
        setTitle("");

    }

    /**
     * The message is passed first and the drawable second to LoadingView, which is the reverse of
     * this method's parameter order; the title is blanked as in showErrorMessage.
     */
    protected void showErrorWithRetry(int drawableId, String message, View.OnClickListener listener) {
        if (loadingView != null) {
            loadingView.showErrorWithAction(message, drawableId, listener);
        }
        setTitle("");
    }

    protected void hideLoadingView(){
        if(loadingView != null){
            loadingView.hide();
        }
    }

    /**
     * Counterpart of hideLoadingView; both do nothing when the layout has no lv_loading view.
     */
    protected void showLoadingView(){
        if(loadingView != null){
            loadingView.showLoading();
        }
    }

    /**
     * Has the same effect as hideLoadingView.
     */
    protected void dismissLoadingView(){
        if(loadingView != null){
            loadingView.hide();
        }
    }

    /**
     * 设置结果并关闭
     */
    protected void finishWithResult(boolean refresh) {
        // Returns RESULT_OK with the boolean extra historyBackRefresh to whoever started the host
        // activity, then finishes that activity; before onAttach nothing happens.
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("historyBackRefresh", refresh);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    protected void goBack(){
        if(activity != null){
            // Goes through the activity's back handling, so a fragment back stack is popped before
            // the activity itself finishes.
            activity.onBackPressed();
        }
    }
    /**
     * 解析菜单
     */
    protected void parseMenus(String jsonStr) {
        // Example: with menus holding [A], input {"menus":"[B]"} leaves [A, B], and adding
        // "stopMerge":true leaves [B]. When the string is not a JSON object the constructor throws
        // before either list changes, and the error is only logged.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing key yields an empty string, which is passed on to EventCard.parseList as
            // it is.
            String menusStr = jsonObject.optString("menus");

            boolean stopMerge = jsonObject.optBoolean("stopMerge", false);
            if (stopMerge) {
                menus.clear();
            }

            menus.addAll(EventCard.parseList(menusStr));

            // otherMenus changes only when the key exists, and it is then replaced rather than
            // merged.
            if (jsonObject.has("other_menus")) {
                String other = jsonObject.optString("other_menus");

                otherMenus.clear();
                otherMenus.addAll(EventCard.parseList(other));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空菜单
     */
    protected void clearMenus() {
        menus.clear();
    }

    /**
     * 构建界面
     */
    protected void initViews() {
        // Every layout must contain tv_title, since this line throws NullPointerException
        // otherwise; the empty listener makes the title clickable without giving it an action.
        View titleView = rootView.findViewById(R.id.tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Subclasses that override initViews must call this version, or loadingView stays null and
        // the loading helpers silently do nothing.
        loadingView = (LoadingView) rootView.findViewById(R.id.lv_loading);
    }

    /**
     * The task's constructor may show the loading dialog at once, so this must be called on the
     * main thread, where AsyncTask also has to be started; the callback later runs on the main
     * thread in onPostExecute.
     */
    protected void executeRequest(String json, MessageCallback callback) {
        try {
            // 发起请求
            new RequestTask(json, callback).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始支付宝支付的方法 入参：orderInfo 支付订单信息
     */
    public void startAlipay(final String orderInfo) {
        // PayTask.pay blocks until the payment UI finishes, so it runs on a new thread and its
        // result is handed back to the main thread through payHandler with what = 1. The catch
        // only covers creating and starting the thread, not errors thrown inside run.
        try {
            // 开启一个新线程调用支付，传入参数:上下文对象，订单
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口
                    String result = alipay.pay(orderInfo, true);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            // 启动线程
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            sendPayResultToWeb(false, "支付失败");
        }
    }

    public void startWeChatPay(String weChatPayInfo) {
        try {
            // Expects a JSON object whose keys map onto PayReq fields; missing keys become empty
            // strings. Success is not reported here, since only failures are handled in this
            // method: a false return from sendReq or any exception reports failure at once.
            JSONObject jsonObject = new JSONObject(weChatPayInfo);

            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");

            PayReq req = new PayReq();
            req.appId = jsonObject.optString("appId");
            req.partnerId = jsonObject.optString("partnerId");
            req.prepayId = jsonObject.optString("prepayId");
            req.nonceStr = jsonObject.optString("nonceStr");
            req.timeStamp = jsonObject.optString("timeStamp");
            // The key "package" is read into packageValue, while every other key matches its field
            // name.
            req.packageValue = jsonObject.optString("package");
            req.sign = jsonObject.optString("sign");
            // A false return is treated as WeChat not being installed and is shown to the user as
            // such before the failure report.
            boolean isSentSuccess = api.sendReq(req);
            if(!isSentSuccess){
                ToastUtil.showToast(activity,"您没有安装微信!");
                sendPayResultToWeb(false, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendPayResultToWeb(false, "");
        }
    }

    /**
     * Success means a code of exactly 0; a missing code reads as -1 and fails. On failure the
     * server's message is shown as a toast. Example: {"code":0} returns true, while
     * {"code":3,"message":"x"} shows "x" and returns false.
     */
    private boolean isResponseOk(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }

        if (jsonObject.optInt("code", -1) == 0) {
            return true;
        }
        ToastUtil.showToast(activity, jsonObject.optString("message"));

        return false;
    }

    /**
     * Calls BrBridge.onSuccess or BrBridge.onFailure in the page with callbackId quoted as a
     * JavaScript string and a payload with code 200 or 201. Because "{}" is put as a string, data
     * is serialised as a quoted string, e.g. onSuccess("cb1",{"code":200,"data":"{}"}).
     */
    protected void sendPayResultToWeb(boolean isSuccess, String message) {
        if (webView != null) {
            if (isSuccess) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 200);
                    jsonObject.put("data", "{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // loadUrl with a javascript: URL runs the script in the current page, and WebView
                // methods must be called on the main thread; every caller here runs there.
                webView.loadUrl("javascript:BrBridge.onSuccess(" + JSONObject.quote(callbackId) + "," + jsonObject + ")");
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 201);
                    jsonObject.put("data", "{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.loadUrl("javascript:BrBridge.onFailure(" + JSONObject.quote(callbackId) + "," + jsonObject + ")");
            }
        }
    }

    /**
     * Builds the same bridge calls and payloads as sendPayResultToWeb but addresses them to
     * pendingCallbackId, which subclasses set before a share.
     */
    protected void sendShareResultToWeb(boolean isSuccess) {
        if (isSuccess) {
            if (webView != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 200);
                    jsonObject.put("data", "{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.loadUrl("javascript:BrBridge.onSuccess(" + JSONObject.quote(pendingCallbackId) + "," + jsonObject + ")");
            }
        } else {
            if (webView != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 201);
                    jsonObject.put("data", "{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.loadUrl("javascript:BrBridge.onFailure(" + JSONObject.quote(pendingCallbackId) + "," + jsonObject + ")");
            }
        }
    }

    // 启动新的活动
    protected void startActivityWithIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * A null intent is replaced by an empty one, so callers may pass extras or nothing. With
     * findGeneratedClass true the target is whatever ClassLookup.findGeneratedClass returns for
     * clazz; otherwise clazz itself is started.
     */
    protected void startActivityWithClass(Intent intent, Class<?> clazz, boolean findGeneratedClass) {
        if (intent == null) {
            intent = new Intent();
        }
        if (findGeneratedClass) {
            intent.setClass(getActivity(), ClassLookup.findGeneratedClass(clazz));
        } else {
            intent.setClass(getActivity(), clazz);
        }
        startActivityWithIntent(intent);
    }

    /**
     * The requestCode parameter hides the field of the same name; because
     * Fragment.startActivityForResult is used, the result arrives in this fragment's
     * onActivityResult.
     */
    protected void startActivityForResultWithClass(Class<?> clazz, int requestCode, boolean findGeneratedClass) {
        Intent intent;
        if (findGeneratedClass) {
            intent = new Intent(getActivity(), ClassLookup.findGeneratedClass(clazz));
        } else {
            intent = new Intent(getActivity(), clazz);
        }

        startActivityForResultWithIntent(intent, requestCode);
    }

    protected void startActivityForResultWithIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * The request JSON holds type (HTTP method, upper-cased, default GET), url, params (a JSON
     * string turned into a map) and an optional showLoading flag. The raw response string, or null
     * after any exception, goes to the callback on the main thread.
     */
    class RequestTask extends AsyncTask<Void, Void, String> {
        String json;
        MessageCallback callback;

        public RequestTask(String json, MessageCallback callback) {
            this.json = json;
            this.callback = callback;

            // Runs in the constructor on the caller's thread, so the dialog is up before the
            // background work starts; bad JSON only skips the dialog, and doInBackground then
            // fails on the same JSON and returns null.
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                boolean show = jsonObject.optBoolean("showLoading", false);
                if (show) {
                    BaseFragment.this.showLoadingDialog("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // 目标地址
                String uri = "";
                // 请求方式
                String type = "";
                // 参数
                HashMap<String, String> parameterMap = null;

                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    // optString returns an empty string for a missing key, so toUpperCase cannot
                    // fail here. Example: "post" becomes "POST", and a missing type becomes "" and
                    // is then replaced by "GET".
                    type = jsonObject.optString("type").toUpperCase();
                    uri = jsonObject.optString("url");

                    if (!StringUtil.isValid(type)) {
                        type = "GET";
                    }
                    // 初始化参数
                    parameterMap = StringUtil
                            .parseJsonToMap(jsonObject.optString("params"));
                }

                // 发起请求
                if (ServerUrls.isHttps(uri)) {
                    // The client is picked per URL, HTTPS to requestClient and anything else to
                    // fallbackRequestClient, and each is created once and then reused by every
                    // task of this fragment.
                    if (requestClient == null) {
                        requestClient = new HttpsRequester(activity);
                    }

                    return requestClient.request(type, "", parameterMap, false, uri);
                } else {
                    if (fallbackRequestClient == null) {
                        fallbackRequestClient = new FallbackHttpClient(activity);
                    }
                    return fallbackRequestClient.request(type, "", parameterMap, false, uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception, so the callback receives null for every kind of
            // failure, including malformed request JSON.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Dismisses the loading dialog whether or not this task showed it, then passes the result
         * to the callback unless the task was cancelled.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);

            BaseFragment.this.dismissLoadingDialog();

            // 执行回调
            if (callback != null && !isCancelled()) {
                callback.onMessage(result);
            }
        }

    }

    /**
     * Behaves like RequestTask except that five DeviceInfo values are added to the request
     * parameters before sending.
     */
    class DeviceRequestTask extends AsyncTask<Void, Void, String> {
        String json;
        MessageCallback callback;

        public DeviceRequestTask(String json, MessageCallback callback) {
            this.json = json;
            this.callback = callback;

            try {
                JSONObject jsonObject = new JSONObject(this.json);
                boolean show = jsonObject.optBoolean("showLoading", false);
                if (show) {
                    BaseFragment.this.showLoadingDialog("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // 目标地址
                String uri = "";
                // 请求方式
                String type = "";
                // 参数
                Map<String, String> parameterMap = null;

                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    type = jsonObject.optString("type").toUpperCase();
                    uri = jsonObject.optString("url");

                    if (!StringUtil.isValid(type)) {
                        type = "GET";
                    }
                    // 初始化参数
                    parameterMap = StringUtil
                            .parseJsonToMap(jsonObject.optString("params"));

                    // Added after params are parsed, so these device values replace any
                    // caller-supplied parameters with the same keys.
                    parameterMap.put("deviceModel", DeviceInfo.deviceModel);

                    parameterMap.put("release", DeviceInfo.release);
                    parameterMap.put("resolution", DeviceInfo.resolution);
                    parameterMap.put("versionName", DeviceInfo.versionName);
                    parameterMap.put("netType", DeviceInfo.netType);
                }

                // 发起请求
                if (ServerUrls.isHttps(uri)) {
                    if (requestClient == null) {
                        requestClient = new HttpsRequester(activity);
                    }

                    return requestClient.request(type, "", parameterMap, false, uri);
                } else {
                    if (fallbackRequestClient == null) {
                        fallbackRequestClient = new FallbackHttpClient(activity);
                    }
                    return fallbackRequestClient.request(type, "", parameterMap, false, uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            BaseFragment.this.dismissLoadingDialog();

            // 执行回调
            if (callback != null && !isCancelled()) {
                callback.onMessage(result);
            }
        }

    }

    /**
     * Web callback id for the current payment; every order task's constructor overwrites it, so
     * only the most recently started payment can be answered.
     */
    private String callbackId = "";

    /**
     * Requests a signed order with pay_type "1" and platform_type "2" for totalFee, then passes
     * the response's sign field to startAlipay.
     */
    class AliPayOrderTask extends AsyncTask<Void, Void, String> {
        String totalFee;

        public AliPayOrderTask(String totalFee, String callbackId) {
            this.totalFee = totalFee;
            // Written on the caller's thread at construction, before the request is sent, so any
            // payment report after this point is addressed to the new id.
            BaseFragment.this.callbackId = callbackId;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Only total_fee varies between calls; the other two parameters are fixed for this
            // task.
            ArrayMap<String, String> paramMap = new ArrayMap<>();
            paramMap.put("pay_type", "1");
            paramMap.put("total_fee", totalFee);
            paramMap.put("platform_type", "2");

            // The same built URL both selects the client and serves as the request target.
            if (ServerUrls.isHttps(ServerUrls.buildApiUrl("/brAccount/payOrderInfo.action"))) {
                if (requestClient == null) {
                    requestClient = new HttpsRequester(activity);
                }

                return requestClient.request("GET", "", paramMap, false, ServerUrls.buildApiUrl("/brAccount/payOrderInfo.action"));
            } else {
                if (fallbackRequestClient == null) {
                    fallbackRequestClient = new FallbackHttpClient(activity);
                }
                return fallbackRequestClient.request("GET", "", paramMap, false, ServerUrls.buildApiUrl("/brAccount/payOrderInfo.action"));
            }
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        protected void handleResult(String result) {
            try {
                // Kept inside the try so that a null response from the request also ends in the
                // catch, which reports failure with the error text and the raw result appended.
                super.onPostExecute(result);

                JSONObject responseJsonObj = new JSONObject(result);
                // A server rejection has already been shown as a toast by isResponseOk, and the
                // page gets a failure report without the error text.
                if (!isResponseOk(responseJsonObj)) {
                    sendPayResultToWeb(false, "");
                    return;
                }


                // The sign field is used as the whole order string for PayTask.pay; an empty or
                // invalid one is reported as failure without starting the payment.
                String aliPayInfo = responseJsonObj.optString("sign");
                if (StringUtil.isValid(aliPayInfo)) {
                    startAlipay(aliPayInfo);
                } else {
                    sendPayResultToWeb(false, getResources().getString(R.string.ali_pay_error) + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendPayResultToWeb(false, getResources().getString(R.string.ali_pay_error) + result);
            }
        }
    }

    /**
     * Sends the same order request as AliPayOrderTask but with pay_type "2"; the response's sign
     * field must itself be a JSON string holding the PayReq fields that startWeChatPay reads.
     */
    class WeChatPayOrderTask extends AsyncTask<Void, Void, String> {
        String totalFee;

        public WeChatPayOrderTask(String totalFee, String callbackId) {
            this.totalFee = totalFee;
            BaseFragment.this.callbackId = callbackId;
        }

        @Override
        protected String doInBackground(Void... params) {
            ArrayMap<String, String> paramMap = new ArrayMap<>();
            paramMap.put("pay_type", "2");
            paramMap.put("total_fee", totalFee);
            paramMap.put("platform_type", "2");

            if (ServerUrls.isHttps(ServerUrls.buildApiUrl("/brAccount/payOrderInfo.action"))) {
                if (requestClient == null) {
                    requestClient = new HttpsRequester(activity);
                }

                return requestClient.request("GET", "", paramMap, false, ServerUrls.buildApiUrl("/brAccount/payOrderInfo.action"));
            } else {
                if (fallbackRequestClient == null) {
                    fallbackRequestClient = new FallbackHttpClient(activity);
                }
                return fallbackRequestClient.request("GET", "", paramMap, false, ServerUrls.buildApiUrl("/brAccount/payOrderInfo.action"));
            }
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        /**
         * Follows the same response handling as AliPayOrderTask, with the WeChat error text on
         * failure.
         */
        protected void handleResult(String result) {
            try {
                super.onPostExecute(result);

                JSONObject responseJsonObj = new JSONObject(result);
                if (!isResponseOk(responseJsonObj)) {
                    sendPayResultToWeb(false, "");
                    return;
                }
                if (responseJsonObj != null) {
                    startWeChatPay(responseJsonObj.optString("sign"));
                } else {
                    sendPayResultToWeb(false, getResources().getString(R.string.wx_pay_error) + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendPayResultToWeb(false, getResources().getString(R.string.wx_pay_error) + result);
            }

        }
    }

    /**
     * Orders a membership product from a separate endpoint with pay_type "2" and hands the sign
     * field to startWeChatPay, so it shares the WeChat path and its result reporting.
     */
    class MemberPayOrderTask extends AsyncTask<Void, Void, String> {
        String productId;
        String ratePrice;
        String memberType;
        String memberLevel;

        public MemberPayOrderTask(String productId, String ratePrice, String memberType, String memberLevel, String callbackId) {
            this.productId = productId;
            this.ratePrice = ratePrice;
            this.memberType = memberType;
            this.memberLevel = memberLevel;

            // Overwrites the shared callbackId, replacing the id of any payment that is still
            // pending.
            BaseFragment.this.callbackId = callbackId;
        }

        @Override
        protected String doInBackground(Void... voids) {

            ArrayMap<String, String> paramMap = new ArrayMap<>();
            paramMap.put("pay_type", "2");
            paramMap.put("member_product_id", productId);
            paramMap.put("rate_price", ratePrice);
            paramMap.put("member_type", memberType);
            paramMap.put("member_level", memberLevel);

            // The membership endpoint, like the order endpoint, decides on its own URL whether the
            // HTTPS client or the fallback client is used.
            if (ServerUrls.isHttps(ServerUrls.buildApiUrl("/memberPay/memberPayOrder.action"))) {
                if (requestClient == null) {
                    requestClient = new HttpsRequester(activity);
                }

                return requestClient.request("GET", "", paramMap, false, ServerUrls.buildApiUrl("/memberPay/memberPayOrder.action"));
            } else {
                if (fallbackRequestClient == null) {
                    fallbackRequestClient = new FallbackHttpClient(activity);
                }
                return fallbackRequestClient.request("GET", "", paramMap, false, ServerUrls.buildApiUrl("/memberPay/memberPayOrder.action"));
            }

        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        protected void handleResult(String result) {
            try {
                super.onPostExecute(result);

                JSONObject responseJsonObj = new JSONObject(result);
                if (!isResponseOk(responseJsonObj)) {
                    sendPayResultToWeb(false, "");
                    return;
                }
                if (responseJsonObj != null) {
                    startWeChatPay(responseJsonObj.optString("sign"));
                } else {
                    sendPayResultToWeb(false, getResources().getString(R.string.wx_pay_error) + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendPayResultToWeb(false, getResources().getString(R.string.wx_pay_error) + result);
            }

        }

    }

    /**
     * Maps the five actions registered in onAttach to web callbacks: three payment outcomes go to
     * sendPayResultToWeb and two share outcomes to sendShareResultToWeb. LocalBroadcastManager
     * delivers on the main thread, so the WebView calls are allowed here.
     */
    class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Matching is by exact string, so senders must broadcast the action names exactly as
            // registered in onAttach; any other action is ignored.
            if ("com.credit100.pay.cancel".equals(action)) {
                sendPayResultToWeb(false, "支付取消");
            } else if ("com.credit100.pay.fail".equals(action)) {
                sendPayResultToWeb(false, "支付失败");
            } else if ("com.credit100.pay.success".equals(action)) {
                sendPayResultToWeb(true, "支付成功");
            } else if ("com.credit100.share.sucess".equals(action)) {
                sendShareResultToWeb(true);
            } else if ("com.credit100.share.fail".equals(action)) {
                sendShareResultToWeb(false);
            }
        }
    }

}
