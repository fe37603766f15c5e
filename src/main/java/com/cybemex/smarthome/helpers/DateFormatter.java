/*
 * Formats epoch milliseconds as US-style dates and 12-hour times, and reads the AM/PM marker from
 * a Calendar.
 */
package com.cybemex.smarthome.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatter {
    public static String formatDate(long dateMillis) {
        // A new SimpleDateFormat per call, so no formatter instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return sdf.format(dateMillis);
    }

    public static String formatTime(long dateMillis) {
        // The hour runs 1 to 12 without padding, e.g. 3:05 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
        return sdf.format(dateMillis);
    }

    public static String getAmPm(Calendar c) {
        int amPm = c.get(Calendar.AM_PM);
        return amPm == Calendar.AM ? "AM" : "PM";
    }
}
