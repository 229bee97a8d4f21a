package com.oblanor.minions.guider;

import android.content.Context;

import com.oblanor.minions.model.Constants;

/**
 * Stores the version code last saved, to detect a first launch or a version change.
 */
public class GuideVersion {
	/**
	 * Identify if the version has been changed since last startup
	 */
	public static boolean isVersionChanged(Context context){
		int currentVersion = Constants.versionCode;
		// -1 means no version has been saved yet.
		int localVersion = context.getSharedPreferences("local_version", Context.MODE_PRIVATE).getInt("local_version", -1);
		if (localVersion == -1){
			//first startup
			return true;
		}
		//version is changed
		return localVersion != currentVersion;
	}

	/**
	 * Save the current version locally
	 */
	public static void saveVersion(Context ctx){
		int currentVersion = Constants.versionCode;
		//modify the preference file
		ctx.getSharedPreferences("local_version", Context.MODE_PRIVATE).edit().putInt("local_version", currentVersion).commit();
	}

}
