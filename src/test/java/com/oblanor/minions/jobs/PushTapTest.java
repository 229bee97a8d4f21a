/*
 * Simulates a tap on a push notification while the main screen is open. A message whose extra
 * holds a relative webUrl goes to the push agent's click handler, and the main activity must start
 * a web screen for result. The path is resolved against the mobile server, gets the session id and
 * a trailing #, and the stored push JSON preference is left empty.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.UI.MainActivity;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.util.PreferenceUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: a tapped push notification. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTapTest extends AppHarness {

    @Test
    public void tappedPushOpensItsWebUrl() {
        // Set before launch so the session id can appear in the opened address.
        MinionsApplication.userSession.setSessionId("S8");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        UMessage msg = new UMessage();
        msg.extra = Collections.singletonMap("webUrl", "/x.html");
        // The handler is called with the application context, but the start is still expected on
        // the open main screen.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);

        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(ServerUrls.mobileUrl + "/x.html?JSESSIONID=S8#", opened.intent.getStringExtra("webUrl"));
        // The screen is started for a result, so the request code is asserted as well as the
        // target.
        assertEquals(7002, opened.requestCode);
        assertEquals("", PreferenceUtils.getStringPreference(app, "umeng_push_json"));
    }
}
