/*
 * Static pass-throughs to the MobclickAgent analytics SDK, covering debug mode, page start and end
 * markers, session pause and resume, and event tracking.
 */
package com.oblanor.minions.analytics;

import android.content.Context;

import com.oblanor.minions.config.DebugConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsUtil {
	
	public static void setDebugMode(Context context) {
		// Debug mode follows the DebugConfig flag as it stands when this is called.
		MobclickAgent.setDebugMode(DebugConfig.debugMode);
	}
	
	public static void startPageView(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}
	
	public static void endPageView(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}
	
	public static void pauseSession(Context context) {
		MobclickAgent.onPause(context);
	}
	
	public static void resumeSession(Context context) {
		MobclickAgent.onResume(context);
	}
	
	public static void trackEvent(Context context, String eventId, HashMap<String, String> properties) {
		// Properties go out only when the map has at least one entry; a null or empty map uses the
		// id-only overload.
		if(properties != null && !properties.isEmpty()) {
			MobclickAgent.onEvent(context, eventId, properties);
		} else {
			MobclickAgent.onEvent(context, eventId);
		}
	}
}
