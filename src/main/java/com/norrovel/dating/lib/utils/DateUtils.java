package com.norrovel.dating.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Ages and days
 */
public class DateUtils {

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

    /** The day of a "yyyy-MM-dd HH:mm:ss" time: "Today", "Yesterday", the weekday within a week, else the date */
    public static String getWeekDay(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return time;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        int days = (int) ((startOfDay(today) - startOfDay(day)) / (24 * 60 * 60 * 1000L));
        if (days == 0) {
            return "Today";
        } else if (days == 1) {
            return "Yesterday";
        } else if (days > 1 && days < 7) {
            return new SimpleDateFormat("EEEE", Locale.US).format(date);
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date);
    }

    private static long startOfDay(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whether a day or more has passed since the time in milliseconds */
    public static boolean isPassAtLeastADay(long time) {
        return System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000L;
    }
}
