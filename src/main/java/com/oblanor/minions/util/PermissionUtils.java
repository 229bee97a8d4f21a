/*
 * Static helpers that read system data and hand off to system screens: manifest meta-data, a
 * picked contact's name and phone, calling, installed packages, location state, and the location
 * and app settings pages. Each method works alone and shares no state. getContactInfo runs two
 * queries in turn: the contact row gives the id, and the id then selects the phone row.
 */
package com.oblanor.minions.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * 系统信息、权限和系统设置相关的操作
 */
public class PermissionUtils {

    /**
     * Reads the application's manifest meta-data. aapt may store a numeric value such as "1" as
     * an int, so the value is returned through String.valueOf.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A key that is missing gives the string "null" and not null, because String.valueOf
            // of a null Object returns "null".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Only reached when the package manager does not find this app's own package name.
            return null;
        }
    }

    /**
     * 读取选中的联系人，返回 {姓名, 电话}；没有该联系人时返回null。没有电话号码时电话为""。
     */
    public static String[] getContactInfo(Uri uri, Activity activity) {
        // The projection order fixes the column indexes read below: 0 is the id and 1 is the
        // display name.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String id;
        String name;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            id = cursor.getString(0);
            name = cursor.getString(1);
        } finally {
            // Closing in finally also covers the early return for an empty cursor.
            cursor.close();
        }

        String phone = "";
        // Phone rows are matched by the contact id. If there are several numbers, only the first
        // row's number is used.
        Cursor phoneCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        if (phoneCursor != null) {
            if (phoneCursor.moveToFirst()) {
                phone = phoneCursor.getString(0);
            }
            phoneCursor.close();
        }
        return new String[]{name, phone};
    }

    /**
     * 拨打电话：有拨号权限时直接呼叫，否则打开拨号界面
     */
    public static void callPhone(String phoneNumber, Activity activity) {
        // ACTION_CALL needs the CALL_PHONE permission. Without it, ACTION_DIAL opens the dialer
        // with the number filled in and places no call.
        String action = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        Intent intent = new Intent(action, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 are enough because only existence matters; NameNotFoundException means the
            // package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 定位服务是否开启（GPS或网络定位任一开启即可）
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider being enabled counts as on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 打开系统的定位设置
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 打开本应用的系统设置页，让用户开启权限
     */
    public static void openAppSettings(Context context) {
        // The package: uri picks this app's details page, where the user can grant permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
