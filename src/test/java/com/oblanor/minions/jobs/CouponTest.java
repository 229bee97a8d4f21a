/*
 * Tests coupon selection across two web screens: the order page's selectCoupon starts another
 * WebActivity for result on the coupon path, with the session id appended, and the coupon page's
 * onSelectCoupon sets RESULT_OK with the chosen coupon. The test hands that result back with
 * receiveResult, and the order page gets the couponData object as its BrBridge.onSuccess payload.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.config.ServerUrls;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: coupon selection. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CouponTest extends AppHarness {

    @Test
    public void selectedCouponComesBackToPage() throws Exception {
        // The session id set here appears in the coupon URL as JSESSIONID.
        MinionsApplication.userSession.setSessionId("S1");
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/order.html"));
        WebFragment page = webFragment(screen);
        send(page, "Common:9/selectCoupon?{\"url\":\"/coupon.html\"}");

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Masking keeps the low 16 bits, where the support library keeps a fragment's own request
        // code when the start comes from a fragment.
        assertEquals(7004, started.requestCode & 0xffff);
        assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
        // The URL is mobileUrl, then the path, then "?JSESSIONID=" and the session id, then "#".
        assertEquals(ServerUrls.mobileUrl + "/coupon.html?JSESSIONID=S1#", started.intent.getStringExtra("webUrl"));

        WebActivity coupons = (WebActivity) launch(started.intent);
        send(webFragment(coupons), "Common:3/onSelectCoupon?{\"couponData\":{\"id\":\"C7\"}}");
        // onSelectCoupon sets RESULT_OK on the coupon screen; its result intent is then handed to
        // the order screen.
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());

        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        idle();
        // The payload is exactly the couponData object the coupon page sent, under the order
        // page's id 9.
        assertEquals("javascript:BrBridge.onSuccess(\"9\",{\"id\":\"C7\"})", lastUrl(page));
    }
}
