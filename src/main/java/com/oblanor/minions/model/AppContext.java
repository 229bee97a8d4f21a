package com.oblanor.minions.model;

import com.oblanor.minions.util.StringUtil;

/**
 * App的上下文，定义全局变量
 */
public class AppContext {

    //appid
    public static String appId = "";
    public static String nickname;
    public static String phone;
    public static String sessionKey;
    public static String channelId;
    
    public static String token;

    /**
     * Null, blank or "null" input is ignored and the previous nickname stays.
     */
    public static void setNickname(String nickname) {
        if (StringUtil.isValid(nickname)) {
            AppContext.nickname = nickname;
        }
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        AppContext.phone = phone;
    }

    /**
     * These getters turn null into an empty string, so callers can concatenate without null
     * checks.
     */
    public static String getToken() {
        return token == null ? "" : token;
    }

    /**
     * Unlike setSessionKey, this accepts any value, null included.
     */
    public static void setToken(String token) {
        AppContext.token = token;
    }

    public static String getAppId() {
        return appId == null ? "" : appId;
    }

    public static void setAppId(String appid) {
        synchronized (AppContext.class) {
            appId = appid;
        }
    }

    public static String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public static void setChannelId(String channelId) {
        AppContext.channelId = channelId;
    }

    public static String getSessionKey() {
        return sessionKey == null ? "" : sessionKey;
    }

    /**
     * Invalid values are ignored, so this setter can never clear the current key.
     */
    public static void setSessionKey(String sessionKey) {
        if (StringUtil.isValid(sessionKey)) {
            AppContext.sessionKey = sessionKey;
        }
    }
}
