// Stand-in for the maker's own com.am.utility Loger (never served): logs under one tag.
package com.am.utility.utils;

import android.util.Log;

public class Loger {
    private static final String TAG = "Loger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
