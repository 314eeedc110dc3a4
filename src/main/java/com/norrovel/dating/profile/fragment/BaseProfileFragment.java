/*
 * Base class for profile screens that load their input from the fragment arguments once the view
 * exists. viewCreated reads the category, user id and a serialized profile. Subclasses render that
 * profile in initData. For another user's profile, unShowItem runs first and the blocked flag
 * comes from the bundle. showBasicItem shows or hides a titled row, depending on ownership and
 * whether the content has text.
 */
package com.norrovel.dating.profile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.profile.ProfileCategory;

public abstract class BaseProfileFragment extends BaseFragment implements ProfileCategory, IntentExtraDataKeyConfig {


    protected UserProfileBean userProfileBean = null;

    private int profileCategory;

    protected boolean profileBlocked = false;

    protected String userId;

    public BaseProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initArguments();
    }


    public void setProfileBlocked(boolean profileBlocked) {
        this.profileBlocked = profileBlocked;
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields 0, so isMyProfile is false and the screen behaves as another
            // user's profile.
            profileCategory = bundle.getInt("profileCategory", 0);

            if (!isMyProfile()) {
                unShowItem();
                // For another user's profile this replaces any value given earlier through
                // setProfileBlocked.
                profileBlocked = bundle.getBoolean("profile_blocked", false);
            }
            userId = bundle.getString("user_profile_id");
            if (bundle.getSerializable("user_profile") !=null){
                userProfileBean = (UserProfileBean) bundle.getSerializable("user_profile");
                // initData runs only when a profile object was passed. Otherwise userProfileBean
                // stays null.
                if (userProfileBean != null)
                    initData();
            }
        }
    }

    /**
     * Empty hook that subclasses override to hide rows on another user's profile.
     */
    public void unShowItem() {

    }

    public abstract void initData();

    // Category 2 marks the user's own profile
    protected boolean isMyProfile() {
        return profileCategory == 2;
    }

    protected void showBasicItem(BeautifulEditItem itemView, int titleResId, String itemContent) {
        if (isMyProfile()) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setTitle(titleResId);
        }
        // Whitespace-only content counts as empty. On another user's profile "  " hides the row,
        // while the own profile keeps the row visible with its title but no content. Non-empty
        // content is trimmed, so " Oslo " shows as "Oslo".
        if (itemContent == null || TextUtils.isEmpty(itemContent.trim())) {
            if (!isMyProfile()) {
                itemView.setVisibility(View.GONE);
            }
        } else {
            if (!isMyProfile()) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setTitle(titleResId);
            }
            itemView.setContent(itemContent.trim());
        }
    }
}
