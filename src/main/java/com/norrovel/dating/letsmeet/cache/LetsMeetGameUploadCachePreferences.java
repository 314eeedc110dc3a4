/*
 * Holds two per-user lists of LetsMeetGameBean, one under the like key and one under the failed
 * key, each stored as a hex string of the serialized list. The store methods replace a list, the
 * fetch methods decode it or return an empty list, and the check methods report whether a list is
 * non-empty.
 */
package com.norrovel.dating.letsmeet.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGameUploadCachePreferences {

    /**
     * Overwrites the saved list rather than appending, so callers pass the full list each time.
     */
    public static void storeLike(Context context, List<LetsMeetGameBean> list) {
        ACache mCache = ACache.get(context, getFileName());
        byte[] bytes = ObjectToSerializeUtil.getBytes(list);
        String data = ObjectToSerializeUtil.bytesToHexString(bytes);
        mCache.put("letsmeet_like_data", data);
    }

    public static void storeFailed(Context context, List<LetsMeetGameBean> list) {
        ACache mCache = ACache.get(context, getFileName());
        byte[] bytes = ObjectToSerializeUtil.getBytes(list);
        String data = ObjectToSerializeUtil.bytesToHexString(bytes);
        mCache.put("letsmeet_failed_data", data);
    }

    public static List<LetsMeetGameBean> fetchLike(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("letsmeet_like_data");
        List<LetsMeetGameBean> list = (List<LetsMeetGameBean>) ObjectToSerializeUtil.getObject(data);
        if (list == null) {
            list = new ArrayList<LetsMeetGameBean>();
        }
        return list;
    }

    /**
     * Reads the list written by storeFailed.
     */
    public static List<LetsMeetGameBean> fetchDisLike(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("letsmeet_failed_data");
        List<LetsMeetGameBean> list = (List<LetsMeetGameBean>) ObjectToSerializeUtil.getObject(data);
        if (list == null) {
            list = new ArrayList<LetsMeetGameBean>();
        }
        return list;
    }

    public static void clearLike(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.remove("letsmeet_like_data");
    }

    public static void clearFailed(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.remove("letsmeet_failed_data");
    }

    /**
     * Wipes every key in this user's file, both lists included, whereas clearLike and clearFailed
     * each remove one.
     */
    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.clear();
    }

    /**
     * True when at least one bean is stored; the full list is decoded just to count it.
     */
    public static boolean checkLikeNeedToHttp(Context context) {
        boolean result = fetchLike(context).size() > 0;
        return result;
    }

    public static boolean checkDislikeNeedToHttp(Context context) {
        boolean result = fetchDisLike(context).size() > 0;
        return result;
    }

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_letsmeet_failed";
    }
}
