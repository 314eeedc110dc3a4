// Stand-in for the maker's own com.am.utility ViewUtil (never served): display metrics and dp/px conversion.
package com.am.utility.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ViewUtil {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dip2px(Context context, float dp) {
        return dp * getDisplayMetrics(context).density;
    }

    public static float px2dip(Context context, float px) {
        return px / getDisplayMetrics(context).density;
    }
}
