/*
 * Stores per-user meet state in one ACache file named from the user id plus fileName. The newcomer
 * flag is kept as a plain string, and a LetsMeetStatus object as a hex string of its serialized
 * form. clear removes both.
 */
package com.norrovel.dating.letsmeet.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.letsmeet.bean.LetsMeetStatus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

public class LetsMeetPreference {

    public static final String fileName = "_letsmeet";
    private static final String LETS_MEET_STATUS = "lets_meet_status";

    public static void store(Context context, LetsMeetBean letsmeetBean) {
        ACache mCache = ACache.get(context, App.getUser_2().getUsr_id() + fileName);
        // Removed first so that an empty newcomer value leaves the key absent instead of keeping
        // the earlier value.
        mCache.remove("letsmeet_isNewComer");
        if (!TextUtils.isEmpty(letsmeetBean.getIsNewComer())) {
            mCache.put("letsmeet_isNewComer", letsmeetBean.getIsNewComer());
        }
    }

    /**
     * Builds a fresh bean carrying only the cached newcomer value; other fields stay at their
     * defaults.
     */
    public static LetsMeetBean fetch(Context context) {
        LetsMeetBean letsmeetBean = new LetsMeetBean();
        letsmeetBean.setIsNewComer(ACache.get(context, App.getUser_2().getUsr_id() + fileName).getAsString("letsmeet_isNewComer"));
        return letsmeetBean;
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, App.getUser_2().getUsr_id() + fileName);
        mCache.clear();
    }

    public static LetsMeetStatus getLetsMeetStatus(Context context) {
        String data = ACache.get(context, App.getUser_2().getUsr_id() + fileName).getAsString(LETS_MEET_STATUS);
        // Unlike the list fetchers, no default object is substituted, so callers get whatever the
        // decode yields for an absent entry.
        LetsMeetStatus status = (LetsMeetStatus) ObjectToSerializeUtil.getObject(data);
        return status;
    }

    public static void saveLetsMeetStatus(Context context, LetsMeetStatus status) {
        ACache mCache = ACache.get(context, App.getUser_2().getUsr_id() + fileName);
        mCache.put(LETS_MEET_STATUS, ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(status)));
    }


}
