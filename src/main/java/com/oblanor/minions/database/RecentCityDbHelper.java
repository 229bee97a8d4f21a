package com.oblanor.minions.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Recently chosen cities: table recentcity with the city name in column 1 and the time it was
 * chosen in date.
 */
public class RecentCityDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "recentcity.db";
	private static final int DB_VERSION = 1;

	public RecentCityDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists recentcity(id integer primary key autoincrement, name varchar(40), date integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
