/*
 * Process-wide session state held in mutable static fields, so every caller reads and writes the
 * same values. The getters for the access token, refresh token, user id and session key turn null
 * into an empty string, so callers can concatenate or compare without null checks. The cookie and
 * session key setters ignore input that StringUtil.isValid rejects and keep the earlier value; the
 * other setters store whatever they get, null included.
 */
package com.oblanor.minions.model;

import com.oblanor.minions.util.StringUtil;

/**
 * App的上下文，定义全局变量
 */
public class AppContext {

    /**
     * Starts as an empty string rather than null, but setAccessToken(null) can still make it null,
     * so getAccessToken keeps its guard.
     */
    public static String accessToken = "";
    public static String cookie;
    public static String phone;
    public static String sessionKey;
    public static String userId;
    
    public static String refreshToken;

    /**
     * Null, blank or "null" input is ignored and the previous cookie stays.
     */
    public static void setCookie(String cookie) {
        if (StringUtil.isValid(cookie)) {
            AppContext.cookie = cookie;
        }
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        AppContext.phone = phone;
    }

    /**
     * Only null is mapped to ""; an empty string or the literal "null" is returned as stored.
     */
    public static String getRefreshToken() {
        return refreshToken == null ? "" : refreshToken;
    }

    public static void setRefreshToken(String refreshToken) {
        AppContext.refreshToken = refreshToken;
    }

    public static String getAccessToken() {
        return accessToken == null ? "" : accessToken;
    }

    public static void setAccessToken(String accessToken) {
        synchronized (AppContext.class) {
            AppContext.accessToken = accessToken;
        }
    }

    public static String getUserId() {
        return userId == null ? "" : userId;
    }

    public static void setUserId(String userId) {
        AppContext.userId = userId;
    }

    public static String getSessionKey() {
        return sessionKey == null ? "" : sessionKey;
    }

    public static void setSessionKey(String sessionKey) {
        // The same filter as setCookie: null, "", whitespace-only or exactly "null" leaves the
        // previous key in place.
        if (StringUtil.isValid(sessionKey)) {
            AppContext.sessionKey = sessionKey;
        }
    }
}
