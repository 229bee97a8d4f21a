package com.oblanor.minions.jobs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: location through the bridge. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationTest extends AppHarness {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearFix() {
        System.clearProperty("amap.location");
    }

    private WebFragment page() {
        return webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/city.html")));
    }

    @Test
    public void getLocationReportsFixWithCityCodeFromDatabase() throws Exception {
        File fix = tmp.newFile("fix.properties");
        Files.write(fix.toPath(), "latitude=31.3\nlongitude=120.62\naddress=人民路1号\ncity=苏州市\ncityCode=0512\nadCode=320508\n"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("amap.location", fix.getPath());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceUtils.putPreference(app, "PREFSUTILS_OLD_LOCATION", "{\"cityName\":\"北京市\",\"cityCode\":\"110100\"}");
        WebFragment page = page();

        send(page, "Bind:5/getLocation?{\"isShowCityBtn\":1}");

        assertEquals("javascript:BrBridge.onSuccess(\"5\",{\"address\":\"人民路1号\",\"coordinate\":\"31.3,120.62\","
                + "\"cityName\":\"苏州市\",\"code\":\"100\",\"msg\":\"定位成功\",\"cityCode\":\"320500\"})", lastUrl(page));
        assertEquals("北京市", ((TextView) page.getView().findViewById(R.id.TV_location)).getText().toString());
    }

    @Test
    public void checkPushSwitchReportsWhetherLocationIsOn() {
        WebFragment page = page();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        send(page, "Common:6/checkPushSwitch?{}");
        assertEquals("javascript:BrBridge.onSuccess(\"6\",{\"code\":\"200\"})", lastUrl(page));

        shadowOf(manager).setLocationEnabled(false);
        send(page, "Common:7/checkPushSwitch?{}");
        assertEquals("javascript:BrBridge.onSuccess(\"7\",{\"code\":\"400\"})", lastUrl(page));
    }
}
