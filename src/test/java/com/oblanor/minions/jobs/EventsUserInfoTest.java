/*
 * Checks that recordEvent calls are logged under the MobclickAgent tag, and that getUserInfo
 * answers with the user id set in AppContext before the page opens.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.model.AppContext;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 28: recordEvent reaches analytics; getUserInfo returns the userId. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EventsUserInfoTest extends AppHarness {

    /**
     * Scans the MobclickAgent log entries for one whose text matches exactly, so the expected
     * string must include the rendered params.
     */
    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void recordEventAndUserInfo() {
        AppContext.setUserId("U77");
        WebFragment page = webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/a.html")));
        send(page, "Common:1/recordEvent?{\"id\":\"buy\",\"params\":{\"sku\":\"7\"}}");
        send(page, "Common:2/recordEvent?{\"id\":\"view\",\"params\":{}}");
        // A params object {"sku":"7"} is logged as {sku=7}, while an empty params object leaves
        // the map out of the line entirely.
        assertTrue(logged("onEvent buy {sku=7}"));
        assertTrue(logged("onEvent view"));

        // Callback id 3 comes back as the first onSuccess argument, together with code 200 and the
        // userId U77.
        send(page, "Common:3/getUserInfo?{}");
        assertEquals("javascript:BrBridge.onSuccess(\"3\",{\"code\":200,\"data\":{\"userId\":\"U77\"}})", lastUrl(page));
    }
}
