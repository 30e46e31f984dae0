/*
 * Formats a date with 24-hour time in the default time zone, building a new SimpleDateFormat per
 * call because it is not thread-safe.
 */
package com.ralrarix.fm.core.utils.hib;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String dateFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

}
