/*
 * Tracks per user how many rounds were recorded and when the last one was stamped, and applies a
 * cooldown: once maxTimes is reached, checkTimeAndTimes reports a freeze until freezeTime has
 * passed since the last stamp. Counts and timestamps are kept as decimal strings in ACache, and a
 * missing value is read as 0. A non-numeric value would make parseInt or parseLong throw. Match
 * counts share the same file, so any clear also drops them.
 */
package com.norrovel.dating.letsmeet.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetMatchBean;

public class LetsMeetCountDownPreferences {
    private static final int maxTimes = 2;
    /**
     * 24 hours in milliseconds: 1000 × 3600 × 24 = 86,400,000.
     */
    private static final long freezeTime = 1000 * 3600 * 24;


    /**
     * Stamps the current time and increments the round count; storeTimes increments without
     * touching the time.
     */
    public static void store(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.put("letsmeet_time", System.currentTimeMillis() + "");
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = 0 + "";
        }
        int times = Integer.parseInt(timesstr);
        mCache.put("letsmeet_times", (times + 1) + "");
    }

    public static void storeTimes(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = 0 + "";
        }
        int times = Integer.parseInt(timesstr);
        mCache.put("letsmeet_times", (times + 1) + "");
    }

    /**
     * Returns 0 when no round has been stamped.
     */
    public static long fetchTime(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String timestr = mCache.getAsString("letsmeet_time");
        if (TextUtils.isEmpty(timestr)) {
            timestr = 0 + "";
        }
        long time = Long.parseLong(timestr);
        return time;
    }

    /**
     * The three counts are written as given; fetchMatchCount reads them back into a new bean
     * without conversion.
     */
    public static void storeMatchInfo(Context context, LetsMeetMatchBean letsMeetMatchBean) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.put("letsmeet_match_count", letsMeetMatchBean.getMatched_cnt());
        mCache.put("letsmeet_liked_count", letsMeetMatchBean.getLiked_cnt());
        mCache.put("letsmeet_disliked_count", letsMeetMatchBean.getDisliked_cnt());
    }

    public static LetsMeetMatchBean fetchMatchCount(Context context) {
        LetsMeetMatchBean letsMeetMatchBean = new LetsMeetMatchBean();
        ACache mCache = ACache.get(context, getFileName());
        String matchCount = mCache.getAsString("letsmeet_match_count");
        String likedCount = mCache.getAsString("letsmeet_liked_count");
        String dislikedCount = mCache.getAsString("letsmeet_disliked_count");
        letsMeetMatchBean.setMatched_cnt(matchCount);
        letsMeetMatchBean.setLiked_cnt(likedCount);
        letsMeetMatchBean.setDisliked_cnt(dislikedCount);
        return letsMeetMatchBean;
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.clear();
    }

    /**
     * With times at least 2 and the last stamp less than 24 hours old, returns true. Otherwise, if
     * times is at least 2, the whole file is cleared, resetting count, time and match counts, and
     * false is returned. Example: times 2 stamped 3 hours ago gives true; stamped 25 hours ago, it
     * clears and gives false. Below 2, nothing changes.
     */
    public static boolean checkTimeAndTimes(Context context) {
        boolean result = false;
        ACache mCache = ACache.get(context, getFileName());
        String timestr = mCache.getAsString("letsmeet_time");
        if (TextUtils.isEmpty(timestr)) {
            timestr = 0 + "";
        }
        long time = Long.parseLong(timestr);
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = 0 + "";
        }
        int times = Integer.parseInt(timesstr);
        if (times >= maxTimes && (System.currentTimeMillis() - time) < freezeTime) {
            result = true;
        } else if (times >= maxTimes && (System.currentTimeMillis() - time) > freezeTime) {
            clear(context);
        } else if (times >= maxTimes) {
            clear(context);
        }
        return result;
    }

    /**
     * Returns true while the stored count is below maxTimes.
     */
    public static boolean isSingleRoundEnd(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = 0 + "";
        }
        int times = Integer.parseInt(timesstr);
        return (0 == times % 1 && times < maxTimes);
    }

    public static int getRoundTimes(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String timesstr = mCache.getAsString("letsmeet_times");
        if (TextUtils.isEmpty(timesstr)) {
            timesstr = 0 + "";
        }
        int times = Integer.parseInt(timesstr);
        return times;
    }


    /**
     * The user id prefix keeps each account's counts in its own file.
     */
    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_letsmeet_countdown";
    }
}
