/*
 * Sends an addScrollView command with two tab entries and selected 1. It then checks that the
 * fragment's header gains one tab per entry and its content pager holds one web fragment per
 * entry. The selected index sets both the highlighted tab and the pager's current item, and the
 * fragment at that index loads its entry's URL resolved against the mobile server. Clicking the
 * first tab's title area moves the pager back to 0, moves the selection and shows only that tab's
 * cursor.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.config.ServerUrls;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 25: tabs built by addScrollView. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TabsTest extends AppHarness {

    @Test
    public void addScrollViewBuildsTabBarAndPages() {
        WebFragment page = webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/order/list.html")));
        // Array order sets both the tab order and the page index, so the second entry is tab 1 and
        // page 1.
        send(page, "Common:1/addScrollView?{\"selected\":1,\"scrollViewArray\":[{\"scrollViewUrl\":\"/order/all.html\",\"scrollViewTitle\":\"全部\"},"
                + "{\"scrollViewUrl\":\"/order/unpaid.html\",\"scrollViewTitle\":\"待付款\"}]}");
        LinearLayout tabs = page.headView.findViewById(R.id.LL_tab);
        assertEquals(2, tabs.getChildCount());
        TextView second = tabs.getChildAt(1).findViewById(R.id.tv_tab);
        assertEquals("待付款", second.getText().toString());
        assertTrue(second.isSelected());
        ViewPager pager = page.contentView.findViewById(R.id.vp_content);
        assertEquals(1, pager.getCurrentItem());
        // The adapter's item at position 1 is expected to be a WebFragment set up with the second
        // entry's URL.
        WebFragment unpaid = (WebFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(lastUrl(unpaid).startsWith(ServerUrls.mobileUrl + "/order/unpaid.html"));

        // The click target is the tab's title container, not the text view inside it.
        tabs.getChildAt(0).findViewById(R.id.RL_title_tab).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).findViewById(R.id.tv_tab).isSelected());
        // Only the chosen tab shows its cursor; the other tab's cursor is GONE rather than
        // INVISIBLE.
        assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.cursor).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.cursor).getVisibility());
    }
}
