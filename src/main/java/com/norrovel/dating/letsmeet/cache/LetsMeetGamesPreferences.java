/*
 * Saves and restores one per-user list of LetsMeetGameBean as a hex string of the serialized list,
 * replacing it on each store.
 */
package com.norrovel.dating.letsmeet.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetGamesPreferences {

    public static void store(Context context, List<LetsMeetGameBean> list) {
        ACache mCache = ACache.get(context, getFileName());
        byte[] bytes = ObjectToSerializeUtil.getBytes(list);
        String data = ObjectToSerializeUtil.bytesToHexString(bytes);
        mCache.put("letsmeet_game", data);
    }

    public static List<LetsMeetGameBean> fetch(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String data = mCache.getAsString("letsmeet_game");
        List<LetsMeetGameBean> list = (List<LetsMeetGameBean>) ObjectToSerializeUtil.getObject(data);
        // The cast is unchecked, so only the first element is tested. A list whose first item is
        // some other type is discarded and an empty list returned, as happens for a null decode.
        if (list == null || (!list.isEmpty() && !(list.get(0) instanceof LetsMeetGameBean))) {
            list = new ArrayList<LetsMeetGameBean>();
        }
        return list;
    }

    /**
     * Clears the user's whole games file.
     */
    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.clear();
    }

    private static String getFileName() {
        return App.getUser_2().getUsr_id() + "_letsmeet_games";
    }
}
