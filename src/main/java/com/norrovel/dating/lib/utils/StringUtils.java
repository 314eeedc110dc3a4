/*
 * Wraps Android's TextUtils emptiness checks and adds lenient integer parsing, case and whitespace
 * tweaks, and simple regex or length checks for email, username and password input. Every method
 * takes null without throwing, returning null, false or a default as fits its result type.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;

/**
 * Text checks and conversions
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static int toInt(String s, int defaultValue) {
        try {
            // trim lets " 42 " parse as 42; null, "", "4.2" or a number beyond int range all land
            // in the catch and yield defaultValue.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int stringToInt(String s) {
        return toInt(s, 0);
    }

    public static String firstLowcase(String s) {
        // Null or empty input is returned as it came in; otherwise only the first character is
        // lower-cased.
        return TextUtils.isEmpty(s) ? s : s.substring(0, 1).toLowerCase() + s.substring(1);
    }

    /** The text without its parenthesised parts, e.g. "Kids (at home)" becomes "Kids" */
    public static String liveWithNoParenthese(String s) {
        return s == null ? null : s.replaceAll("\\s*\\([^)]*\\)", "").trim();
    }

    /** The text without spaces */
    public static String StringFilterNameSpace(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    public static boolean emailFormat(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean usernameFormat(String username) {
        return username != null && username.matches("^[A-Za-z0-9_]+$");
    }

    public static boolean passwordFormat(String password) {
        // Only the space character is rejected; other whitespace such as a tab is allowed, and six
        // characters is the minimum length.
        return password != null && password.length() >= 6 && !password.contains(" ");
    }
}
