/*
 * Covers login detection on the index screen and token handling for bridged requests. The first
 * test launches the index screen, expects the banner page to load, then expects a login screen
 * started for result once identifyLogin.do has been called. The second seeds AppContext with a
 * user's tokens, expires the access token on the stub server and sends a brIo POST through the
 * bridge. The app must call refresh.do with the refresh token and store the new access token. An
 * access token the server never issued instead opens login, clears the stored refresh token and
 * finishes the screen.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.UI.IndexWebActivity;
import com.oblanor.minions.UI.LoginActivity;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.stubs.ApiServer;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30 and 31: the index screen's login check and the session rules. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionTest extends AppHarness {

    @Test
    public void indexLoadsBannerAndOpensLoginWhenNotLoggedIn() throws Exception {
        IndexWebActivity index = launch(IndexWebActivity.class, new Intent(app, IndexWebActivity.class));
        assertTrue(lastUrl(webFragment(index)), lastUrl(webFragment(index)).startsWith(ServerUrls.mobileUrl + "/index/banner.html"));
        // The login check is asynchronous, so the test waits for the started activity instead of
        // reading it straight after launch.
        waitFor(() -> shadowOf(index).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(7000, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Checks that the stub server received identifyLogin.do before the login screen opened.
        assertTrue(server.lastRequest("/user/identifyLogin.do") != null);
    }

    @Test
    public void expiredTokenIsRefreshedAndUnknownTokenOpensLogin() throws Exception {
        ApiServer.User user = server.addUser("13800000002", "sig");
        String expired = user.getAccessToken();
        AppContext.setAccessToken(expired);
        AppContext.setRefreshToken(user.getRefreshToken());
        AppContext.setUserId(user.getUid());
        // Only the stub server learns that the token is expired; the client still holds it and
        // must find out from the response.
        server.expireAccessToken(expired);
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/newIndex.html"));
        WebFragment page = webFragment(screen);
        // The same order message is sent twice: once with an expired token and once with a token
        // the server never issued.
        String order = "System:8/brIo?{\"url\":\"" + server.baseUrl() + "/brAccount/payOrderInfo.action\","
                + "\"type\":\"POST\",\"params\":{\"pay_type\":\"1\",\"total_fee\":\"9\"}}";

        send(page, order);
        // The refresh finishes asynchronously, so the test polls until the stored access token
        // changes.
        waitFor(() -> !expired.equals(AppContext.getAccessToken()));
        assertEquals(user.getAccessToken(), AppContext.getAccessToken());
        // The refresh request must carry the refresh token that was placed in AppContext.
        assertEquals(user.getRefreshToken(), server.lastRequest("/user/refresh.do").param("refreshToken"));

        // Storing a refresh token in preferences gives the later wait something to see cleared.
        PreferenceUtils.putPreference(app, "refreshToken", user.getRefreshToken());
        AppContext.setAccessToken("unknown");
        send(page, order);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The stored refresh token is expected to be emptied on the way to the login screen.
        waitFor(() -> PreferenceUtils.getStringPreference(app, "refreshToken").isEmpty());
        assertTrue(screen.isFinishing());
    }
}
