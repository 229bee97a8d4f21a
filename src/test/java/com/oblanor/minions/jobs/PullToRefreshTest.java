/*
 * Checks the two switches for pull-to-refresh on a web page: the dropdownRefresh bridge command
 * and the page's no-refresh meta tag. The meta value is read back through the JavaScript interface
 * after the page finishes loading. Each state is read through canChildScrollUp on the swipe
 * layout: true holds the pull gesture back and false lets it start a refresh.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Method;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: pull to refresh, switched by dropdownRefresh and the page's no-refresh meta. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PullToRefreshTest extends AppHarness {

    @Test
    public void dropdownRefreshAndNoRefreshMetaSwitchPull() throws Exception {
        WebFragment page = webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/a.html")));
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swip_ly);
        // A fresh page starts with pulling disabled.
        assertTrue(swipe.canChildScrollUp());
        send(page, "Common:1/dropdownRefresh?{\"refresh\":\"1\"}");
        assertFalse(swipe.canChildScrollUp());
        send(page, "Common:2/dropdownRefresh?{\"refresh\":\"0\"}");
        assertTrue(swipe.canChildScrollUp());

        // Finishing a page load injects a javascript: call that reads the no-refresh meta and
        // passes its value to the AndroidInterface object registered on the WebView.
        shadowOf(webView(page)).getWebViewClient().onPageFinished(webView(page), "/a.html");
        assertTrue(lastUrl(page).contains("AndroidInterface.metaData(document.querySelector('meta[name=\"no-refresh\"]')"));
        Object js = shadowOf(webView(page)).getJavascriptInterface("AndroidInterface");
        // The test calls metaData by reflection, as page script would, because the interface
        // object's type is only known at run time.
        Method metaData = js.getClass().getMethod("metaData", String.class);
        metaData.setAccessible(true);
        // A meta value of false turns pulling on, and true turns it off again.
        metaData.invoke(js, "false");
        assertFalse(swipe.canChildScrollUp());
        metaData.invoke(js, "true");
        assertTrue(swipe.canChildScrollUp());
    }
}
