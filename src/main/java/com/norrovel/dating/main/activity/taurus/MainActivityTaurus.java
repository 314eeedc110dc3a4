/*
 * Drives the main screen's content area. Left-menu events and top-tab events each choose a
 * fragment name, swap it into the content frame through gotoPage, and record it in currentPageStr
 * so the next swap knows which page it replaces. Remembered per-section targets decide which page
 * a menu click reopens, while top-tab clicks reset those targets to their base pages. Several
 * popups sit over the toolbar: an offline notice driven by network events and a countdown timer, a
 * tip above the left menu after an activity result, an approval notice, and a once-a-day banner of
 * new notification counts built from the app's cached notice data, whose clicks route back into
 * the same page-switching path.
 */
package com.norrovel.dating.main.activity.taurus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BannerShowBean;
import com.norrovel.dating.lib.bean.profile.BannerUserProfileInfo;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.BannerTouchListener;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.sharedpreference.ProfileCompletionPreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.main.activity.MainActivity;
import com.norrovel.dating.main.activity.MainBaseActivity;
import com.norrovel.dating.main.widget.LeftMenuView;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_taurus")
public class MainActivityTaurus extends MainActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * Set once the tip in showTips has been displayed, so later results with request code 1 in the
     * same activity instance show nothing.
     */
    private boolean hasShowPopupWindow = false;

    /**
     * Page name the MATCH menu item reopens; setContentBefore may switch it to LetsMeet, SEARCH
     * sets it to Search, and MATCH_RESET or the MATCH top tab put it back to BrowseWithSort.
     */
    private String targetForTabBrowse = "BrowseWithSort";//顶部match button 导航店
    /**
     * Page name the blog menu items reopen; the ACTIVITY top tab changes it to Activity, and
     * BLOG_TO_MY_BLOG or any blog top tab restores BlogMain.
     */
    private String targetForTabBlog = "BlogMain";//顶部blog button 导航店
    /**
     * Page name the MESSAGE menu item reopens; the CHAT_ROOM top tab changes it to ChatRoom, while
     * MESSAGE_RESET and the MESSAGE top tab restore IMUserList.
     */
    private String targetForTabMessage = "IMUserList";//顶部message button 导航店

    /**
     * Fragment returned by the latest gotoPage swap made through the menu or tab paths;
     * onBackPressed offers the back press to it first.
     */
    private Fragment currPage;
    private Long inTime = 0L;

    /**
     * Offline notice, built on the first showNetworkTip and reused afterwards; separate from
     * popWnd, which holds the notification banner.
     */
    PopupWindow popupWindow;
    private PopupWindow popWnd;
    private SimpleImageBanner mBanner;
    /**
     * Becomes true as soon as dismissBanner is scheduled and is not reset here, so after one
     * dismissal showOrHideBanner builds no further banner in this activity instance and the page
     * listener does not schedule a second fade.
     */
    private boolean isShowBanner;
    private View popview;
    /**
     * Display width in pixels, captured in initBanner; the banner popup is ten elevenths of it,
     * e.g. 1080 gives 10800 / 11 = 981 px with integer division.
     */
    int screenWidth;
    /**
     * Banner items in display order, rebuilt on each accepted showOrHideBanner; positions reported
     * by the banner's page and click listeners index into this list.
     */
    private ArrayList<SimpleImageBanner.BannerBean> mBannerSrc;

    @Override
    protected void setContentBefore() {
        // Runs before the layout is set. Reads the configured default tab so the MATCH menu item
        // opens LetsMeet when that is the default; any other configured value leaves
        // BrowseWithSort.
        String defaultTab = mResources.getString(R.string.app_default_tab);
        if(defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())){
            targetForTabBrowse = "BrowseWithSort";
        } else if(defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())){
            targetForTabBrowse = "LetsMeet";
        }

    }

    @Override
    protected void initTopBar() {
        // Clears the navigation icon and title; onResume calls this again, so the toolbar is reset
        // each time the activity returns to the foreground.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void onToolBarTabChange(MainMenuItemEnum item) {
        // Top bar tabs go through openPageForSub, which opens each tab's base page and resets the
        // remembered target instead of reopening it.
        openPageForSub(item);
    }

    @Override
    protected void initUI() {
        // initBanner runs after the base setup so that mBanner and popWnd exist before any
        // ShowOrHideBannerEvent or banner callback uses them.
        super.initUI();
        initBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();
        // Callback for a successful profile request, rebuilt on every resume.
        mRequestProfileSuccessCallback = new MainBaseActivity.RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean profileBean) {
                // The completion dialog appears only while the MATCH section is current, the user
                // has accepted the service and privacy terms, and the preference check allows it;
                // store is called before the dialog is shown.
                if(currentMenuItem == MainMenuItemEnum.MATCH
                        && getUser_2().isAgreeServiceAndPrivacy()
                        && ProfileCompletionPreferences.shouldShow(MainActivityTaurus.this)){
                    ProfileCompletionPreferences.store(mContext);
                    showCompleteProfileDialog(profileBean);
                }
            }
        };
    }

    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE is ignored entirely: no status bar change, no page swap, and currentMenuItem keeps
        // its value.
        if (event.menuItem != MainMenuItemEnum.NONE) {
            int statusBarColor = getResources().getColor(com.norrovel.dating.lib.R.color.theme_tool_bar_bg);
            int statusBarColorBelow23 = getResources().getColor(com.norrovel.dating.lib.R.color.status_bar_bg);
            // API 22 and below use a separate status bar color
            if (Build.VERSION.SDK_INT <= 22) {
                StatusBarCompat.setStatusBarColor(this, statusBarColorBelow23, true);
            } else {
                StatusBarCompat.setStatusBarColor(this, statusBarColor, true);
            }
            if(null!=event && null!=event.menuItem) {
                // Highlights the chosen entry in the left menu before the page swap.
                mLeftMenuView.setItemFocus(event.menuItem);
            }else {
                return;
            }
            // Each case passes the current page name as the page being replaced and then records
            // the new name; items without a case still update currentMenuItem below but keep the
            // current page.
            switch (event.menuItem) {
                case SEARCH:
                    // SEARCH also becomes the MATCH target, so a later MATCH click reopens Search
                    // until MATCH_RESET or the MATCH top tab resets it.
                    currPage = gotoPage(R.id.flContentFrame, "Search", currentPageStr);
                    currentPageStr = "Search" ;
                    targetForTabBrowse = "Search" ;
                    break;
                case MATCH:
                    // Reopens whichever browse page was last chosen, not necessarily
                    // BrowseWithSort.
                    currPage = gotoPage(R.id.flContentFrame, targetForTabBrowse, currentPageStr);
                    currentPageStr = targetForTabBrowse;
                    break;
                case MATCH_RESET:
                    currPage = gotoPage(R.id.flContentFrame, "BrowseWithSort", currentPageStr);
                    currentPageStr = "BrowseWithSort";
                    targetForTabBrowse = "BrowseWithSort";
                    break;
                case LET_MEET:
                    currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                    currentPageStr = "LetsMeet";
                    break;

                case LET_MEET_MATCH:
                    // Opens a separate page rather than swapping the content frame, so currPage
                    // and currentPageStr stay as they were while currentMenuItem still becomes
                    // LET_MEET_MATCH.
                    openPageForSub(event.menuItem);
                    break;
                case ACTIVITY:
                    currPage = gotoPage(R.id.flContentFrame, "Activity", currentPageStr);
                    currentPageStr = "Activity";
                    break;
                case MESSAGE:
                    currPage = gotoPage(R.id.flContentFrame, targetForTabMessage, currentPageStr);
                    currentPageStr = targetForTabMessage;
                    break;
                case MESSAGE_RESET:
                    currPage = gotoPage(R.id.flContentFrame, "IMUserList", currentPageStr);
                    currentPageStr = "IMUserList";
                    targetForTabMessage = "IMUserList";
                    break;
                case CONNECTION:
                    currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);
                    currentPageStr = "Connection";
                    // Chooses the Connection sub-page from cached counts: new views take priority
                    // and select page 0; otherwise new interest selects page 2; with neither, no
                    // event is sent. cache_noticeBean must be non-null here. Example: a viewed new
                    // count of 0 and an interested new count of 3 posts page 2.
                    if (App.getInstance().cache_noticeBean.viewed_count != null
                            && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                        EventUtils.post(new ConnectionChangePageEvent(0));
                    } else if ((App.getInstance().cache_noticeBean.viewed_count == null
                            || App.getInstance().cache_noticeBean.viewed_count.getNew_count() == 0)
                            && App.getInstance().cache_noticeBean.interested_count != null
                            && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
                        EventUtils.post(new ConnectionChangePageEvent(2));
                    }

                    break;
                case PROFILE:
                    currPage = gotoPage(R.id.flContentFrame, "MyProfileFragment", currentPageStr);
                    currentPageStr = "MyProfileFragment";
                    break;
                case PROFILE_WITH_SCROLL:
                    // Same page as PROFILE, with an extra boolean argument set to true.
                    Bundle bundle =  new Bundle();
                    bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                    currPage = gotoPage(R.id.flContentFrame, "MyProfileFragment", currentPageStr, bundle);
                    currentPageStr = "MyProfileFragment";
                    break;
                case BLOG:
                case BLOG_ALL:
                case BLOG_RECOMMEND:
                case BLOG_MOST_ACTIVIE_POSTS:
                case BLOG_MOST_RECENT_POSTS:
                case BLOG_MY_BLOG:
                case BLOG_COMMENTS:
                    // All blog items share one page, the current blog target, which is Activity
                    // after the ACTIVITY top tab has been used.
                    currPage = gotoPage(R.id.flContentFrame, targetForTabBlog, currentPageStr);
                    currentPageStr = targetForTabBlog;

                    break;
                case CHAT_ROOM:
                    currPage = gotoPage(R.id.flContentFrame, "ChatRoom", currentPageStr);
                    currentPageStr = "ChatRoom";
                    break;
                case BLOG_TO_MY_BLOG:
                    // Forces BlogMain and makes it the blog target again.
                    currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
                    targetForTabBlog = "BlogMain";
                    currentPageStr = "BlogMain";
                    break;
            }

            // Recorded after the switch so the profile callback set in onResume and the home
            // button handling see the section the user is now in.
            currentMenuItem = event.menuItem;
        }
    }

    //click the top bar button
    private void openPageForSub(MainMenuItemEnum item) {

        // Top tab handling: sets the status bar color the same way as the menu path, then opens
        // each tab's base page and resets the matching remembered target, so a later menu click
        // returns here. Items without a case only recolor the status bar.
        int statusBarColor = getResources().getColor(com.norrovel.dating.lib.R.color.theme_tool_bar_bg);
        int statusBarColorBelow23 = getResources().getColor(com.norrovel.dating.lib.R.color.status_bar_bg);
        // API 22 and below use a separate status bar color
        if (Build.VERSION.SDK_INT <= 22) {
            StatusBarCompat.setStatusBarColor(this, statusBarColorBelow23, true);
        } else {
            StatusBarCompat.setStatusBarColor(this, statusBarColor, true);
        }
        switch (item) {
            case MATCH:
                currPage = gotoPage(R.id.flContentFrame, "BrowseWithSort", currentPageStr);
                currentPageStr = "BrowseWithSort";
                targetForTabBrowse = "BrowseWithSort";
                break;
            case LET_MEET:
                currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                targetForTabBrowse = "LetsMeet";
                break;
            case LET_MEET_MATCH:
                Bundle bundle =  new Bundle();
                // The value 1 is passed in the page bundle; openPage starts a separate page, and
                // currPage and currentPageStr are not touched.
                int nativeFlag= 1;
                bundle.putInt("Lets_meet_match_activity_lABEL",nativeFlag);
                openPage("LetsmeetMatch",bundle);
                break;
            case ACTIVITY:
                currPage = gotoPage(R.id.flContentFrame, "Activity", currentPageStr);
                currentPageStr = "Activity";
                 // The ACTIVITY tab stores itself as the blog target, so blog menu items then
                 // reopen Activity.
                 targetForTabBlog = "Activity";
                break;
            case MESSAGE:
                currPage = gotoPage(R.id.flContentFrame, "IMUserList", currentPageStr);
                currentPageStr = "IMUserList";
                targetForTabMessage = "IMUserList";
                break;
            case BLOG:
            case BLOG_ALL:
            case BLOG_RECOMMEND:
            case BLOG_MOST_ACTIVIE_POSTS:
            case BLOG_MOST_RECENT_POSTS:
            case BLOG_MY_BLOG:
            case BLOG_COMMENTS:
                currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
                currentPageStr = "BlogMain";
                targetForTabBlog = "BlogMain";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame, "ChatRoom", currentPageStr);
                currentPageStr = "ChatRoom";
                // CHAT_ROOM becomes the MESSAGE target, so the MESSAGE menu item reopens ChatRoom
                // until MESSAGE_RESET or the MESSAGE tab.
                targetForTabMessage = "ChatRoom";
                break;

        }
    }



    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this, 2);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so the home case reports the item as handled; other items defer to the
        // base class.
        boolean mReturnVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // On the user profile page the home button acts as back: it clears the icon and
                // replays the current menu item, which swaps that section's page in again.
                // Elsewhere it logs the analytics event and opens the Upgrade page. currentPageStr
                // must be non-null.
                if (currentPageStr.equals("UserProfileFragment")) {
                    mToolbar.setNavigationIcon(null);
                    onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                } else {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                    openPage("Upgrade");
                }
                break;
            default:
                mReturnVal = super.onOptionsItemSelected(item);
                break;
        }
        return mReturnVal;
    }

    //After the 5 seconds popup window
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 triggers the tip; every result still reaches the base class first.
        if (requestCode == 1) {
            showTips();
        }
    }


    public void showTips() {

        // This guard limits the tip to one showing per activity instance even if several matching
        // results arrive.
        if (!hasShowPopupWindow) {
            boolean hasAbout1 = getResources().getBoolean(R.bool.has_about_me);
            boolean hasAbout2 = getResources().getBoolean(R.bool.has_about_mymatch);
            boolean hasAbout3 = getResources().getBoolean(R.bool.has_about_me);
            boolean hasAbout = hasAbout1 && hasAbout2 && hasAbout3;
            SharedPreferences sp = getSharedPreferences("is_upload_photo_skipped",
                    Context.MODE_APPEND);
            boolean isOpen = sp.getBoolean(getUser_2().getUsr_id() + "_isSkipped", false);
            // Shows the tip if the first-login toast has not been recorded, if either has_about_me
            // or has_about_mymatch is false, or if this user's photo-upload-skipped flag is set;
            // that flag's key is the user id followed by _isSkipped.
            if (!CacheUtils.getInstance().isFirstLoginToastShown() || !hasAbout || isOpen) {

                View view = getLayoutInflater().inflate(R.layout.popup_toast, null);
                //测量view的长和宽
                view.measure(0, 0);
                // measure(0, 0) passes UNSPECIFIED specs, so these are the content's natural size,
                // which is needed to position the popup before it is shown.
                int height = view.getMeasuredHeight();
                int width = view.getMeasuredWidth();
                final PopupWindow popupWindow = new PopupWindow(view,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);

                //获取控件的location
                int[] location = new int[2];
                mLeftMenuView.getLocationOnScreen(location);

                // x centers the tip on the point one fifth across the left menu and y puts its
                // bottom edge on the menu's top; e.g. a 1000 px wide menu and a 300 px wide tip
                // give x = 200 - 150 = 50.
                popupWindow.showAtLocation(mLeftMenuView, Gravity.NO_GRAVITY, mLeftMenuView.getWidth() / 5 - width / 2,
                        location[1] - height);
                // Auto-dismisses after 5000 ms, skipping the dismiss when the popup is no longer
                // showing.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }, 5000);

                // Records the toast as shown so the first condition no longer applies; the other
                // two conditions can still show the tip in a new instance.
                CacheUtils.getInstance().putFirstLoginToast("1");

                hasShowPopupWindow = true;

            }
        }
    }


    //other page to other page for Top Bar
    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        // Same NONE filter as the menu path; other items go straight to openPageForSub.
        if (event.menuItem != MainMenuItemEnum.NONE) {
            openPageForSub(event.menuItem);
        }
    }


    @Override
    public void onBackPressed() {

        // Only the fragment from the latest swap is asked; with none, or one that is not a
        // BaseFragment, default back handling runs directly.
        if(currPage!=null) {
            if (currPage instanceof BaseFragment) {// 让Fragment拦截Back按钮
                BaseFragment baseFragment = (BaseFragment) currPage;
                boolean canGoBack = baseFragment.back();
                if (!canGoBack) { // Fragment截住了Back按钮
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * Three-second countdown started when the offline notice appears; ticks are ignored and
     * onFinish hides the notice, so it stays up for about 3 s unless the network returns sooner.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            dismissNetworkTip();
        }
    };
    private boolean isNetworkAvailable = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        // Runs on the main thread because it touches popups. Going offline shows the notice except
        // on ChatRoom and IMUserList; coming back online hides it and cancels the countdown.
        if (!event.networkAvailable) {
            isNetworkAvailable = false;
            if (!currentPageStr.equals("ChatRoom") && !currentPageStr.equals("IMUserList")) {
                showNetworkTip();
            }
        } else {
            isNetworkAvailable = true;
            dismissNetworkTip();
        }
    }

    private void showNetworkTip() {

        // The popup and its offline text are built once and reused; the transparent ColorDrawable
        // background lets the inflated layout supply the look.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_snack_top, null);
            TextView tvPrompt = (TextView) contentView.findViewById(R.id.tvPrompt);
            tvPrompt.setText(getResources().getString(R.string.network_offline));

            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Shows after 200 ms rather than at once, and the check inside the runnable skips showing
        // once the activity is finished. The negative y offset of the toolbar height lays the
        // notice over the toolbar instead of below it.
        if (!popupWindow.isShowing()) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!(MainActivityTaurus.this != null && !MainActivityTaurus.this.isFinished())) {
                        return;
                    }
                    timer.start();

                    popupWindow.showAsDropDown(mToolbar, 0, -mToolbar.getHeight());
                }
            }, 200);
        }
    }

    private void dismissNetworkTip() {
        // Does nothing unless the notice is showing; the hide is also delayed 200 ms and cancels
        // the countdown so onFinish does not fire later.
        if (popupWindow != null && popupWindow.isShowing() && this != null && !this.isFinished()) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    timer.cancel();
                    popupWindow.dismiss();
                }
            }, 200);
        }
    }


    private void initBanner() {
        WindowManager m = getWindowManager();
        Display display = m.getDefaultDisplay();  // 为获取屏幕宽、高
        screenWidth = display.getWidth();  // 屏幕宽（像素，如：480px）
        // Banner popup: transparent background, width ten elevenths of the screen, and height
        // wrapping the banner content.
        popWnd = new PopupWindow(this);
        popview = View.inflate(this, R.layout.dialog_banner, null);
        mBanner = (SimpleImageBanner) popview.findViewById(R.id.banner);
        popWnd.setContentView(popview);
        popWnd.setWidth(screenWidth * 10 / 11);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Reaching the last item stops further scrolling and starts the 2 s wait before the
            // fade; isShowBanner keeps this from scheduling a second fade.
            public void onPageSelected(int position) {
                if (position == mBannerSrc.size() - 1 && !isShowBanner) {
                    mBanner.setCanScroll(false);
                    // 2秒后移除首页Banner View
                    dismissBanner(2000);
                }
            }
        });

        // Touch callbacks from the banner: close hides it at once, move resizes it by the drag
        // offset, and setClickable toggles whether item clicks are acted on.
        mBanner.setOnTouchTopListenter(new BannerTouchListener() {

            @Override
            public void onCloseBanner() {
                mBanner.setVisibility(View.GONE);
                popWnd.dismiss();

            }

            @Override
            public void moveBanner(float offset) {
                setBannerPosition((int) offset);

            }

            @Override
            public void setClickable(boolean isclickable) {
                bannerclickenable = isclickable;

            }
        });
        mBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Clicks are ignored while the banner reports itself not clickable; the clicked
                // position indexes mBannerSrc, matching the order items were added in
                // showOrHideBanner.
                if (bannerclickenable) {
                    SimpleImageBanner.BannerBean item = mBannerSrc.get(position);
                    // Type 0 opens LetsmeetMatch as a new task; types 1 and 2 open the Connection
                    // page on sub-page 2 or 0 respectively, matching the interested and viewed
                    // banner items.
                    switch (item.getType()) {
                        case 0:
                            openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case 1:
                            Bundle b = new Bundle();
                            b.putSerializable("EXTRA_CONNECTION_SHOW_PAGE", 2);
                            // gotoPage here carries the sub-page argument; the following menu
                            // replay swaps Connection in again with Connection as the current page
                            // and may post its own page event, so the explicit event below is
                            // always sent last.
                            gotoPage(R.id.flContentFrame, "Connection", currentPageStr, b);
                            currentPageStr = "Connection";
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                            EventUtils.post(new ConnectionChangePageEvent(2));
                            break;
                        case 2:
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("EXTRA_CONNECTION_SHOW_PAGE", 0);
                            gotoPage(R.id.flContentFrame, "Connection", currentPageStr, bundle);
                            currentPageStr = "Connection";
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                            EventUtils.post(new ConnectionChangePageEvent(0));
                            break;
                    }

                }

            }
        });

    }

    /**
     * Written only by the banner's setClickable callback; while false, banner item clicks are
     * ignored.
     */
    boolean bannerclickenable = true;

    private void setBannerPosition(int offset) {
        ViewGroup.LayoutParams lp = popview.getLayoutParams();
        // Height is 70 dp converted to pixels by ScreenUtils, reduced by the drag offset; if that
        // conversion gives 210 px, an offset of 60 leaves 150 px.
        lp.height = ScreenUtils.dip2px(getBaseContext(), 70) - offset;
        lp.width = screenWidth * 10 / 11;

        popview.setLayoutParams(lp);
        popview.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The content view is set again and the popup re-shown at the toolbar so the new size
        // takes effect.
        popWnd.setContentView(popview);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.showAsDropDown(mToolbar, (screenWidth - popWnd.getWidth()) / 2, -mToolbar.getHeight());
    }

    /**
     * 首页Banner View消失动画
     *
     * @param closewaitTime 开始消失动画前等待的毫秒数
     */
    private void dismissBanner(int closewaitTime) {
        // Set before the wait, so a repeated last-page selection or a new banner event during the
        // wait does nothing.
        isShowBanner = true;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Fades from fully opaque to transparent over 500 ms; the view is hidden and the
                // popup dismissed only at the animation end, so the fade is visible first.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(500L);
                mBanner.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        mBanner.setVisibility(View.GONE);
                        popWnd.dismiss();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        }, closewaitTime);
    }

    @Subscribe
    public void addWait_for_approvalWindow(ApprovalEvent event){
        // Every approval event except the photo-activity approval tag shows the wait-for-approval
        // notice under the toolbar.
        if(null!=event && event.getApprovalTag()!=ApprovalEvent.AddPotoActivityApproval) {
            SnackTopPopup popup = new SnackTopPopup(this, mContext.getResources().getString(
                    R.string.successful_please_wait_for_approval));
            popup.setContentBackground(R.color.wait_for_approval_color);
            popup.showAsDropDown(mToolbar);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent showOrHideBannerEvent) {
        // Allows at most one banner per calendar day by comparing the cached last-shown day with
        // today's key from getNowTime. getShowBanner and its last time must be non-null because
        // trim is called on it.
        String currenttime = getNowTime();
        BannerShowBean bannerShowBean = CacheUtils.getInstance().getShowBanner();
        String showLastTime = bannerShowBean.getShowLastTime();
        if (!TextUtils.isEmpty(showLastTime.trim()) && currenttime.equals(showLastTime.trim())) {
            Log.e("--------", "lasttime_Is_today");
        } else {
            Log.e("--------", "lasttime_not_Is_today");
            // Builds nothing while a dismissal is pending or done in this instance, or before the
            // terms are accepted.
            if (!isShowBanner && getUser_2().isAgreeServiceAndPrivacy()) {
                mBannerSrc = new ArrayList<SimpleImageBanner.BannerBean>();
                // Each counter contributes an item only when its new count is at least 2, and the
                // item shows the count minus one; e.g. a meet-like-me count of 4 adds a type 0
                // item with count 3, while a count of 1 adds nothing. The profile preview is
                // attached only if the new list has one for that category.
                if (App.getInstance().cache_noticeBean.getMeet_like_me_count() - 1 > 0) {
                    if (App.getInstance().cache_noticeBean.getNew_list() != null
                            && App.getInstance().cache_noticeBean.getNew_list().getMeet_like_me() != null) {
                        createBannerBean(App.getInstance().cache_noticeBean.getMeet_like_me_count() - 1, 0,
                                App.getInstance().cache_noticeBean.getNew_list().getMeet_like_me());
                    } else {
                        createBannerBean(App.getInstance().cache_noticeBean.getMeet_like_me_count() - 1,
                                0);
                    }
                }

                // Viewed counts become type 2 items and interested counts type 1; a null count
                // object skips its item.
                if (App.getInstance().cache_noticeBean.viewed_count != null
                        && App.getInstance().cache_noticeBean.viewed_count.getNew_count() - 1 > 0) {
                    if (App.getInstance().cache_noticeBean.getNew_list() != null
                            && App.getInstance().cache_noticeBean.getNew_list().getViewed() != null) {
                        createBannerBean(App.getInstance().cache_noticeBean.viewed_count.getNew_count() - 1, 2,
                                App.getInstance().cache_noticeBean.getNew_list().getViewed());
                    } else {
                        createBannerBean(App.getInstance().cache_noticeBean.viewed_count.getNew_count() - 1,
                                2);
                    }
                }
                if (App.getInstance().cache_noticeBean.interested_count != null
                        && App.getInstance().cache_noticeBean.interested_count.getNew_count() - 1 > 0) {
                    if (App.getInstance().cache_noticeBean.getNew_list() != null
                            && App.getInstance().cache_noticeBean.getNew_list().getFavorite_me() != null) {
                        createBannerBean(App.getInstance().cache_noticeBean.interested_count.getNew_count() - 1, 1,
                                App.getInstance().cache_noticeBean.getNew_list().getFavorite_me());
                    } else {
                        createBannerBean(App.getInstance().cache_noticeBean.interested_count.getNew_count() - 1,
                                1);
                    }
                }

                // The day is recorded only when a banner is actually shown, so a day with no items
                // leaves later events free to try again.
                if (0 < mBannerSrc.size()) {
                    mBanner.setVisibility(View.VISIBLE);
                    ((SimpleImageBanner) mBanner.setSource(mBannerSrc)).setSelectAnimClass(ZoomInEnter.class).startScroll();
                    // Centers the popup horizontally with (screenWidth minus its width) / 2, e.g.
                    // (1080 - 981) / 2 = 49; the negative y offset places it over the toolbar.
                    popWnd.showAsDropDown(mToolbar, (screenWidth - popWnd.getWidth()) / 2, -mToolbar.getHeight());
                    BannerShowBean showBean = new BannerShowBean();
                    showBean.setUserId(getUser_2().getUsr_id());
                    showBean.setShowLastTime(currenttime);
                    CacheUtils.getInstance().setShowBanner(showBean);
                    // A single item is faded after 2 s here with scrolling off; with more items
                    // scrolling stays on and the page listener starts the fade on reaching the
                    // last one.
                    if (mBannerSrc.size() == 1) {
                        dismissBanner(2000);
                        mBanner.setCanScroll(false);
                    } else {
                        mBanner.setCanScroll(true);
                    }
                } else {
                    mBanner.setVisibility(View.GONE);
                    popWnd.dismiss();
                }
            }
        }
    }

    @NonNull
    private String getNowTime() {
        // Builds the day key from the year, the one-based month and the day of month, concatenated
        // without separators or zero padding; showOrHideBanner compares it with the stored key by
        // string equality.
        Calendar cal = Calendar.getInstance();
        String year = cal.get(Calendar.YEAR) + "";
        String month = (cal.get(Calendar.MONTH) + 1) + "";
        String date = cal.get(Calendar.DAY_OF_MONTH) + "";
        String currenttime = year + month + date;
        currenttime = currenttime.trim();
        return currenttime;
    }

    private void createBannerBean(int count, int type) {
        // BannerBean is an inner class, so each item is created through the mBanner instance. This
        // overload carries only the count and type, for categories with no profile preview.
        SimpleImageBanner.BannerBean bannerBean = mBanner.new BannerBean();
        bannerBean.setCount(count);
        bannerBean.setType(type);
        mBannerSrc.add(bannerBean);
    }

    /**
     * Adds the preview icon and username; the caller checks that the profile info is non-null
     * before choosing this overload.
     */
    private void createBannerBean(int count, int type, BannerUserProfileInfo bannerUserProfileInfo) {
        SimpleImageBanner.BannerBean bannerBean = mBanner.new BannerBean();
        bannerBean.setCount(count);
        bannerBean.setType(type);
        bannerBean.setHeadImg(bannerUserProfileInfo.getIcon());
        bannerBean.setName(bannerUserProfileInfo.getUsername());
        mBannerSrc.add(bannerBean);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the banner whenever the activity stops; it does not come back on restart, because
        // only a later banner event on a new day shows it again.
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the offline notice before the base teardown; the hide itself is posted 200 ms
        // later and also cancels the countdown.
        dismissNetworkTip();
        super.onDestroy();
    }

}
