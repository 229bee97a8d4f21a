package com.oblanor.minions.util;

/**
 * 时间计算
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24 * 3600 * 1000L;

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Whole days from one millisecond time to another, rounded toward zero.
     */
    public static long daysBetween(long from, long to) {
        return (to - from) / DAY_MILLIS;
    }
}
