package com.calrezo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing. Dates shown to the user use the device's time zone; dates sent to
 * or read from the cloud are UTC strings in ISO 8601 form, e.g. "2019-05-20T03:04:05.000Z".
 */
public class Time {

    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /** Forms accepted when reading a UTC string, tried in this order. */
    private static final String[] UTC_READ_PATTERNS = {
            UTC_PATTERN,
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
    };
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");

    private Time() {
    }

    /** The date in the device's time zone with the given pattern; "" for no date. */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Milliseconds since the epoch formatted with the given pattern in the device's zone. */
    public static String longToString(long time, String pattern) throws ParseException {
        return dateToString(new Date(time), pattern);
    }

    /** Parses text written with the given pattern in the device's time zone. */
    public static Date stringToDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    }

    /** The moment as a UTC string, e.g. "2019-05-20T03:04:05.000Z". */
    public static String getUTCTimeStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(UTC);
        return format.format(date);
    }

    public static String getUTCTimeStr(long time) {
        return getUTCTimeStr(new Date(time));
    }

    /** Reads a UTC date string (see the class comment); null when it cannot be read. */
    public static Date UTCDateStringDate(String utc) {
        if (utc == null) {
            return null;
        }
        for (String pattern : UTC_READ_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(UTC);
            format.setLenient(false);
            try {
                return format.parse(utc.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * The date moved so that, shown in the device's time zone, it reads as the same moment does on
     * a clock in China (UTC+8). On a device set to China time the date is unchanged.
     */
    public static Date dateToZhDate(Date date) {
        if (date == null) {
            return null;
        }
        long time = date.getTime();
        long shift = CHINA.getOffset(time) - TimeZone.getDefault().getOffset(time);
        return new Date(time + shift);
    }
}
