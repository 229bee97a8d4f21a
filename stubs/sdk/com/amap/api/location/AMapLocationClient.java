// Stand-in for the AMap location SDK: gives one fix, read from the settings file named by the system property amap.location.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    /** Error code of the fix given when there is no settings file to read one from. */
    private static final int ERROR_NO_FIX = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private Runnable pendingFix;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers one fix to the listener on the main thread, unless stopped first.
     */
    public void startLocation() {
        stopLocation();
        pendingFix = new Runnable() {
            @Override
            public void run() {
                pendingFix = null;
                if (listener != null) {
                    listener.onLocationChanged(readFix());
                }
            }
        };
        mainHandler.post(pendingFix);
    }

    public void stopLocation() {
        if (pendingFix != null) {
            mainHandler.removeCallbacks(pendingFix);
            pendingFix = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Keys latitude, longitude, address, city, cityCode, adCode, poiName (UTF-8). Without the
     * property or a readable file, the fix carries ERROR_NO_FIX.
     */
    private static AMapLocation readFix() {
        AMapLocation location = new AMapLocation();
        String path = System.getProperty("amap.location");
        if (path == null) {
            location.errorCode = ERROR_NO_FIX;
            return location;
        }
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            settings.load(in);
            location.latitude = Double.parseDouble(settings.getProperty("latitude"));
            location.longitude = Double.parseDouble(settings.getProperty("longitude"));
        } catch (Exception e) {
            Log.w(TAG, "no fix from " + path, e);
            location.errorCode = ERROR_NO_FIX;
            return location;
        }
        location.address = settings.getProperty("address", "");
        location.city = settings.getProperty("city", "");
        location.cityCode = settings.getProperty("cityCode", "");
        location.adCode = settings.getProperty("adCode", "");
        location.poiName = settings.getProperty("poiName", "");
        return location;
    }
}
