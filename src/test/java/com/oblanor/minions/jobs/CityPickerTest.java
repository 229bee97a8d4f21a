/*
 * Tests the city picker that the city page opens, either by a selectCity command or by tapping the
 * title bar's location area. Each test takes the picker intent the web screen started for result,
 * launches it, picks a city from the index list, the hot-city grid, the search results or the
 * located row, then hands the picker's result back with receiveResult. A command-driven pick
 * answers with BrBridge.onSuccess; a title-bar pick updates TV_location, calls updataCity on the
 * page and saves the city to PREFSUTILS_OLD_LOCATION. The request field ties openPicker to
 * deliver, so deliver must follow openPicker in the same test.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.SecondCitiesAct_;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the city picker. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CityPickerTest extends AppHarness {

    /**
     * The type extra selects the mode: "" for command-driven picks, "location" for the title bar.
     */
    private WebActivity page(String type) {
        return launch(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("webUrl", "/index/city.html").putExtra("webUrlType", type));
    }

    /**
     * Builds every row with getView and no recycled view, so it works even though the list is
     * never laid out.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Set by openPicker and read by deliver, which answers this same request.
     */
    private ShadowActivity.IntentForResult request;

    private SecondCitiesAct_ openPicker(WebActivity screen) throws Exception {
        request = shadowOf(screen).getNextStartedActivityForResult();
        return (SecondCitiesAct_) launch(request.intent);
    }

    private void deliver(WebActivity screen, Activity picker) {
        // The picker must already have finished; only then is its result handed to the web screen.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void selectCityListsSortedCitiesAndSearchPickReachesPage() throws Exception {
        WebActivity screen = page("");
        WebFragment page = webFragment(screen);
        send(page, "Bind:8/selectCity?{}");
        SecondCitiesAct_ picker = openPicker(screen);

        ListView list = (ListView) picker.findViewById(R.id.list_view);
        StringBuilder letters = new StringBuilder();
        Map<String, Character> section = new HashMap<>();
        // Skips the first three rows; row 0 holds the located city and row 1 the hot grid. A row
        // shows its letter only when it starts a new letter, and each city is mapped to the last
        // letter shown, so the first row read must show one or charAt(-1) throws.
        for (int i = 3; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView alpha = (TextView) row.findViewById(R.id.alpha);
            if (alpha.getVisibility() == View.VISIBLE) {
                letters.append(alpha.getText());
            }
            section.put(((TextView) row.findViewById(R.id.name)).getText().toString(), letters.charAt(letters.length() - 1));
        }
        assertEquals("ABCDEFGHJKLMNPQRSTWXYZ", letters.toString());
        // The letters skip I, O, U and V, and both 重庆市 and 长沙市 fall under C.
        assertEquals("BCCXS", "" + section.get("北京市") + section.get("重庆市") + section.get("长沙市") + section.get("厦门市") + section.get("苏州市"));

        ((EditText) picker.findViewById(R.id.et_search)).setText("su");
        ListView results = (ListView) picker.findViewById(R.id.search_result);
        // Typing "su" filters search_result; the row is found by name, not by a fixed position.
        int suzhou = names(results).indexOf("苏州市");
        assertTrue(suzhou >= 0);
        results.performItemClick(null, suzhou, suzhou);

        deliver(screen, picker);
        // The reply carries the city's name and code under the command's id 8.
        assertEquals("javascript:BrBridge.onSuccess(\"8\",{\"cityName\":\"苏州市\",\"cityCode\":\"320500\"})", lastUrl(page));
    }

    @Test
    public void hotCityPickReachesTitleBarAndPage() throws Exception {
        WebActivity screen = page("location");
        WebFragment page = webFragment(screen);
        // In location mode the title bar's location area opens the picker, with no command sent.
        page.getView().findViewById(R.id.LL_location).performClick();
        SecondCitiesAct_ picker = openPicker(screen);

        ListView list = (ListView) picker.findViewById(R.id.list_view);
        GridView hot = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.recent_city);
        // The hot grid has 11 cities; position 1 is 上海市, code 310100.
        assertEquals(11, hot.getAdapter().getCount());
        hot.performItemClick(null, 1, 1);

        deliver(screen, picker);
        assertEquals("上海市", ((TextView) page.getView().findViewById(R.id.TV_location)).getText().toString());
        // A title-bar pick calls updataCity instead of a BrBridge callback and overwrites the
        // stored city with the same JSON.
        assertEquals("javascript:updataCity({\"cityName\":\"上海市\",\"cityCode\":\"310100\"})", lastUrl(page));
        assertEquals("{\"cityName\":\"上海市\",\"cityCode\":\"310100\"}", PreferenceUtils.getStringPreference(app, "PREFSUTILS_OLD_LOCATION"));
    }

    @Test
    public void locatedCityWithoutAreaRowAsksForAChoice() throws Exception {
        locateAt("latitude=31.3\nlongitude=120.62\naddress=人民路1号\ncity=苏州市\ncityCode=0512\nadCode=320502\n");
        WebActivity screen = page("");
        send(webFragment(screen), "Bind:9/selectCity?{}");
        SecondCitiesAct_ picker = openPicker(screen);

        ListView list = (ListView) picker.findViewById(R.id.list_view);
        TextView located = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lng_city);
        assertEquals("苏州市", located.getText().toString());
        // Tapping a located city with no area row keeps the picker open and asks for a choice in
        // locateHint.
        located.performClick();

        assertFalse(picker.isFinishing());
        assertEquals("未定位到城市,请选择", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.locateHint)).getText().toString());
    }
}
