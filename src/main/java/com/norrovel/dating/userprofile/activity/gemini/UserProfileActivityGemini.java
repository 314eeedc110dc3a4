/*
 * Hosts the profile fragment, which gets this activity's intent extras as its arguments, inside a
 * toolbar screen whose centred title is the username. getExtraData reads the "user_profile" extra
 * and posts it as an event. Tapping the title on one's own profile asks the main screen to open
 * its profile menu item and closes this one. Touch-down events are also handed to the fragment
 * together with the focused view.
 */
package com.norrovel.dating.userprofile.activity.gemini;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.userprofile.fragment.gemini.UserProfileFragmentGemini;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_user_profile_gemini")
public class UserProfileActivityGemini extends ToolbarActivity implements IntentExtraDataKeyConfig {

    @BindViewById(id = "user_profile_gemini_container")
    private LinearLayout mContainer;
    UserProfileFragmentGemini userProfileFragmentGemini;
    /**
     * Set by getExtraData and read by initTopBar and the title click, so it must be set before
     * both run.
     */
    protected UserProfileItemBean userProfileItemBean;
    private static final int PROFILE_FROM_PROFILE = 1;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Tints the back icon with the disabled colour while pressed and restores it on release.
        // Returning false leaves the click handling in place.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected void getExtraData() {
        userProfileItemBean = (UserProfileItemBean) getIntent().getExtras().getSerializable("user_profile");
        if (userProfileItemBean != null) {
            // A null bean posts nothing, but initTopBar still dereferences it.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    @Override
    protected void initUI() {
        // Any exception while adding the fragment is swallowed, leaving the container empty.
        try {
            userProfileFragmentGemini = new UserProfileFragmentGemini();
            userProfileFragmentGemini.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.user_profile_gemini_container, userProfileFragmentGemini);
            transaction.commit();
        } catch (Exception e) {
        }

        setCenterTitleOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the signed-in user's own profile reacts to a title tap. Other profiles
                // ignore it.
                if (userProfileItemBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
                    EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard that the fragment may have opened, so it does not stay up over
        // the next screen.
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @Override
    protected void onDestroy() {
        try {
            if (userProfileFragmentGemini != null) {
                // commitAllowingStateLoss is used because state has already been saved by
                // onDestroy, and a plain commit would throw IllegalStateException.
                getSupportFragmentManager().beginTransaction().remove(userProfileFragmentGemini).commitAllowingStateLoss();
                userProfileFragmentGemini = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Let the fragment react to touch-down together with the currently focused view
            if (userProfileFragmentGemini != null) {
                // The fragment sees the event before the normal dispatch, which still runs for
                // touch-down.
                userProfileFragmentGemini.dispatchTouchEvent(ev, getCurrentFocus());
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other events go to the view hierarchy first and fall back to the activity's own
        // onTouchEvent when no view consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

}
