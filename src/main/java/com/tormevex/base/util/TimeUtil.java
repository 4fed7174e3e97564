/*
 * Turns epoch milliseconds into date strings and seconds into a minutes:seconds clock, and tests
 * whether two instants fall on the same calendar day. Each formatter is built per call, because
 * SimpleDateFormat isn't thread-safe.
 */
package com.tormevex.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** e.g. 2024-03-09 */
    public static String getDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** e.g. 03-09 */
    public static String getDateMD(long millis) {
        return new SimpleDateFormat("MM-dd", Locale.US).format(new Date(millis));
    }

    /** e.g. 2024-03-09 14:05 */
    public static String getDateStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** Seconds as m:ss, e.g. 125 gives 2:05. */
    public static String getTimestr(int seconds) {
        // Minutes are not folded into hours, so 3600 gives 60:00.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isTheDay(Date date, Date day) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTime(day);
        // Both calendars use the default time zone, so 23:59 and 00:01 of the next day differ in
        // DAY_OF_YEAR and give false.
        return dateCalendar.get(Calendar.YEAR) == dayCalendar.get(Calendar.YEAR) && dateCalendar.get(Calendar.DAY_OF_YEAR) == dayCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isTheDay(long millis, Date day) {
        return isTheDay(new Date(millis), day);
    }
}
