/*
 * Converts dates between the server's compact texts and the screen patterns. format(String,
 * String) picks the source pattern by length, and convert parses and then reformats. Any text that
 * fails to parse passes through unchanged, so callers always get something to show.
 */
package com.evvinia.tonglianqianbao.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts: the server sends dates as yyyyMMdd and times as yyyyMMddHHmmss; screens show them
 * as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss.
 */
public class DateUtil {

    /** Server date, e.g. 20250131. */
    public static final String DATE_PATTERN = "yyyyMMdd";
    /** Server date and time, e.g. 20250131093000. */
    public static final String DATE_TIME_PATTERN = "yyyyMMddHHmmss";
    /** Date shown on screen. */
    public static final String PATTERN_SHORT = "yyyy-MM-dd";
    /** Date and time shown on screen. */
    public static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

    public static String formatNow(String pattern) {
        return format(pattern, new Date());
    }

    public static String format(String pattern, Date date) {
        // A new SimpleDateFormat is made on every call because that class keeps mutable state and
        // must not be shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Returns null when the text is null or does not start with the pattern. */
    public static Date parse(String pattern, String text) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over instead of failing. A null text throws inside and ends as null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Rewrites a date text from one pattern to another; a text that does not parse is returned as it is. */
    public static String convert(String fromPattern, String toPattern, String text) {
        Date date = parse(fromPattern, text);
        return date == null ? text : format(toPattern, date);
    }

    /** Formats a server date (8 characters) or server date-time text in the given pattern. */
    public static String format(String pattern, String text) {
        // Only a length of 8 means yyyyMMdd, and every other length is read as yyyyMMddHHmmss. A
        // null text goes down the date-time path and comes back as null.
        return convert(text != null && text.length() == 8 ? DATE_PATTERN : DATE_TIME_PATTERN, pattern, text);
    }
}
