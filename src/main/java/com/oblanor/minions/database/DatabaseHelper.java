/*
 * Makes sure the app's SQLite file at a fixed path holds the database bundled in the assets. Every
 * constructor leads to the four-argument one, which runs prepareDatabase. If the file opens,
 * checkVersion compares its newest DB_VERSION row with the version in the manifest meta-data. If
 * the file is missing or the versions differ, the file is deleted, recreated empty and overwritten
 * from the asset. onCreate and onUpgrade do nothing, since the schema and data come from the
 * asset.
 */
package com.oblanor.minions.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblanor.minions.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static String dbDirectory = "/data/data/com.oblanor.minions/databases/";
	private static String dbFileName = "wecare.db";
	private static String assetFileName = "wecare.db";

	private SQLiteDatabase database = null;

	private final Context context;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, null, version);
		this.context = context;
		// Runs on every construction, so each helper has already replaced a missing or outdated
		// file before it is used.
		prepareDatabase();
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name) {
		this(context, name, 3);
	}

	public DatabaseHelper(Context context) {
		this(context, dbDirectory + dbFileName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void prepareDatabase() {
		if (databaseExists()) {
			checkVersion();
		} else {
			try {
				File dirFile = new File(dbDirectory);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File dbFile = new File(dbDirectory + dbFileName);
				if (dbFile.exists()) {
					dbFile.delete();
				}
				SQLiteDatabase
						.openOrCreateDatabase(dbDirectory + dbFileName, null).close();
				copyFromAssets();
			} catch (IOException e) {
				// An IOException while copying becomes an Error, so construction fails instead of
				// leaving a helper over an empty file.
				throw new Error("数据库创建失败");
			}
		}
	}

	public void checkVersion() {
		String version = PermissionUtils.getMetaData(context,
				"com.oblanor.db.version");
		SQLiteDatabase tmpDB = getWritableDatabase();
		Cursor cs = tmpDB.rawQuery("select * from DB_VERSION order by id DESC",
				null);
		// Only the row with the highest id counts, and an empty table leaves isCorrect false,
		// which forces a fresh copy. For example, meta-data "2" and a top row (7, "1") compare
		// unequal, so the file is replaced.
		boolean isCorrect = false;
		if (cs.moveToNext()) {
			if (cs.getString(1).equals(version))
				isCorrect = true;
		}
		cs.close();
		// The cursor and the database are closed before the file may be deleted and rewritten
		// below.
		tmpDB.close();
		if (!isCorrect) {
			try {
				File dirFile = new File(dbDirectory);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File dbFile = new File(dbDirectory + dbFileName);
				if (dbFile.exists()) {
					dbFile.delete();
				}
				SQLiteDatabase
						.openOrCreateDatabase(dbDirectory + dbFileName, null).close();
				copyFromAssets();
			} catch (IOException e) {
				throw new Error("数据库创建失败");
			}
		}
	}

	/**
	 * A read-only open that throws SQLiteException counts as absent, whether the file is missing
	 * or is not a readable database.
	 */
	private boolean databaseExists() {
		SQLiteDatabase checkDB = null;
		String filePath = dbDirectory + dbFileName;
		try {
			checkDB = SQLiteDatabase.openDatabase(filePath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null)
			checkDB.close();
		return checkDB != null ? true : false;
	}

	private void copyFromAssets() throws IOException {
		InputStream input = context.getAssets().open(assetFileName);
		String filePath = dbDirectory + dbFileName;
		OutputStream output = new FileOutputStream(filePath);
		try {
			// Copies in 1 KB chunks until read reports the end, so a 2500-byte asset is written as
			// 1024, 1024 and 452 bytes.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (IOException e) {
			// A partial copy is removed, so the next start copies again.
			new File(filePath).delete();
			throw e;
		} finally {
			output.close();
			input.close();
		}
	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();

		super.close();
	}
}
