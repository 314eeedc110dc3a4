/*
 * Saves a list of user profile beans as a hex string of their serialized bytes in an ACache file,
 * reads it back as a list, and can wipe that file. Each call rebuilds the cache file name from the
 * current user's id, so store, fetch and clear only touch that user's history.
 */
package com.norrovel.dating.browse.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    public static void store(Context context, List<UserProfileItemBean> datas) {
        ACache mCache = ACache.get(context, getFileName());
        byte[] storeByte =  ObjectToSerializeUtil.getBytes(datas);
        String data = ObjectToSerializeUtil.bytesToHexString(storeByte);
        mCache.put("search_history", data);
    }
    //通过ObjectToSerializeUtil.getObject(data);可以换回原对象
    public static List<UserProfileItemBean> fetch(Context context){
        List<UserProfileItemBean> outdatas;
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("search_history");
        // A null result from the conversion becomes an empty list, so callers never get null back
        // from fetch.
        outdatas = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
        if (outdatas == null){
            outdatas = new ArrayList<>();
        }

        return outdatas;

    }

    public static void clear(Context context){
        ACache mCache = ACache.get(context, getFileName());
        mCache.clear();
    }

    private static String getFileName(){
        // The file name is the user id followed by a fixed suffix, so a different signed-in user
        // gets a separate cache file.
        String fileName = App.getUser_2().getUsr_id() + "_search_history" ;
        return fileName;
    }
}
