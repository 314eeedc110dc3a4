// Stand-in for the maker's own com.am.utility StringUtils (never served): string to int with a default.
package com.am.utility.utils;

public class StringUtils {
    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
