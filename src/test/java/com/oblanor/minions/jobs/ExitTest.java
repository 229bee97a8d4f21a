/*
 * Checks the three ways the app ends: exitSys from a web page, closeWindow from the main screen's
 * first page, and the back key pressed twice. Each case finishes with assertEnded. It requires
 * every given screen to be finishing, MinionsApplication.activityStack to be empty and the current
 * process to have been killed.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.MainActivity;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 29: ending the app. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExitTest extends AppHarness {

    private MainActivity main() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private static void assertEnded(Activity... screens) {
        for (Activity screen : screens) {
            assertTrue(screen.isFinishing());
        }
        assertTrue(MinionsApplication.activityStack.isEmpty());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitSysEndsTheApp() {
        MainActivity main = main();
        // The WebActivity is opened on top of MainActivity, so exitSys has to end both screens and
        // not just the sender.
        WebActivity web = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/more/set.html"));
        send(webFragment(web), "Bind:1/exitSys?{}");
        assertEnded(main, web);
    }

    @Test
    public void closeWindowOnMainScreenEndsTheApp() {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.vp_content);
        // closeWindow with no URL list, sent from page 0 of the main pager, ends the whole app
        // rather than a single window.
        send((WebFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0), "Common:1/closeWindow?{}");
        assertEnded(main);
    }

    @Test
    public void backTwiceEndsTheApp() {
        MainActivity main = main();
        // Only ACTION_UP is dispatched. The first press must just show the toast, leaving the
        // screen open and the process alive.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(main.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        // The second press ends the app.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEnded(main);
    }
}
