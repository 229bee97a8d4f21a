package com.oblanor.minions.sign;

/**
 * 签名工具
 */
public class SignUtil {

    /**
     * Both digests must be at least 32 characters long, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String buildSignature(String keyword) {
        String keywordHash = HashUtil.hash(keyword);
        String keywordMd5 = DigestUtil.digest(keyword);
        // Interleaves the eight-character slices of the two digests in a fixed order, then digests
        // the result again.
        String merged = keywordHash.substring(0,8)+keywordMd5.substring(24,32)+
                keywordMd5.substring(0,8)+keywordHash.substring(16,24)+
                keywordHash.substring(8,16)+keywordMd5.substring(8,16)+
                keywordMd5.substring(16,24)+keywordHash.substring(24,32);
        String signature = DigestUtil.digest(merged).substring(0,32);
        return signature;
    }
}
