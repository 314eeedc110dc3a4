/*
 * Hosts one profile's activity page inside a toolbar screen. getExtraData reads an optional
 * profile item, a profile id and a blocked flag from the intent. initUI prefers the item's own id,
 * packs these into arguments for the page that CorePageManager returns for "Activity", and puts
 * that page in rlRootView. It then subscribes to EventBus so that any CloseUserActivityEvent
 * finishes the screen, and onDestroy drops that subscription. While the back icon is pressed it is
 * tinted with the disabled theme colour.
 */
package com.norrovel.dating.userprofile.activity.taurus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.CloseUserActivityEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_user_profile_activity_taurus")
public class UserProfileActivityActivityTaurus extends ToolbarActivity implements IntentExtraDataKeyConfig {

    private UserProfileItemBean mUserProfileItemBean;
    private String mUserid;
    private boolean isBlock;

    @Override
    protected void getExtraData() {
        Bundle extras = getIntent().getExtras();
        mUserProfileItemBean = (UserProfileItemBean) extras.getSerializable("user_profile_item");
        mUserid = extras.getString("activity_profile_id");
        isBlock = extras.getBoolean("profile_blocked", false);
        if (mUserProfileItemBean == null && !TextUtils.isEmpty(mUserid)) {
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        setCenterTitle(R.string.profile_activity);
        // The listener only recolours the icon and returns false, so the touch is not consumed and
        // the child's own click handling still runs.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        // Only a finger lifting restores the normal theme colour; the other
                        // actions leave the current tint as it is.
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
        Bundle args = new Bundle();
        // When both are present, the item's user id replaces the id taken from the extras.
        if (mUserProfileItemBean != null) {
            mUserid = mUserProfileItemBean.getUsr_id();
        }
        String activityType = "2,11,12,21,31,46,47,53";
        // The type list is passed only when the resource flag is true; otherwise the argument is
        // put as null.
        if (!getResources().getBoolean(R.bool.app_support_luxury_show)) {
            activityType = null;
        }
        args.putString("activity_type", activityType);
        args.putString("activity_profile_id", mUserid);
        args.putBoolean("activity_need_menu", false);
        args.putBoolean("activity_need_title", true);
        args.putInt("EXTRA_FROM_ME", 1);
        args.putBoolean("profile_blocked", isBlock);
        Fragment mMatchesFragment = CorePageManager.getInstance().getPage("Activity", args, false);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, at the cost that the change may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, mMatchesFragment).commitAllowingStateLoss();
        // Registration happens only here, so onDestroy checks isRegistered before unregistering in
        // case initUI never ran.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With EventBus's default posting mode, finish() runs on whatever thread posts the event.
     */
    @Subscribe
    public void closeUserActivity(CloseUserActivityEvent event) {
        finish();
    }
}
