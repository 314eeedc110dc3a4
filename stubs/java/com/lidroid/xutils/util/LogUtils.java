// Stand-in for xUtils' LogUtils (not served): logs under the calling class's name.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void i(String content) {
        String caller = Thread.currentThread().getStackTrace()[3].getClassName();
        Log.i(caller.substring(caller.lastIndexOf('.') + 1), content);
    }
}
