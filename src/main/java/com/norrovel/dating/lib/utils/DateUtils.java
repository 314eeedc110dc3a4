package com.norrovel.dating.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Ages and days
 */
public class DateUtils {

    /**
     * month runs from 1 to 12, while Calendar months start at 0. The age is one less until this
     * year's birthday.
     */
    public static int getAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /** The time, in milliseconds, the given number of years ago */
    public static long getTimeMillisBeforeYear(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    /**
     * The day of a record's date ("yyyy-MM-dd HH:mm:ss") for a list's headings: "Today", "Yesterday", the day of the week
     * within the last week, else the date; the text itself when it is not such a date.
     */
    public static String getWeekDay(String date) {
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
        Calendar today = Calendar.getInstance();
        // Midnights are compared, so a record from 23:59 yesterday counts as 1 day.
        long days = (startOfDay(today) - startOfDay(day)) / (24 * 60 * 60 * 1000L);
        if (days == 0) {
            return "Today";
        } else if (days == 1) {
            return "Yesterday";
        } else if (days > 1 && days < 7) {
            // Day names are always English, whatever the device locale.
            return day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        }
        // Older and future dates give their "yyyy-MM-dd" part.
        return date.substring(0, Math.min(10, date.length()));
    }

    private static long startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    /** Whether a day or more has passed since the time in milliseconds */
    public static boolean isPassAtLeastADay(long time) {
        return System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000L;
    }
}
