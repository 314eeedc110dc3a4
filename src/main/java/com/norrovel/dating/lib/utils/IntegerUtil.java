/*
 * Converts a possibly null Integer to int, treating null as 0.
 */
package com.norrovel.dating.lib.utils;

public final class IntegerUtil {

    public static int toInt(Integer i) {
        return i == null ? 0 : i;
    }
}
