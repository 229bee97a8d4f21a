package com.oblanor.minions.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.AmapSearchAct_;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.database.DatabaseHelper;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the area search. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AreaSearchTest extends AppHarness {

    @Test
    public void getAddressSearchesPagesAndSavesPick() throws Exception {
        PreferenceUtils.putPreference(app, "PREFSUTILS_OLD_LOCATION", "{\"cityName\":\"北京市\",\"cityCode\":\"110100\"}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/area.html"));
        WebFragment page = webFragment(screen);
        send(page, "Bind:9/getAddress?{}");
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        AmapSearchAct_ search = (AmapSearchAct_) launch(request.intent);

        ((EditText) search.findViewById(R.id.et_search)).setText("(地铁站)");
        idle();
        ListView results = (ListView) search.findViewById(R.id.search_result);
        int rows = results.getHeaderViewsCount() + results.getFooterViewsCount();
        assertEquals(20, results.getCount() - rows);
        results.getAdapter().getView(results.getCount() - 1, null, results).performClick();
        idle();
        assertEquals(23, results.getCount() - rows);

        results.performItemClick(null, 23, 23);
        assertTrue(search.isFinishing());
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        Cursor row = db.rawQuery("select cityCode, cityName, adCode from recent_search where title = ? order by date desc", new String[]{"北京南站(地铁站)"});
        assertTrue(row.moveToFirst());
        assertEquals("110100 北京市 110106", row.getString(0) + " " + row.getString(1) + " " + row.getString(2));
        row.close();
        db.close();

        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        idle();
        assertEquals("javascript:BrBridge.onSuccess(\"9\",{\"address\":\"北京南站(地铁站)\",\"coordinate\":\"39.86528,116.37857\","
                + "\"cityName\":\"北京市\",\"cityCode\":\"110100\"})", lastUrl(page));
        assertEquals("北京市", ((TextView) page.getView().findViewById(R.id.TV_location)).getText().toString());
    }
}
