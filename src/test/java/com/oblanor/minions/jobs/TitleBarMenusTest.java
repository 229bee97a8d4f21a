/*
 * Exercises the title bar commands of a web page: setting the title, binding right and left menus
 * in icon and single-title forms, the overflow popup, the customer-service slot and the hide
 * commands. Each Bind command is answered at once with onNativeCall under its own request id.
 * Later taps on the bound view are answered with onNativeCall carrying the menu's eventId and the
 * same code 200 tail. The tap helper dispatches real touch events at the view's centre, so a
 * passing tap also shows that nothing lies over the view there.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: title bar and menus. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TitleBarMenusTest extends AppHarness {

    /**
     * Shared tail of every answer the page receives: code 200 with an empty JSON object given as a
     * string, then the closing of the call.
     */
    private static final String OK = ",{\"code\":200,\"data\":\"{}\"})";

    /**
     * Set by each test before view() or tap() is used, since both read through it.
     */
    private WebFragment page;

    private View view(int id) {
        return page.getView().findViewById(id);
    }

    /** A finger on the middle of v: the touch goes to whichever view lies on top there. */
    private void tap(View v, String eventId) {
        assertEquals(View.VISIBLE, v.getVisibility());
        // Without one frame of idle time the views may not be laid out yet, and their size and
        // location would give a wrong centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the views are laid out
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Example: a view at window position (10, 20) with size 40 by 30 is touched at (30, 35).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root view, not to v itself, routes the touch by hit-testing. A view
        // lying over v would receive it instead, and the answer check below would fail.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Reading the answer right after the tap ties the event id to the view that was hit.
        assertEquals("javascript:BrBridge.onNativeCall(" + eventId + OK, lastUrl(page));
    }

    @Test
    public void titleMenusAndHiding() {
        page = webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/a.html")));
        send(page, "Common:1/setNativeTitle?{\"title\":\"Orders\"}");
        assertEquals("Orders", ((TextView) view(R.id.tv_title)).getText().toString());
        // The title command is answered with onSuccess under its request id, unlike the Bind
        // commands below.
        assertEquals("javascript:BrBridge.onSuccess(\"1\"" + OK, lastUrl(page));

        send(page, "Bind:2/topRightMenu?{\"menus\":[{\"title\":\"Share\",\"eventId\":\"ev1\"},"
                + "{\"title\":\"Help\",\"eventId\":\"ev2\"}],\"other_menus\":[{\"title\":\"Service\",\"eventId\":\"ev3\"}]}");
        // Binding is itself answered with onNativeCall under request id 2, before any menu is
        // tapped.
        assertEquals("javascript:BrBridge.onNativeCall(2" + OK, lastUrl(page));
        view(R.id.iv_right).performClick();
        idle();
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // Only the two entries of menus go into the popup; other_menus is shown in the
        // customer-service slot instead.
        assertEquals(2, items.getChildCount());
        tap(items.getChildAt(1), "ev2");
        assertEquals("Service", ((TextView) view(R.id.tv_customerService)).getText().toString());
        tap(view(R.id.tv_customerService), "ev3");

        send(page, "Bind:3/topLeftMenu?{\"menus\":[{\"icon\":\"back\",\"eventId\":\"ev4\"}]}");
        tap(view(R.id.iv_left), "ev4");
        send(page, "Bind:4/topRightSingleMenu?{\"menus\":[{\"title\":\"Edit\",\"eventId\":\"ev5\"}]}");
        tap(view(R.id.iv_right_title), "ev5");
        send(page, "Bind:5/topLeftSingleMenu?{\"menus\":[{\"title\":\"Close\",\"eventId\":\"ev6\"}]}");
        tap(view(R.id.iv_left_title), "ev6");

        // The two hide commands together must leave the icon and title forms on both sides GONE,
        // as the loop below checks.
        send(page, "Bind:6/hideTopRigthMenu?{}");
        send(page, "Bind:7/hideTopLeftMenu?{}");
        for (int id : new int[] {R.id.iv_right, R.id.iv_right_title, R.id.iv_left, R.id.iv_left_title}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
    }

    /** A location page's city button stands beside the left menu, not over it. */
    @Test
    public void leftMenuOfLocationPageAnswersThePage() {
        page = webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/a.html")
                .putExtra("webUrlType", "location")));
        // The city selector shows because webUrlType is location, so the tap below checks that it
        // does not cover the left menu.
        assertEquals(View.VISIBLE, view(R.id.LL_location).getVisibility());
        send(page, "Bind:3/topLeftMenu?{\"menus\":[{\"icon\":\"back\",\"eventId\":\"601\"}]}");
        tap(view(R.id.iv_left), "601");
    }
}
