/*
 * Formats a Date as local date and time text, for example 2 seconds past 14:05 on day 9 of month 3
 * gives ...-03-09 14:05:02.
 */
package com.xiaomi.mitv.idata.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /** "yyyy-MM-dd HH:mm:ss" */
    public static String dateToString(Date date) {
        // A new SimpleDateFormat per call because the class is not thread-safe; Locale.US keeps
        // ASCII digits, and the default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
