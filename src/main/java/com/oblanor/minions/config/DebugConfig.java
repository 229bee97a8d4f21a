/*
 * Holds one global mutable debug flag, starting true, which AnalyticsUtil.setDebugMode passes to
 * analytics.
 */
package com.oblanor.minions.config;

public class DebugConfig {

	public static boolean debugMode = true;
}
