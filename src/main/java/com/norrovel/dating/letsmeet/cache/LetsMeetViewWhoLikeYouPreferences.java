/*
 * Records per user the date on which the who-likes-you view was last marked, and answers whether
 * that date is today.
 */
package com.norrovel.dating.letsmeet.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.am.utility.utils.DateTimeUtil;
import com.norrovel.dating.lib.app.App;

public class LetsMeetViewWhoLikeYouPreferences {

    public static void store(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("letsmeet_view_who_like_you");
        // The current date, formatted with dateFormatYMD, overwrites whatever was stored.
        data = DateTimeUtil.getCurrentDate(DateTimeUtil.dateFormatYMD);
        mCache.put("letsmeet_view_who_like_you", data);
    }

    public static Boolean fetch(Context context) {
        Boolean isToday = true;
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("letsmeet_view_who_like_you");
        // True only when the saved string equals today's date string. A value from an earlier day,
        // an empty value or none gives false, so the flag resets when the date changes without any
        // clear.
        if (!TextUtils.isEmpty(data) && data.equals(DateTimeUtil.getCurrentDate(DateTimeUtil.dateFormatYMD))) {
            isToday = true;
        } else {
            isToday = false;
        }
        return isToday;
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.remove("letsmeet_view_who_like_you");
    }

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_letsmeet_view_who_like_you";
    }
}
