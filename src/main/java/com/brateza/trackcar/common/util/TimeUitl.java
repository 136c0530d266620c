/*
 * Formats dates and second counts as strings, building a new SimpleDateFormat with the Chinese
 * locale on each call so that no formatter is shared between threads.
 */
package com.brateza.trackcar.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUitl {

    public static String getNowYMDHMSTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String getYmdMd(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** Seconds left, as a string, shown as HH:mm:ss. */
    public static String getHourMinSed(String seconds) {
        long sec = Long.parseLong(seconds);
        // For example, "3725" is 1 hour, 62 minutes mod 60 = 2 and 5 seconds, giving "01:02:05".
        // Hours are not capped at 24, and a non-numeric string throws NumberFormatException.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }
}
