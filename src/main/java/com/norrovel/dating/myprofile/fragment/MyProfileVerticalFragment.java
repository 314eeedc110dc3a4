/*
 * Shows the signed-in user's own profile: a header with avatar, name and base info, an upgrade
 * button, a rate-us card and a privacy banner, above five child fragments for photos, basics,
 * details, a bottom section and comments. On view creation it binds views, registers on the
 * EventBus, adds the child fragments, fetches the profile over Retrofit behind a loading view, and
 * fetches the privacy flags. A successful fetch stores the bean, hands it to each child fragment,
 * and either starts RequestMyProfileService (first success) or posts RequestMyProfileSucessEvent
 * (later ones). Bus events trigger silent refetches, update the base info line, switch the gold
 * styling or scroll to the top. onDestroy unregisters, cancels pending calls and stops the
 * service.
 */
package com.norrovel.dating.myprofile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.QuestionDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.LeetsmeetOpenProfileEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.TooltipUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.DrawableColorTextView;
import com.norrovel.dating.lib.widget.IconTextView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.StickyScrollView;
import com.norrovel.dating.myprofile.activity.MyProfileEditActivity;
import com.norrovel.dating.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.norrovel.dating.profile.fragment.ProfileBasicFragment;
import com.norrovel.dating.profile.fragment.ProfileBottomFragment;
import com.norrovel.dating.profile.fragment.ProfileCommentsFragment;
import com.norrovel.dating.profile.fragment.ProfileDetailsFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileVerticalFragment extends BaseFragment {

    private SimpleDraweeView header;
    private TextView textViewName;
    private RelativeLayout edit_clicked_ll;
    private IconTextView textViewAge;
    private StickyScrollView mStickyScrollView;
    /**
     * Read from the "EXTRA_MY_PROFILE_NEED_SCROLL" argument; when true, a fetch that shows the
     * loading view also scrolls the page down to the basics section after a half-second delay.
     */
    private boolean needScroll;
    private ProgressCombineView loadingView;
    private DrawableColorTextView tvDisplayProfile;
    /**
     * Holds the most recent profile request so onDestroy can cancel it; each
     * requestUserProfileBean call overwrites it, so only the latest request is cancelled there.
     */
    Call call1;
    Call call2;
    /**
     * False until the first successful profile fetch, and never reset; it decides whether a
     * success starts RequestMyProfileService or posts RequestMyProfileSucessEvent instead.
     */
    private boolean isRequestMyProfileSuccess;
    /**
     * Latest profile from the server, null until the first success; header clicks and
     * openProfileEdit do nothing while it is null.
     */
    private UserProfileBean userProfileBean;
    private MenuItem settingMenuItem;


    // 评分那块
    private LinearLayout layoutMyProfileRateUs;
    private View layoutMyProfileHeaderMargin;
    private TextView textViewRateWording;
    /**
     * -1 until the image selector is first opened; then the current time in milliseconds, also
     * passed in the bundle as "ImageSelectorRequestCode".
     */
    private long requestCode = -1;
    private View mUpgradeLayout;
    private ImageView ivMyProfileUpgradeIcon;
    private TextView tvMyProfileUpgrade;
    private View settingView;

    /**
     * Guards addFragment so the five children are added once; it turns true only after a commit
     * that threw nothing.
     */
    private boolean isLoadedFragment = false;
    private MyProfileVerticalPhotosFragment myProfilePhotosFragment = null;
    private ProfileBasicFragment myProfileAboutFragment = null;
    private ProfileDetailsFragment myProfileDetailsFragment = null;
    private ProfileBottomFragment myProfileBottomFragment = null;
    private ProfileCommentsFragment myProfileCommentsFragment = null;
    /**
     * Controls the settings action item's visibility in onPrepareOptionsMenu; stays true when the
     * no-argument constructor is used, which is also the one Android uses when it recreates a
     * fragment.
     */
    private boolean showSettingMenu = true;

    public MyProfileVerticalFragment() {

    }

    public MyProfileVerticalFragment(boolean showSettingMenu) {
        this.showSettingMenu = showSettingMenu;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_vertical, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // needScroll stays false when the fragment has no arguments bundle.
        if (getArguments() != null) {
            needScroll = getArguments().getBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", false);
        }
        bindView();
        // Toolbar restyling is repeated in setUserVisibleHint and onHiddenChanged so the
        // activity's shared toolbar is set again each time this fragment becomes visible.
        setToolBar(false);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // viewCreated runs again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Children are added before the request starts so laodMyProfileData finds them non-null
        // when the response arrives.
        addFragment();
        // true shows the full-screen loading view and, on failure, a retry page; later refreshes
        // from bus events pass false and stay silent.
        requestUserProfileBean(true);
        requestHideStatus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The listener goes on the action view's first child, so the menu layout must give this
        // item a ViewGroup action view; it is set again on every menu preparation, replacing the
        // previous one.
        settingMenuItem = menu.findItem(R.id.action_profile_setting);
        settingView = MenuItemCompat.getActionView(settingMenuItem);
        ((ViewGroup) settingView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Settings");
            }
        });
        settingMenuItem.setVisible(showSettingMenu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gold styling comes first from App.getUser_2() here; when getUser() is non-null, the
        // showUpgradeStatus call below then replaces it using only isGolden(), without the
        // app_has_gold check.
        refreshUpgradeState();

        textViewAge.setText(StringFormatUtils.getMyBaseInfoString());
        if (getUser() != null) {
            textViewName.setText(getUser().getUsername());
            showUpgradeStatus(getUser().isGolden());
        }
        // The privacy banner shows when either hide-to-all or favorites-only is stored locally;
        // requestHideStatus and the banner's own click keep those two flags up to date.
        if (LockSharedpreferences.getHideToAll(getActivity())) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
        } else if (LockSharedpreferences.getShowtofavoriteonly(getActivity())) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
        } else {
            tvDisplayProfile.setVisibility(View.GONE);
        }

        loadRatePop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops bus events from reaching this fragment during teardown; a
        // cancelled Retrofit call still reports to its callback's onFailure, so the failure path
        // of requestUserProfileBean can run after this.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        // Stops the service that the first successful fetch started; stopping a service that is
        // not running has no effect.
        getActivity().stopService(new Intent(getActivity(), RequestMyProfileService.class));
    }


    /**
     * Casts the host to ToolbarActivity, so this fragment must live inside one; it removes tabs,
     * sets the title, and picks white-on-primary colors when showThemeColor is true or the theme
     * toolbar colors otherwise. Every call in this class passes false.
     */
    public void setToolBar(boolean showThemeColor) {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.setCenterTitle(getResources().getString(R.string.My_profile));
        if (showThemeColor) {
            activity.setCenterTitleColor(R.color.white);
            activity.getToolBar().setBackgroundResource(R.color.colorPrimary);
        } else {
            activity.setCenterTitleColor(R.color.theme_tool_bar_center_text_color);
            activity.getToolBar().setBackgroundResource(R.color.theme_tool_bar_bg);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can call this before the fragment is attached, so the toolbar is touched
        // only once mActivity is set.
        if (mActivity != null) setToolBar(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setToolBar(false);
        if (!hidden) {
            // The rate card is rechecked only when the fragment becomes visible, not when it is
            // hidden.
            loadRatePop();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeated taps are dropped before any branch runs.
        if (Utils.isFastClick()) {
            return;
        }
        if (id == R.id.header) {
            // With no pictures (null or empty list) the single-photo selector opens; with a
            // non-empty list the photo activity opens with type 0; with a null bean neither branch
            // runs.
            if (userProfileBean != null && (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0)) {
                openSelectImage();
            } else if (userProfileBean != null && userProfileBean.getPictures() != null) {
                Intent publicIntent = new Intent(mActivity, AddPhotoActivityTaurus.class);
                publicIntent.putExtra("type", 0);
                startActivity(publicIntent);
            }
        } else if (id == R.id.edit_clicked_ll) {
            //进入编辑
            openProfileEdit();
        } else if (id == R.id.layoutMyProfileRateUs) {
            // 点击进入谷歌商店评分
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name) + "?");
            // The card is hidden as soon as the dialog opens and the header margin takes its
            // place; loadRatePop can show the card again on the next resume if RateUsUtil still
            // allows it.
            layoutMyProfileRateUs.setVisibility(View.GONE);
            layoutMyProfileHeaderMargin.setVisibility(View.VISIBLE);
        } else if (id == R.id.upgrade_layout) {
            // Gold users tap through to nothing; a null user counts as non-gold and is sent to the
            // upgrade page.
            if (App.getUser_2() == null || !App.getUser_2().isGolden()) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                openPage("Upgrade");
            }
        }
    }


    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        // Reloads the header from the stored avatar each time an AvatarUpdatedEvent arrives.
        PhotoLoader.setMyAvatar(header);
        if (userProfileBean != null && userProfileBean.getPictures() != null && userProfileBean.getPictures().size() == 0) {
        }
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {

        // Only the marital status answer is handled: it is written into the cached user's about
        // section, then the base info line is rebuilt.
        if (event.action.equals(QuestionDialog.Question.Marital.toString())) {
            // 更新数据
            App.getUser_2().getComplete_profile_info().getAbout().setRelationship_status(event.content);
            textViewAge.setText(StringFormatUtils.getMyBaseInfoString());
        }
    }

    @Subscribe
    public void requestMyProfile(RequestMyProfileEvent event) {
        // Silent refresh: no loading view, and no retry page if it fails.
        requestUserProfileBean(false);
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent event) {
        tvDisplayProfile.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        int profileCommentsCount = 0;
        if (userProfileBean != null) {
            profileCommentsCount = userProfileBean.getProfile_comments_cnt_new();
        }
        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != profileCommentsCount) {
            requestUserProfileBean(false);
        }
    }

    private void bindView() {

        mStickyScrollView = bindViewById(R.id.mStickyScrollView);
        header = bindViewById(R.id.header);
        textViewName = bindViewById(R.id.username_tv);
        edit_clicked_ll = bindViewById(R.id.edit_clicked_ll);
        textViewAge = bindViewById(R.id.age_tv);
        loadingView = bindViewById(R.id.progressCombineView);
        tvDisplayProfile = bindViewById(R.id.tvDisplayProfile);
        layoutMyProfileRateUs = bindViewById(R.id.layoutMyProfileRateUs);
        layoutMyProfileHeaderMargin = bindViewById(R.id.layoutMyProfileHeaderMargin);
        textViewRateWording = bindViewById(R.id.textViewRateWording);
        mUpgradeLayout = bindViewById(R.id.upgrade_layout);
        ivMyProfileUpgradeIcon = bindViewById(R.id.ivMyProfileUpgradeIcon);
        tvMyProfileUpgrade = bindViewById(R.id.tvMyProfileUpgrade);
        mUpgradeLayout.setOnClickListener(this);

        if (!getResources().getBoolean(R.bool.profile_center)) {
            tvDisplayProfile.setBackgroundColor(getResources().getColor(R.color.theme_tool_bar_bg) - 1275068416);
        }
        header.setOnClickListener(this);
        edit_clicked_ll.setOnClickListener(this);

        // The banner hides at once, before the privacy request answers; success clears both local
        // flags and posts LeetsmeetOpenProfileEvent(false), while a server error brings the banner
        // back.
        tvDisplayProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDisplayProfile.setVisibility(View.GONE);
                RestClient.changeProfilePrivacy(null, "0", "0").enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                        LockSharedpreferences.saveHideToAll(mActivity, false);
                        EventUtils.post(new LeetsmeetOpenProfileEvent(false));
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        tvDisplayProfile.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        PhotoLoader.setMyAvatar(header);

        layoutMyProfileRateUs.setOnClickListener(this);
    }

    private void addFragment() {
        // Everything runs inside one try; if any step throws, isLoadedFragment stays false and a
        // later laodMyProfileData call runs addFragment again, creating fresh instances.
        if (!isLoadedFragment) {
            try {
                Bundle bundle = new Bundle();
                // One bundle is shared by all five children, each receiving profileCategory 2.
                bundle.putInt("profileCategory", 2);

                myProfilePhotosFragment = MyProfileVerticalPhotosFragment.newInstance();
                myProfilePhotosFragment.setArguments(bundle);

                myProfileAboutFragment = ProfileBasicFragment.newInstance();
                myProfileAboutFragment.setArguments(bundle);

                myProfileDetailsFragment = ProfileDetailsFragment.newInstance();
                myProfileDetailsFragment.setArguments(bundle);

                myProfileBottomFragment = ProfileBottomFragment.newInstance();
                myProfileBottomFragment.setArguments(bundle);

                myProfileCommentsFragment = ProfileCommentsFragment.newInstance();
                myProfileCommentsFragment.setArguments(bundle);

                FragmentManager fragmentManager = getChildFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.layoutMyProfilePhoto, myProfilePhotosFragment);
                fragmentTransaction.add(R.id.layoutMyProfileBasic, myProfileAboutFragment);
                fragmentTransaction.add(R.id.layoutMyProfileDetail, myProfileDetailsFragment);
                fragmentTransaction.add(R.id.layoutMyProfileBottom, myProfileBottomFragment);
                fragmentTransaction.add(R.id.layoutMyProfileComments, myProfileCommentsFragment);
                // commit is asynchronous, so the children may not have views yet right after this
                // returns; the delayed scroll in requestUserProfileBean relies on them being laid
                // out by then.
                fragmentTransaction.commit();
                isLoadedFragment = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initAdapter() {
        // Switches the loading view to the content; called after the children receive the bean.
        loadingView.showContent();
    }

    private void laodMyProfileData() {
        // Retries the add if an earlier attempt threw.
        if (!isLoadedFragment) {
            addFragment();
        }

        // Each child gets the same bean reference; null checks skip any child that was not
        // created.
        if (myProfilePhotosFragment != null) {
            myProfilePhotosFragment.setUserProfileBean(userProfileBean);
        }
        if (myProfileAboutFragment != null) {
            myProfileAboutFragment.setUserProfileBean(userProfileBean);
        }
        if (myProfileDetailsFragment != null) {
            myProfileDetailsFragment.setUserProfileBean(userProfileBean);
        }

        if (myProfileBottomFragment != null) {
            myProfileBottomFragment.setUserProfileBean(userProfileBean);
        }

        if (myProfileCommentsFragment != null) {
            myProfileCommentsFragment.setUserProfileBean(userProfileBean);
        }

        loadRatePop();
    }

    private void loadRatePop() {
        // The card needs RateUsUtil's approval and an account registered for more than 3 days:
        // reg_days 3 keeps it hidden, 4 makes it eligible.
        boolean shouldShowRate = RateUsUtil.shouldShow(mContext) && App.getUser_2().getComplete_profile_info().getAccount().getReg_days() > 3;
        if (shouldShowRate) {
            String wording = getResources().getString(R.string.profile_rate_wording);
            // An empty wording string leaves both views as they were instead of hiding the card.
            if (!TextUtils.isEmpty(wording)) {
                SpannableString sp = new SpannableString(wording);
                String wordingRightDefault = getString(R.string.profile_rate_our_app);
                textViewRateWording.setText(wording);
                layoutMyProfileRateUs.setVisibility(View.VISIBLE);
                layoutMyProfileHeaderMargin.setVisibility(View.GONE);
            }
        } else {
            layoutMyProfileRateUs.setVisibility(View.GONE);
            layoutMyProfileHeaderMargin.setVisibility(View.VISIBLE);
        }
    }

    private void openSelectImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        // Asks the selector for one photo in total, none already chosen, and upload without a
        // description.
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        // Each opening gets a new millisecond timestamp as its request code.
        requestCode = System.currentTimeMillis();
        bundle.putLong("ImageSelectorRequestCode", requestCode);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    private void refreshUpgradeState() {
        // Apps built without the gold feature also get the gold styling, so they never show the
        // Upgrade prompt.
        if (App.getUser_2().isGolden() || !getResources().getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(true);
        } else {
            showUpgradeStatus(false);
        }
    }

    protected void openProfileEdit() {
        if (userProfileBean != null) {
            Intent editIntent = new Intent(mActivity, MyProfileEditActivity.class);
            startActivity(editIntent);
        }
    }

    /**
     * Fetches the profile, caches it on the user, feeds the child fragments and decides between
     * starting the service and broadcasting the bean. showLoading marks the initial or retry
     * fetch: only then do the loading view, the retry page, the optional scroll and
     * NetworkChangeEvent(true) happen.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading)
            loadingView.showLoading();
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            // With app_support_luxury_show on, the request also passes an album type list holding
            // "9".
            String[] albumType = {"9"};
            call1 = RestClient.getUserProfile(getUser().getUsr_id(), albumType);
        } else {
            call1 = RestClient.getUserProfile(getUser().getUsr_id());
        }
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, final UserProfileBean userBean) {
                userProfileBean = userBean;
                // isGuest arrives as a string and is stored as an int; the gold event counts
                // exactly "0" as gold, so "1" or any other value means not gold.
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                EventUtils.post(event);
                refreshUpgradeState();
                userProfileBean.getVerify_status();
                if (userProfileBean != null) {
                    // The bean is stored on the app user as its complete profile info, and the
                    // base info line is rebuilt afterwards.
                    getUser().setComplete_profile_info(userProfileBean);
                    if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                        // show the add-photo tooltip at most once a day
                        ACache cache = ACache.get(mContext);
                        if (cache.getAsString("show_add_photo_notification") == null ||
                                !cache.getAsString("show_add_photo_notification").equals(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()))) {
                            TooltipUtils.centerUpTooltip(mContext, header, "Add photo to attract 20x's more attention");
                            cache.put("show_add_photo_notification", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()));
                        }
                    }
                    textViewAge.setText(StringFormatUtils.getMyBaseInfoString());
                }
                // Children are updated before the loading view switches to content.
                laodMyProfileData();
                initAdapter();

                // Because the flag is never reset, the service starts once per fragment instance;
                // each later success posts the bean instead.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    getActivity().startService(new Intent(getActivity(), RequestMyProfileService.class));
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));

                }
                if (showLoading) {
                    if (needScroll) {
                        // The 500 ms delay gives the asynchronously added children time to lay
                        // out. Example: scroll_tag at window y 400 with 50dp equal to 150px on a
                        // 3x screen scrolls to 250; a negative offset is clamped to 0.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View headLine = myProfileAboutFragment.getView().findViewById(R.id.scroll_tag);
                                int[] location = new int[2];
                                headLine.getLocationInWindow(location);
                                int offset = location[1] - ScreenUtils.dip2px(mContext, 50);
                                if (offset < 0) offset = 0;
                                mStickyScrollView.smoothScrollTo(0, offset);
                            }
                        }, 500);
                    }
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // Only a loading fetch shows the retry page, and its retry click fetches again
                // with true; NetworkChangeEvent(false) is posted for every failure, silent ones
                // included.
                if (showLoading) {
                    loadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadingView.showLoading();
                            requestUserProfileBean(true);
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Server errors show their message as a toast; unlike onFailure, this path posts
                // no NetworkChangeEvent.
                ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                if (showLoading) {
                    loadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadingView.showLoading();
                            requestUserProfileBean(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the privacy flags into local storage and the banner. A hidden_from_all value of 1
     * shows the banner and saves the flag; any other value, including a missing key (read as 0),
     * clears it. only_favorite_cansee is updated only when the key is present, with "1" meaning
     * favorites-only. This method only shows the banner, never hides it, and a failed request
     * leaves the stored flags as they were.
     */
    private void requestHideStatus() {
        RestClient.getProfilePrivacy().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject jsonObj = JSONObject.parseObject(response.body());
                // When parsing gives null, nothing is updated.
                if (jsonObj != null) {
                    int hideFromAll = jsonObj.getIntValue("hidden_from_all");
                    if (hideFromAll == 1) {
                        tvDisplayProfile.setVisibility(View.VISIBLE);
                        LockSharedpreferences.saveHideToAll(mActivity, true);
                    } else {
                        LockSharedpreferences.saveHideToAll(mActivity, false);
                    }
                    if (jsonObj.containsKey("only_favorite_cansee")) {
                        String tempOnlyFavoriteCanSee = jsonObj.getString("only_favorite_cansee");
                        if (tempOnlyFavoriteCanSee != null && tempOnlyFavoriteCanSee.equals("1")) {
                            LockSharedpreferences.saveShowtofavoriteonly(getActivity(), true);
                            tvDisplayProfile.setVisibility(View.VISIBLE);
                        } else {
                            LockSharedpreferences.saveShowtofavoriteonly(getActivity(), false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Scrolls to the top only when this fragment is really visible and the event carries
        // MainMenuItemEnum.NONE; posting to the view queue runs the scroll after any pending
        // layout.
        if (null != event && null != mStickyScrollView && realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            mStickyScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mStickyScrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Receives events posted by this fragment's own successful fetch as well as from
        // elsewhere.
        if (event.isGold) {
            showUpgradeStatus(true);
        } else {
            showUpgradeStatus(false);
        }
    }

    /**
     * Gold shows the highlighted background, the icon and the "recommended" text; non-gold shows
     * the plain background, no icon and "Upgrade". The button stays clickable either way, and
     * onClick ignores taps from gold users.
     */
    private void showUpgradeStatus(boolean isGold) {
        if (isGold) {
            mUpgradeLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.upgrade_button_bg));
            ivMyProfileUpgradeIcon.setVisibility(View.VISIBLE);
            tvMyProfileUpgrade.setText(R.string.recommended);
        } else {
            mUpgradeLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.upgrade_bg));
            ivMyProfileUpgradeIcon.setVisibility(View.GONE);
            tvMyProfileUpgrade.setText(R.string.Upgrade);
        }
    }

}
