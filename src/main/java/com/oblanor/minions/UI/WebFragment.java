package com.oblanor.minions.UI;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.R;
import com.oblanor.minions.analytics.AnalyticsUtil;
import com.oblanor.minions.analytics.model.TaggedSlot;
import com.oblanor.minions.message.MethodInfo;
import com.oblanor.minions.bridge.router.EventDispatcher;
import com.oblanor.minions.callback.MessageCallback;
import com.oblanor.minions.config.DebugConfig;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.database.DatabaseHelper;
import com.oblanor.minions.listeners.ErrorReporter;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.model.City;
import com.oblanor.minions.model.Constants;
import com.oblanor.minions.model.EventCard;
import com.oblanor.minions.util.ClassLookup;
import com.oblanor.minions.util.DialogUtils;
import com.oblanor.minions.util.DisplayUtils;
import com.oblanor.minions.util.ErrorMessages;
import com.oblanor.minions.util.FileUtil;
import com.oblanor.minions.util.IconMapper;
import com.oblanor.minions.util.IntentUtils;
import com.oblanor.minions.util.JsBridgeScripts;
import com.oblanor.minions.util.Logger;
import com.oblanor.minions.util.NetworkUtils;
import com.oblanor.minions.util.PermissionUtils;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StorageUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.TimeUtils;
import com.oblanor.minions.util.ToastUtil;
import com.oblanor.minions.util.UrlUtil;
import com.oblanor.minions.widget.CustomWebView;
import com.oblanor.minions.widget.MenuPopupWindow;
import com.oblanor.minions.widget.MultiSwipeRefreshLayout;
import com.oblanor.minions.widget.PhotoPickPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 基础WebView
 */

public class WebFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, CustomWebView.ScrollListener, MultiSwipeRefreshLayout.CanScrollUpCallback, ErrorReporter  {

    /**
     * Created only by onAddScrollView and null until then. The 40979 case in onEventMainThread
     * checks for null, so pages without tabs skip badge updates but still get the page call.
     */
    private ViewPagerConfig viewPagerConfig;

    public View headView;
    public RelativeLayout contentView;
    /**
     * Its refresh gesture calls onRefresh and consults canScrollUp through the callback set in
     * initViews; stopRefreshing clears its spinner.
     */
    MultiSwipeRefreshLayout swipeLayout;

    /**
     * Both results answer the page through pendingCallbackId, so that field must hold the caller's
     * id when either screen starts; onLogin and onModifyPassword set it just before starting.
     */
    private final int REQUEST_LOGIN = 7000;
    private final int REQUEST_CHANGE_PASSWORD = 7001;

    /**
     * Built on the first showMenuPopup call, and only once menus has items. Later onTopRightMenu
     * calls reuse the instance and only swap its items; nothing here resets it to null.
     */
    private MenuPopupWindow menuPopup = null;

    /**
     * Recomputed on every show as title bar height plus status bar height, so a header whose
     * height changes between shows is still tracked.
     */
    private int menuYOffset = 0;
    /**
     * refreshEnabled and scrollAtTop are read only by canScrollUp. refreshEnabled is always the
     * inverse of the last setRefreshDisabled argument, and scrollAtTop mirrors the last
     * onScrollTopChanged value.
     */
    private boolean refreshEnabled = false;
    private boolean scrollAtTop = true;

    /**
     * Filled once in initViews from AppContext plus two no-cache headers, so the values are those
     * present when the view was created. loadUrlWithType and shouldOverrideUrlLoading send this
     * map only to hosts that ErrorMessages.isTrustedHost accepts; other hosts get a fresh empty
     * map.
     */
    HashMap<String, String> httpHeaders = new HashMap<String, String>();
    /**
     * currentUrl holds the resolved URL from the last loadUrlWithType call that changed it and
     * passed ErrorMessages.isValidUrl, without any JSESSIONID added there. The offline retry in
     * onPageFinished reloads it. urlType is assigned only when the type is "location".
     */
    String currentUrl = "", urlType = "";

    /**
     * Replaced on every bridge message, from either onJsPrompt or shouldOverrideUrlLoading. It
     * becomes null when MethodInfo.parse returns null, in which case pendingCallbackId is set to
     * "".
     */
    protected MethodInfo bridgeRequest;

    /**
     * Set from the required isShowCityBtn param in onGetLocation. Only the value 1 swaps the back
     * item for the city picker; any other number shows the back item.
     */
    int showCityButton = 0;

    /**
     * Saved by onChooseAddressList and read when request 7003 returns. That return can come
     * straight away or after the permission round trip through code 166, so the id must outlive
     * both steps.
     */
    private String contactsCallbackId = "";

    /**
     * State for one file-chooser round: the WebView's callback, the request code and intent
     * stashed by onActivityResult, the popup, which chooser started the camera, and the camera
     * output file. onFileChosen reads all of them and then resets them, so each round starts
     * clean.
     */
    public ValueCallback<Uri[]> fileCallback;
    public int pendingRequestCode;
    public Intent pendingData;
    public PhotoPickPopup chooserPopup;
    public int cameraRequestCode = 0;
    public File cameraImageFile = null;

    /**
     * Menu handler for request code 1. Item 0 opens a system chooser for openable images and item
     * 1 takes a photo. openFileChooser installs imageChooserListener, not this one, so this
     * listener is used only where it is passed explicitly.
     */
    public AdapterView.OnItemClickListener fileChooserListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    // Request code 1 sends the result to the case 1 branch of onActivityResult,
                    // which stashes it for onFileChosen instead of answering the page directly.
                    startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
                    break;
                }
                case 1:
                    // Records which chooser asked for the camera so that openCamera reuses the
                    // same request code: 1 here, 2 in imageChooserListener. The result then lands
                    // in the matching onActivityResult branch.
                    cameraRequestCode = 1;
                    requestCamera();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener that openFileChooser hands to PhotoPickPopup. Item 0 wraps an openable image
     * GET_CONTENT intent in an explicit ACTION_CHOOSER intent with a title. Item 1 goes through
     * requestCamera, which may first ask for the camera permission. Other positions do nothing.
     */
    public AdapterView.OnItemClickListener imageChooserListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: {
                    Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentIntent.setType("image/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                    // Code 2 is the only request code for which onFileChosen reads data.getData(),
                    // so gallery picks reach the page through this path.
                    startActivityForResult(chooserIntent, 2);
                    break;
                }
                case 1:
                    cameraRequestCode = 2;
                    requestCamera();
                    break;
                default:
                    break;
            }
        }
    };

    private String couponCallbackId = "";
    private String locationCallbackId = "";
    private String cityCallbackId = "";

    /**
     * Registers with the default EventBus only when not already registered, so the same instance
     * is never subscribed twice. onDestroy undoes this, and onEventMainThread receives the events.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Wires the swipe layout, title bar and WebView, configures storage and caching, installs the
     * JavaScript interface and both clients, tags the user agent and fills the auth header map.
     * loadUrlWithType relies on headView, webView and httpHeaders being set here, so a load must
     * not happen before this runs.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // Remote WebView debugging is turned on only in debug mode, and only on API 19 or later
        // where the static setter exists.
        if (DebugConfig.debugMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                CustomWebView.setWebContentsDebuggingEnabled(true);
            }
        }
        swipeLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swip_ly);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorAccent));
        // The swipe layout asks canScrollUp instead of inspecting the WebView itself. That lets
        // page scroll position and the page-controlled refresh flag decide whether a pull gesture
        // starts.
        swipeLayout.setCanChildScrollUpCallback(this);

        headView = rootView.findViewById(R.id.rl_head);
        contentView = (RelativeLayout) rootView.findViewById(R.id.RL_contentView);

        webView = (CustomWebView) rootView.findViewById(R.id.wb_main);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never starts on these pages.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // JavaScript is required for the bridge, and DOM storage lets pages keep state in
        // localStorage between loads inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Caps the application cache at 8 * 1024 * 1024 = 8,388,608 bytes, kept under the app's
        // private cache directory set on the next lines.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = activity.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebScrollTopListener(this);
        // Exposed to page scripts as window.AndroidInterface. onPageFinished calls its metaData
        // method to report the page's no-refresh meta tag.
        webView.addJavascriptInterface(new JsInterface(), "AndroidInterface");
        webView.setWebViewClient(new WebViewHandler());
        webView.setWebChromeClient(new WebChromeHandler());

        // The suffix @brapp:<channel>:<versionCode>@ is appended with no separator. For example,
        // channel c and version 12 turn "Mozilla/5.0 ..." into "Mozilla/5.0 ...@brapp:c:12@".
        String userAgent = webView.getSettings().getUserAgentString();
        String additionalUserAgent = "@brapp:" + Constants.channel + ":" + Constants.versionCode + "@";
        String realUserAgent = userAgent + additionalUserAgent;
        webView.getSettings().setUserAgentString(realUserAgent);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // The back arrow walks WebView history first and only closes the screen once there is
        // nothing left to go back to, passing false to finishWithResult.
        setLeftIcon(R.mipmap.left_black_back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finishWithResult(false);
                }
            }
        });

        // Session values are read from AppContext only here, once per view creation; the two
        // no-cache headers ask servers and proxies not to serve cached copies.
        httpHeaders.put("accessToken", AppContext.getAccessToken());
        httpHeaders.put("userId", AppContext.getUserId());
        httpHeaders.put("refreshToken", AppContext.getRefreshToken());
        httpHeaders.put("sessionId", AppContext.getSessionKey());
        httpHeaders.put("Pragma", "no-cache");
        httpHeaders.put("Cache-Control", "no-cache");
        // The title bar starts with no left or right items; bridge calls such as onTopRightMenu
        // and onTopLeftMenu add them later. Passing false leaves refreshEnabled true at start.
        hideLeftItems();
        hideRightItems();
        setRefreshDisabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    protected boolean shouldLoadLazily() {
        return false;
    }

    /**
     * Loads the webUrl argument and applies TITLE__VIEW_HIDE as a View visibility value. The
     * default 0 is View.VISIBLE; for example, 8 (View.GONE) hides the header. Without arguments
     * nothing loads, and any exception is only printed.
     */
    @Override
    protected void initData() {
        super.initData();
        try {
            Bundle extras = getArguments();
            if (extras != null) {
                String webUrl = extras.getString("webUrl");
                int visibility = extras.getInt("TITLE__VIEW_HIDE", 0);
                setHeadVisibility(visibility);
                loadUrl(webUrl);
                showLoadingView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads with an empty type, so the title bar shows its normal group and hides the location
     * picker.
     */
    public void loadUrl(String url) {
        loadUrlWithType(url, "");
    }

    /**
     * Resolves a page URL, switches the header between the location picker and the normal group,
     * and loads the URL with auth headers when the host is trusted. An empty or null URL returns
     * before anything changes.
     */
    public void loadUrlWithType(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only the type "location" shows the city picker. Its click opens SecondCitiesAct with
        // code 1001; that result updates TV_location and calls the page's updataCity.
        if (type != null && type.equals("location")) {
            urlType = type;
            headView.findViewById(R.id.LL_location).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.LL_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResultWithClass(SecondCitiesAct.class, 1001, true);
                }
            });
            headView.findViewById(R.id.LL_numorl).setVisibility(View.GONE);
        } else {
            headView.findViewById(R.id.LL_location).setVisibility(View.GONE);
            headView.findViewById(R.id.LL_numorl).setVisibility(View.VISIBLE);
        }

        if (!url.contains("http")) {
            url = ServerUrls.mobileUrl + url;
            Logger.logError("拼接地址");
        }
        // For a trusted host the session id is appended as a JSESSIONID query parameter, unless
        // the URL already mentions JSESSIONID, and the auth headers go along. Other hosts get the
        // URL unchanged and an empty header map, so these tokens are not sent to them from here.
        boolean ownHost = ErrorMessages.isTrustedHost(Uri.parse(url).getHost());
        String loadingUrl = ownHost && !url.contains("JSESSIONID")
                ? UrlUtil.appendParam(url, "JSESSIONID", MinionsApplication.userSession.getSessionId())
                : url;
        if (webView != null) {
            webView.loadUrl(loadingUrl, ownHost ? httpHeaders : new HashMap<String, String>());
        }
        // currentUrl keeps the URL before the session parameter is added. A retry through loadUrl
        // therefore comes back through this method and appends the session id again.
        if (!StringUtil.isEqual(url, currentUrl) && ErrorMessages.isValidUrl(url)) {
            currentUrl = url;
        }
    }

    public void setHeadVisibility(int visibility) {
        headView.setVisibility(visibility);
    }

    /**
     * Opens the top-right menu. With no popup yet and an empty menus list, a tap does nothing.
     * menus is filled by parseMenus in onTopRightMenu.
     */
    private void showMenuPopup() {
        if (menuPopup == null && !menus.isEmpty()) {
            menuPopup = new MenuPopupWindow(activity, R.layout.menu_web, this);
            menuPopup.setMenuItems(menus);
        }
        if (menuPopup != null) {
            // Places the popup just under the title bar with a 30-pixel overlap. For example, a
            // 144 px header and a 72 px status bar give menuYOffset 216, and the popup is shown at
            // y 186.
            menuYOffset = headView.getHeight() + DisplayUtils.getStatusBarHeight(activity);
            menuPopup.showAtLocation(headView, Gravity.TOP | Gravity.RIGHT, 0, menuYOffset - 30);
        }
    }

    /**
     * Receives the result of every screen this fragment starts. Each branch answers the page with
     * the callback id parked before launch: pendingCallbackId for login and password,
     * contactsCallbackId for 7003, couponCallbackId for 7004, locationCallbackId for 1002 and
     * cityCallbackId for 1003. Codes 1 and 2 only stash the result for onFileChosen. changeData is
     * shared scratch space for whichever branch runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject changeData = new JSONObject();
        switch (requestCode) {
            // The code is 200 on RESULT_OK and 201 otherwise, and data carries the net_data extra
            // or "". Any result code other than OK or CANCELED sends nothing, so the page's
            // callback stays pending.
            case REQUEST_LOGIN:
                try {
                    changeData.put("code", Activity.RESULT_OK == resultCode ? 200 : 201);
                    changeData.put("data", data != null ? data.getStringExtra("net_data") : "");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                if (Activity.RESULT_OK == resultCode) {
                    String method = JsBridgeScripts.buildSuccessScript(pendingCallbackId, changeData);
                    // The page's BrBridge.token flag is set by a separate script loaded before the
                    // callback script, so the flag already holds the new value when the callback
                    // runs.
                    webView.loadUrl("javascript:BrBridge.token = true");
                    loadJsCall(method);
                } else if (Activity.RESULT_CANCELED == resultCode) {
                    String method = JsBridgeScripts.buildFailureScript(pendingCallbackId, changeData);
                    webView.loadUrl("javascript:BrBridge.token = false");
                    loadJsCall(method);
                }
                break;
            // The success script is sent whatever the result code. On a non-OK result changeData
            // stays empty, so the page receives {} instead of code 200.
            case REQUEST_CHANGE_PASSWORD:
                if (Activity.RESULT_OK == resultCode) {
                    try {
                        changeData.put("code", 200);
                        changeData.put("data", "{}");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                String method = JsBridgeScripts.buildSuccessScript(pendingCallbackId, changeData);
                loadJsCall(method);
                break;
            // The historyBackRefresh extra comes from onCloseCurrentWindow in the child screen
            // when its closeType is "1". Any other close sends no data here, so no reload happens.
            case 7002: // 上一个webview结束之后,刷新当前页面
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean refresh = data.getBooleanExtra("historyBackRefresh", false);
                    if (refresh && webView != null) {
                        webView.reload();
                    }
                }
                break;
            // PermissionUtils.getContactInfo returns the name at index 0 and the phone at index 1.
            // A cancelled pick or a null return sends nothing back to contactsCallbackId.
            case 7003: // 联系人
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String[] contactObject = PermissionUtils.getContactInfo(uri, activity);
                    if (contactObject != null) {
                        String username = contactObject[0];
                        String phone = contactObject[1];
                        JSONObject contact = new JSONObject();
                        try {
                            contact.put("username", username);
                            contact.put("phone", phone);
                            String onResultMessage = JsBridgeScripts.buildSuccessScript(contactsCallbackId, contact);
                            webView.loadUrl(onResultMessage);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
            // The child page's onCouponSelected put its own request in the BUNDLE extra. Only that
            // request's couponData param is forwarded, as a string, and it is "" if the params
            // fail to parse.
            case 7004: // 优惠券页面
                if (resultCode == Activity.RESULT_OK && data != null) {
                    MethodInfo bridgeRequest = (MethodInfo) data.getSerializableExtra("BUNDLE");
                    String couponData = "";
                    try {
                        JSONObject couponObject = new JSONObject(bridgeRequest.mMethodParams);
                        couponData = couponObject.optString("couponData");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    String onResultMessage = JsBridgeScripts.buildSuccessScript(couponCallbackId, couponData);
                    webView.loadUrl(onResultMessage);
                }
                break;
            // A city picked from SecondCitiesAct updates the header and is sent to updataCity as
            // {cityName, cityCode}. It is saved as PREFSUTILS_OLD_LOCATION, and the current time
            // goes to PREFSUTILS_LOCATION_DIALOG, which restarts the one-day wait before
            // onLocationChanged may offer a switch.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    City cityInfo = (City) data.getSerializableExtra("BUNDLE");
                    ((TextView) headView.findViewById(R.id.TV_location)).setText(cityInfo.getName());
                    try {
                        changeData.put("cityName", cityInfo.getName());
                        changeData.put("cityCode", cityInfo.getAreaID());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    webView.loadUrl("javascript:updataCity(" + changeData + ")");
                    PreferenceUtils.putPreference(getActivity(), "PREFSUTILS_OLD_LOCATION", changeData.toString());
                    PreferenceUtils.putPreference(activity, "PREFSUTILS_LOCATION_DIALOG", TimeUtils.now());
                }
                break;
            case 1002: // 关键字搜索
                if (resultCode == Activity.RESULT_OK) {
                    City cityInfo = (City) data.getSerializableExtra("BUNDLE");
                    // An area id whose length isn't 6 is replaced from the wecare_area table by
                    // looking up the ad code. Column 3 of the last matching row wins, and with no
                    // match the id stays as it was.
                    if (cityInfo.getAreaID().length() != 6) {
                        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        String sql = "select * from wecare_area where areaID = " + cityInfo.getAdCode();
                        Cursor cursor = db.rawQuery(sql, null);
                        while (cursor.moveToNext()) {
                            cityInfo.setAreaID(cursor.getString(3));
                        }
                        cursor.close();
                        db.close();
                    }
                    ((TextView) headView.findViewById(R.id.TV_location)).setText(cityInfo.getName());
                    JSONObject addressObject = new JSONObject();
                    try {
                        addressObject.put("address", cityInfo.getTitle());
                        addressObject.put("coordinate", cityInfo.getGeoLat() + "," + cityInfo.getGeoLng());
                        addressObject.put("cityName", cityInfo.getName());
                        addressObject.put("cityCode", cityInfo.getAreaID());
                        String onResultMessage = JsBridgeScripts.buildSuccessScript(locationCallbackId, addressObject);
                        webView.loadUrl(onResultMessage);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // Answers cityCallbackId for onSelectCity with the name and area id only. Unlike 1001,
            // it leaves the header and stored preferences untouched.
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    City cityInfo = (City) data.getSerializableExtra("BUNDLE");
                    try {
                        changeData.put("cityName", cityInfo.getName());
                        changeData.put("cityCode", cityInfo.getAreaID());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    String onResultMessage = JsBridgeScripts.buildSuccessScript(cityCallbackId, changeData);
                    webView.loadUrl(onResultMessage);
                }
                break;
            // Any valid QRCODE extra is loaded in this WebView whatever the result code, with the
            // same relative-URL and session handling as loadUrl.
            case 11: // 扫码跳转
                if (data != null) {
                    String qrCodeData = data.getStringExtra("QRCODE");
                    if (StringUtil.isValid(qrCodeData) && webView != null) {
                        loadUrl(qrCodeData);
                    }
                }
                break;
            // Codes 1 and 2 belong to the file chooser. Instead of answering the page, this branch
            // stashes the result and dismisses the popup; the popup's OnDismissListener then calls
            // onFileChosen with these values. A non-OK result drops the camera file, so no photo
            // URI is reported for a cancelled capture.
            case 1:
                pendingData = data;
                pendingRequestCode = requestCode;
                if (resultCode != Activity.RESULT_OK) {
                    cameraImageFile = null;
                }
                chooserPopup.dismiss();
                break;
            case 2:
                pendingData = data;
                pendingRequestCode = requestCode;
                if (resultCode != Activity.RESULT_OK) {
                    cameraImageFile = null;
                }
                chooserPopup.dismiss();
                break;
        }
    }

    /**
     * Loads a javascript: URL and logs it at error level under the login_url tag. Only the login
     * and change-password branches of onActivityResult use it.
     */
    private void loadJsCall(String script) {
        Log.e("login_url", script + "==");
        webView.loadUrl(script);
    }

    /**
     * 界面交互，登录
     *
     */
    @Override
    public void onLogin(MethodInfo bridgeRequest) {
        // The callback id is stored before the launch because the answer is sent later, from the
        // REQUEST_LOGIN branch of onActivityResult.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("intent_from", "intent_from_js");
        pendingCallbackId = bridgeRequest.mFirstNameId;
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    public void onLogout(MethodInfo bridgeRequest) {
        if (activity != null) {
            activity.logout();
        }
    }

    /**
     * 修改密码
     *
     * @param bridgeRequest
     */
    @Override
    public void onModifyPassword(MethodInfo bridgeRequest) {
        // Same pattern as onLogin: the id saved here is answered in the REQUEST_CHANGE_PASSWORD
        // branch, which always sends the success script.
        Intent intent = new Intent(activity, ChangePwdActivity.class);
        intent.putExtra("intent_from", "intent_from_js");
        pendingCallbackId = bridgeRequest.mFirstNameId;
        startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
    }

    @Override
    public void onCitySelector(MethodInfo bridgeRequest) {
    }

    @Override
    public void onUserAuthentication(MethodInfo bridgeRequest) {

    }

    @Override
    public void onUploadBankCard(MethodInfo bridgeRequest) {

    }

    @Override
    public void onLivingBodyIdentify(MethodInfo bridgeRequest) {

    }

    @Override
    public void onBottomTabGenerator(MethodInfo bridgeRequest) {

    }

    @Override
    public void onAddressBookSelector(MethodInfo bridgeRequest) {

    }

    @Override
    public void onDataPicker(MethodInfo bridgeRequest) {

    }

    /**
     * 支付
     *
     * @param bridgeRequest
     */
    @Override
    public void onBrPay(MethodInfo bridgeRequest) {
        // Picks an order task by the type param and passes it the cost and the callback id, so the
        // task can answer the page itself. A type that matches neither of the two recognised
        // values starts nothing and sends no reply. Only a parse or start exception reports
        // failure, through sendPayResultToWeb(false, "").
        try {
            JSONObject payObject = new JSONObject(bridgeRequest.mMethodParams);
            String type = payObject.optString("type");
            String cost = payObject.optString("cost");
            if ("alipay".equals(type)) {
                new AliPayOrderTask(cost, bridgeRequest.mFirstNameId).execute();
            } else if ("wechat".equals(type)) {
                new WeChatPayOrderTask(cost, bridgeRequest.mFirstNameId).execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sendPayResultToWeb(false, "");
        }
    }

    @Override
    public void onBrMemberPay(MethodInfo bridgeRequest) {
        // All four member fields must be non-empty. If any is blank, the user sees a toast, the
        // page receives a hand-built onFailure with code 201, and the method returns before any
        // order task is considered.
        try {
            JSONObject jsonObject = new JSONObject(bridgeRequest.mMethodParams);
            String type = jsonObject.optString("type");
            String rate_price = jsonObject.optString("rate_price");
            String member_type = jsonObject.optString("member_type");
            String member_level = jsonObject.optString("member_level");
            String member_product_id = jsonObject.optString("member_product_id");
            if (member_product_id.isEmpty() || rate_price.isEmpty() || member_type.isEmpty() || member_level.isEmpty()) {
                ToastUtil.showToast(activity, "请求支付失败");
                JSONObject errorInfo = new JSONObject();
                try {
                    errorInfo.put("code", 201);
                    errorInfo.put("data", "{}");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The callback id is spliced into the script unquoted, so it must be a bare
                // JavaScript literal such as a number for the call to evaluate. The same holds for
                // every hand-built onSuccess, onFailure and onNativeCall script in this class.
                String onFailureMessage = "javascript:BrBridge.onFailure(" + bridgeRequest.mFirstNameId + "," + errorInfo + ")";
                webView.loadUrl(onFailureMessage);
                return;
            }
            if (!"alipay".equals(type) && "wechat".equals(type)) {
                new MemberPayOrderTask(member_product_id, rate_price, member_type, member_level, bridgeRequest.mFirstNameId).execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sendPayResultToWeb(false, "");
        }
    }

    @Override
    public void onBrIo(MethodInfo bridgeRequest) {
        // Passes the raw params to executeRequest and builds the reply from the message it
        // returns. A non-empty message that parses as a JSON object goes to the success script; an
        // empty message, or one that fails to parse, goes to the failure script with "{}".
        executeRequest(bridgeRequest.mMethodParams, new MessageCallback() {
            @Override
            public void onMessage(String message) {
                try {
                    if (StringUtil.isValid(message)) {
                        JSONObject object = new JSONObject(message);
                        webView.loadUrl(JsBridgeScripts.buildSuccessScript(bridgeRequest.mFirstNameId, object));
                    } else {
                        webView.loadUrl(JsBridgeScripts.buildFailureScript(bridgeRequest.mFirstNameId, "{}"));
                    }
                } catch (Exception ex) {
                    webView.loadUrl(JsBridgeScripts.buildFailureScript(bridgeRequest.mFirstNameId, "{}"));
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 页面发来的消息无法处理时，以失败回调告知该页面
     */
    @Override
    public void reportError(String brEventId, String desc) {
        // EventDispatcher.reporter is pointed at this fragment just before each dispatch, so
        // errors reach the page that sent the request. The reply is a failure script with code 201
        // and desc as its data.
        JSONObject error = new JSONObject();
        try {
            error.put("code", 201);
            error.put("data", desc);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        webView.loadUrl(JsBridgeScripts.buildFailureScript(brEventId, error));
    }

    /**
     * 回调
     *
     * @param bridgeRequest
     */
    @Override
    public void onOpenWindow(MethodInfo bridgeRequest, boolean reload, String url, String urlType) {
        // With reload true, the right-hand items and menus are cleared and the URL replaces the
        // current page, loaded without the header map and with no reply. Otherwise a new
        // WebActivity opens under code 7002, and the page gets success at once, not when that
        // screen closes. URL resolution follows the same substring and trusted-host rules as
        // loadUrlWithType.
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        stopRefreshing();
        if (!url.contains("http")) {
            url = ServerUrls.mobileUrl + url;
            Logger.logError("拼接地址");
        }
        if (!url.contains("JSESSIONID") && ErrorMessages.isTrustedHost(Uri.parse(url).getHost())) {
            url = UrlUtil.appendParam(url, "JSESSIONID", MinionsApplication.userSession.getSessionId());
        }
        // Clearing the menus first means a reloaded page starts without the previous page's
        // right-hand items and must ask for its own through onTopRightMenu.
        if (reload) {
            hideRightItems();
            clearMenus();
            webView.loadUrl(url);
        } else {
            if (!reload && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("webUrl", url);
                intent.putExtra("webUrlType",urlType);
                startActivityForResult(intent, 7002);
            }
            String onResultMessage = JsBridgeScripts.buildSuccessScript(pendingCallbackId, result);
            webView.loadUrl(onResultMessage);
        }
    }

    /**
     * 跳转到主页面
     *
     * @param bridgeRequest
     */
    @Override
    public void onOpenRootWindow(MethodInfo bridgeRequest) {
        // Acts only inside MainActivity; in any other host the request is dropped with no reply.
        // The url param goes to MainActivity.openPage, and success is sent even when parsing the
        // params failed. The 40978 EventBus case also reaches this method.
        if (activity instanceof MainActivity) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", 200);
                result.put("data", "{}");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                JSONObject openObject = new JSONObject(bridgeRequest.mMethodParams);
                String url = openObject.optString("url");
                ((MainActivity) activity).openPage(url);
                stopRefreshing();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            String onResultMessage = JsBridgeScripts.buildSuccessScript(bridgeRequest.mFirstNameId, result);
            webView.loadUrl(onResultMessage);
        }
    }

    /**
     * 设置标题
     *
     * @param bridgeRequest
     */
    @Override
    public void onSetNativeTitle(MethodInfo bridgeRequest) {
        // The title param is passed to setTitle; optString yields "" when it is absent. The
        // success reply is sent even if the params fail to parse.
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            JSONObject titleObject = new JSONObject(bridgeRequest.mMethodParams);
            String webTitle = titleObject.optString("title");
            setTitle(webTitle);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        String onResultMessage = JsBridgeScripts.buildSuccessScript(bridgeRequest.mFirstNameId, result);
        webView.loadUrl(onResultMessage);
    }

    @Override
    public void onToast(MethodInfo bridgeRequest) {
        // Shows the content param as a short toast, then replies success whether or not the params
        // parsed.
        try {
            JSONObject saveObject = new JSONObject(bridgeRequest.mMethodParams);
            String content = saveObject.optString("content");
            Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        String onResultMessage = JsBridgeScripts.buildSuccessScript(bridgeRequest.mFirstNameId, result);
        webView.loadUrl(onResultMessage);
    }


    /**
     * 原生确认对话框
     *
     * @param bridgeRequest
     */
    @Override
    public void onDialog(final MethodInfo bridgeRequest) {
        // A missing leftBtn or rightBtn object becomes an empty button label. The left button
        // answers success and the right button failure, both with code 200, so the page tells the
        // choice apart by which callback fires. If the params don't parse, no dialog opens and the
        // page gets no reply.
        try {
            JSONObject loadData = new JSONObject(bridgeRequest.mMethodParams);
            String title = loadData.optString("title");
            String content = loadData.optString("content");
            JSONObject left = loadData.optJSONObject("leftBtn");
            String leftContent = left != null ? left.optString("content") : "";
            JSONObject right = loadData.optJSONObject("rightBtn");
            String rightContent = right != null ? right.optString("content") : "";
            DialogUtils.showConfirmDialog(activity, title, content, leftContent, rightContent,
                    new DialogUtils.ConfirmListener() {
                        @Override
                        public void onLeftClick() {
                            // 左边按钮的点击事件
                            respondDialog(bridgeRequest, true);
                        }

                        @Override
                        public void onRightClick() {
                            // 右边按钮的点击事件
                            respondDialog(bridgeRequest, false);
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void respondDialog(MethodInfo bridgeRequest, boolean left) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (left) {
            String onResultMessage = JsBridgeScripts.buildSuccessScript(bridgeRequest.mFirstNameId, result);
            webView.loadUrl(onResultMessage);
        } else {
            String onResultMessage = JsBridgeScripts.buildFailureScript(bridgeRequest.mFirstNameId, result);
            webView.loadUrl(onResultMessage);
        }
    }

    @Override
    public void onCopy(MethodInfo bridgeRequest) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        String onResultMessage = "javascript:BrBridge.onSuccess(" + bridgeRequest.mFirstNameId + "," + result + ")";
        webView.loadUrl(onResultMessage);
        webView.loadUrl(JsBridgeScripts.buildSuccessScript(bridgeRequest.mFirstNameId, result));
    }

    @Override
    public void onNetError(MethodInfo bridgeRequest) {
        // The raw params string goes to showErrorMessage unparsed, and the page gets no callback.
        showErrorMessage(bridgeRequest.mMethodParams);
    }

    @Override
    public void onCloseWindow(MethodInfo bridgeRequest) {
        // With a non-empty closeWindowUrl list, each non-empty entry is broadcast as a 40977
        // event, and every subscribed fragment whose URL contains it finishes its activity. This
        // screen closes only if it matches too. With no list, this screen closes itself unless it
        // is a MainActivity. Entries are stringified with "" +, so numbers compare by their text.
        try {
            JSONObject broadcastData = new JSONObject(bridgeRequest.mMethodParams);
            JSONArray urlList = broadcastData.optJSONArray("closeWindowUrl");
            if (urlList != null && urlList.length() > 0) {
                for (int i = 0; i < urlList.length(); i++) {
                    String url = "" + urlList.get(i);
                    if (!StringUtil.isEmpty(url)) {
                        EventBus.getDefault().post(new TaggedSlot(40977, url));
                    }
                }
            } else {
                if (!(getActivity() instanceof MainActivity)) {
                    getActivity().finish();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFreshWindow(MethodInfo bridgeRequest) {
        // Only an active value that reads as "true" does anything; a JSON boolean true qualifies
        // too, because optString turns it into "true". Each non-empty refreshUrl entry is
        // broadcast as 40976, and subscribers whose URL contains it reload. No reply is sent.
        try {
            JSONObject refreshParams = new JSONObject(bridgeRequest.mMethodParams);
            String active = refreshParams.optString("active");
            if ("true".equals(active)) {
                JSONArray refreshList = refreshParams.optJSONArray("refreshUrl");
                if (refreshList != null && refreshList.length() > 0) {
                    for (int i = 0; i < refreshList.length(); i++) {
                        String url = "" + refreshList.get(i);
                        if (!StringUtil.isEmpty(url)) {
                            EventBus.getDefault().post(new TaggedSlot(40976, url));
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 事件埋点
     *
     * @param bridgeRequest
     */
    @Override
    public void onRecordEvent(MethodInfo bridgeRequest) {
        // The params field is itself a JSON string, turned into a map by
        // StringUtil.parseJsonToMap. If anything fails, eventId stays "" and maps stays null, and
        // trackEvent is still called with them.
        String eventId = "";
        HashMap<String, String> maps = null;
        try {
            JSONObject jsonObject = new JSONObject(bridgeRequest.mMethodParams);
            eventId = jsonObject.optString("id");
            String eventParams = jsonObject.optString("params");
            maps = StringUtil.parseJsonToMap(eventParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AnalyticsUtil.trackEvent(activity, eventId, maps);
    }

    @Override
    public void onSendMail(MethodInfo bridgeRequest) {
        // mailAddress is used as the intent's data URI exactly as given, so the page has to send a
        // full mailto: URI for ACTION_SENDTO to resolve. A blank address returns without starting
        // anything.
        String address = "";
        try {
            JSONObject mailObject = new JSONObject(bridgeRequest.mMethodParams);
            address = mailObject.optString("mailAddress");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!StringUtil.isValid(address)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse(address));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onMakePhoneCall(MethodInfo bridgeRequest) {
        // Returns silently when the number is not valid; otherwise PermissionUtils.callPhone
        // places the call. No reply goes back to the page.
        String phoneNumber = "";
        try {
            JSONObject phoneObject = new JSONObject(bridgeRequest.mMethodParams);
            phoneNumber = phoneObject.optString("phoneNumber");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!StringUtil.isValid(phoneNumber)) {
            return;
        }
        if (!StringUtil.isEmpty(phoneNumber)) {
            PermissionUtils.callPhone(phoneNumber, activity);
        }
    }

    @Override
    public void onGetUserInfo(MethodInfo bridgeRequest) {
        // Replies {code: 200, data: {userId}} inside the success script, with userId read from
        // AppContext at the time of the call.
        String userId = AppContext.getUserId();
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            result.put("code", 200);
            result.put("data", data);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        String onResultMessage = JsBridgeScripts.buildSuccessScript(bridgeRequest.mFirstNameId, result);
        webView.loadUrl(onResultMessage);
    }

    @Override
    public void onShare(MethodInfo bridgeRequest) {
        // Sharing requires one specific messaging app's package to be installed. Without it the
        // user sees a toast and ShareActivity never opens. The raw params travel as the share_data
        // extra.
        if (!PermissionUtils.isAppInstalled(activity, "com.tencent.mm")) {
            ToastUtil.showToast(activity, "请安装微信客户端");
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("share_data",bridgeRequest.mMethodParams);
        startActivity(intent);
    }

    @Override
    public void onCustomerShare(MethodInfo bridgeRequest) {
        // Unlike onShare there is no package check; the raw params travel as customer_share_data.
        Intent intent = new Intent(activity,CustomerShareActivity.class);
        intent.putExtra("customer_share_data",bridgeRequest.mMethodParams);
        startActivity(intent);
    }

    @Override
    public void onHistoryBack(MethodInfo bridgeRequest) {
        // Goes back in WebView history when possible. Otherwise it closes the screen and passes
        // the refresh param (default false) to finishWithResult; if the params don't parse, the
        // screen stays open. The onNativeCall reply is sent in both cases, after the navigation
        // call.
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            try {
                JSONObject backObject = new JSONObject(bridgeRequest.mMethodParams);
                boolean refresh = backObject.optBoolean("refresh", false);
                finishWithResult(refresh);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        String onResultMessage = "javascript:BrBridge.onNativeCall(" + bridgeRequest.mFirstNameId + "," + result + ")";
        webView.loadUrl(onResultMessage);
    }

    @Override
    public void onNativeBack(MethodInfo bridgeRequest) {
        // Same as onHistoryBack, except that the fallback is the base class goBack, with no
        // refresh flag and no params read.
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (webView!=null&&webView.canGoBack()){
            webView.goBack();
        } else {
            goBack();
        }
        String onResultMessage = "javascript:BrBridge.onNativeCall(" + bridgeRequest.mFirstNameId + "," + result + ")";
        webView.loadUrl(onResultMessage);
    }

    @Override
    public void onTopRightMenu(MethodInfo bridgeRequest) {
        // After parseMenus, menus feeds the popup and the first otherMenus entry becomes a
        // customer-service item. The more icon always replaces the right item, even when menus is
        // empty, in which case tapping it does nothing. Clicks on any native item report their
        // eventId to the page through onResult.
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        parseMenus(bridgeRequest.mMethodParams);
        if (menuPopup != null) {
            menuPopup.setMenuItems(menus);
        }
        setRightIcon(R.mipmap.abc_ic_menu_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup();
            }
        });
        // Only the first otherMenus entry is used; its icon name is mapped to a drawable by
        // IconMapper.getIconResource.
        if (otherMenus != null && otherMenus.size() > 0) {
            final String eventId = otherMenus.get(0).eventId;
            setCustomerService(IconMapper.getIconResource(otherMenus.get(0).icon),otherMenus.get(0).title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResult(eventId);
                }
            });
        }
        String onResultMessage = "javascript:BrBridge.onNativeCall(" + bridgeRequest.mFirstNameId + "," + result + ")";
        webView.loadUrl(onResultMessage);
    }

    @Override
    public void onTopLeftMenu(MethodInfo bridgeRequest) {
        // Only the first entry of the menus list is used. An empty list throws at get(0), the
        // exception is caught, and the left item stays as it was. A tap reports that entry's
        // eventId through onResult.
        try {
            JSONObject dialog = new JSONObject(bridgeRequest.mMethodParams);
            String menus = dialog.optString("menus");
            ArrayList<EventCard> eventCards = EventCard.parseList(menus);
            final String eventId = eventCards.get(0).eventId;
            setLeftIcon(IconMapper.getIconResource(eventCards.get(0).icon), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResult(eventId);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTopRightSingleMenu(MethodInfo bridgeRequest) {
        // Same as onTopLeftMenu but on the right side, and it also passes the entry's title and
        // type to setRightIconOrTitle.
        try {
            JSONObject loading = new JSONObject(bridgeRequest.mMethodParams);
            String menus = loading.optString("menus");
            ArrayList<EventCard> eventCards = EventCard.parseList(menus);
            final String eventId = eventCards.get(0).eventId;
            setRightIconOrTitle(IconMapper.getIconResource(eventCards.get(0).icon), eventCards.get(0).title,
                    eventCards.get(0).type, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onResult(eventId);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTopLeftSingleMenu(MethodInfo bridgeRequest) {
        // Same as onTopLeftMenu, but setLeftIconOrTitle receives the entry's title as well as its
        // icon.
        try {
            JSONObject dismiss = new JSONObject(bridgeRequest.mMethodParams);
            String menus = dismiss.optString("menus");
            ArrayList<EventCard> eventCards = EventCard.parseList(menus);
            final String eventId = eventCards.get(0).eventId;
            setLeftIconOrTitle(IconMapper.getIconResource(eventCards.get(0).icon), eventCards.get(0).title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResult(eventId);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onShowOnce(MethodInfo bridgeRequest) {
        // Keeps the names already shown in the showOnceView preference. A known name replies code
        // 100; a new name is appended and saved, then replies code 0, so the page shows the view
        // only the first time. A missing name param throws from getString and sends no reply.
        try {
            JSONObject object = new JSONObject(bridgeRequest.mMethodParams);
            ArrayList<String> showList;
            String viewString = PreferenceUtils.getStringPreference(getActivity(), "showOnceView");
            if (viewString.isEmpty()) {
                showList = new ArrayList<String>();
            } else {
                // The stored text is parsed by removing '[', ']' and spaces and splitting on
                // commas, so "[a, b]" yields a and b. A name that contains any of those characters
                // won't match its stored form.
                List<String> myList = Arrays.asList(PreferenceUtils.getStringPreference(getActivity(), "showOnceView").replace("[", "").replace("]", "").replace(" ", "").split(","));
                showList = new ArrayList<String>(myList);
            }
            String name = object.getString("name");
            JSONObject change = new JSONObject();
            for (int i = 0; i < showList.size(); i++) {
                if (showList.get(i).equals(name)) {
                    try {
                        change.put("code", 100);
                        change.put("data", "不需要展示");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    String onResultMessage = "javascript:BrBridge.onNativeCall(" + bridgeRequest.mFirstNameId + "," + change + ")";
                    webView.loadUrl(onResultMessage);
                    return;
                }
            }
            showList.add(name);
            PreferenceUtils.putPreference(getActivity(), "showOnceView", showList);
            try {
                change.put("code", 0);
                change.put("data", "需要展示");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            String onResultMessage = "javascript:BrBridge.onNativeCall(" + bridgeRequest.mFirstNameId + "," + change + ")";
            webView.loadUrl(onResultMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onChooseAddressList(MethodInfo bridgeRequest) {
        // The callback id is saved first because the answer arrives later: either directly through
        // request 7003, or through permission code 166 followed by 7003.
        contactsCallbackId = bridgeRequest.mFirstNameId;
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 166);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 7003);
        }
    }

    @Override
    public void onCallLocationPhone(MethodInfo bridgeRequest) {
        // Unlike onMakePhoneCall, the number is read with getString, so a missing phoneNumber
        // throws, is caught, and nothing happens.
        String phoneNumber = "";
        try {
            phoneNumber = new JSONObject(bridgeRequest.mMethodParams).getString("phoneNumber");
            if (!StringUtil.isEmpty(phoneNumber)) {
                PermissionUtils.callPhone(phoneNumber, activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onShowOnlyOnceView(MethodInfo bridgeRequest) {
        // Uses the same show-once bookkeeping as onShowOnce, but under its own preference key. A
        // name already seen gets no reply at all instead of code 100.
        try {
            JSONObject object = new JSONObject(bridgeRequest.mMethodParams);
            ArrayList<String> showList;
            String viewString = PreferenceUtils.getStringPreference(getActivity(), "showOnluOnceView");
            if (viewString.isEmpty()) {
                showList = new ArrayList<String>();
            } else {
                List<String> myList = Arrays.asList(PreferenceUtils.getStringPreference(activity, "showOnluOnceView").replace("[", "").replace("]", "").replace(" ", "").split(","));
                showList = new ArrayList<String>(myList);
            }
            String name = object.getString("name");
            for (int i = 0; i < showList.size(); i++) {
                if (showList.get(i).equals(name)) {
                    return;
                }
            }
            showList.add(name);
            PreferenceUtils.putPreference(getActivity(), "showOnluOnceView", showList);
            JSONObject change = new JSONObject();
            try {
                change.put("code", 0);
                change.put("data", "需要展示");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            String onResultMessage = "javascript:BrBridge.onNativeCall(" + bridgeRequest.mFirstNameId + "," + change + ")";
            webView.loadUrl(onResultMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onHideTopRightMenu(MethodInfo bridgeRequest) {
        hideRightItems();
    }

    @Override
    public void onHideTopLeftMenu(MethodInfo bridgeRequest) {
        hideLeftItems();
    }

    @Override
    public void onSetNavButtonNum(MethodInfo bridgeRequest) {
        // Broadcasts the whole request. Every subscribed fragment handles it in the 40979 case of
        // onEventMainThread, including this one.
        EventBus.getDefault().post(new TaggedSlot(40979, bridgeRequest));
    }

    @Override
    public void onSetMyToast(MethodInfo bridgeRequest) {
        // Broadcasts the whole request; subscribers handle it in the 40980 case.
        EventBus.getDefault().post(new TaggedSlot(40980, bridgeRequest));
    }

    @Override
    public void onViewWillAppear(MethodInfo bridgeRequest) {
    }

    @Override
    public void onViewDidDisappear(MethodInfo bridgeRequest) {
    }

    @Override
    public void onRegisterNotification(MethodInfo bridgeRequest) {
    }

    @Override
    public void onShowGuideMask(MethodInfo bridgeRequest) {
        // The guideType value is used as both preference key and stored value. The first call for
        // a type stores it and replies code 0; later calls find it set and send nothing.
        try {
            String name = new JSONObject(bridgeRequest.mMethodParams).getString("guideType");
            if (PreferenceUtils.getStringPreference(getActivity(), name).isEmpty()) {
                PreferenceUtils.putPreference(getActivity(), name, name);
                JSONObject change = new JSONObject();
                try {
                    change.put("code", 0);
                    change.put("data", "需要展示蒙版");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                String onResultMessage = "javascript:BrBridge.onNativeCall(" + bridgeRequest.mFirstNameId + "," + change + ")";
                webView.loadUrl(onResultMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(String eventId) {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }

        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("data", "{}");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        String onResultMessage = "javascript:BrBridge.onNativeCall(" + eventId + "," + result + ")";
        webView.loadUrl(onResultMessage);
    }

    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void stopRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * canScrollUp reads the stored inverse. For example, setRefreshDisabled(true) leaves
     * refreshEnabled false.
     */
    public void setRefreshDisabled(boolean disabled) {
        refreshEnabled = !disabled;
    }

    /**
     * Callback method to be invoked when a swipe to refresh gesture is complete.
     */
    @Override
    public void onRefresh() {
        // Reloads the current page; onPageFinished then calls stopRefreshing to clear the spinner.
        reloadWebView();
    }

    @Override
    public boolean canScrollUp() {
        // Returns true whenever refreshEnabled is set, whatever the scroll position. Otherwise it
        // returns true only while the page is away from its top. For example, refreshEnabled false
        // with scrollAtTop true gives false, and refreshEnabled false with scrollAtTop false gives
        // true.
        return !scrollAtTop || refreshEnabled;
    }

    @Override
    public void onScrollTopChanged(boolean topReached) {
        // Fed by CustomWebView through the listener registered with setWebScrollTopListener in
        // initViews.
        scrollAtTop = topReached;
    }

    /**
     * Holds the last successful location result; it is assigned only in onLocationChanged.
     */
    private AMapLocation amaplocation = null;

    /**
     * 获取定位信息
     *
     * @param location
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Handles the single location result requested by startLocation and always ends in
        // stopLocation, so each onGetLocation yields at most one answer. The saved city in
        // PREFSUTILS_OLD_LOCATION is parsed first; when it is absent or not valid JSON,
        // oldJsonObject stays null.
        JSONObject oldJsonObject = null;
        try {
            oldJsonObject = new JSONObject(PreferenceUtils.getStringPreference(getActivity(), "PREFSUTILS_OLD_LOCATION", ""));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (null != location) {
            //解析定位结果
            if (null != location && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // On success the page gets the address, a "lat,lng" coordinate, the city name,
                // code "100" and msg. cityCode is added only if the ad code matches a wecare_area
                // row, and it is taken from that row's father field, with the last matching row
                // winning.
                amaplocation = location;
                Double geoLat = location.getLatitude();
                Double geoLng = location.getLongitude();

                JSONObject mapObject = new JSONObject();
                City city = null;
                try {
                    mapObject.put("address", location.getAddress());
                    mapObject.put("coordinate", geoLat + "," + geoLng);
                    mapObject.put("cityName", location.getCity());
                    mapObject.put("code", "100");
                    mapObject.put("msg", "定位成功");
                    DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String sql = "select * from wecare_area where areaID = " + location.getAdCode();
                    Cursor cursor = db.rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        city = new City(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                                cursor.getString(4), cursor.getString(5));
                    }
                    if (city != null) {
                        mapObject.put("cityCode", city.getFather());
                    }
                    cursor.close();
                    db.close();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The location callback is answered before any header or dialog work below, so
                // later failures in that work don't hold back the page's reply.
                String onResultMessage = JsBridgeScripts.buildSuccessScript(locationCallbackId, mapObject);
                webView.loadUrl(onResultMessage);
                try {
                    // With a saved city, the header shows the saved name. If a day or more has
                    // passed since the last prompt and the looked-up city code differs from the
                    // saved one, the prompt time is reset and a dialog offers to switch. Cancel
                    // re-sends the saved city to updataCity; confirm sends the new result, updates
                    // the header and saves it.
                    if (oldJsonObject != null) {
                        ((TextView) headView.findViewById(R.id.TV_location)).setText(oldJsonObject.getString("cityName"));
                        String oldCityCode = oldJsonObject.getString("cityCode");
                        // A value of 0 re-sends the saved city straight to updataCity. A value of
                        // 1 or more runs the switch check, and if the city is unchanged or not
                        // found, nothing goes to updataCity.
                        long daysBetween = TimeUtils.daysBetween(PreferenceUtils.getLongPreference(activity, "PREFSUTILS_LOCATION_DIALOG"), TimeUtils.now());
                        if (daysBetween >= 1) {
                            if (city != null && !oldCityCode.equals(city.getFather())) {
                                PreferenceUtils.putPreference(activity, "PREFSUTILS_LOCATION_DIALOG", TimeUtils.now());
                                final JSONObject oldLocation = oldJsonObject;
                                DialogUtils.showConfirmDialog(activity, "提醒", "目前定位城市是" + location.getCity() + ",是否切换", "取消", "确定",
                                        new DialogUtils.ConfirmListener() {
                                            @Override
                                            public void onLeftClick() {
                                                // 取消按钮的点击事件
                                                webView.loadUrl("javascript:updataCity(" + oldLocation + ")");
                                            }

                                            @Override
                                            public void onRightClick() {
                                                // 当前定位按钮的点击事件
                                                webView.loadUrl("javascript:updataCity(" + mapObject + ")");
                                                TextView textView = (TextView) headView.findViewById(R.id.TV_location);
                                                String cityName = "";
                                                try {
                                                    cityName = mapObject.getString("cityName");
                                                } catch (JSONException ex) {
                                                    ex.printStackTrace();
                                                }
                                                textView.setText(cityName);
                                                PreferenceUtils.putPreference(getActivity(), "PREFSUTILS_OLD_LOCATION", mapObject.toString());
                                            }
                                        });
                            }
                        } else {
                            webView.loadUrl("javascript:updataCity(" + oldJsonObject + ")");
                        }
                    } else {
                        // With nothing saved, this first result is stored and shown in the header.
                        // updataCity receives its city name plus a cityCode from a fresh lookup of
                        // the same ad code.
                        PreferenceUtils.putPreference(getActivity(), "PREFSUTILS_OLD_LOCATION", mapObject.toString());
                        ((TextView) headView.findViewById(R.id.TV_location)).setText(location.getCity());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("cityName", location.getCity());
                            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            String sql = "select * from wecare_area where areaID = " + location.getAdCode();
                            Cursor cursor = db.rawQuery(sql, null);
                            while (cursor.moveToNext()) {
                                city = new City(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                                        cursor.getString(4), cursor.getString(5));
                            }
                            if (city != null) {
                                jsonObject.put("cityCode", city.getFather());
                            }
                            cursor.close();
                            db.close();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        webView.loadUrl("javascript:updataCity(" + jsonObject + ")");
                    }
                } catch (JSONException ex) {
                    // A saved object without cityName or cityCode throws inside the block above.
                    // That lands here and asks the user to pick a city in SecondCitiesAct under
                    // code 1001.
                    ex.printStackTrace();
                    DialogUtils.showConfirmDialog(activity, "提示", "定位失败，请选择城市", "", "去选择", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            startActivityForResultWithClass(SecondCitiesAct.class, 1001, true);
                        }
                    });
                }
            } else if (location.getErrorCode() == 12) {
                // Error code 12 gets its own msg. Both error branches still reply through the
                // success script with code "200", so the page tells outcomes apart by msg;
                // afterwards the saved city is restored.
                JSONObject locationResult = new JSONObject();
                try {
                    locationResult.put("code", "200");
                    locationResult.put("msg", "定位权限未开启");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                String onResultMessage = JsBridgeScripts.buildSuccessScript(locationCallbackId, locationResult);
                webView.loadUrl(onResultMessage);
                restoreOldLocation(true);
            } else {
                JSONObject locationResult = new JSONObject();
                try {
                    locationResult.put("code", "200");
                    locationResult.put("msg", "定位失败");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                String onResultMessage = JsBridgeScripts.buildSuccessScript(locationCallbackId, locationResult);
                webView.loadUrl(onResultMessage);
                restoreOldLocation(true);
            }
        } else {
            JSONObject locationResult = new JSONObject();
            try {
                locationResult.put("code", "200");
                locationResult.put("msg", "定位失败");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            String onResultMessage = JsBridgeScripts.buildSuccessScript(locationCallbackId, locationResult);
            webView.loadUrl(onResultMessage);
            restoreOldLocation(true);
        }
        stopLocation();
    }

    /**
     * Stops and destroys the client and clears the field, so the next startLocation builds a new
     * one. Calling it with no client only sets the field to null again.
     */
    private void stopLocation() {
        // 停止定位
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 定位失败时恢复上次保存的城市，否则提示选择城市或开启定位权限
     */
    private void restoreOldLocation(boolean chooseCity) {
        // A saved city is re-sent to updataCity and shown in the header. When the stored string
        // isn't valid JSON, the catch branch asks the user to pick a city if chooseCity is true
        // (every caller here passes true), or otherwise offers the app settings.
        try {
            JSONObject jsonObject = new JSONObject(PreferenceUtils.getStringPreference(getActivity(), "PREFSUTILS_OLD_LOCATION", ""));
            if (jsonObject != null) {
                webView.loadUrl("javascript:updataCity(" + jsonObject + ")");
                ((TextView) headView.findViewById(R.id.TV_location)).setText(jsonObject.getString("cityName"));
            } else if (chooseCity) {
                DialogUtils.showConfirmDialog(activity, "提示", "定位失败，请选择城市", "", "去选择", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        startActivityForResultWithClass(SecondCitiesAct.class, 1001, true);
                    }
                });
            } else {
                DialogUtils.showConfirmDialog(activity, "提醒", getString(R.string.permission_loacation_false), "取消", "确定",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                PermissionUtils.openAppSettings(activity);
                            }
                        });
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            if (chooseCity) {
                DialogUtils.showConfirmDialog(activity, "提示", "定位失败，请选择城市", "", "去选择", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        startActivityForResultWithClass(SecondCitiesAct.class, 1001, true);
                    }
                });
            } else {
                DialogUtils.showConfirmDialog(activity, "提醒", getString(R.string.permission_loacation_false), "取消", "确定",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                PermissionUtils.openAppSettings(activity);
                            }
                        });
            }
        }
    }

    /**
     * Its annotated methods can be called from page scripts as window.AndroidInterface.*. The
     * WebView runs them on its own background thread, not the UI thread.
     */
    class JsInterface {
        @JavascriptInterface
        public void metaData(String refresh) {
            // Receives the content of the no-refresh meta tag. Invalid content, "no" or "false"
            // calls setRefreshDisabled(true); anything else calls setRefreshDisabled(false). For
            // example, content "yes" leaves refreshEnabled true.
            if (!StringUtil.isValid(refresh) || "no".equals(refresh) || "false".equals(refresh)) {
                setRefreshDisabled(true);
            } else {
                setRefreshDisabled(false);
            }
        }
    }

    /**
     * Overridden ChromeClient
     */
    private class WebChromeHandler extends WebChromeClient {

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            if (!TextUtils.isEmpty(message) && message.startsWith("brminions://")) {
                String action = message.replace("brminions://", "");
                bridgeRequest = MethodInfo.parse(action);
                pendingCallbackId = bridgeRequest == null ? "" : bridgeRequest.mFirstNameId;
                EventDispatcher.reporter = WebFragment.this;
                EventDispatcher.dispatch(activity, bridgeRequest, WebFragment.this, WebFragment.this, WebFragment.this);
            }
            // Every prompt, bridge or not, is cancelled and reported as handled, so no prompt
            // dialog ever appears and the page's prompt() gets no value.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are swallowed the same way: cancelled and reported as handled, so a page's
            // alert() shows nothing.
            result.cancel();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means the app has taken filePathCallback and must call onReceiveValue
            // on it once; onFileChosen does that when the popup closes.
            WebFragment.this.openFileChooser(filePathCallback);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // An empty title, or any title containing "htm", leaves the native title unchanged.
            // onPageFinished applies the same rule.
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title) && !title.contains("htm")) {
                setTitle(title);
            }
        }
    }

    /**
     * Saves the WebView's callback, shows the photo popup at the bottom of the WebView, and ties
     * completion to the popup's dismissal. onActivityResult and openCamera's failure path both
     * dismiss it. A dismissal with nothing stashed reports an empty array.
     */
    private void openFileChooser(ValueCallback<Uri[]> valueCallback) {
        fileCallback = valueCallback;
        chooserPopup = new PhotoPickPopup(activity, 0, imageChooserListener);
        chooserPopup.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        chooserPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onFileChosen(pendingRequestCode, pendingData);
            }
        });
    }

    /**
     * Picks the result in this order: a content URI from request code 2, then the camera file,
     * then an empty array. For example, a capture that returns with null data sends
     * Uri.fromFile(cameraImageFile). Every field is cleared afterwards, and the null check at the
     * top turns a second dismissal into a no-op.
     */
    public void onFileChosen(int requestCode, Intent data) {
        if (fileCallback == null) {
            return;
        }

        Uri result = null;
        if (data != null && requestCode == 2) {
            result = data.getData();
        }
        if (result != null) {
            fileCallback.onReceiveValue(new Uri[]{result});
        } else if (cameraImageFile != null) {
            fileCallback.onReceiveValue(new Uri[]{Uri.fromFile(cameraImageFile)});
        } else {
            fileCallback.onReceiveValue(new Uri[0]);
        }

        cameraImageFile = null;
        fileCallback = null;
        pendingRequestCode = 0;
        pendingData = null;
    }

    /**
     * Without CAMERA permission it asks with code 163, and onRequestPermissionsResult then calls
     * openCamera. With the permission it opens the camera at once.
     */
    void requestCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 163);
        } else {
            openCamera();
        }
    }

    /**
     * Names the photo <millis>.jpg and appends it directly to the path returned by
     * ensureDirectory, so that path has to end with a separator. The capture is started with
     * cameraRequestCode. On any exception the user is told, the file is dropped and the popup
     * dismissed, which completes the chooser with an empty result.
     */
    public void openCamera() {
        try {
            cameraImageFile = new File(FileUtil.ensureDirectory(FileUtil.IMAGE_CACHE_DIR) + (new Date()).getTime() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (StorageUtils.isExternalStorageMounted()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, cameraImageFile.getAbsolutePath());
                    Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            }
            startActivityForResult(intent, cameraRequestCode);
        } catch (Exception ex) {
            ToastUtil.showToast(activity, "打开相机失败");
            cameraImageFile = null;
            chooserPopup.dismiss();
        }
    }


    /**
     * An empty bannerStatus stores "0" under BANNER_NO_SHOW and anything else stores "1". Then
     * IntentUtils.startActivityAndFinish opens MainActivity. A parse failure skips both steps.
     */
    @Override
    public void onCloseBanner(MethodInfo bridgeRequest) {
        String bannerStatus = "";
        try {
            JSONObject bannerObject = new JSONObject(bridgeRequest.mMethodParams);
            bannerStatus = bannerObject.optString("bannerStatus");
            PreferenceUtils.putPreference(activity, "BANNER_NO_SHOW", StringUtil.isEmpty(bannerStatus) ? "0" : "1");
            IntentUtils.startActivityAndFinish(activity, MainActivity.class, true);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBannerOpenRootWindow(MethodInfo bridgeRequest) {
        // Stores the same flag as onCloseBanner, but MainActivity is launched even if parsing
        // fails, carrying the whole request as the BUNDLE extra.
        String bannerStatus = "";
        try {
            JSONObject bannerObject = new JSONObject(bridgeRequest.mMethodParams);
            bannerStatus = bannerObject.optString("bannerStatus");
            PreferenceUtils.putPreference(activity, "BANNER_NO_SHOW", StringUtil.isEmpty(bannerStatus) ? "0" : "1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE", bridgeRequest);
        IntentUtils.launchActivity(activity, MainActivity.class, bundle, true);
    }

    @Override
    public void onBannerOpenAppWindow(MethodInfo bridgeRequest) {
        // The class to start comes from ClassLookup.findGeneratedClass(BannerActivity.class), and
        // the request travels as the BUNDLE extra. No reply goes to the page.
        Intent intent = new Intent(activity, ClassLookup.findGeneratedClass(BannerActivity.class));
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE", bridgeRequest);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCloseCurrentWindow(MethodInfo bridgeRequest) {
        // A closeType of "1" sets RESULT_OK with historyBackRefresh, which the opener's 7002
        // branch turns into a reload. Any other value finishes without a result, and the opener
        // does not reload.
        try {
            JSONObject params = new JSONObject(bridgeRequest.mMethodParams);
            String closeType = params.optString("closeType");
            if (!StringUtil.isEmpty(closeType) && "1".equals(closeType)) {
                Intent intent = new Intent();
                intent.putExtra("historyBackRefresh", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpdateApp(MethodInfo bridgeRequest) {
        // Opens DownUpdateAct with downloadUrl as the downPath extra; a missing or empty URL does
        // nothing.
        try {
            String downloadUrl = new JSONObject(bridgeRequest.mMethodParams).optString("downloadUrl");
            if (!StringUtil.isEmpty(downloadUrl) && !"".equals(downloadUrl)) {
                Intent intent = new Intent();
                intent.putExtra("downPath", downloadUrl);
                startActivityWithClass(intent, DownUpdateAct.class, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDropdownRefresh(MethodInfo bridgeRequest) {
        // A refresh value of "1" calls setRefreshDisabled(true); anything else, including absent,
        // calls setRefreshDisabled(false). The metaData call made by the next onPageFinished can
        // override this.
        try {
            String refresh = new JSONObject(bridgeRequest.mMethodParams).optString("refresh");
            if (!StringUtil.isEmpty(refresh) && "1".equals(refresh)) {
                setRefreshDisabled(true);
            } else {
                setRefreshDisabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 多标签页面
     *
     * @param bridgeRequest
     */
    @Override
    public void onAddScrollView(MethodInfo bridgeRequest) {
        // Replaces any earlier ViewPagerConfig with one built from the params and the child
        // fragment manager; badge updates in the 40979 case go to the newest one.
        try {
            JSONObject tab = new JSONObject(bridgeRequest.mMethodParams);
            viewPagerConfig = new ViewPagerConfig(activity, this, getChildFragmentManager(), tab);
            viewPagerConfig.setup();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSingleSelector(MethodInfo bridgeRequest) {

    }

    @Override
    public void onMessageCenter(MethodInfo bridgeRequest) {

    }

    @Override
    public void onMultiSelector(MethodInfo bridgeRequest) {

    }

    @Override
    public void onOpenTabWindow(MethodInfo bridgeRequest) {

    }

    @Override
    public void onOpenUserCenter(MethodInfo bridgeRequest) {

    }

    @Override
    public void onUserFeed(MethodInfo bridgeRequest) {
        // Runs a DeviceRequestTask with the raw params. A non-empty response answers success and
        // anything else answers failure, both with null data. Exceptions while starting the task
        // are swallowed and no reply is sent.
        try {
            new DeviceRequestTask(bridgeRequest.mMethodParams, new MessageCallback() {
                @Override
                public void onMessage(String message) {
                    if (StringUtil.isValid(message)) {
                        webView.loadUrl(JsBridgeScripts.buildSuccessScript(bridgeRequest.mFirstNameId, null));
                    } else {
                        webView.loadUrl(JsBridgeScripts.buildFailureScript(bridgeRequest.mFirstNameId, null));
                    }
                }
            }).execute();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onFlashNativeStorage(MethodInfo bridgeRequest) {
    }

    /**
     * 定位服务是否开启
     *
     * @param bridgeRequest
     */
    @Override
    public void onCheckPushSwitch(MethodInfo bridgeRequest) {
        // Reports whether location is enabled as the string code "200" or "400". Both go through
        // the success script, so the page must read the code to tell them apart.
        pendingCallbackId = bridgeRequest.mFirstNameId;
        boolean locationEnabled = PermissionUtils.isLocationEnabled(activity);
        JSONObject result = new JSONObject();
        try {
            result.put("code", locationEnabled ? "200" : "400");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        String findResultMessage = JsBridgeScripts.buildSuccessScript(pendingCallbackId, result);
        webView.loadUrl(findResultMessage);
    }

    @Override
    public void onLoadPhoneSetting(MethodInfo bridgeRequest) {
        PermissionUtils.openLocationSettings(activity);
    }

    /**
     * 显示城市按钮并开始定位
     *
     * @param bridgeRequest
     */
    @Override
    public void onGetLocation(MethodInfo bridgeRequest) {
        if (activity == null) {
            activity.finish();
        } else {
            try {
                // isShowCityBtn is required. If it is missing, getInt throws, the header is left
                // unchanged, and the location request below still runs.
                JSONObject params = new JSONObject(bridgeRequest.mMethodParams);
                showCityButton = params.getInt("isShowCityBtn");
                // The value 1 hides the back item and shows the city picker, whose click opens
                // SecondCitiesAct under code 1001.
                if (1 == showCityButton) {
                    headView.findViewById(R.id.LL_Back).setVisibility(View.GONE);
                    headView.findViewById(R.id.LL_location).setVisibility(View.VISIBLE);
                    headView.findViewById(R.id.LL_location).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResultWithClass(SecondCitiesAct.class, 1001, true);
                        }
                    });
                } else {
                    headView.findViewById(R.id.LL_location).setVisibility(View.GONE);
                    headView.findViewById(R.id.LL_Back).setVisibility(View.VISIBLE);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // The callback id must be stored before checkLocationPermission, because the answer
            // comes later from onLocationChanged.
            locationCallbackId = bridgeRequest.mFirstNameId;
            checkLocationPermission();
        }
    }

    /**
     * 回调方法，返回地址信息
     *
     * @param bridgeRequest
     */
    @Override
    public void onGetAddress(MethodInfo bridgeRequest) {
        // The address picker's result comes back under code 1002 and answers this id with address,
        // coordinate, city name and code.
        locationCallbackId = bridgeRequest.mFirstNameId;
        startActivityForResultWithClass(AmapSearchAct.class, 1002, true);
    }

    /**
     * 城市选择列表
     */
    @Override
    public void onSelectCity(MethodInfo bridgeRequest) {
        // The city list's result comes back under code 1003 and answers this id.
        cityCallbackId = bridgeRequest.mFirstNameId;
        startActivityForResultWithClass(SecondCitiesAct.class, 1003, true);
    }

    /**
     * 关闭程序
     * @param bridgeRequest
     */
    @Override
    public void onExitApp(MethodInfo bridgeRequest) {
        MinionsApplication.exitApp();
    }

    /**
     * Checks only coarse location. Without it, it asks with code 162; a grant starts location from
     * onRequestPermissionsResult, while a refusal shows a settings dialog and the page's location
     * callback gets no reply.
     */
    public void checkLocationPermission() {
        int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 162);
        } else {
            startLocation();
        }
    }

    /**
     * Resumes the action that needed the permission: 162 starts location, 166 opens the contacts
     * picker under 7003, and 163 opens the camera. For 162 and 166 a grant means exactly one
     * result equal to PERMISSION_GRANTED; anything else shows a dialog that can open the app
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 162) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                DialogUtils.showConfirmDialog(getActivity(), "提醒", getString(R.string.permission_loacation_false), "取消", "确定",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                PermissionUtils.openAppSettings(getActivity());
                            }
                        });
            }
        } else if (requestCode == 166) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 7003);
            } else {
                DialogUtils.showConfirmDialog(getActivity(), "提醒", getString(R.string.permission_READ_CONTACTS_false), "取消", "确定",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                PermissionUtils.openAppSettings(getActivity());
                            }
                        });
            }
        } else if (requestCode == 163) {
            openCamera();
        }
    }

    /**
     * Non-null only while a location request is pending. startLocation does nothing while it is
     * set, so repeated onGetLocation calls before a result only replace locationCallbackId.
     */
    private AMapLocationClient locationClient = null;

    /**
     * Uses high-accuracy mode with this fragment as listener. stopLocation in onLocationChanged or
     * onDestroy ends the request and clears the field.
     */
    public void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            //初始化定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * greenrobot EventBus delivers each posted TaggedSlot here on the main thread. Every live
     * WebFragment receives every broadcast and filters by its own current URL; index picks the
     * action, and payload is cast to the type its poster used.
     */
    public void onEventMainThread(TaggedSlot taggedSlot) {
        switch (taggedSlot.index) {
            case 40976: {
                String refreshUrl = (String) taggedSlot.payload;
                if (webView != null) {
                    String urlString = webView.getUrl();
                    if (urlString.contains(refreshUrl)) {
                        webView.reload();
                    }
                }
                break;
            }
            // Posted by onCloseWindow. A matching page finishes its hosting activity, and unlike
            // onCloseWindow's own fallback there is no MainActivity check here.
            case 40977: {
                String destroyUrl = (String) taggedSlot.payload;
                if (webView != null) {
                    String urlString = webView.getUrl();
                    if (urlString.contains(destroyUrl)) {
                        getActivity().finish();
                    }
                }
                break;
            }
            // Acts only inside MainActivity; the payload is a MethodInfo handed to
            // onOpenRootWindow.
            case 40978:
                if (activity instanceof MainActivity) {
                    onOpenRootWindow((MethodInfo) taggedSlot.payload);
                }
                break;
            // Posted by onSetNavButtonNum. Tab badges update only on a page whose URL contains
            // badgeUrl and that has a ViewPagerConfig, but every page that parses the params gets
            // returnBadgeInfo. A missing badgeUrl, or a missing badgeCount on a matching tab page,
            // throws before that call.
            case 40979: {
                MethodInfo bridgeRequest = (MethodInfo) taggedSlot.payload;
                try {
                    JSONObject urlObject = new JSONObject(bridgeRequest.mMethodParams);
                    String refreshUrl = urlObject.getString("badgeUrl");
                    if (webView.getUrl().contains(refreshUrl)) {
                        if (viewPagerConfig != null) {
                            JSONArray badgeArray = urlObject.getJSONArray("badgeCount");
                            viewPagerConfig.updateBadges(badgeArray);
                        }
                    }
                    webView.loadUrl("javascript:returnBadgeInfo(" + urlObject + ")");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            // Posted by onSetMyToast. A page gets returnMyToastInfo once for each entry its URL
            // contains, so two overlapping entries call it twice.
            case 40980: {
                MethodInfo myToastBridgeRequest = (MethodInfo) taggedSlot.payload;
                try {
                    JSONObject toastParams = new JSONObject(myToastBridgeRequest.mMethodParams);
                    JSONArray refreshList = toastParams.optJSONArray("myToastUrlArray");
                    if (refreshList != null && refreshList.length() > 0) {
                        for (int i = 0; i < refreshList.length(); i++) {
                            String url = "" + refreshList.get(i);
                            if (!StringUtil.isEmpty(url) && webView.getUrl().contains(url)) {
                                webView.loadUrl("javascript:returnMyToastInfo(" + toastParams + ")");
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stops any pending location request and drops the EventBus registration made in onCreate, so
     * neither the location client nor broadcasts call into this fragment afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLoanEvent(final MethodInfo info) {
    }

    @Override
    public void onShowLoading(final MethodInfo info) {
    }

    @Override
    public void onBackToExistController(final MethodInfo info) {
    }

    /**
     * Hands the url param to whatever app handles ACTION_VIEW. A missing url, or no app to handle
     * it, throws and is caught without a reply.
     */
    @Override
    public void onOpenUrlWithLocalBrowser(MethodInfo bridgeRequest) {
        try {
            JSONObject jsonObject = new JSONObject(bridgeRequest.mMethodParams);
            String url = jsonObject.getString("url");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * position and data are required. Each data entry is stringified into the list for the image
     * pager, which opens at the given position; any failure is swallowed silently.
     */
    @Override
    public void onPhotoBrowser(MethodInfo bridgeRequest) {
        try {
            JSONObject imgObject = new JSONObject(bridgeRequest.mMethodParams);
            int position = imgObject.getInt("position");
            JSONArray dataArray = imgObject.getJSONArray("data");
            Intent intent = new Intent(activity, ClassLookup.findGeneratedClass(ImageViewPagerAct.class));
            intent.putExtra("INTENT_PARAM_IMG_BIG_VIEWPAGER_POTISION", position);
            List<String> listPics = new ArrayList<String>();
            for (int i = 0; i < dataArray.length(); i++) {
                String url = "" + dataArray.get(i);
                listPics.add(url);
            }
            intent.putStringArrayListExtra("INTENT_PARAM_IMG_BIG_VIEWPAGER", (ArrayList<String>) listPics);
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    public void onBindPreview(MethodInfo bridgeRequest) {
    }

    /**
     * Resolves the URL the same way as onOpenWindow, but always opens a new WebActivity under code
     * 7004. No reply is sent now; the page is answered through couponCallbackId when the child
     * returns.
     */
    @Override
    public void onSelectCoupon(MethodInfo bridgeRequest, boolean reload, String url, String urlType) {
        couponCallbackId = bridgeRequest.mFirstNameId;
        stopRefreshing();
        if (!url.contains("http")) {
            url = ServerUrls.mobileUrl + url;
            Logger.logError("拼接地址");
        }
        if (!url.contains("JSESSIONID") && ErrorMessages.isTrustedHost(Uri.parse(url).getHost())) {
            url = UrlUtil.appendParam(url, "JSESSIONID", MinionsApplication.userSession.getSessionId());
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("webUrl", url);
            intent.putExtra("webUrlType",urlType);
            startActivityForResult(intent, 7004);
        }
    }

    /**
     * Runs in the child coupon page. It only sets RESULT_OK with the whole request as BUNDLE and
     * does not finish the activity. The opener's 7004 branch reads couponData from that request's
     * params.
     */
    @Override
    public void onCouponSelected(MethodInfo bridgeRequest){
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE", bridgeRequest);
        resultIntent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Finishes page loads and filters navigations: bridge URLs, login and app-version pages get
     * special handling, and other URLs are reloaded with session handling for trusted hosts.
     */
    private class WebViewHandler extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Every finished load stops the refresh spinner, clears the WebView cache including
            // disk files, asks the page for its no-refresh meta tag, and sets the title by the
            // onReceivedTitle rule.
            super.onPageFinished(webView, url);
            stopRefreshing();
            if (webView != null) {
                webView.clearCache(true);
                // Passes the content attribute of the no-refresh meta tag to
                // AndroidInterface.metaData, which sets refreshEnabled for this page.
                webView.loadUrl("javascript:window.AndroidInterface.metaData(document.querySelector('meta[name=\"no-refresh\"]').getAttribute('content'))");
                dismissLoadingView();
                if (!TextUtils.isEmpty(webView.getTitle()) && !webView.getTitle().contains("htm")) {
                    setTitle(webView.getTitle());
                }
                // Connectivity is checked only after the load finishes. When offline, the error
                // view's retry reloads currentUrl through loadUrl and shows the loading view
                // again.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    showErrorWithRetry(R.mipmap.ic_fresh, "网络异常,请检查手机网络设置!", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadUrl(currentUrl);
                            showLoadingView();
                        }
                    });
                } else {
                    hideLoadingView();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            if (!TextUtils.isEmpty(s)) {
                // Bridge calls that arrive as navigations take the same path as onJsPrompt, and
                // the true returned below keeps the WebView from navigating to them.
                if (s.startsWith("brminions://")) {
                    String action = s.replace("brminions://", "");
                    bridgeRequest = MethodInfo.parse(action);
                    pendingCallbackId = bridgeRequest == null ? "" : bridgeRequest.mFirstNameId;
                    EventDispatcher.reporter = WebFragment.this;
                    EventDispatcher.dispatch(activity, bridgeRequest, WebFragment.this, WebFragment.this, WebFragment.this);
                } else if (s.contains("user/login.html")) {
                    IntentUtils.startActivityAndFinish(activity, LoginActivity.class, true);
                    return false;
                } else if (s.contains("index/appVersion.html")) {
                    final String updateUrl = s;
                    DialogUtils.showConfirmDialog(activity, getString(R.string.point), "有新的版本需要升级！", "", "确定", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            String[] urlParts = updateUrl.split("\\?");
                            String[] queryPair = urlParts[1].split("=");
                            String downloadPath = queryPair[1];
                            Intent intent = new Intent();
                            intent.putExtra("downPath", downloadPath);
                            startActivityWithClass(intent, DownUpdateAct.class, true);
                        }
                    });
                    return false;
                } else {
                    // Other URLs are loaded by hand so trusted hosts get the session parameter and
                    // the auth headers. The true returned below cancels the WebView's own load, so
                    // only this request goes out.
                    boolean ownHost = ErrorMessages.isTrustedHost(Uri.parse(s).getHost());
                    if (ownHost && !s.contains("JSESSIONID")) {
                        s = UrlUtil.appendParam(s, "JSESSIONID", MinionsApplication.userSession.getSessionId());
                    }
                    webView.loadUrl(s, ownHost ? httpHeaders : new HashMap<String, String>());
                    showLoadingView();
                }
            }
            // Also returned for empty URLs and bridge calls, so neither one navigates.
            return true;
        }

        /**
         * Every certificate error cancels the load, so a page with any certificate problem is
         * never shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

}
