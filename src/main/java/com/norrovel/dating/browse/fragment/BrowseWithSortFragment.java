/*
 * Hosts the browse screen: a ViewPager of browse list fragments tied to a scrolling tab indicator,
 * plus the shared toolbar tabs and the filter and search menu actions. viewCreated registers for
 * events, binds views, builds the toolbar and then builds the pages. The menuValid flag is changed
 * by page selection and by hide/show, and it decides whether onCreateOptionsMenu inflates the
 * browse menu. EventBus events refresh every page after a filter change and update the toolbar's
 * red-point count while the fragment is visible. onDetach unregisters from the default EventBus.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.browse.fragment.browsebase.BrowseBaseNoSearchFragment;
import com.norrovel.dating.browse.fragment.gemini.BrowseFragmentNoSearchGemini;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广场带排序功能的页面
 */
public class BrowseWithSortFragment extends BaseFragment {

    private ViewPager mViewPager;
    private BrowseBaseNoSearchFragment mFragmentLastLogin;
    private BrowseBaseNoSearchFragment mFragmentNewest;
    private BrowseBaseNoSearchFragment mFragmentNearBy;
    private BrowseBaseNoSearchFragment mFragmentCertified;
    /**
     * Holds the page fragments in the same order as the tabs, and browseRefresh walks this list.
     * It is created in the constructor, so a refresh event before the views exist finds an empty
     * list and does nothing.
     */
    private List<Fragment> mFragmentsList;
    private IndicatorViewPager mIndicatorViewPager; // ViewPager的管理器
    private MenuItem searchItem;
    private MenuItem filteritem;
    private View searchView;
    private View filterView;
    private ThemeIndicatorAdapter mViewPagerAdapter; // Fragment适配器
    private ScrollIndicatorView indicatorView; // 滚动的IndicatorView
    /**
     * When false, onCreateOptionsMenu leaves the menu untouched. It is turned off on pages 2 and 3
     * and whenever the fragment is hidden.
     */
    private boolean menuValid = true; // 控制menu是否有效
    private View mTipContainerView;
    private TextView mGotItView;
    private final String BROWSE_FRAGMENT_CACHE = "browse_fragment.cache";
    private final String BROWSE_TIPS_SHOWED = "browse_tips";
    private Handler hidTipsHandle = new Handler();
    /**
     * The Got it button removes any pending post of this runnable before hiding the tip directly,
     * so a queued hide can't run after the tip is already gone.
     */
    private Runnable hidTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hidTips();
        }
    };
    public BrowseWithSortFragment() {
        mFragmentsList = new ArrayList<Fragment>();
    }

    private void hidTips(){

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        mTipContainerView.setAnimation(animation);
        mTipContainerView.setVisibility(View.GONE);
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_with_sort, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        mViewPager = (ViewPager) bindViewById(R.id.browser_main_viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With the tab order built in initData, 2 is the nearby page and 3 is the
                // certified page (when present), so both turn the browse menu off. Every other
                // page turns it back on.
                if (position == 2 || position == 3) {
                    menuValid = false;
                } else {
                    menuValid = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // indicatorView and the tip container must be bound before initData, which hands
        // indicatorView to the IndicatorViewPager.
        indicatorView = (ScrollIndicatorView) bindViewById(R.id.browse_indicator);
        mTipContainerView = view.findViewById(R.id.simple_tips_container);
        setToolBar();
        initData();
        mGotItView = (TextView)view.findViewById(R.id.simple_got_it);
        mGotItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidTipsHandle.removeCallbacks(hidTipsRunnable);
                hidTips();
            }
        });
        if(getResources().getBoolean(R.bool.is_show_tip_at_browse)){

        }
    }
    private void showTips(){
        if(getUser() != null) {
            ACache cache = ACache.get(getContext(), BROWSE_FRAGMENT_CACHE);
            String key = BROWSE_TIPS_SHOWED+"_"+getUser().getUsername();
            String showed = cache.getAsString(key);
            if (showed == null && getUser() != null) {
                cache.put(key, "tip_showed");
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
                mTipContainerView.setAnimation(animation);
                mTipContainerView.setVisibility(View.VISIBLE);
            }
        }
    }
    private void initData() {
        // 用来初始化Fragment
        mFragmentLastLogin = BrowseFragmentNoSearchGemini.newInstance(0);
        mFragmentNewest = BrowseFragmentNoSearchGemini.newInstance(2);
        mFragmentNearBy = BrowseFragmentNoSearchGemini.newInstance(4);
        mFragmentCertified = BrowseFragmentNoSearchGemini.newInstance(5);
        mFragmentsList.add(mFragmentLastLogin);
        mFragmentsList.add(mFragmentNewest);
        mFragmentsList.add(mFragmentNearBy);
        // Three pages with a limit of 3 keeps all of them alive while swiping. The limit is raised
        // to 4 below when the certified page is added.
        mViewPager.setOffscreenPageLimit(3);
        List<SubTabBean> subTabList = new ArrayList<>();
        // 设置ViewPager的资源
        subTabList.add(new SubTabBean(R.string.browse_last_login,mFragmentLastLogin));
        subTabList.add(new SubTabBean(R.string.browse_newest,mFragmentNewest));
        subTabList.add(new SubTabBean(R.string.browse_nearby,mFragmentNearBy));
        // The certified fragment is always created, but it is only added to both the page list and
        // the tab list when this resource flag is true, so the two lists stay the same length and
        // order.
        if(getResources().getBoolean(R.bool.browse_has_certified)) {
            mFragmentsList.add(mFragmentCertified);
            subTabList.add(new SubTabBean(R.string.Certified_millionaire,mFragmentCertified));
            mViewPager.setOffscreenPageLimit(4);
        }
        mViewPagerAdapter = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(),subTabList);// 初始化Fragment适配器

        // 设置滚动条的属性
        indicatorView.setScrollBar(ViewUtils.getColorBar(indicatorView));

        mIndicatorViewPager = new IndicatorViewPager(indicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(4);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));

        mIndicatorViewPager.setAdapter(mViewPagerAdapter);

        // Starts on the first tab, which is the last-login page.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
    }


    /**
     * Moves the pager and the indicator together so the tab highlight matches the page. num should
     * be below the page count (3, or 4 with the certified page).
     */
    public void selectPage(int num) {
        mViewPager.setCurrentItem(num);
        mIndicatorViewPager.setCurrentItem(num,true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        filteritem = menu.findItem(R.id.action_browse_filter);
        searchItem = menu.findItem(R.id.action_browse_search);

        // Items that show an action view don't send taps to onOptionsItemSelected. So the first
        // child of each action view gets its own listener that repeats the item's handling. These
        // listeners are set again each time the menu is prepared.
        if (searchItem != null) {
            searchView = MenuItemCompat.getActionView(searchItem);
            ((ViewGroup) searchView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.SEARCH));
                }
            }); // 设置点击监听
        }
        if (filteritem != null) {
            filterView = MenuItemCompat.getActionView(filteritem);
            ((ViewGroup) filterView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the filter tap checks Utils.isFastClick, which stops repeated taps from
                    // opening FilterActivity more than once.
                    if (!Utils.isFastClick()) {
                        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                        Intent mIntent = new Intent(getActivity(),
                                FilterActivity.class);
                        startActivity(mIntent);
                    }
                }
            }); // 设置点击监听
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menuValid) {
            // Clears items that the host or other fragments added before inflating the browse
            // menu. When menuValid is false this whole step is skipped.
            menu.clear();
            inflater.inflate(R.menu.menu_browse, menu);

            super.onCreateOptionsMenu(menu, inflater);

            filteritem = menu.findItem(R.id.action_browse_filter);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag = true;
        // A tap rejected as too fast returns true, so the item counts as consumed without any
        // action. Otherwise the action runs and the result comes from the superclass.
        if (Utils.isFastClick()) {
            flag = true;
        } else {
            if (item.getItemId() == R.id.action_browse_filter) {
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                Intent mIntent = new Intent(getActivity(),
                        FilterActivity.class);
                startActivity(mIntent);
            } else if (item.getItemId() == R.id.action_browse_search) {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.SEARCH));
            }
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }




    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Uses the same rule as onPageSelected: showing the fragment again turns the menu back
            // on only when the current page isn't 2 or 3.
            if (mIndicatorViewPager.getCurrentItem() != 2 && mIndicatorViewPager.getCurrentItem() != 3) {
                menuValid = true;
            }
            // The toolbar belongs to the host activity, so its tabs are rebuilt each time this
            // fragment becomes visible again.
            setToolBar();
        } else {
            menuValid = false;
        }
    }

    public void setToolBar() {
        Context context = getActivity();
        // The host must be a ToolbarActivity, or this cast throws ClassCastException.
        ToolbarActivity activity = ((ToolbarActivity) getActivity());
        ToolBarTab tabBrowse = new ToolBarTab(context.getResources().getString(R.string.left_menu_label_search),
                MainMenuItemEnum.MATCH);
        ToolBarTab tabSpark = new ToolBarTab(context.getResources().getString(R.string.left_menu_label_let_s_meet),
                MainMenuItemEnum.LET_MEET);

        List<ToolBarTab> tabList = new ArrayList<ToolBarTab>(2);
        String defaultTab = mResources.getString(R.string.app_default_tab);
        // The app_default_tab resource sets the tab order: MATCH puts the search tab first and
        // passes 0, while LET_MEET puts let's meet first and passes 2. Any other value adds no
        // tabs and shows no red point.
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            tabList.add(tabBrowse);
            tabList.add(tabSpark);
            activity.addToolBarTab(tabList, 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            tabList.add(tabSpark);
            tabList.add(tabBrowse);
            activity.addToolBarTab(tabList, 2);
        }

        activity.setCenterTitle("");
        activity.getToolBar().setTitle("");
        // The badge count is the sum of the two cached notice counts. For example, 3 like-me plus
        // 2 new meets gives 5.
        int num = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            // In MATCH mode the count goes on tab 2 and tab 0 is reset to 0. In LET_MEET mode only
            // tab 0 is updated.
            showRedPoint(activity.getTab(2), num);
            showRedPoint(activity.getTab(0), 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(activity.getTab(0), num);
        }
    }

    private void showORHideOff(ProgressCombineView progressView) {
        BaseActivity activity = (BaseActivity)getContext();
        if (activity != null && progressView != null)
            progressView.showOrHideOff(activity.isOffline);
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in viewCreated, so no events are delivered to a detached
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. Each list entry is
     * cast to BrowseBaseNoSearchFragment, which holds because initData only adds fragments from
     * BrowseFragmentNoSearchGemini.newInstance.
     */
    @Subscribe()
    public void browseRefresh(BrowseRefreshEvent mBrowse) {
        for (int i = 0; i < mFragmentsList.size(); i++) {
            BrowseBaseNoSearchFragment fragment = (
                    BrowseBaseNoSearchFragment)mFragmentsList.get(i);
            fragment.filterToRefresh();
        }
    }
    /**
     * Runs on the main thread and does nothing unless isVisible is set. It uses the same count and
     * tab choice as setToolBar, but it doesn't reset tab 0 in MATCH mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event){
        if (this.isVisible){
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            int num = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
            String defaultTab = mResources.getString(R.string.app_default_tab);
            if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
                showRedPoint(activity.getTab(2), num);
            } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
                showRedPoint(activity.getTab(0), num);
            }
        }
    }

}
