// Stand-in for the AMap location SDK: one location fix, or an error code when there is none.
package com.amap.api.location;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;

    int errorCode = LOCATION_SUCCESS;
    double latitude;
    double longitude;
    String address;
    String city;
    String cityCode;
    String adCode;
    String poiName;

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getPoiName() {
        return poiName;
    }
}
