/*
 * Location value passed between the city picker and place search screens. Each of the three
 * constructors fills one subset of the fields and leaves the others null. Apart from areaID, the
 * fields can only be read afterwards.
 */
package com.oblanor.minions.model;

import java.io.Serializable;

/**
 * 城市（或地点）信息，在选择城市、搜索地点的界面之间传递
 */
public class City implements Serializable {

    /**
     * Fixed serialVersionUID, so saved or passed instances stay readable while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String areaID;
    private String name;
    private String father;
    private String level;
    private String pinyi;

    /**
     * Fields from here down are set only by the eight-argument search-result constructor.
     */
    private String geoLng;
    private String geoLat;
    private String title;
    private String address;
    private String adCode;
    private String adName;

    /**
     * 列表的标题行（定位、热门、全部）和热门城市
     */
    public City(String name, String areaID, String pinyi) {
        // father and level stay null for these rows.
        this.name = name;
        this.areaID = areaID;
        this.pinyi = pinyi;
    }

    /**
     * wecare_area表的第1到第5列
     */
    public City(String areaID, String name, String father, String level, String pinyi) {
        // The geo and address fields stay null for area rows.
        this.areaID = areaID;
        this.name = name;
        this.father = father;
        this.level = level;
        this.pinyi = pinyi;
    }

    /**
     * 地点搜索的结果，也是recent_search表的第1到第8列
     */
    public City(String geoLng, String geoLat, String areaID, String name, String title,
                String address, String adCode, String adName) {
        // father, level and pinyi stay null for search results.
        this.geoLng = geoLng;
        this.geoLat = geoLat;
        this.areaID = areaID;
        this.name = name;
        this.title = title;
        this.address = address;
        this.adCode = adCode;
        this.adName = adName;
    }

    public String getAreaID() {
        return areaID;
    }

    /**
     * The only setter, so areaID is the one field that can change after construction.
     */
    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getName() {
        return name;
    }

    public String getFather() {
        return father;
    }

    public String getPinyi() {
        return pinyi;
    }

    public String getGeoLng() {
        return geoLng;
    }

    public String getGeoLat() {
        return geoLat;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }
}
