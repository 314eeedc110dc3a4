/*
 * Shows the album stored under key "9" of the profile's extra pictures map. It reuses the public
 * album layout and item view, but hides the request-photo button. getInstance stores both beans in
 * the fragment arguments, and initParams chooses the picture list before the base class setup
 * runs.
 */
package com.norrovel.dating.userprofile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.userprofile.fragment.albumbase.AlbumBaseFragment;

import java.util.List;

public class LuxuryAlbumFragment extends AlbumBaseFragment {
    public static LuxuryAlbumFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        LuxuryAlbumFragment mLuxuryAlbumFragment = new LuxuryAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        mLuxuryAlbumFragment.setArguments(bundle);
        return mLuxuryAlbumFragment;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Runs after super.viewCreated, so this GONE wins over any visibility the base setup gave
        // the button.
        requestPhoto.setVisibility(View.GONE);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_public_taurus, container, false);
    }

    @Override
    protected void initParams() {
        // The map value is cast to a List. It must be assigned before super.initParams() so that
        // call works with this album's pictures.
        listPictures = (List) userProfileBean.getExtra_pictures().get("9");
        super.initParams();
    }

    @Override
    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus, null);
    }

}
