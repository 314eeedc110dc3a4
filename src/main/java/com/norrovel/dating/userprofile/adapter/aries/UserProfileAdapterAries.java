/*
 * Builds the profile page's tabs for the Aries skin by reusing UserProfileAdapter and swapping
 * only the About page, which becomes a UserProfileFragmentAries built from the same two beans.
 */
package com.norrovel.dating.userprofile.adapter.aries;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.userprofile.adapter.UserProfileAdapter;
import com.norrovel.dating.userprofile.fragment.aries.UserProfileFragmentAries;

/**
 * The profile tabs of the Aries skin: its About tab holds the album too.
 */
public class UserProfileAdapterAries extends UserProfileAdapter {

    public UserProfileAdapterAries(Context context, FragmentManager fragmentManager, UserProfileItemBean userProfileItemBean,
                                   UserProfileBean userProfileBean, boolean hasMoments) {
        // Passes every argument through unchanged and adds false as the last one the base
        // constructor takes.
        super(context, fragmentManager, userProfileItemBean, userProfileBean, hasMoments, false);
    }

    @Override
    protected Fragment getAboutFragment(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        // Builds a new fragment from both beans on each call.
        return new UserProfileFragmentAries(userProfileBean, userProfileItemBean);
    }
}
