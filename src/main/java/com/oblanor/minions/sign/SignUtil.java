/*
 * Builds a signature by interleaving eight-character slices of the text's SHA-1 and MD5 digest
 * strings, then hashing the merged string with MD5 again.
 */
package com.oblanor.minions.sign;

/**
 * 签名工具
 */
public class SignUtil {

    public static String buildSignature(String text) {
        String sha1 = HashUtil.sha1(text);
        String md5 = DigestUtil.md5(text);
        // Each slice requires the digest strings to be at least 32 characters long, otherwise
        // substring throws StringIndexOutOfBoundsException.
        String merged = sha1.substring(0,8)+md5.substring(24,32)+
                md5.substring(0,8)+sha1.substring(16,24)+
                sha1.substring(8,16)+md5.substring(8,16)+
                md5.substring(16,24)+sha1.substring(24,32);
        return DigestUtil.md5(merged).substring(0,32);
    }
}
