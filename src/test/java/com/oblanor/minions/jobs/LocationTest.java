/*
 * Checks the getLocation and checkPushSwitch bridge calls. locateAt supplies a fix and a saved old
 * location is put in preferences. The page's answer is compared whole, so key order and string
 * values matter. The TV_location label is asserted to keep the saved city name.
 */
package com.oblanor.minions.jobs;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: location through the bridge. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationTest extends AppHarness {

    /**
     * Every test here opens the city page /index/city.html.
     */
    private WebFragment page() {
        return webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/city.html")));
    }

    @Test
    public void getLocationReportsFixWithCityCodeFromDatabase() throws Exception {
        // The fix carries cityCode 0512 and adCode 320508, yet the answer reports cityCode 320500.
        // The reported code therefore differs from the fix's own cityCode.
        locateAt("latitude=31.3\nlongitude=120.62\naddress=人民路1号\ncity=苏州市\ncityCode=0512\nadCode=320508\n");
        PreferenceUtils.putPreference(app, "PREFSUTILS_OLD_LOCATION", "{\"cityName\":\"北京市\",\"cityCode\":\"110100\"}");
        WebFragment page = page();

        send(page, "Bind:5/getLocation?{\"isShowCityBtn\":1}");

        assertEquals("javascript:BrBridge.onSuccess(\"5\",{\"address\":\"人民路1号\",\"coordinate\":\"31.3,120.62\","
                + "\"cityName\":\"苏州市\",\"code\":\"100\",\"msg\":\"定位成功\",\"cityCode\":\"320500\"})", lastUrl(page));
        // The label still shows the saved 北京市 rather than the located city.
        assertEquals("北京市", ((TextView) page.getView().findViewById(R.id.TV_location)).getText().toString());
    }

    /** A located district the area table lacks (Hong Kong's 中西区) keeps the saved city and offers no switch. */
    @Test
    public void locatedAreaMissingFromTableKeepsSavedCity() throws Exception {
        locateAt("latitude=22.28\nlongitude=114.15\naddress=皇后大道中1号\ncity=香港特别行政区\ncityCode=1852\nadCode=810001\n");
        PreferenceUtils.putPreference(app, "PREFSUTILS_OLD_LOCATION", "{\"cityName\":\"北京市\",\"cityCode\":\"110100\"}");
        WebFragment page = page();

        send(page, "Bind:5/getLocation?{\"isShowCityBtn\":1}");

        // Unlike the first test, this answer has no cityCode key at all.
        assertEquals("javascript:BrBridge.onSuccess(\"5\",{\"address\":\"皇后大道中1号\",\"coordinate\":\"22.28,114.15\","
                + "\"cityName\":\"香港特别行政区\",\"code\":\"100\",\"msg\":\"定位成功\"})", lastUrl(page));
        assertEquals("北京市", ((TextView) page.getView().findViewById(R.id.TV_location)).getText().toString());
        // No dialog appears, so nothing offers a switch to the located city.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkPushSwitchReportsWhetherLocationIsOn() {
        WebFragment page = page();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is on with only the network provider enabled and GPS off, and this still
        // answers code "200", a string here unlike the numeric codes of other calls.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        send(page, "Common:6/checkPushSwitch?{}");
        assertEquals("javascript:BrBridge.onSuccess(\"6\",{\"code\":\"200\"})", lastUrl(page));

        // With location switched off, the answer code is "400".
        shadowOf(manager).setLocationEnabled(false);
        send(page, "Common:7/checkPushSwitch?{}");
        assertEquals("javascript:BrBridge.onSuccess(\"7\",{\"code\":\"400\"})", lastUrl(page));
    }
}
