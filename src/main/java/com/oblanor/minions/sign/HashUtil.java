package com.oblanor.minions.sign;

/**
 * SHA-1摘要
 */
public class HashUtil {

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes, 40 characters.
     */
    public static String sha1(String s) {
        return DigestUtil.hex("SHA-1", s);
    }
}
