/*
 * Date and time helpers built on static SimpleDateFormat instances with fixed patterns and
 * Locale.CHINA, shared by every caller. formatTime renders epoch milliseconds with whichever of
 * these formats is passed in. The now helpers format the current clock, and daysSince parses the
 * millisecond pattern to count whole elapsed days.
 */
package com.oblanor.minions.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间日期工具类
 */
public class DateUtil {

    /**
     * This pattern, "yyyy-MM-dd HH:mm:ss.S", is also the one daysSince expects its input to
     * follow.
     */
    public static final SimpleDateFormat millisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
    public static final SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public static final SimpleDateFormat compactMillisFormat = new SimpleDateFormat("yyyyMMddHHmmssS", Locale.CHINA);
    public static final SimpleDateFormat compactSecondFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    public static final SimpleDateFormat compactTimeFormat = new SimpleDateFormat("HHmmss", Locale.CHINA);

    public static final SimpleDateFormat yearMonthCompactFormat = new SimpleDateFormat("yyyyMM", Locale.CHINA);

    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.CHINA);
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.CHINA);

    public static String formatTime(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static String nowDateTime() {
        return formatTime(currentMillis(), millisFormat);
    }

    public static String nowTime() {
        return formatTime(currentMillis(), timeFormat);
    }

    /**
     * Delegates to Android's DateUtils.isToday, which checks whether the millis fall on the
     * current calendar day.
     */
    public static boolean isToday(long millis) {
        return DateUtils.isToday(millis);
    }

    /**
     * Counts whole days between the parsed time and now.
     */
    public static long daysSince(String dateTime) {
        try {
            Date date = millisFormat.parse(dateTime);
            long millis = date.getTime();
            // Integer division truncates, so 47 hours ago gives 1, and a time in the future gives
            // 0 or a negative count.
            return  (currentMillis() - millis)/DateUtils.DAY_IN_MILLIS;
        }
        catch(Exception e) {
            // Null or unparseable input lands here, so a bad value reads as an extremely old date
            // rather than an error.
            return Integer.MAX_VALUE;
        }
    }
}
