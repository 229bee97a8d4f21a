package com.oblanor.minions.sign;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class DigestUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String md5(String s) {
        return hex("MD5", s);
    }

    /**
     * Lower-case hex digest of the UTF-8 bytes by the named algorithm.
     */
    static String hex(String algorithm, String s) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] bytes = md.digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
