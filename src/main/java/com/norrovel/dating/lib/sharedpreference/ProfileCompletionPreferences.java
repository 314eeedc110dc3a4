/*
 * Throttles a profile-completion prompt to once a day per user. It stores the last time as a
 * decimal string of epoch milliseconds in an ACache named by the user id.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;

public class ProfileCompletionPreferences {

    /**
     * 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    static int DAY1 = 1 * 24 * 60 * 60 * 1000;
    static int DAY30 = -1702967296;

    public static void store(Context context){
        ACache mCache = ACache.get(context, App.getUser_2().getUsr_id());
        String data = System.currentTimeMillis()+"";
        mCache.put("profile_completion_time", data);
    }


    public static Boolean shouldShow(Context context){
        Boolean shouldShow = false;
        ACache mCache = ACache.get(context, App.getUser_2().getUsr_id());
        String data = mCache.getAsString("profile_completion_time");

        // If no time was stored yet, the prompt is shown.
        if (TextUtils.isEmpty(data))
            shouldShow = true;
        else {
            long storeTime = Long.parseLong(data);
            long currentTime = System.currentTimeMillis();

            // The comparison is strict: stored exactly 86,400,000 ms ago gives false, and one
            // millisecond later gives true.
            if (currentTime - storeTime > DAY1)
                shouldShow = true;
            else
                shouldShow = false;
        }
        return shouldShow;
    }
}
