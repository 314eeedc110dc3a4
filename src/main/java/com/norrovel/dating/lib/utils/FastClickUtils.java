package com.norrovel.dating.lib.utils;

/**
 * Tells a second click that comes too soon after the first
 */
public class FastClickUtils {

    /** Shortest time between two clicks, in milliseconds */
    public static final long DIFF = 1000;

    private static long lastClickTime;
    private static int lastClickId;

    public static boolean isFastDoubleClick(long diff) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < diff;
        // Only a slow click moves the time, so a run of quick clicks is measured from the last
        // slow one.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /** A second click on the same item (id) within diff milliseconds */
    public static boolean isFastDoubleClick(int id, long diff) {
        // The plain check runs first for its side effect. The time is shared by all ids, and a
        // click on another id is never fast.
        boolean fast = isFastDoubleClick(diff) && id == lastClickId;
        lastClickId = id;
        return fast;
    }
}
