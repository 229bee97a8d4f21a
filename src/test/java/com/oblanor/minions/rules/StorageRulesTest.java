package com.oblanor.minions.rules;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblanor.minions.database.DatabaseHelper;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

/** Rules: DatabaseHelper's version recopy and PreferenceUtils' types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private String query(String sql) {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        String answer = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return answer;
    }

    @Test
    public void databaseIsRecopiedOnlyWhenItsVersionDiffers() {
        query("select count(*) from recent_search");
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into recent_search(title) values('marker')");
        db.close();
        assertEquals("1", query("select count(*) from recent_search where title = 'marker'"));

        db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into DB_VERSION(version) values('2')");
        db.close();
        assertEquals("0", query("select count(*) from recent_search where title = 'marker'"));
        assertEquals("1", query("select version from DB_VERSION order by id desc"));
    }

    @Test
    public void preferencesKeepTheirTypes() {
        PreferenceUtils.putPreference(app, "l", 5L);
        PreferenceUtils.putPreference(app, "i", 7);
        PreferenceUtils.putPreference(app, "b", true);
        PreferenceUtils.putPreference(app, "f", 1.5f);
        PreferenceUtils.putPreference(app, "d", 2.5);
        PreferenceUtils.putPreference(app, "n", null);
        Map<String, String> stored = new TreeMap<>();
        for (Map.Entry<String, ?> entry : app.getSharedPreferences(PreferenceUtils.PREFERENCE_NAME, 0).getAll().entrySet()) {
            stored.put(entry.getKey(), entry.getValue().getClass().getSimpleName() + ":" + entry.getValue());
        }
        assertEquals("{b=Boolean:true, d=String:2.5, f=Float:1.5, i=Integer:7, l=Long:5, n=String:null}", stored.toString());
        assertEquals(5L, PreferenceUtils.getLongPreference(app, "l"));
        assertEquals(0L, PreferenceUtils.getLongPreference(app, "none"));
        assertEquals("", PreferenceUtils.getStringPreference(app, "none"));
    }
}
