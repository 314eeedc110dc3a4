/*
 * Shows a connection centre: a ViewPager of four child list pages (visitors, winked at me, faved
 * me, my favorites) under a scrolling tab indicator. Tabs 0 and 2 carry number badges whose counts
 * come from the app-wide cached notice bean. EventBus events and the child pages' onPageLoaded
 * callbacks redraw the badges, and events can also switch the shown page. When the fragment
 * becomes visible, a red-point notice service is started. For golden users, the current tab's
 * cached count and badge are also cleared.
 */
package com.norrovel.dating.connection.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.service.RedpointNoticeService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联接中心fragment
 */

public class ConnectionFragment extends BaseFragment implements View.OnClickListener, OnPageLoadedListener {

    private ViewPager mViewPager;
    private VisitorFragment mFragmentVisitor;
    private FavedMeFragment mFragmentFavedMe;
    private MyFavedFragment mFragmentMyFaved;
    private WinkedMeFragment mFragmentWinkedMe;
    /**
     * Holds the four child pages in tab order; the same order is used in subTabList below.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();
    private ConnectionPagerAdapter mViewPagerAdapter;
    /**
     * Index of the page to open first; read from arguments in initPageParam, otherwise 0.
     */
    private int currentPage;
    private IndicatorViewPager mIndicatorViewPager;
    private ScrollIndicatorView indicatorView;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection, container, false);
    }

    @Override
    protected void viewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before initData, which uses both the pager and the indicator.
        mViewPager = bindViewById(R.id.browser_viewpager);
        indicatorView = bindViewById(R.id.indicator);

        // Registers this fragment so showOrHideRedPoint and changeCurrentPage receive events;
        // onDestroy unregisters it.
        EventUtils.registerEventBus(this);

        setToolBar();
        initData();
    }

    public void setToolBar() {
        ((ToolbarActivity) getActivity()).removeTab();
        ((ToolbarActivity) getActivity()).getToolBar().setTitle(R.string.left_menu_label_connection);
    }

    /**
     * mActivity is checked so nothing runs before the fragment is attached; mIndicatorViewPager
     * stays null until initData has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity != null) {
            if (isVisibleToUser) {
                setToolBar();
                getActivity().startService(new Intent(getContext(), RedpointNoticeService.class));
                if (mIndicatorViewPager != null && App.getUser_2().isGolden()) {
                    hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
                }
            }

        }
    }

    /**
     * Covers the show/hide transaction path with the same steps as setUserVisibleHint.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
            getActivity().startService(new Intent(getContext(), RedpointNoticeService.class));
            if (mIndicatorViewPager != null && App.getUser_2().isGolden()) {
                hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Only the visitor and faved-me pages get this fragment as listener; they are the two tabs
     * with badges and report back through onPageLoaded.
     */
    private void initData() {
        initPageParam();

        mFragmentVisitor = new VisitorFragment();
        mFragmentVisitor.setListener(this);

        mFragmentFavedMe = new FavedMeFragment();
        mFragmentFavedMe.setListener(this);

        mFragmentMyFaved = new MyFavedFragment();
        mFragmentWinkedMe = new WinkedMeFragment();


        mFragmentsList.add(mFragmentVisitor);
        mFragmentsList.add(mFragmentWinkedMe);
        mFragmentsList.add(mFragmentFavedMe);
        mFragmentsList.add(mFragmentMyFaved);

        mViewPager.setCurrentItem(currentPage);

        // List order fixes tab positions: 0 visitors, 1 winked at me, 2 faved me, 3 favorites; the
        // badge code relies on 0 and 2.
        List<SubTabBean> subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
        subTabList.add(new SubTabBean(R.string.connection_winked_at_me, mFragmentWinkedMe));
        subTabList.add(new SubTabBean(R.string.connection_favdme, mFragmentFavedMe));
        subTabList.add(new SubTabBean(R.string.connection_favorite, mFragmentMyFaved));
        mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getChildFragmentManager(), subTabList);

        indicatorView.setScrollBar(ViewUtils.getColorBar(indicatorView));
        mIndicatorViewPager = new IndicatorViewPager(indicatorView, mViewPager);
        // With four tabs, a limit of 4 lets every page stay alive while swiping between tabs.
        mIndicatorViewPager.setPageOffscreenLimit(4);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);


        // Draws the initial badges from the cached counts; the event's content is never read, so a
        // blank one is enough.
        showOrHideRedPoint(new NoticeEvent());
    }


    /**
     * Without arguments currentPage keeps its default 0; a missing key also gives 0.
     */
    private void initPageParam() {
        if (getArguments() != null) {
            currentPage = getArguments().getInt("EXTRA_CONNECTION_SHOW_PAGE", 0);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Runs on the main thread because it touches views. A null counter or a count of 0 or below
     * calls showNumber with 0, which hides that tab's badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        if (App.getInstance().cache_noticeBean.viewed_count != null
                && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(), 0);
        } else {
            showNumber(0, 0);
        }
        if (App.getInstance().cache_noticeBean.interested_count != null
                && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(), 2);
        } else {
            showNumber(0, 2);
        }
    }


    /**
     * No thread mode is given, so the handler runs on the thread that posted the event; event.page
     * is a tab index from 0 to 3.
     */
    @Subscribe
    public void changeCurrentPage(ConnectionChangePageEvent event) {
        mIndicatorViewPager.setCurrentItem(event.page, true);
    }


    /**
     * Clears the cached count and tab badge first, then asks the matching child page to hide its
     * own red points; tabs 1 and 3 have no child step.
     */
    private void hideAllRedPointInThisPage(int position) {
        dissmisRedPoint(position);
        switch (position) {
            case 0:
                mFragmentVisitor.hideAllRedPoint();
                break;
            case 2:
                mFragmentFavedMe.hideAllRedPoint();
                break;
        }
    }


    /**
     * The badge is kept in the tab TextView's tag and created on first use. Example: num 5 sets a
     * 16dp width and shows "5". If the old text was "5" and num is 25, the old badge is hidden and
     * replaced by a fresh one before "25" is set. Num 999 or more shows "999+". Num 0 sets "0" and
     * hides the badge.
     */
    private void showNumber(int num, int position) {
        boolean isShow;
        if (num > 0) {
            isShow = true;
        } else {
            isShow = false;
        }
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator != null && indicator.getItemView(position) != null) {
            TextView targetView = (TextView) ViewUtils.findViewById(indicator.getItemView(position), R.id.tvSubTab);
            BadgeView badgeView = (BadgeView) targetView.getTag();
            if (badgeView == null) {
                badgeView = createBadgeView(getContext(), targetView);
            }
            if (num < 10 && num > 0) {
                int width = Utils.dip2px(mContext, 16);
                badgeView.setWidth(width);
            } else if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+")
                    && Integer.parseInt(badgeView.getText().toString()) < 10) {
                badgeView.hide();
                badgeView = createBadgeView(getContext(), targetView);
            }
            if (num < 999) {
                badgeView.setText(num + "");
            } else {
                badgeView.setText("999+");
            }
            if (isShow) {
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
    }


    /**
     * Storing the badge in the target's tag lets showNumber find and reuse it on later calls.
     */
    @Override
    public BadgeView createBadgeView(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(2);
        int width = Utils.dip2px(mContext, 16);
        // The same 16dp value is used as the height here and as the width for single-digit counts
        // in showNumber; half of it is passed as the second margin value.
        badgeView.setHeight(width);

        badgeView.setHasCircle(true);
        badgeView.setBadgeMargin(0, width / 2);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");//默认不显示数值，传入空字符串
        return badgeView;
    }


    /**
     * Zeroing the cached counter makes later showOrHideRedPoint calls keep this tab's badge hidden
     * until a new count arrives; only tabs 0 and 2 are handled.
     */
    private void dissmisRedPoint(int position) {
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator != null && indicator.getItemView(position) != null) {
            TextView targetView = (TextView) ViewUtils.findViewById(indicator.getItemView(position), R.id.tvSubTab);

            if (position == 0) {
                if (App.getInstance().cache_noticeBean.viewed_count != null) {
                    App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
                }
                showNumRedPoint(targetView, 0);
            } else if (position == 2) {
                if (App.getInstance().cache_noticeBean.interested_count != null) {
                    App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
                }
                showNumRedPoint(targetView, 0);
            }
        }
    }


    /**
     * Called by the visitor and faved-me pages. The badges are redrawn first, then a fresh
     * NoticeEvent is posted. This fragment is also subscribed to it, so showOrHideRedPoint runs
     * again through the bus.
     */
    @Override
    public void onPageLoaded(NoticeEvent noticeEvent) {
        // 根据红点情况显示或者是隐藏
        showOrHideRedPoint(noticeEvent);
        EventBus.getDefault().post(new NoticeEvent());
    }

}
