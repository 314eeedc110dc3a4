/*
 * Keeps a growing list of chosen profiles for the current user in ACache under one key, stored as
 * a hex string of the serialized list. store reads the list, appends and writes it back; fetch and
 * isLiked decode the same entry, and clear drops it.
 */
package com.norrovel.dating.letsmeet.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetChoosePreferences {

    /**
     * Read-modify-write of the whole list with no duplicate check, so storing the same profile
     * twice keeps both copies. When decoding gives null, a new list is started.
     */
    public static void store(Context context, UserProfileItemBean bean) {
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("letsmeet_choose");
        List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
        if (list == null) {
            list = new ArrayList<UserProfileItemBean>();
        }
        list.add(bean);
        mCache.put("letsmeet_choose", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(list)));
    }

    public static List<UserProfileItemBean> fetch(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("letsmeet_choose");
        List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
        if (list == null) {
            list = new ArrayList<UserProfileItemBean>();
        }
        return list;
    }

    /**
     * Matches by usr_id only and stops at the first hit; an empty store returns false. The passed
     * bean's usr_id must be non-null, since equals is called on it.
     */
    public static boolean isLiked(Context context, UserProfileItemBean bean) {
        boolean isLiked = false;

        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("letsmeet_choose");
        List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
        if (list == null) {
            list = new ArrayList<UserProfileItemBean>();
        }
        int length = list.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (bean.getUsr_id().equals(list.get(i).getUsr_id())) {
                    isLiked = true;
                    break;
                }
            }
        }
        return isLiked;
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.remove("letsmeet_choose");
    }

    /**
     * The user id prefix gives each account its own cache file, so switching user reads a
     * different list.
     */
    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_letsmeet_choose";
    }
}
