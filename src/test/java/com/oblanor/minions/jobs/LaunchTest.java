/*
 * Checks start-up. MinionsApplication.onCreate stores a push token and fetches the supported hosts
 * into a cached file, but not again on the same day. A host reply without hosts leaves hostConfig
 * null. The launcher shows the guide until its version is saved, and the guide's start button
 * opens login. The host tests first wait for supportHostFileName, written in the background by the
 * first onCreate.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.NetWork.HostManager;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.LoginActivity;
import com.oblanor.minions.guider.GuideVersion;
import com.oblanor.minions.guider.NavigationPicActivity;
import com.oblanor.minions.model.Constants;
import com.oblanor.minions.model.HostConfig;
import com.oblanor.minions.stubs.ApiServer;
import com.oblanor.minions.util.BitmapUtils;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the launch and the guide. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchTest extends AppHarness {

    @Test
    public void applicationRegistersPushAndFetchesHostsOnceADay() throws Exception {
        String token = PreferenceUtils.getStringPreference(app, "umeng_push_token");
        assertFalse(token.isEmpty());
        assertEquals(Constants.pushToken, token);
        String file = app.getFilesDir() + "/supportHostFileName";
        // The host file is written asynchronously, so the test polls until it can be loaded.
        waitFor(() -> BitmapUtils.loadObject(file) != null);
        assertEquals(Arrays.asList("127.0.0.1", "localhost"), ((HostConfig) BitmapUtils.loadObject(file)).getHosts());

        // Setting the clock to the last fetch time means a rerun of onCreate sees no time passed
        // since that fetch.
        SystemClock.setCurrentTimeMillis(PreferenceUtils.getLongPreference(app, "lastNetSupportHostTime"));
        ApiServer.Request fetch = server.lastRequest("/user/getHost.do");
        // Clearing hostConfig shows the hosts are reloaded from the cached file instead of
        // fetched, since the last getHost request stays the same object.
        HostManager.hostConfig = null;
        ((MinionsApplication) app).onCreate();
        idle();
        assertSame(fetch, server.lastRequest("/user/getHost.do"));
        assertEquals(Arrays.asList("127.0.0.1", "localhost"), HostManager.hostConfig.getHosts());
    }

    @Test
    public void hostReplyWithoutHostsLeavesTheStartRunning() throws Exception {
        String file = app.getFilesDir() + "/supportHostFileName";
        waitFor(() -> BitmapUtils.loadObject(file) != null);
        // Deleting the cache and making the server reply with null hosts forces a fresh request
        // whose reply holds nothing usable.
        new File(file).delete();
        server.setHosts(null);
        // A paused executor holds onCreate's AsyncTask work until runAll, so the request and its
        // handling are done before the asserts.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        HostManager.hostConfig = null;
        ((MinionsApplication) app).onCreate();
        background.runAll();
        idle();
        assertTrue(server.lastRequest("/user/getHost.do") != null);
        assertNull(HostManager.hostConfig);
    }

    @Test
    public void launcherShowsGuideFirstThenLoginForm() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Without a saved guide version, LoginActivity starts NavigationPicActivity straight away.
        Activity first = launch(LoginActivity.class, launch);
        assertEquals(NavigationPicActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Once the version is saved, the same launch starts nothing and shows the login form.
        GuideVersion.saveVersion(app);
        Activity later = launch(LoginActivity.class, launch);
        assertNull(shadowOf(later).getNextStartedActivity());
        assertNotNull(later.findViewById(R.id.btn_login));
    }

    @Test
    public void guideSwipedBackAndForthKeepsTwoPagesAndStartOpensLogin() {
        Activity guide = launch(NavigationPicActivity.class, new Intent(app, NavigationPicActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.sigle_pager);
        // Jumps without smooth scrolling to the last page, back to the first, then to the last
        // again; after each jump the pager holds two child views.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(2, pager.getChildCount());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        assertEquals(2, pager.getChildCount());
        View button = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.start_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The start button sits on the last child. Clicking it opens login, saves the guide
        // version and finishes the guide.
        button.performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GuideVersion.isVersionChanged(app));
        assertTrue(guide.isFinishing());
    }
}
