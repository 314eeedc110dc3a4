/*
 * Shows another user's profile with a tab pager and bottom action icons for message, wink and
 * favorite. Loading starts in initUI with requestMoments, which fetches the user's moments first
 * and then calls requestUserProfile whatever the outcome. When the profile arrives,
 * requestProfileSuccess builds the pager adapter and passes it the getMomentsContent flag set by
 * the moments callback, so the moments request must finish before the pager exists. The favorite
 * icon is disabled while an add or remove request runs and is re-enabled when it succeeds.
 */
package com.norrovel.dating.userprofile.activity.aries;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.norrovel.dating.userprofile.adapter.aries.UserProfileAdapterAries;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_aries")
public class UserProfileActivityAries extends UserProfileBaseActivity implements IntentExtraDataKeyConfig {

    /**
     * Set in every moments callback before requestUserProfile runs.
     */
    private boolean finishRequestMoments = false;
    /**
     * True only when the moments response has a non-empty result list, and read once when the
     * pager adapter is built.
     */
    private boolean getMomentsContent = false;
    /**
     * Holds the moments request so onDestroy can cancel it if it is still running.
     */
    Call call;

    @BindViewById(id = "indicator")
    private FixedIndicatorView mFixedIndicatorView;
    @BindViewById(id = "user_profile_info_viewPager")
    private ViewPager vpUserProfileInfo;
    private IndicatorViewPager mIndicatorViewPager;
    @BindViewById(id = "ll_bottom")
    private LinearLayout ll_bottom;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById(id = "btnSendMessage")
    Button btnSendMessage;
    @BindViewById(id = "ivFavorite")
    private ImageView ivFavorite;
    @BindViewById(id = "ivMessage")
    private ImageView ivMessage;
    @BindViewById(id = "ivWink")
    private ImageView ivWink;
    @BindViewById(id = "divider2")
    private View tabDivider;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Tints the back icon with the disabled colour while the first toolbar child is pressed
        // and restores the theme colour on release. Returning false lets the touch still reach the
        // normal click handling of that view.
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
        // Needs userProfileItemBean to be set already, or getUsername throws.
        mToolbar.setTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected ViewGroup getRootView() {
        return mProgressCombineView;
    }

    @Override
    protected void initUI() {
        setProgressCombineView(mProgressCombineView);
        // Only the moments request starts here, because its callbacks start the profile request.
        requestMoments();
        httpGetQuestion();
        initSubMenu();
        initReportMenu();
        initBlockTip();
    }

    @Override
    protected void addFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void addFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    protected void delFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void delFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    protected void showFavorite() {
        ivFavorite.setEnabled(true);
        // Only "1" counts as favorite.
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            ivFavorite.setSelected(true);
        } else {
            // When the server says the user is not a favorite, the local bean is cleared and a
            // FavoriteEvent is posted so other listeners drop it too.
            userProfileItemBean.setFavorite(false);
            EventUtils.post(new FavoriteEvent(userProfileItemBean));
            ivFavorite.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void hideAction() {
        ll_bottom.setVisibility(View.GONE);
    }

    @Override
    protected void showAction() {
        ll_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    protected void requestProfileSuccess() {
        // The callback can arrive after the activity is gone, so nothing is built without
        // mActivity.
        if (mActivity != null) {
            ivMessage.setEnabled(true);
            ivFavorite.setEnabled(true);
            // The pager and its adapter are built here and not in initUI, because the adapter
            // needs both the loaded profile and the moments flag.
            mIndicatorViewPager = new IndicatorViewPager(mFixedIndicatorView, vpUserProfileInfo);
            mIndicatorViewPager.setAdapter(
                    new UserProfileAdapterAries(mContext, getSupportFragmentManager(), userProfileItemBean, userProfileBean, getMomentsContent));
            // Keeps three pages on each side of the current tab alive, so switching tabs does not
            // rebuild their fragments.
            mIndicatorViewPager.setPageOffscreenLimit(3);
            mFixedIndicatorView.setScrollBar(
                    new ColorBar(mContext, ContextCompat.getColor(mContext, R.color.text_theme), 7));
            // Bottom actions are hidden when the profile is not open ("0"), has been deleted, or
            // has not loaded.
            if (userProfileBean.getPrivacy().getIsOpenProfile().equals("0") || isProfileDelete
                    || !isProfileLoaded) {
                hideAction();
            }

        }
    }

    @Override
    protected void requestProfileError(String errorCode) {
        // Only error code "125" switches to the custom state view. Any other code leaves the view
        // as it is.
        if ("125".equals(errorCode)) {
            mProgressCombineView.showCustom();
            if (isProfileDelete) {
                // For a deleted profile, the overflow menu item and the message button are hidden
                // and the empty text explains the deletion.
                menu_2.findItem(R.id.action_user_profile_more).setVisible(false);
                mEmptyContent.setText(getResources().getString(R.string.profile_delete_tips));
                btnSendMessage.setVisibility(View.GONE);
            } else {
                btnSendMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void showWink() {
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ivWink.setSelected(true);
        } else {
            ivWink.setSelected(false);
        }
    }

    @Override
    @OnClickEvent(ids = {"ivMessage", "ivWink", "ivFavorite", "btnBrowse"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMessage) {
            openMessage();
        } else if (id == R.id.ivWink) {
            beforeWink();
        } else if (id == R.id.ivFavorite) {
            addDelFavorite();
        } else if (id == R.id.btnBrowse) {
            openMatch();
            // Browsing opens the match screen and closes this profile, so it does not stay on the
            // back stack.
            finish();
        }
    }

    private void requestMoments() {
        mProgressCombineView.showLoading();
        call = RestClient.getMoments(userId, null, null, 4, 0, 2, null);
        call.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean activityBean) {
                finishRequestMoments = true;
                if (activityBean != null) {
                    // A null response, a null list and an empty list all count as having no
                    // moments.
                    if (activityBean.getRes() != null && activityBean.getRes().size() > 0) {
                        getMomentsContent = true;
                    } else {
                        getMomentsContent = false;
                    }
                } else {
                    getMomentsContent = false;
                }
                requestUserProfile();
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                finishRequestMoments = true;
                getMomentsContent = false;
                requestUserProfile();
            }

            @Override
            public void onError(BaseBean errorBean) {
                finishRequestMoments = true;
                getMomentsContent = false;
                requestUserProfile();
            }
        });
    }

}
