/*
 * Covers the web page screen. It checks how the screen loads its address, how openWindow starts
 * another screen or reloads in place, how session data is attached, and how closing with a refresh
 * request reaches the opener. Relative addresses are resolved against the mobile server and get
 * the JSESSIONID query value plus a trailing #. Addresses on other sites pass through unchanged
 * and load with no extra headers.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.config.ServerUrls;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the web page screen. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebPageScreenTest extends AppHarness {

    /**
     * Relative paths are passed as given, and the screen resolves them against the server.
     */
    private WebActivity open(String url) {
        return launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", url));
    }

    @Test
    public void openWindowOpensWebActivityWithUrlAndSession() throws Exception {
        // Set before launch so the session can be appended to the address of the window opened
        // next.
        MinionsApplication.userSession.setSessionId("S42");
        WebActivity screen = open("/index/newIndex.html");
        WebFragment page = webFragment(screen);
        assertTrue(lastUrl(page), lastUrl(page).startsWith(ServerUrls.mobileUrl + "/index/newIndex.html"));

        send(page, "Common:7/openWindow?{\"url\":\"/goods/list.html\"}");

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        // Example: with session S42 the path /goods/list.html becomes the server address plus
        // /goods/list.html?JSESSIONID=S42#.
        assertEquals(ServerUrls.mobileUrl + "/goods/list.html?JSESSIONID=S42#", started.getStringExtra("webUrl"));
        // The command is answered on the sending page with onSuccess under request id 7.
        assertTrue(lastUrl(page).startsWith("javascript:BrBridge.onSuccess(\"7\""));
    }

    /** Job 7: a link or a window to another site gets no session id and no token headers; the app's own pages do. */
    @Test
    public void sessionGoesOnlyToTheAppsOwnServer() throws Exception {
        MinionsApplication.userSession.setSessionId("S42");
        WebActivity screen = open("/a.html");
        WebFragment page = webFragment(screen);
        WebView web = webView(page);
        // A link followed inside the page goes through shouldOverrideUrlLoading. For the app's own
        // server, it is loaded with the session added and a sessionId header.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ServerUrls.mobileUrl + "/b.html");
        assertEquals(ServerUrls.mobileUrl + "/b.html?JSESSIONID=S42#", lastUrl(page));
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("sessionId"));

        // The same route for another site leaves the address unchanged and sends no additional
        // headers.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/news.html");
        assertEquals("https://www.example.com/news.html", lastUrl(page));
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().isEmpty());

        // openWindow to another site still opens a new screen, and that screen also loads the
        // address bare.
        send(page, "Common:8/openWindow?{\"url\":\"https://www.example.com/news.html\"}");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://www.example.com/news.html", started.getStringExtra("webUrl"));
        WebFragment next = webFragment((WebActivity) launch(started));
        assertEquals("https://www.example.com/news.html", lastUrl(next));
        assertTrue(shadowOf(webView(next)).getLastAdditionalHttpHeaders().isEmpty());
    }

    /** Job 7: reload:true loads in place; closeCurrentWindow with closeType 1 makes the opener reload. */
    @Test
    public void reloadInPlaceAndCloseWithRefresh() throws Exception {
        WebActivity screen = open("/a.html");
        WebFragment page = webFragment(screen);
        // With reload true no activity is started, and the current page loads the new address
        // itself.
        send(page, "Common:1/openWindow?{\"url\":\"/b.html\",\"reload\":true}");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(lastUrl(page).startsWith(ServerUrls.mobileUrl + "/b.html?JSESSIONID="));

        send(page, "Common:2/openWindow?{\"url\":\"/c.html\"}");
        Intent toNext = shadowOf(screen).getNextStartedActivity();
        WebActivity next = (WebActivity) launch(toNext);
        // closeType 1 finishes the screen with RESULT_OK, which the opener acts on by reloading.
        send(webFragment(next), "Common:3/closeCurrentWindow?{\"closeType\":\"1\"}");
        assertTrue(next.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
        // Robolectric does not deliver the result on its own, so the test hands it back to the
        // opener through the shadow.
        shadowOf(screen).receiveResult(toNext, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        // Exactly one reload shows the result was acted on once.
        assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
    }
}
