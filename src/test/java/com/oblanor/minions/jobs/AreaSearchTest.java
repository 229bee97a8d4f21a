/*
 * Tests the location search screen that a page opens with getAddress: the command starts the
 * search screen for result, the test types a keyword into et_search, reads rows from
 * search_result, pulls the footer for more rows and picks one. A pick finishes the screen and
 * writes the row into the recent_search table; once the test hands the result back with
 * receiveResult, the page gets a BrBridge.onSuccess call and its title bar shows the city. Other
 * tests cover a keyword edited while its search runs, clearing the keyword back to the history
 * list, and picks when only a located city exists.
 */
package com.oblanor.minions.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.AmapSearchAct_;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.database.DatabaseHelper;
import com.oblanor.minions.model.City;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the area search. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AreaSearchTest extends AppHarness {

    /** The search screen as the page's getAddress starts it. */
    private AmapSearchAct_ openSearch(WebActivity screen) throws Exception {
        // Sends getAddress with id 9 and launches the intent the web screen started for result; it
        // does not return that intent, so the first test repeats these steps to deliver a result.
        send(webFragment(screen), "Bind:9/getAddress?{}");
        return (AmapSearchAct_) launch(shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    @Test
    public void getAddressSearchesPagesOncePerPullAndSavesPick() throws Exception {
        // The stored city, as JSON, supplies the cityName and cityCode that appear in the saved
        // row and in the page's reply.
        PreferenceUtils.putPreference(app, "PREFSUTILS_OLD_LOCATION", "{\"cityName\":\"北京市\",\"cityCode\":\"110100\"}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/area.html"));
        WebFragment page = webFragment(screen);
        send(page, "Bind:9/getAddress?{}");
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        AmapSearchAct_ search = (AmapSearchAct_) launch(request.intent);

        ((EditText) search.findViewById(R.id.et_search)).setText("(地铁站)");
        // Results show only after idle(); header and footer rows are subtracted, leaving 20 rows
        // on the first page.
        idle();
        ListView results = (ListView) search.findViewById(R.id.search_result);
        int rows = results.getHeaderViewsCount() + results.getFooterViewsCount();
        assertEquals(20, results.getCount() - rows);
        results.setSelection(results.getCount() - 1);
        idle();
        // Two pulls in a row after scrolling to the end leave 23 rows, and tapping the footer row
        // afterwards leaves 23 as well.
        pullFooter(results);
        pullFooter(results);
        idle();
        assertEquals(23, results.getCount() - rows);
        results.getAdapter().getView(results.getCount() - 1, null, results).performClick();
        idle();
        assertEquals(23, results.getCount() - rows);

        // The pick finishes the screen at once, before any result is delivered.
        results.performItemClick(null, 23, 23);
        assertTrue(search.isFinishing());
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        // Rows are found by title and ordered by date, newest first, so the latest save for that
        // title is read.
        Cursor row = db.rawQuery("select cityCode, cityName, adCode from recent_search where title = ? order by date desc", new String[]{"北京南站(地铁站)"});
        assertTrue(row.moveToFirst());
        // The three columns are joined with spaces so one assert checks city code, city name and
        // adCode together.
        assertEquals("110100 北京市 110106", row.getString(0) + " " + row.getString(1) + " " + row.getString(2));
        row.close();
        db.close();

        // The reply carries the picked title as address, "latitude,longitude" as coordinate, and
        // the stored city's name and code.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        idle();
        assertEquals("javascript:BrBridge.onSuccess(\"9\",{\"address\":\"北京南站(地铁站)\",\"coordinate\":\"39.86528,116.37857\","
                + "\"cityName\":\"北京市\",\"cityCode\":\"110100\"})", lastUrl(page));
        assertEquals("北京市", ((TextView) page.getView().findViewById(R.id.TV_location)).getText().toString());
    }

    @Test
    public void editingThenClearingTheKeywordKeepsListsRight() throws Exception {
        PreferenceUtils.putPreference(app, "PREFSUTILS_OLD_LOCATION", "{\"cityName\":\"北京市\",\"cityCode\":\"110100\"}");
        AmapSearchAct_ search = openSearch(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/area.html")));
        EditText box = (EditText) search.findViewById(R.id.et_search);
        ListView results = (ListView) search.findViewById(R.id.search_result);
        box.setText("(地铁站)");
        idle();
        int rows = results.getHeaderViewsCount() + results.getFooterViewsCount();
        assertEquals(20, results.getCount() - rows);

        // A shown row is tapped while the edited keyword's search is under way.
        box.setText("北京南站");
        // The tap goes to the third shown child as raw touch events, while the edited keyword's
        // search is still pending.
        View row = results.getChildAt(2);
        int x = row.getWidth() / 2;
        // getTop and getBottom are relative to the list, so the midpoint is in the list's own
        // coordinates, which dispatchTouchEvent expects.
        int y = (row.getTop() + row.getBottom()) / 2;
        long now = SystemClock.uptimeMillis();
        results.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // After idle() the list holds the new keyword's 2 rows, not the old 20.
        assertEquals(2, results.getCount() - rows);

        box.setText("");
        idle();
        // An empty keyword hides the results and shows the history list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.XLV_history).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void locatedAndHistoryTapsWithNoStoredCity() throws Exception {
        // locateAt takes key=value lines; no city is stored in preferences in this test, so the
        // screen has only the located place.
        locateAt("latitude=22.28\nlongitude=114.15\naddress=皇后大道中99号\ncity=香港特别行政区\ncityCode=1852\nadCode=810001\npoiName=中环\n");
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/area.html"));

        AmapSearchAct_ search = openSearch(screen);
        search.findViewById(R.id.TV_current_location).performClick();
        assertTrue(search.isFinishing());
        // Tapping the current location returns a City whose adCode is the located adCode.
        assertEquals("810001", ((City) shadowOf(search).getResultIntent().getSerializableExtra("BUNDLE")).getAdCode());

        search = openSearch(screen);
        ListView history = (ListView) search.findViewById(R.id.XLV_history);
        // By the second open the history list holds at least one row, and tapping row 0 finishes
        // with a City extra.
        assertTrue(history.getCount() > 0);
        history.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        assertNotNull(shadowOf(search).getResultIntent().getSerializableExtra("BUNDLE"));
    }

    /** A finger drags up 180 px from the list's middle and lifts. */
    private static void pullFooter(ListView list) {
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        // All four events share the same downTime, so the list treats them as one gesture: two 90
        // px moves 10 ms apart, then a lift at the final point.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - 90, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - 180, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y - 180, 0));
    }
}
