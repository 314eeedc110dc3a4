/*
 * Stores and reads one timestamp in a private preferences file.
 */
package com.norrovel.dating.main.cache;

import android.content.Context;

/**
 * Keeps the time of the first start after sign-up.
 */
public class SaveIn24hPreference {
    private static final String NAME = "save_in_24h";
    private static final String KEY_FIRST_IN_TIME = "first_in_time";

    public static void setFirstInTime(Context context) {
        // Each call overwrites the value with the current time; apply() writes in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_FIRST_IN_TIME, System.currentTimeMillis()).apply();
    }

    public static long getFirstInTime(Context context) {
        // Returns 0 when the time was never set.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(KEY_FIRST_IN_TIME, 0);
    }
}
