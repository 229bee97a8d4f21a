/*
 * Base for the app's screens. onCreate registers the activity with MinionsApplication and then
 * calls seven empty hooks in a fixed order, which subclasses override. If one of those hooks set
 * rootView, it also watches the soft keyboard. onResume and onPause bracket an analytics page view
 * named by getPageTitle. One loading dialog is kept at a time. The login helpers write tokens to
 * AppContext and preferences, and clear them again.
 */
package com.oblanor.minions.UI;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.analytics.AnalyticsUtil;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.util.DateUtil;
import com.oblanor.minions.util.IntentUtils;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;
import com.oblanor.minions.widget.LoadingDialog;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 设置后监听软键盘的弹出和收起
     */
    protected View rootView;

    /**
     * At most one dialog is held; showLoading dismisses any earlier one before creating a new one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Last keyboard state reported to the subclass; it starts false, so a first layout with the
     * keyboard hidden fires no callback.
     */
    private boolean keyboardShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MinionsApplication.addActivity(this);

        // Hooks run in exactly this order, so a subclass can rely on content being set in
        // initContent before initViews looks up views.
        initContent();
        initView();
        initViews();
        onSetupViews();
        initData();
        loadData();
        onLoadData();

        // rootView has to be assigned inside one of the hooks above; assigning it after onCreate
        // means the keyboard is never watched.
        if (rootView != null) {
            watchKeyboard();
        }
    }

    protected void initContent() {

    }

    protected void initView() {

    }

    protected void initViews() {

    }

    protected void onSetupViews() {

    }

    protected void initData() {

    }

    protected void loadData() {

    }

    protected void onLoadData() {

    }

    /**
     * 比较可见区域和根布局的高度,判断软键盘是否弹出
     */
    private void watchKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect visible = new Rect();
                        // The visible frame excludes the area covered by the keyboard, so its
                        // height shrinks when the keyboard opens.
                        rootView.getWindowVisibleDisplayFrame(visible);
                        int rootHeight = rootView.getRootView().getHeight();
                        // The keyboard is taken as open when it covers more than a quarter of the
                        // root view.
                        boolean shown = rootHeight - visible.height() > rootHeight / 4;
                        // Example: root height 1920 and visible height 1100 gives 820 > 480, so
                        // shown is true; the callbacks fire only when this differs from the
                        // previous state.
                        if (shown != keyboardShown) {
                            keyboardShown = shown;
                            if (shown) {
                                onKeyboardShown();
                            } else {
                                onKeyboardHidden();
                            }
                        }
                    }
                });
    }

    protected void onKeyboardShown() {

    }

    protected void onKeyboardHidden() {

    }

    /**
     * 统计用的页面名称
     */
    protected String getPageTitle() {
        // The default page name is the class's simple name, for example "LoginActivity".
        return getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view opened here is closed in onPause with the same title, so getPageTitle
        // should return the same value in both calls.
        AnalyticsUtil.startPageView(getPageTitle());
        AnalyticsUtil.resumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.endPageView(getPageTitle());
        AnalyticsUtil.pauseSession(this);
    }

    /**
     * 显示加载对话框
     */
    public void showLoading(String msg) {
        //防止对话框重显
        dismissLoading();

        // A message that StringUtil.isValid rejects is replaced by the default loading text.
        if (StringUtil.isValid(msg)) {
            loadingDialog = LoadingDialog.showLoading(this, msg);
        } else {
            loadingDialog = LoadingDialog.showLoading(this, "加载中...");
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Alias of dismissLoading.
     */
    public void hideLoading() {
        dismissLoading();
    }

    public void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * Alias of showMessage, which shows the text as a toast.
     */
    public void showTip(String msg) {
        showMessage(msg);
    }

    /**
     * 保存登录信息
     */
    protected void saveLoginInfo(String accessToken, String refreshToken, String uid) {
        AppContext.setAccessToken(accessToken);
        AppContext.setRefreshToken(refreshToken);
        AppContext.setUserId(uid);
        // The refresh token and the time it was saved are kept in preferences so they outlive the
        // process; AppContext holds them only in memory.
        PreferenceUtils.putPreference(this, "refreshToken", AppContext.getRefreshToken());
        PreferenceUtils.putPreference(this, "token_fresh_time", DateUtil.nowDateTime());
    }

    /**
     * 退出登录,关闭其他页面并打开登录页
     */
    public void logout() {
        // Tokens are emptied both in memory and in preferences before the login screen is opened.
        AppContext.setAccessToken("");
        AppContext.setRefreshToken("");
        PreferenceUtils.putPreference(this, "refreshToken", "");
        PreferenceUtils.putPreference(this, "token_fresh_time", "");
        IntentUtils.startActivityAndFinish(this, LoginActivity.class, true);
    }
}
