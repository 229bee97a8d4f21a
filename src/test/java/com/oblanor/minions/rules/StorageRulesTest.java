/*
 * Checks when DatabaseHelper replaces the database. Each query opens a fresh helper, so every call
 * goes through its open path again. A marker row added to recent_search survives a reopen while
 * the version table is unchanged. Once a row with version 3 is added to DB_VERSION, the next open
 * brings in a new copy: the marker is gone and the newest version row reads 2.
 */
package com.oblanor.minions.rules;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblanor.minions.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Rules: DatabaseHelper's version recopy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Opens a new helper for each call and closes the cursor and database before returning, so the
     * next open runs the helper's checks from scratch. Returns the first column of the first row,
     * or null when there is no row.
     */
    private String query(String sql, String... args) {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        String answer = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return answer;
    }

    @Test
    public void databaseIsRecopiedOnlyWhenItsVersionDiffers() {
        // The first open creates the database; the result is not needed.
        query("select count(*) from recent_search");
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("insert into recent_search(title) values(?)", new Object[]{"marker"});
        db.close();
        assertEquals("1", query("select count(*) from recent_search where title = ?", "marker"));

        db = new DatabaseHelper(app).getWritableDatabase();
        // Writing a version that differs from the helper's own is what the next open detects.
        db.execSQL("insert into DB_VERSION(version) values(?)", new Object[]{"3"});
        db.close();
        assertEquals("0", query("select count(*) from recent_search where title = ?", "marker"));
        // The newest row holds the helper's version, 2, not the inserted 3, which shows the table
        // came from the fresh copy.
        assertEquals("2", query("select version from DB_VERSION order by id desc"));
    }
}
