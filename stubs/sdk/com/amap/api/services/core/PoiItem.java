// Stand-in for the AMap search SDK: one point of interest found by a search.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final String cityCode;
    private final String cityName;
    private final String adCode;
    private final String adName;

    public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String cityCode, String cityName, String adCode, String adName) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.adCode = adCode;
        this.adName = adName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The address, without the city name.
     */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }
}
