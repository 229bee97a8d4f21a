/*
 * Tests the three commands the banner page sends: closeBanner starts MainActivity and stores the
 * bannerStatus value under BANNER_NO_SHOW; bannerOpenRootWindow starts the main screen, whose
 * first pager tab loads the given path under ServerUrls.mobileUrl, and sets that preference to
 * "0"; bannerOpenAppWindow opens BannerActivity_ on a bundled page chosen by name. Each start is
 * read from the application's shadow rather than the web screen's.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.BannerActivity_;
import com.oblanor.minions.UI.MainActivity;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the banner page's commands. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BannerTest extends AppHarness {

    @Test
    public void bannerCommandsOpenMainScreenOrAssetPage() throws Exception {
        WebFragment banner = webFragment(launch(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("webUrl", "/index/banner.html")));
        send(banner, "Common:1/closeBanner?{\"bannerStatus\":\"1\"}");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The bannerStatus value from the command is stored as is.
        assertEquals("1", PreferenceUtils.getStringPreference(app, "BANNER_NO_SHOW"));

        send(banner, "Common:2/bannerOpenRootWindow?{\"url\":\"/a/b.html\"}");
        Activity main = launch(shadowOf(app).getNextStartedActivity());
        ViewPager pager = main.findViewById(R.id.vp_content);
        // The first tab's fragment comes from the pager's adapter, so its loaded URL can be read
        // directly.
        WebFragment first = (WebFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // startsWith leaves room for anything the fragment appends after the path.
        assertTrue(lastUrl(first).startsWith(ServerUrls.mobileUrl + "/a/b.html"));
        assertEquals("0", PreferenceUtils.getStringPreference(app, "BANNER_NO_SHOW"));

        send(banner, "Common:3/bannerOpenAppWindow?{\"name\":\"novicePage\"}");
        Activity page = launch(shadowOf(app).getNextStartedActivity());
        assertEquals(BannerActivity_.class, page.getClass());
        WebView web = page.findViewById(R.id.CWV_webview);
        // The name picks the page: "novicePage" maps to banner/novicePage.html in the app's
        // assets.
        assertEquals("file:///android_asset/banner/novicePage.html", shadowOf(web).getLastLoadedUrl());
    }
}
