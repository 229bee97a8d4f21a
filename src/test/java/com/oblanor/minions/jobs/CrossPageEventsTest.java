/*
 * Checks that bridge messages sent from one WebActivity page act on the other open pages picked by
 * URL: reload, close, a toast call and a tab badge. Three pages are opened in order and the list
 * page is then given tabs. Every later message comes from the sender page, and the asserts look at
 * the other pages.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: events one page sends to the other open pages. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrossPageEventsTest extends AppHarness {

    /**
     * Opens a WebActivity on the given page path, passed in the webUrl extra.
     */
    private WebActivity open(String url) {
        return launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", url));
    }

    @Test
    public void eventsReachTheMatchingPage() {
        WebFragment list = webFragment(open("/a/list.html"));
        WebActivity old = open("/c/old.html");
        WebFragment sender = webFragment(open("/b/detail.html"));
        // Gives the list page two tabs, so that badgeIndex 1 below has a second tab to mark.
        send(list, "Common:1/addScrollView?{\"scrollViewArray\":[{\"scrollViewUrl\":\"/a/t1.html\",\"scrollViewTitle\":\"全部\"},"
                + "{\"scrollViewUrl\":\"/a/t2.html\",\"scrollViewTitle\":\"待付款\"}]}");

        // refreshUrl holds the full path, and only the page at that path reloads; the sender
        // itself is not reloaded.
        send(sender, "Common:2/freshWindow?{\"active\":\"true\",\"refreshUrl\":[\"/a/list.html\"]}");
        assertEquals(1, shadowOf(webView(list)).getReloadInvocations());
        assertEquals(0, shadowOf(webView(sender)).getReloadInvocations());

        send(sender, "Common:3/closeWindow?{\"closeWindowUrl\":[\"/c/old.html\"]}");
        assertTrue(old.isFinishing());
        assertFalse(list.getActivity().isFinishing() || sender.getActivity().isFinishing());

        // The toast target is the bare file name list.html, not the /a/list.html path. The list
        // page still receives the same JSON back inside returnMyToastInfo.
        String toast = "{\"myToastUrlArray\":[\"list.html\"],\"text\":\"新消息\"}";
        send(sender, "Bind:4/setMyToast?" + toast);
        assertEquals("javascript:returnMyToastInfo(" + toast + ")", lastUrl(list));
        assertFalse(lastUrl(sender).contains("returnMyToastInfo"));

        // A count of 120 is asserted to show as 99 on the second tab, and the sender gets its
        // answer through returnBadgeInfo.
        send(sender, "Bind:5/setNavBtnNum?{\"badgeUrl\":\"list.html\",\"badgeCount\":[{\"badgeIndex\":1,\"badgeCount\":120}]}");
        LinearLayout tabs = list.headView.findViewById(R.id.LL_tab);
        TextView badge = tabs.getChildAt(1).findViewById(R.id.TV_num);
        assertTrue(badge.isShown());
        assertEquals("99", badge.getText().toString());
        assertTrue(lastUrl(sender).startsWith("javascript:returnBadgeInfo("));
    }
}
