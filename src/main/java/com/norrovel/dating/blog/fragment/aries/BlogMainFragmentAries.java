/*
 * Shows the blog section as a pager of four child pages (all posts, my blogs, most active, most
 * recent) under a two-tab activity toolbar, with add-post and notification actions in the options
 * menu. viewCreated registers with EventBus, builds the pages through getBlogFragment and installs
 * a listener that recolours tab labels and shows the feedback bar only on the first page.
 * needShowMenu follows the hidden state and controls the menu actions, and onPrepareOptionsMenu
 * captures the notification view that refreshReddot updates from the cached notice count. EventBus
 * events move the pager: BlogMenu picks a page by item, while a published post or a tap change
 * returns to the first page.
 */
package com.norrovel.dating.blog.fragment.aries;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.blog.activity.BlogPublishActivity;
import com.norrovel.dating.blog.dialog.BlogDescDialog;
import com.norrovel.dating.blog.event.BlogChangedTapEvent;
import com.norrovel.dating.blog.event.BlogMenu;
import com.norrovel.dating.blog.event.BlogPublicEvent;
import com.norrovel.dating.blog.fragment.BlogFragment;
import com.norrovel.dating.blog.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ChangeBlogStateEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment lifecycle drives the setup: the view must exist before tabPager is used by any event
 * handler, and the menu must be prepared before the notification badge can be drawn.
 */
public class BlogMainFragmentAries extends BaseFragment implements FragmentPageConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private ViewPager vpBlog;
    @BindViewById(id = "ll_feedback")
    private LinearLayout ll_feedback;
    @BindViewById
    private ScrollIndicatorView mIndicatorView;
    /**
     * Links mIndicatorView to vpBlog and is created in viewCreated, so every subscriber that calls
     * setCurrentItem relies on the view having been created first.
     */
    private IndicatorViewPager tabPager;
    private MenuItem menuItemNotification;
    private MenuItem menuItem;
    /**
     * True while the fragment is visible, and set from onHiddenChanged; onPrepareOptionsMenu uses
     * it to show or hide both menu actions.
     */
    private boolean needShowMenu = true;
    /**
     * Stays null until onPrepareOptionsMenu runs, which is why refreshReddot checks it before
     * drawing the badge.
     */
    private View redPointView;
    private View redPointActionView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blog_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registered before the pager exists, so the matching unregister calls in onDetach and
        // onDestroy end delivery.
        EventBus.getDefault().register(this);
        // Without this the framework would never call onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
        tabPager = new IndicatorViewPager(mIndicatorView, vpBlog);
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        // The order of adds fixes the page indices: 0 all, 1 my blogs, 2 most active, 3 recent;
        // open() and onBlogChangedTapEvent depend on this mapping.
        List<SubTabBean> subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(R.string.blog_menu_all_label, getBlogFragment(MainMenuItemEnum.BLOG_ALL)));
        subTabList.add(new SubTabBean(R.string.blog_menu_my_blogs_label, getBlogFragment(MainMenuItemEnum.BLOG_MY_BLOG)));
        subTabList.add(new SubTabBean(R.string.blog_menu_active_label, getBlogFragment(MainMenuItemEnum.BLOG_MOST_ACTIVIE_POSTS)));
        subTabList.add(new SubTabBean(R.string.blog_menu_recent_label, getBlogFragment(MainMenuItemEnum.BLOG_MOST_RECENT_POSTS)));
        tabPager.setAdapter(new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList));
        // A limit of 5 is above the four pages, so every child page is kept alive while the user
        // swipes between them.
        tabPager.setPageOffscreenLimit(5);
        tabPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(tabPager));
        // Marks the first tab as selected in the indicator and moves to it without animation, so
        // the label colours and the page agree from the start.
        ViewUtils.setSelectTab(tabPager, 0);
        tabPager.setCurrentItem(0, false);
        setToolBar();
        tabPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // The feedback bar belongs only to the all-posts page; any other index hides it
                // with GONE so it takes no space.
                if (currentItem == 0) {
                    ll_feedback.setVisibility(View.VISIBLE);
                } else {
                    ll_feedback.setVisibility(View.GONE);
                }

                // Resets the previous tab's label to the primary text colour and paints the new
                // one with the theme colour; each step checks for null because the item view or
                // its tvSubTab child may be absent.
                Indicator indicator = tabPager.getIndicatorView();
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    View itemView = indicator.getItemView(preItem);
                    if (itemView != null && ViewUtils.findViewById(itemView, R.id.tvSubTab) != null) {
                        TextView tabTextView = (TextView) ViewUtils.findViewById(itemView, R.id.tvSubTab);
                        tabTextView.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                    }
                }

                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    View itemView = indicator.getItemView(currentItem);
                    if (itemView != null && ViewUtils.findViewById(itemView, R.id.tvSubTab) != null) {
                        TextView tabTextView = (TextView) ViewUtils.findViewById(itemView, R.id.tvSubTab);
                        tabTextView.setTextColor(ViewUtils.getColor(R.color.text_theme));
                    }
                }
            }
        });
    }

    /**
     * Builds a child page through CorePageManager, returning null for an item with no case. The
     * blog-list items all use the "Blog" page with the item stored under "extra_blog_state", get
     * BLOG_PAGE_ORDER 0, 1 or 2, and post ChangeBlogStateEvent; BLOG_RECOMMEND shares order 1 with
     * most active. BLOG_MY_BLOG uses the "MyBlog" page with no bundle and posts nothing. The cast
     * assumes the "Blog" page is a BlogFragment.
     */
    private Fragment getBlogFragment(MainMenuItemEnum itemEnum) {
        Fragment fragment = null;
        switch (itemEnum) {
            case BLOG_ALL:
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_blog_state", itemEnum);
                fragment = CorePageManager.getInstance().getPage("Blog", bundle);
                ((BlogFragment) fragment).BLOG_PAGE_ORDER = 0;
                EventBus.getDefault().post(new ChangeBlogStateEvent(itemEnum));
                break;
            case BLOG_RECOMMEND:
            case BLOG_MOST_ACTIVIE_POSTS:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("extra_blog_state", itemEnum);
                fragment = CorePageManager.getInstance().getPage("Blog", bundle2);
                ((BlogFragment) fragment).BLOG_PAGE_ORDER = 1;
                EventBus.getDefault().post(new ChangeBlogStateEvent(itemEnum));
                break;
            case BLOG_MOST_RECENT_POSTS:
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("extra_blog_state", itemEnum);
                fragment = CorePageManager.getInstance().getPage("Blog", bundle3);
                ((BlogFragment) fragment).BLOG_PAGE_ORDER = 2;
                EventBus.getDefault().post(new ChangeBlogStateEvent(itemEnum));
                break;
            case BLOG_MY_BLOG:
                fragment = CorePageManager.getInstance().getPage("MyBlog", null);
                break;
        }
        return fragment;
    }

    /**
     * Assumes the host is a ToolbarActivity. It puts a Blogs and an Activity tab into the toolbar
     * (passing 0), clears the centre title, invalidates the menu so onPrepareOptionsMenu runs
     * again, and calls showRedPoint with 0 for toolbar tabs 0 and 2.
     */
    public void setToolBar() {
        Context context = getActivity();
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        ToolBarTab tabBlogs = new ToolBarTab(context.getResources().getString(R.string.left_menu_label_blog), MainMenuItemEnum.BLOG);
        ToolBarTab tabMoments = new ToolBarTab(context.getResources().getString(R.string.left_menu_label_activity), MainMenuItemEnum.ACTIVITY);
        List<ToolBarTab> tabList = new ArrayList<>();
        tabList.add(tabBlogs);
        tabList.add(tabMoments);
        activity.addToolBarTab(tabList, 0);
        activity.setCenterTitle("");
        getActivity().invalidateOptionsMenu();
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(2), 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing the fragment again restores the menu flag and re-applies the toolbar tabs; in
        // both cases the keyboard is hidden and the menu is rebuilt so the action visibility
        // follows needShowMenu.
        if (!hidden) {
            needShowMenu = true;
            setToolBar();
        } else {
            needShowMenu = false;
        }

        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_blog_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both actions follow needShowMenu, so they vanish whenever the fragment is hidden.
        menu.findItem(R.id.action_blog_add).setVisible(needShowMenu);
        menu.findItem(R.id.action_blog_notification).setVisible(needShowMenu);

        super.onPrepareOptionsMenu(menu);

        menuItem = menu.findItem(R.id.action_blog_add);
        menuItemNotification = menu.findItem(R.id.action_blog_notification);
        // Each action view is taken to be a ViewGroup whose first child takes the clicks; a layout
        // with a different root would fail this cast.
        View view = MenuItemCompat.getActionView(menuItem);
        /**
         * 设置menuitem点击事件
         */
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAddBlogAction();
            }
        });

        View viewNotification = MenuItemCompat.getActionView(menuItemNotification);
        ((ViewGroup) viewNotification).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPage("ActivityNotification");
            }
        });
        // The badge target is the same first child of the notification action view, so
        // refreshReddot draws its count there; a tap on it also opens the notification page.
        redPointActionView = MenuItemCompat.getActionView(menuItemNotification);
        redPointView = ((ViewGroup) redPointActionView).getChildAt(0);
        redPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPage("ActivityNotification");
            }
        });

        // Redrawn every time the menu is prepared, because the action views are replaced on each
        // rebuild.
        refreshReddot();
    }

    /**
     * A user whose blog has a theme goes straight to BlogPublishActivity. Otherwise BlogDescDialog
     * is shown, and when it is cancelled the publish screen opens only if BlogBaseInfoManager now
     * holds both a title and a description.
     */
    private void doAddBlogAction() {
        if (getUser().isBlogHasTheme()) {
            ActivityUtils.getInstance().switchActivity(mContext, BlogPublishActivity.class);
        } else {
            BlogDescDialog dialog = new BlogDescDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 标题和描述都已设置时才进入发布页
                    if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
                        ActivityUtils.getInstance().switchActivity(mContext, BlogPublishActivity.class);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Does nothing until the menu has been prepared. A cached count of 3 calls
     * showNumRedPoint(redPointView, 3); a count of 0 or below passes 0.
     */
    private void refreshReddot() {
        if (menuItemNotification != null && redPointView != null) {
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
                showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }

    @OnClickEvent(ids = "ll_feedback")
    public void onFeedbackClick(View view) {
        // isFastClick filters out quick repeated taps, so a double tap opens the feedback page
        // only once.
        if (!Utils.isFastClick()) {
            openPage("Feedback");
        }
    }

    /**
     * Maps the requested item to a page index that matches the order of the list built in
     * viewCreated, for example BLOG_MY_BLOG to 1; an item with no case keeps position 0. The page
     * changes without animation.
     */
    @Subscribe
    public void open(BlogMenu blogMenu) {
        int position = 0;
        switch (blogMenu.blogItem) {
            case BLOG_ALL:
                position = 0;
                break;
            case BLOG_RECOMMEND:
                position = 4;
                break;
            case BLOG_MOST_ACTIVIE_POSTS:
                position = 2;
                break;
            case BLOG_MOST_RECENT_POSTS:
                position = 3;
                break;
            case BLOG_MY_BLOG:
                position = 1;
                break;
        }

        tabPager.setCurrentItem(position, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends EventBus delivery once the fragment leaves its activity, pairing with the register
        // call in viewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the badge can be redrawn straight from the cached notice count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        if (needShowMenu) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            int nUnReadBlog = App.getInstance().cache_noticeBean.getMoment_new_notification_count();
        }

        // 更新通知红点
        refreshReddot();
    }

    /**
     * Ignores events that carry no blog bean; otherwise it jumps back to the all-posts page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogPublicEvent(BlogPublicEvent event) {
        if(event == null || event.mBlogBean == null){
            return ;
        }
        tabPager.setCurrentItem(0, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogChangedTapEvent(BlogChangedTapEvent event) {
        // Acts only while the my-blogs page (index 1) is showing, and then returns to the
        // all-posts page.
        if(event == null || tabPager.getCurrentItem() != 1){
            return ;
        }
        tabPager.setCurrentItem(0, false);
    }
}
