/*
 * Formats timestamps and compares two millisecond times field by field, using the device's default
 * time zone. The isSame* methods all go through isFieldValueSame, which loads both times into the
 * two shared static calendars. Each call therefore overwrites those calendars.
 */
package com.renvavan.theme.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {

    public static final long ONE_DAY_IN_MS = 24 * 3600 * 1000L;

    public static final long TIME_30_MINUTES = 30 * 60 * 1000L;

    private static Calendar sCalendar1 = new GregorianCalendar();
    private static Calendar sCalendar2 = new GregorianCalendar();

    public static String getDayStr(long time) {
        return sDayFormat.format(new Date(time));
    }

    public static boolean isSameDay(long time1, long time2) {
        // Checks DAY_OF_YEAR together with YEAR, so the same date in different years is not the
        // same day.
        return isFieldValueSame(time1, time2, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns true when every listed field matches, stopping at the first mismatch; with no fields
     * it returns true.
     */
    private static boolean isFieldValueSame(long time1, long time2, int... fields) {
        sCalendar1.setTimeInMillis(time1);
        sCalendar2.setTimeInMillis(time2);

        boolean isSame = true;
        for (int field : fields) {
            if (sCalendar1.get(field) != sCalendar2.get(field)) {
                isSame = false;
                break;
            }
        }
        return isSame;
    }

    public static boolean isSameHour(long time1, long time2) {
        return isFieldValueSame(time1, time2, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY);
    }

    public static boolean isSameWeek(long time1, long time2) {
        // Only WEEK_OF_YEAR is compared, so the same week number in two different years also
        // returns true.
        return isFieldValueSame(time1, time2, Calendar.WEEK_OF_YEAR);
    }

    public static boolean isSameMonth(long time1, long time2) {
        return isFieldValueSame(time1, time2, Calendar.YEAR, Calendar.MONTH);
    }

    public static boolean isSameYear(long time1, long time2) {
        return isFieldValueSame(time1, time2, Calendar.YEAR);
    }

    private static SimpleDateFormat sDayFormat = new SimpleDateFormat("yyyy/MM/dd");

    public static boolean isHourOfDay(int hourOfDay) {
        // The range is inclusive at both ends, so 24 is accepted along with 0.
        return hourOfDay >= 0 && hourOfDay <= 24;
    }

    /**
     * Half-open range on the current local hour: start 9 and end 17 match 9:00 through 16:59. A
     * start not below the end never matches.
     */
    public static boolean isMatchHour(int startHourOfDay, int endHourOfDay) {
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hourOfDay >= startHourOfDay && hourOfDay < endHourOfDay;
    }

    public static int getIntervalDays(long time1, long time2) {
        long intervalTime = Math.abs(time1 - time2);
        // Rounds the absolute gap up to whole days: 1.5 days gives 2, exactly one day gives 1, and
        // equal times give 0.
        return (int) (intervalTime / ONE_DAY_IN_MS + (intervalTime % ONE_DAY_IN_MS == 0 ? 0 : 1));
    }
}
