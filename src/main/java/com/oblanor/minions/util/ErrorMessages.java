/*
 * Maps the server's numeric error codes to user messages and falls back to a generic message for
 * unlisted codes. It also sorts out the two token codes and checks whether a host or url is
 * acceptable. isTrustedHost reads the shared HostManager.hostConfig and the current ServerUrls
 * values on every call, so it follows any later change to them.
 */
package com.oblanor.minions.util;

import android.net.Uri;
import android.text.TextUtils;

import com.oblanor.minions.NetWork.HostManager;
import com.oblanor.minions.config.ServerUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器错误码及其提示文字
 */
public class ErrorMessages {

    /**
     * isAuthError accepts these two codes and no others; isTokenExpired accepts 2001 alone.
     */
    private static final int TOKEN_EXPIRED = 2001;
    private static final int TOKEN_INVALID = 2002;

    /**
     * Filled once in the static block; getMessage is its only reader.
     */
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(1001, "手机号码格式不正确");
        MESSAGES.put(1002, "该手机号已注册");
        MESSAGES.put(1003, "该手机号未注册");
        MESSAGES.put(1004, "验证码错误");
        MESSAGES.put(1005, "手机号或密码错误");
        MESSAGES.put(1006, "登录凭证无效，请重新登录");
        MESSAGES.put(1007, "请求参数不完整");
        MESSAGES.put(1008, "您还没有登录");
        MESSAGES.put(1009, "不支持的支付方式");
        MESSAGES.put(TOKEN_EXPIRED, "登录已过期");
        MESSAGES.put(TOKEN_INVALID, "登录已失效，请重新登录");
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        // A code missing from the map, for example 500, gives the generic retry message.
        return message != null ? message : "请求失败，请稍后再试";
    }

    /**
     * The access token was refused: expired (refresh it) or unknown (log in again).
     */
    public static boolean isAuthError(int code) {
        return code == TOKEN_EXPIRED || code == TOKEN_INVALID;
    }

    public static boolean isTokenExpired(int code) {
        return code == TOKEN_EXPIRED;
    }

    /**
     * One of the hosts the server sent (HostManager.hostConfig), or the host of apiUrl or
     * mobileUrl.
     */
    public static boolean isTrustedHost(String host) {
        if (host == null) {
            return false;
        }
        // When hostConfig or its host list is null the loop is skipped and only the two configured
        // urls are compared.
        if (HostManager.hostConfig != null && HostManager.hostConfig.getHosts() != null) {
            for (String trusted : HostManager.hostConfig.getHosts()) {
                if (host.equalsIgnoreCase(trusted)) {
                    return true;
                }
            }
        }
        // Comparison ignores case. If a configured url has no host, getHost gives null and
        // equalsIgnoreCase(null) is false.
        return host.equalsIgnoreCase(Uri.parse(ServerUrls.apiUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(ServerUrls.mobileUrl).getHost());
    }

    /**
     * An http or https url with a host.
     */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        // Trimming first means leading or trailing spaces do not spoil the scheme; "http:/path"
        // still fails because it has no host.
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
