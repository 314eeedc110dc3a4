package com.norrovel.dating.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Message times: the server speaks UTC "yyyy-MM-dd HH:mm:ss", the screen shows local time
 */
public class TimeUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new format on each call, because SimpleDateFormat holds state and must not be shared
     * across threads. Parsing is in UTC; the resulting Date is an absolute instant.
     */
    private static SimpleDateFormat utc() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The send time of a new message: now */
    public static Date getMessageSendDate() {
        return new Date();
    }

    /** A server (UTC) time, or a time in milliseconds, as a Date */
    public static Date stringToDateLocal(String time) {
        try {
            // Null or unparseable text moves on to the millisecond fallback.
            return utc().parse(time);
        } catch (Exception e) {
            try {
                return new Date(Long.parseLong(time));
            } catch (NumberFormatException e2) {
                // Text that is neither a server time nor a number (null included) becomes the
                // current time, so this never returns null.
                return new Date();
            }
        }
    }

    public static long getTimeMillis(Date date) {
        return date == null ? 0 : date.getTime();
    }

    public static long getTimeMillis(String time) {
        return stringToDateLocal(time).getTime();
    }

    /** "MMM d, yyyy" of a server time */
    public static String getDateFormat8(String time) {
        // Formats in the device's time zone, so the day can differ from the UTC day sent by the
        // server.
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(stringToDateLocal(time));
    }

    /** A message time: the hour today, "Yesterday" and the hour, or the date and hour */
    public static String transformTimeInside(Date date) {
        if (date == null) {
            return "";
        }
        // Days are compared in the device's time zone.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String hour = new SimpleDateFormat("HH:mm", Locale.US).format(date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Only within the same calendar year. Dec 31 seen on Jan 1, and future dates (negative
            // days), both fall through to the full date.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hour;
            } else if (days == 1) {
                return "Yesterday " + hour;
            }
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date) + " " + hour;
    }

    public static String transformTimeInside(String time) {
        return transformTimeInside(stringToDateLocal(time));
    }
}
