/*
 * Formats a date with a pattern using US locale rules, so digits and month names don't follow the
 * device language.
 */
package org.obvabex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getDateToString(Date date, String pattern) {
        // A fresh formatter is made on each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
