package com.oblanor.minions.model;

/**
 * 常量配置类
 */
public class Constants {
    /**
     * These are mutable statics; the strings stay null until assigned.
     */
    public static String baseUrl;       //基础url
    public static String imageUrl;      //图片基础url
    public static String userAgent;     //浏览器Agent
    /**
     * Stays 0 unless the client version is assigned.
     */
    public static int versionCode = 0;  //客户端当前版本号
    public static String channel = "br";    //渠道标识
    public static String deviceId;      //设备ID
    public static String imei;          //设备串号
    public static String pushToken;     //推送设备token
    public static String model;         //设备型号
}
