/*
 * Container fragment that pages between two ActivityFragment lists, "all" and "luxury show", under
 * an indicator strip. viewCreated reads the incoming arguments first, because getFragmentForPage
 * copies them into each page's Bundle. It registers with EventBus when the view is created and
 * unregisters in onDestroy. Whenever it becomes visible or unhidden, it resets the host toolbar to
 * a centered title with no tabs.
 */
package com.norrovel.dating.activity.fragment.leo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.fragment.ActivityFragment;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Leo version activity fragment: a pager with "all" and "luxury show" moment tabs.
 */
public class ActivityFragmentLeo extends BaseFragment implements IntentExtraDataKeyConfig {

    /**
     * Defaults used when no arguments are supplied. needMenu and profileId are forwarded to both
     * child pages, while needTitle is only stored.
     */
    protected boolean needMenu = true;
    protected boolean needTitle = false;
    private String profileId;

    /**
     * Forwarded to each page under the key "EXTRA_FROM_ME". It stays 0 unless the arguments set
     * it.
     */
    private int momentTag = 0;
    private ViewPager vpContent;
    private Indicator mmFixedIndicatorView;
    private IndicatorViewPager indicatorViewPager;
    private ThemeIndicatorAdapter adapterTaurus;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_taurus, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // At least one @Subscribe method must exist for EventBus registration, and onPhotoUploaded
        // provides it.
        EventBus.getDefault().register(this);
        // Must run before the pages are built, otherwise the child bundles get the default
        // needMenu, null profileId and momentTag 0.
        initPageParam();
        setToolBar();
        vpContent = (ViewPager) bindViewById(R.id.vpContent);
        mmFixedIndicatorView = (Indicator) bindViewById(R.id.mFixedIndicatorView);
        indicatorViewPager = new IndicatorViewPager(mmFixedIndicatorView, vpContent);
        List<SubTabBean> subTabList = new ArrayList<>();
        // Page 0 is the "all" list and page 1 is the luxury-show list. These indices decide the
        // filters in getFragmentForPage.
        subTabList.add(new SubTabBean(R.string.activity_all, getFragmentForPage(0)));
        subTabList.add(new SubTabBean(R.string.activity_luxury_show, getFragmentForPage(1)));
        adapterTaurus = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList);
        indicatorViewPager.setAdapter(adapterTaurus);
        // A limit of 2 with only two pages keeps both child fragments alive while the user swipes
        // between them.
        indicatorViewPager.setPageOffscreenLimit(2);
        indicatorViewPager.setCurrentItem(0, false);
        mmFixedIndicatorView.setScrollBar(ViewUtils.getColorBar(mmFixedIndicatorView));
        indicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(indicatorViewPager));
        // Page 0 is already current from setCurrentItem. This call applies the selected-tab state
        // to its indicator.
        ViewUtils.setSelectTab(indicatorViewPager, 0);
    }

    /**
     * Builds a fresh ActivityFragment per call. Position 0 gets type "2,11,12,31,46,53" and
     * isLuxury false. Any other position gets type "21" and isLuxury true. activity_need_title is
     * always false, so pages never take over the title. App.getUser_2() must return a user, or
     * getting the match gender fails.
     */
    public Fragment getFragmentForPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_match_gender", App.getUser_2().getMatch_gender());
        bundle.putString("activity_time", "1m");
        bundle.putBoolean("activity_need_menu", needMenu);
        bundle.putString("activity_profile_id", profileId);
        bundle.putBoolean("activity_need_title", false);
        String type = (position == 0 ? "2,11,12,31,46,53" : "21");
        bundle.putString("activity_type", type);
        bundle.putInt("EXTRA_FROM_ME", momentTag);
        bundle.putBoolean("isLuxury", position != 0);
        return ActivityFragment.newInstance(bundle);
    }

    private void initPageParam() {
        // With no arguments, the field defaults stay in effect.
        if (getArguments() == null) {
            return;
        }
        needMenu = getArguments().getBoolean("activity_need_menu", true);
        profileId = getArguments().getString("activity_profile_id");
        needTitle = getArguments().getBoolean("activity_need_title", false);
        momentTag = getArguments().getInt("EXTRA_FROM_ME", 0);
    }

    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.getToolBar().setTitle("");
        activity.removeTab();
        activity.setCenterTitle(R.string.left_menu_label_activity);
    }

    @Subscribe
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        if ((event.code == 25 || event.code == 9) && !TextUtils.isEmpty(event.uploadPhotoFrom)) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the parent teardown, so no events arrive while the fragment is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment is attached. The null check skips
        // setToolBar, which needs a host activity.
        if (mActivity != null) {
            if (isVisibleToUser) {
                setToolBar();
            }
        }
    }

}
