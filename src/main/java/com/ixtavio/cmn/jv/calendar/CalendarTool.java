/*
 * Reads the year, month or day, either for the current moment or for a millisecond timestamp. Each
 * call builds its own Calendar, so no state is shared and every reading uses the default time zone
 * and locale. The int month getters keep Calendar's zero-based month. The string month getters
 * shift it to one-based and pad it to two digits, while day strings are never padded.
 */
package com.ixtavio.cmn.jv.calendar;

import java.util.Calendar;

/**
 * 日期的工具类
 */
public final class CalendarTool {

    /**
     * 获取Calendar
     */
    public static Calendar getCalendar() {
        // Returns a new Calendar set to now on every call, so callers may change it, as the
        // timestamp getters do with setTimeInMillis, without affecting other calls.
        return Calendar.getInstance();
    }

    /**
     * 获取当前年
     */
    public static int getNowYear() {
        return getCalendar().get(Calendar.YEAR);
    }

    /**
     * 获取当前月份(注意:从0开始,0代表一月)
     */
    public static int getNowMonth() {
        return getCalendar().get(Calendar.MONTH);
    }

    /**
     * 获取当前天数
     */
    public static int getNowDay() {
        return getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前年,字符串
     */
    public static String getNowYearStr() {
        return getCalendar().get(Calendar.YEAR) + "";
    }

    /**
     * 获取当前月份,字符串(从1开始,1-9月补0前缀)
     */
    public static String getNowMonthStr() {
        int month = getCalendar().get(Calendar.MONTH);
        // Calendar months 0 to 8 are January to September and get a leading zero: MONTH 2 (March)
        // gives "03", while MONTH 9 (October) gives "10".
        if (month < 9) {
            return "0" + (month + 1);
        }
        return (month + 1) + "";
    }

    /**
     * 获取当前天数,字符串
     */
    public static String getNowDayStr() {
        // No padding here: the 5th of a month gives "5", not "05".
        return getCalendar().get(Calendar.DAY_OF_MONTH) + "";
    }

    /**
     * 根据时间戳,获取年
     */
    public static int getYearByTimestamp(long timestamp) {
        Calendar calendar = getCalendar();
        // The fields are computed from this instant in the default time zone, so one timestamp
        // near midnight can give different years, months or days under different zones.
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 根据时间戳,获取月份(注意:从0开始,0代表一月)
     */
    public static int getMonthByTimestamp(long timestamp) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * 根据时间戳,获取天数
     */
    public static int getDayByTimestamp(long timestamp) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 根据时间戳,获取年,字符串
     */
    public static String getYearStrByTimestamp(long timestamp) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR) + "";
    }

    /**
     * 根据时间戳,获取月份,字符串(从1开始,1-9月补0前缀)
     */
    public static String getMonthStrByTimestamp(long timestamp) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(timestamp);
        int month = calendar.get(Calendar.MONTH);
        // Same padding rule as getNowMonthStr: MONTH 0 gives "01", MONTH 11 gives "12".
        if (month < 9) {
            return "0" + (month + 1);
        }
        return (month + 1) + "";
    }

    /**
     * 根据时间戳,获取天数,字符串
     */
    public static String getDayStrByTimestamp(long timestamp) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.DAY_OF_MONTH) + "";
    }


}
