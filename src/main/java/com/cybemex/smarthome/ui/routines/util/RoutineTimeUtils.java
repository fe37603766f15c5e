/*
 * Formats and parses the days and times shown for routines. describeDays turns an array of day
 * codes into a label, using containsDay to match codes against the day_json string resources.
 * formatTime renders a Calendar as a 12-hour clock string without AM/PM, and parseTime reads an
 * HH:mm:ss string given in one time zone and shifts it into the device's zone.
 */
package com.cybemex.smarthome.ui.routines.util;

import android.content.Context;

import com.cybemex.smarthome.prod.release.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class RoutineTimeUtils {
    public static String describeDays(Context context, String[] items, boolean useMultiline) {
        String joiner = useMultiline ? "\n" : ", ";
        StringBuilder builder = new StringBuilder("");
        // Seven entries mean every day without checking which ones, while the weekend and weekday
        // cases check both the count and each expected code; two entries holding Saturday and
        // Monday codes fall through to the joined list.
        if (items.length == 7) {
            builder.append(context.getString(R.string.routines_time_everyday));
        } else if (items.length == 2
                && containsDay(items, context.getString(R.string.day_json_sat))
                && containsDay(items, context.getString(R.string.day_json_sun))) {
            builder.append(context.getString(R.string.routines_time_every_weekend));
        } else if (items.length == 5
                && containsDay(items, context.getString(R.string.day_json_mon))
                && containsDay(items, context.getString(R.string.day_json_tue))
                && containsDay(items, context.getString(R.string.day_json_wed))
                && containsDay(items, context.getString(R.string.day_json_thu))
                && containsDay(items, context.getString(R.string.day_json_fri))) {
            builder.append(context.getString(R.string.routines_time_every_weekday));
        } else {
            for (int i = 0; i < items.length; i++) {
                if (i != 0) {
                    builder.append(joiner);
                }
                builder.append(items[i]);
            }
        }

        return builder.toString();
    }

    public static String formatTime(Calendar time) {
        // Calendar.HOUR runs from 0 to 11, so noon and midnight come out as 0 and are shown as 12;
        // hours are not padded, so 9:05 pm gives "9:05".
        String hour = String.valueOf(time.get(Calendar.HOUR));
        if (hour.equals("0")) {
            hour = "12";
        }
        String minute = String.valueOf(time.get(Calendar.MINUTE));
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        return hour + ":" + minute;
    }

    /**
     * Calendar object returned from this function from a time in time zone specified in argument,
     * converted to device local time
     *
     * @param timeZoneId Time zone of time passed in argument
     * @param timeString Time in HH:mm:ss format
     * @return Calendar object containing referenced time in device local time zone
     */
    public static Calendar parseTime(String timeZoneId, String timeString) {
        Calendar calendar = Calendar.getInstance();
        // The parser uses the default time zone, so the parsed instant is the given clock time in
        // device time on the format's base date; the zone correction comes below.
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        if (timeZoneId == null) {
            timeZoneId = TimeZone.getDefault().getID();
        }
        Calendar dateFromServer = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));

        try {
            dateFromServer.setTime(serverDateFormat.parse(timeString));
            int currentTimeZoneOffset = TimeZone.getTimeZone(timeZoneId).getOffset(new Date().getTime());
            int localTimeZoneOffset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getOffset(new Date().getTime());
            // Both offsets are taken at the current moment, so today's daylight-saving state
            // applies; a UTC+2 source zone and a UTC+0 device give 7,200,000 ms, so "10:00:00"
            // becomes 08:00 device time.
            currentTimeZoneOffset = currentTimeZoneOffset - localTimeZoneOffset;
            calendar.setTimeInMillis(dateFromServer.getTimeInMillis() - currentTimeZoneOffset);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return calendar;
    }

    /**
     * Matches by equals, so the match is exact and case-sensitive; an empty array gives false.
     */
    public static boolean containsDay(String[] items, String item) {
        boolean contains = false;
        for (String i : items) {
            if (i.equals(item)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
