package com.norrovel.dating.lib.utils;

/**
 * Tells a second click that comes too soon after the first
 */
public class FastClickUtils {

    /** Shortest time between two clicks, in milliseconds */
    public static final long DIFF = 1000;

    private static long lastClickTime;

    public static boolean isFastDoubleClick(long diff) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < diff;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
