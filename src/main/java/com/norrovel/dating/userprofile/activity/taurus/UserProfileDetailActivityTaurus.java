/*
 * Shows a profile-details page. getExtraData reads a full profile bean and a profile item from the
 * intent, and initTopBar sets a back icon and title, tinting the icon while it is pressed. initUI
 * passes both beans, with the flag true, to a new UserProfileDetailsFragment that fills
 * rlRootView. Either bean can be null when its extra is absent, because getSerializable returns
 * null for a missing key.
 */
package com.norrovel.dating.userprofile.activity.taurus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.userprofile.fragment.UserProfileDetailsFragment;

@BindLayoutById(layoutId = "activity_user_profile_detail_taurus")
public class UserProfileDetailActivityTaurus extends ToolbarActivity implements IntentExtraDataKeyConfig {

    private UserProfileBean userProfileBean;
    private UserProfileItemBean userProfileItemBean;


    @Override
    protected void getExtraData() {
        Bundle extras = getIntent().getExtras();
        userProfileBean = (UserProfileBean) extras.getSerializable("user_profile");
        userProfileItemBean = (UserProfileItemBean) extras.getSerializable("user_profile_item");
        if (userProfileBean == null) {

        }
    }
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.profile_Details);

        // The touch listener returns false, so the recolouring happens alongside the button's
        // normal click handling rather than replacing it.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        // Only ACTION_UP brings back the normal colour; ACTION_DOWN sets the
                        // disabled tint.
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        UserProfileDetailsFragment userProfileDetailsFragment = new UserProfileDetailsFragment(userProfileBean, true, userProfileItemBean);
        // Plain commit() throws IllegalStateException if it is called after the activity has saved
        // its state, unlike commitAllowingStateLoss.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, userProfileDetailsFragment).commit();
    }
}
