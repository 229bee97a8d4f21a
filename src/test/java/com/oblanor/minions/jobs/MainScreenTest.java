/*
 * Checks the main screen. Its pager starts on the index page, and openRootWindow either adds a
 * root page or switches to one. A newer server version shows an update dialog, and a token more
 * than a week old starts TokenService. launchMain writes token_fresh_time as now minus a given age
 * before launch, and that age decides whether the service starts.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.NetWork.TokenService;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.MainActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.stubs.ApiServer;
import com.oblanor.minions.util.DateUtil;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the main screen. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest extends AppHarness {

    /**
     * tokenAge is in milliseconds; 0 marks the token as just refreshed.
     */
    private MainActivity launchMain(long tokenAge) {
        PreferenceUtils.putPreference(app, "token_fresh_time",
                DateUtil.formatTime(System.currentTimeMillis() - tokenAge, DateUtil.millisFormat));
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * The pager's adapter is a FragmentStatePagerAdapter whose items are WebFragments, and getItem
     * reaches the page at a position.
     */
    private static WebFragment page(ViewPager pager, int position) {
        return (WebFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void indexPageAndRootWindows() {
        MainActivity main = launchMain(0);
        // A fresh token starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        ViewPager pager = main.findViewById(R.id.vp_content);
        WebFragment index = page(pager, 0);
        assertTrue(lastUrl(index).startsWith(ServerUrls.mobileUrl + "/index/newIndex.html"));

        // A new URL adds a second root page and selects it, and the sender gets onSuccess for
        // callback 3.
        send(index, "Common:3/openRootWindow?{\"url\":\"/a/b.html\"}");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(lastUrl(page(pager, 1)).startsWith(ServerUrls.mobileUrl + "/a/b.html"));
        assertTrue(lastUrl(index).startsWith("javascript:BrBridge.onSuccess(\"3\""));

        // A URL of the index page, even with a query, switches back to page 0 without adding a
        // third page.
        send(page(pager, 1), "Common:4/openRootWindow?{\"url\":\"/index/newIndex.html?tab=1\"}");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // Version 999 makes the dialog appear. waitFor is needed because the dialog appears only
        // after the launch returns.
        server.setLatestVersion("999", false, "修复若干问题");
        launchMain(0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("修复若干问题", message.getText().toString());
    }

    @Test
    public void weekOldTokenIsRefreshedByTokenService() throws Exception {
        ApiServer.User user = server.addUser("13800000001", "pw");
        String old = user.getRefreshToken();
        AppContext.setRefreshToken(old);
        AppContext.setUserId(user.getUid());
        // 7 days is 604,800,000 ms, and adding 60,000 makes the token one minute past a week old,
        // which starts TokenService.
        launchMain(7 * 24 * 3600 * 1000L + 60000);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TokenService.class.getName(), service.getComponent().getClassName());

        // The started intent is run by hand, and the refresh counts as done once token_fresh_time
        // is zero days old.
        Robolectric.buildService(TokenService.class, service).create().startCommand(0, 1);
        waitFor(() -> DateUtil.daysSince(PreferenceUtils.getStringPreference(app, "token_fresh_time")) == 0);
        // The server receives the old refresh token and issues a new one, and the new one is saved
        // under refreshToken.
        assertEquals(old, server.lastRequest("/user/refresh.do").param("refreshToken"));
        assertNotEquals(old, user.getRefreshToken());
        assertEquals(user.getRefreshToken(), PreferenceUtils.getStringPreference(app, "refreshToken"));
    }

    @Test
    public void tokenServiceStopsWhenAPageRefreshesAnExpiredTokenMeanwhile() throws Exception {
        ApiServer.User user = server.addUser("13800000001", "pw");
        AppContext.setAccessToken(user.getAccessToken());
        AppContext.setRefreshToken(user.getRefreshToken());
        AppContext.setUserId(user.getUid());
        // The access token is expired on the server before launch, so the page's brIo below meets
        // an expired token.
        server.expireAccessToken(user.getAccessToken());
        MainActivity main = launchMain(7 * 24 * 3600 * 1000L + 60000);
        Intent intent = shadowOf(app).getNextStartedService();
        // Installed after launch, the paused executor queues both the service's and the page's
        // background work, so both are waiting before runAll.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        TokenService service = Robolectric.buildService(TokenService.class, intent).create().startCommand(0, 1).get();
        send(page((ViewPager) main.findViewById(R.id.vp_content), 0), "System:8/brIo?{\"url\":\"" + server.baseUrl()
                + "/brAccount/payOrderInfo.action\",\"type\":\"POST\",\"params\":{\"pay_type\":\"1\",\"total_fee\":\"9\"}}");
        background.runAll();
        idle();
        // After both run, AppContext holds the user's current access token and the service has
        // stopped itself.
        assertEquals(user.getAccessToken(), AppContext.getAccessToken());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
