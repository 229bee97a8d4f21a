/*
 * Profile and location fields for one user, held in a single object. Latitude, longitude and
 * session id are also written through PreferenceUtils with the application instance: each setter
 * writes the preference and then the field, and each getter reloads from preferences whenever the
 * cached field counts as empty under StringUtil.isEmpty (null, "" or "null"). The other fields
 * live only in memory on this object.
 */
package com.oblanor.minions.model;

import com.oblanor.minions.MinionsApplication;
import com.oblanor.minions.util.PreferenceUtils;
import com.oblanor.minions.util.StringUtil;

/**
 * 个人信息存储
 */
public class PrefsStore {
    //用户标识
    private String userId;

    //设备号
    private String deviceId;

    //城市
    private String city;

    private String province;

    //区域
    private String district;

    //地址
    private String address;

    //session key
    private String sessionId;

    //纬度
    private String latitude;

    //经度
    private String longitude;

    //登录类型
    private int loginType = Integer.MIN_VALUE;

    /**
     * If no value was ever stored, the cache stays empty and every call reads preferences again;
     * storing the literal "null" also reads back as empty and forces a reload.
     */
    public String getLatitude() {
        if(StringUtil.isEmpty(this.latitude)){
            this.latitude = PreferenceUtils.getStringPreference(MinionsApplication.getInstance(),"minions_latitude");
        }

        return this.latitude;
    }

    public void setLatitude(String latitude) {
        // The preference is written before the field, so the stored copy and the cache match once
        // the setter returns.
        PreferenceUtils.putPreference(MinionsApplication.getInstance(),"minions_latitude",latitude);
        this.latitude = latitude;
    }

    /**
     * Integer.MIN_VALUE, the initial value, means no login type has been set yet.
     */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLongitude() {
        if(StringUtil.isEmpty(this.longitude)){
            this.longitude = PreferenceUtils.getStringPreference(MinionsApplication.getInstance(),"minions_longitude");
        }

        return this.longitude;
    }

    public void setLongitude(String longitude) {
        PreferenceUtils.putPreference(MinionsApplication.getInstance(),"minions_longitude",longitude);
        this.longitude = longitude;
    }

    public String getDistrict() {
        return this.district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSessionId() {
        if(StringUtil.isEmpty(this.sessionId)){
            // Kept under the key "JSESSIONID"; a cached null, "" or "null" sends each call back to
            // that preference.
            this.sessionId = PreferenceUtils.getStringPreference(MinionsApplication.getInstance(),"JSESSIONID");
        }

        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        PreferenceUtils.putPreference(MinionsApplication.getInstance(),"JSESSIONID",sessionId);
        this.sessionId = sessionId;
    }
}
