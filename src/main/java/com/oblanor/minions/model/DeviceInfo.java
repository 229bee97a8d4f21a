/*
 * Device details collected once, when the class is loaded. Model and OS release come from Build.
 * The static block fills resolution, app version name and network type from the application
 * context. The values are public static fields, so callers read them directly, and they are not
 * refreshed later.
 */
package com.oblanor.minions.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.oblanor.minions.MinionsApplication;

/**
 * 设备信息，随请求一起发给服务器
 */
public class DeviceInfo {

    public static String deviceModel = Build.MODEL;
    public static String release = Build.VERSION.RELEASE;
    public static String resolution = "";
    public static String versionName = "";
    public static String netType = "";

    /**
     * Filled from the application when the class is first used, so netType is the network
     * active at that moment.
     */
    static {
        // MinionsApplication must already exist when this class is first touched, or the lookups
        // below fail.
        Context context = MinionsApplication.getInstance();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width by height in pixels for the orientation at load time, for example "1080x1920".
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;

        try {
            // On NameNotFoundException versionName keeps its "" default.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network netType stays ""; otherwise it is the type name, such as "WIFI"
        // or "MOBILE".
        if (info != null) {
            netType = info.getTypeName();
        }
    }
}
