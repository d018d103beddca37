/*
 * Formats a date as day-only or day-plus-minute text, building a new SimpleDateFormat on every
 * call so that no formatter instance is shared.
 */
package com.mycompany.iread.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String dateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String dateToStringHM(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
