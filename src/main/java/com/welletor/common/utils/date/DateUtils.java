/*
 * Formats and strictly parses dates with two fixed patterns, using Commons Lang.
 */
package com.welletor.common.utils.date;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 日期工具类
 */
public class DateUtils {
    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private DateUtils() {
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 格式化时间
     */
    public static String getFormatTimestamp(Date date) {
        // Formatting uses the JVM's default time zone and locale.
        return DateFormatUtils.format(date, TIMESTAMP_PATTERN);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 格式的时间
     */
    public static Date parseDate(String str) throws ParseException {
        // The timestamp pattern is tried first, then the date-only one. Strict parsing rejects
        // values such as month 13 instead of rolling them over. A string matching neither pattern
        // raises ParseException.
        return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(str, TIMESTAMP_PATTERN, DATE_PATTERN);
    }
}
