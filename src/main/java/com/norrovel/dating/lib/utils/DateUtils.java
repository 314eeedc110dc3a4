package com.norrovel.dating.lib.utils;

import java.util.Calendar;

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

    /** Day of the week of a time in milliseconds, 1 (Sunday) to 7 */
    public static int getWeekDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** Whether a day or more has passed since the time in milliseconds */
    public static boolean isPassAtLeastADay(long time) {
        return System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000L;
    }
}
