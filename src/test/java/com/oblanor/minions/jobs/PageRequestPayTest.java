/*
 * Checks a page's network calls and payments against the ApiServer stub. Each call is sent with a
 * callback id, and the test waits for that id's onSuccess or onFailure because the replies arrive
 * in the background. The asserts then read what the stub recorded: request methods, parameters and
 * orders.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.model.DeviceInfo;
import com.oblanor.minions.stubs.ApiServer;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 14 and 15: a page's requests (brIo, userFeed) and payments (brPay, brMemberPay). */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PageRequestPayTest extends AppHarness {

    /**
     * Opens the index page in a WebActivity; each test uses a fresh page.
     */
    private WebFragment open() {
        return webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/newIndex.html")));
    }

    /**
     * Polls until the page's last loaded URL starts with prefix, which holds the callback name and
     * id.
     */
    private void answered(final WebFragment page, final String prefix) throws Exception {
        waitFor(() -> lastUrl(page).startsWith(prefix));
    }

    /** brIo hands back the server's answer; userFeed sends the device fields. */
    @Test
    public void brIoAndUserFeedReachTheServer() throws Exception {
        server.setLatestVersion("9.9", false, "");
        WebFragment page = open();
        // The type is given in lower case, and the stub still records POST.
        send(page, "System:3/brIo?{\"url\":\"" + server.baseUrl() + "/user/checkVersion.do\",\"type\":\"post\",\"params\":{\"version\":\"1.0\"}}");
        answered(page, "javascript:BrBridge.onSuccess(\"3\",");
        assertTrue(lastUrl(page), lastUrl(page).contains("发现新版本9.9"));
        assertEquals("POST", server.lastRequest("/user/checkVersion.do").getMethod());

        // userFeed sends the DeviceInfo fields and a netType key along with the page's own params;
        // for netType only its presence is checked.
        send(page, "System:4/userFeed?{\"url\":\"" + server.baseUrl() + "/user/getHost.do\",\"params\":{\"content\":\"slow\"}}");
        answered(page, "javascript:BrBridge.onSuccess(\"4\",");
        Map<String, String> seen = server.lastRequest("/user/getHost.do").getParams();
        assertEquals("slow", seen.get("content"));
        assertEquals(DeviceInfo.deviceModel, seen.get("deviceModel"));
        assertEquals(DeviceInfo.release, seen.get("release"));
        assertEquals(DeviceInfo.resolution, seen.get("resolution"));
        assertEquals(DeviceInfo.versionName, seen.get("versionName"));
        assertTrue(seen.containsKey("netType"));
    }

    /** Alipay and WeChat orders come from the server, the payment stays unpaid and the page gets onFailure. */
    @Test
    public void brPayOrdersThenFailsUnpaid() throws Exception {
        ApiServer.User user = server.addUser("13800000001", "pass123");
        // The user's access token is set before the page opens; the second order is later checked
        // to carry this user's uid.
        AppContext.setAccessToken(user.getAccessToken());
        WebFragment page = open();
        send(page, "System:5/brPay?{\"type\":\"alipay\",\"cost\":\"12.5\"}");
        answered(page, "javascript:BrBridge.onFailure(\"5\",");
        // Each unpaid brPay ends in onFailure together with this toast.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        send(page, "System:6/brPay?{\"type\":\"wechat\",\"cost\":\"30\"}");
        answered(page, "javascript:BrBridge.onFailure(\"6\",");
        // Both orders reached the server. alipay becomes pay type 1 and wechat becomes 2, and the
        // fee 12.5 is passed on as given.
        assertEquals(2, server.orders().size());
        assertEquals("1", server.orders().get(0).getPayType());
        assertEquals("12.5", server.orders().get(0).getTotalFee());
        assertEquals("2", server.orders().get(1).getPayType());
        assertEquals(user.getUid(), server.orders().get(1).getUid());
    }

    /** brMemberPay refuses missing member fields without a request, else orders and fails unpaid. */
    @Test
    public void brMemberPayChecksFieldsThenOrders() throws Exception {
        AppContext.setAccessToken(server.addUser("13800000002", "pass123").getAccessToken());
        WebFragment page = open();
        // Without member_product_id the call fails at once with onFailure, a toast and no
        // memberPayOrder request, so no waiting is needed.
        send(page, "System:7/brMemberPay?{\"type\":\"wechat\",\"rate_price\":\"99\",\"member_type\":\"1\",\"member_level\":\"2\"}");
        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:BrBridge.onFailure("));
        assertEquals("请求支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/memberPay/memberPayOrder.action"));

        send(page, "System:8/brMemberPay?{\"type\":\"wechat\",\"member_product_id\":\"M1\",\"rate_price\":\"99\",\"member_type\":\"1\",\"member_level\":\"2\"}");
        answered(page, "javascript:BrBridge.onFailure(\"8\",");
        // With the field present, the order carries it, and rate_price 99 becomes the total fee.
        assertEquals("M1", server.orders().get(0).getParams().get("member_product_id"));
        assertEquals("99", server.orders().get(0).getTotalFee());
    }
}
