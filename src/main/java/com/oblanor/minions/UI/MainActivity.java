/*
 * Hosts the app's web pages in a pager that cannot be swiped, with one WebFragment per distinct
 * page path. initData opens the first page, taken from an optional "BUNDLE" extra or else the
 * index path. It then styles the status bar and starts a token refresh check and an update check,
 * whose result arrives in onVersionChecked. openPage is public and is not called from within this
 * class. It either appends a fragment for a new path or jumps to the one already open, then
 * restyles the status bar and the page header. fragments and pageIndexes stay in step: each path
 * key maps to its fragment's position in the list.
 */
package com.oblanor.minions.UI;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.NetWork.TokenService;
import com.oblanor.minions.NetWork.UpdateChecker;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.Adapter.CustomFragmentAdapter;
import com.oblanor.minions.message.MethodInfo;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.TaskInfo;
import com.oblanor.minions.util.DateUtil;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;
import com.oblanor.minions.util.ToastUtil;
import com.oblanor.minions.widget.CustomViewPager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements UpdateChecker.UpdateListener {

    /**
     * Fragments in pager order. The list only grows, so the positions stored in pageIndexes stay
     * valid.
     */
    private ArrayList<WebFragment> fragments = new ArrayList<>();
    /**
     * Maps a page path, without server prefix or query, to its pager position; the map's size at
     * insert time becomes the new position.
     */
    private ArrayMap<String, Integer> pageIndexes = new ArrayMap<>();
    private CustomFragmentAdapter pagerAdapter;
    private CustomViewPager viewPager;

    /**
     * Relies on initViews having already assigned viewPager. If the extra's params are not valid
     * JSON or have no "url", url stays empty and the index page opens instead.
     */
    @Override
    protected void initData() {
        String url = "";
        Serializable serializable = getIntent().getSerializableExtra("BUNDLE");
        if (serializable != null) {
            MethodInfo info = (MethodInfo) serializable;
            try {
                JSONObject jsonObject = new JSONObject(info.mMethodParams);
                url = jsonObject.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (StringUtil.isEmpty(url)) {
            pageIndexes.put(ServerUrls.getIndexPath(), 0);
            fragments.add(createFragment(ServerUrls.mobileUrl + ServerUrls.getIndexPath()));
        } else {
            pageIndexes.put(url, 0);
            fragments.add(createFragment(ServerUrls.mobileUrl + url));
        }

        pagerAdapter = new CustomFragmentAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // Dark status-bar icons are requested up front. The flag only takes effect from API 23,
        // which is why 5.x gets a grey bar instead of the primary dark colour.
        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //5.x开始需要把颜色搞灰
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_dbdbdb));
        }
        refreshTokenIfNeeded();
        UpdateChecker.checkUpdate(this, this);
    }

    private WebFragment createFragment(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts TokenService once at least seven days have passed since the time stored under
     * "token_fresh_time": 6 days does nothing, 7 starts it.
     */
    private void refreshTokenIfNeeded() {
        long daysSinceRefresh = DateUtil.daysSince(
                PreferenceUtils.getStringPreference(getApplicationContext(), "token_fresh_time"));
        if (daysSinceRefresh >= 7) {
            startService(new Intent(this, TokenService.class));
        }
    }

    /**
     * Installs the Weibo SDK with an AuthInfo carrying an app key, a redirect URL and a scope
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, authInfo);
    }

    /**
     * Swiping is turned off, so pages change only through openPage.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        viewPager = (CustomViewPager) findViewById(R.id.vp_content);
        viewPager.setScrollble(false);
    }

    /**
     * 打开页面
     */
    public void openPage(String url) {
        if (StringUtil.isValid(url)) {
            try {
                // Reduces the URL to its path key by removing the server prefix and everything
                // from "?" on, so mobileUrl + "/a/list.html?id=3" keys as "/a/list.html".
                String page = url;
                int index;
                page = page.replace(ServerUrls.mobileUrl, "");
                index = page.indexOf("?");
                if (index != -1) {
                    page = page.substring(0, index);
                }
                int currentItem;
                // A new path is appended at the next position and shown without animation. The
                // offscreen limit grows to size - 1 so every opened page stays alive. A known path
                // only switches to its existing fragment, which keeps the URL it was first opened
                // with, so a new query string is not loaded.
                if (!pageIndexes.containsKey(page)) {
                    currentItem = pageIndexes.size();
                    pageIndexes.put(page, currentItem);
                    fragments.add(createFragment(url));
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentItem, false);
                    viewPager.setOffscreenPageLimit(fragments.size() - 1);
                } else {
                    currentItem = pageIndexes.get(page);
                    if (currentItem != -1) {
                        viewPager.setCurrentItem(currentItem, false);
                    }
                }
                // Restyles for the page now shown. "/more/index.html" gets light icons, the dark
                // 373737 colour and a hidden header; every other page gets dark icons and the
                // primary dark colour. Any exception in this block is caught and printed, so the
                // method never throws.
                WebFragment curFragment = fragments.get(viewPager.getCurrentItem());
                View v = curFragment.getView().findViewById(R.id.rl_head);
                View decorView = getWindow().getDecorView();
                int option;
                int color;
                if (url.contains("/more/index.html")) {
                    option = decorView.getSystemUiVisibility()
                            & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    color = getResources().getColor(R.color.color_373737);
                    v.setVisibility(View.GONE);
                } else {
                    option = decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    color = getResources().getColor(R.color.colorPrimaryDark);
                }
                decorView.setSystemUiVisibility(option);
                v.setBackgroundColor(color);
                // The dark colour suits light icons on 5.x as well, so it is applied from API 21.
                // Other pages fall back to grey before API 23, as in initData.
                if (url.contains("/more/index.html")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(color);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(color);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.color_dbdbdb));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVersionChecked(TaskInfo info) {
        UpdateChecker.showUpdateDialog(this, info.getDescription(),
                info.isForced(), info.getUrl());
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key release and always consumed. A press more than 2000 ms after the
        // last hint shows the hint again and restarts the window, while one within 2000 ms exits
        // the app. For example, presses at 0 and 1500 ms exit, but presses at 0 and 2500 ms show
        // the hint twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                ToastUtil.showToast(this, "再按一次退出" + getPackageManager().getApplicationLabel(getApplicationInfo()));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                MinionsApplication.exitApp();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
