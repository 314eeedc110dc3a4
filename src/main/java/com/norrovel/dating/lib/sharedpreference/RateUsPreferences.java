/*
 * Decides when to show a rate-us prompt for the current user. store records the time and the app
 * version code in an ACache named by the user id plus "_reta_us". shouldShow is true when no time
 * is stored, or when more than a day has passed and the current version code differs from the
 * stored one.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.PackageUtils;

public class RateUsPreferences {

    static int DAY1 = 1 * 24 * 60 * 60 * 1000;
    static int DAY30 = -1702967296;

    public static void store(Context context){
        ACache mCache = ACache.get(context, getFileName());
        String data = System.currentTimeMillis()+"";
        mCache.put("reta_us_time", data);
        // The version code is boxed as an Integer, so getAsObject later returns a value that
        // Integer.equals can match.
        mCache.put("reta_us_version_code", Integer.valueOf(PackageUtils.getVersionCode(context)));
    }

    public static void setShowAfter30(Context context, boolean showAfter30){
        ACache mCache = ACache.get(context, getFileName());
        if (showAfter30){
            mCache.put("reta_us_after_30", "1");
        } else {
            mCache.put("reta_us_after_30", "0");
        }
    }

    public static boolean getShowAfter30(Context context){
        ACache mCache = ACache.get(context, getFileName());
        String showAfter30 = mCache.getAsString("reta_us_after_30");
        // Any value other than "1", including a value never set, reads as false.
        return !TextUtils.isEmpty(showAfter30) && showAfter30.equals("1");
    }


    public static Boolean shouldShow(Context context){
        Boolean shouldShow = false;
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("reta_us_time");

        if (TextUtils.isEmpty(data))
            shouldShow = true;
        else {
            long storeTime = Long.parseLong(data);
            long currentTime = System.currentTimeMillis();

            if (currentTime - storeTime > DAY1) {
                Object storeCode = mCache.getAsObject("reta_us_version_code");

                // Example: stored at code 12, and two days later the app is still at 12, so false.
                // After an update to 13 it becomes true. A missing stored code also gives true.
                if (storeCode != null && Integer.valueOf(PackageUtils.getVersionCode(context)).equals(storeCode)) {
                    shouldShow = false;
                } else {
                    shouldShow = true;
                }
            }
            else {
                shouldShow = false;
            }
        }
        return shouldShow;
    }


    public static void clear(Context context){
        ACache mCache = ACache.get(context, getFileName());
        // Only the time is removed, so the next shouldShow returns true at once while the stored
        // version code stays.
        mCache.remove("reta_us_time");
    }

    private static String getFileName(){
        return App.getUser_2().getUsr_id() + "_reta_us";
    }
}
