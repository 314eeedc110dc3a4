/*
 * Drives the main screen by swapping named pages into the flContentFrame container in response to
 * left-menu clicks, top-tab events and banner taps, and shows a notice banner in a popup over the
 * toolbar. After each gotoPage call, the returned fragment goes into currPage and the page name
 * into currentPageStr, which becomes the "previous page" argument for the next call. The
 * targetForTab fields are shared between the left-menu handler and openPageForSub, so a top-tab
 * choice decides what a later left-menu click reopens. initUI builds the banner popup once; each
 * ShowOrHideBannerEvent fills it from the notice counts cached in App, and dismissBanner fades it
 * out. It also shows a one-time tip popup after request code 1 returns, and an offline notice on
 * network loss.
 */
package com.norrovel.dating.main.activity.gemini;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.BannerUserProfileInfo;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.BannerTouchListener;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.main.activity.MainActivity;
import com.norrovel.dating.main.widget.LeftMenuView;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_taurus")
public class MainActivityGemini extends MainActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Set once the tip popup in showTips has been shown, so this activity instance shows it at
     * most once.
     */
    private boolean hasShowPopupWindow = false;
    /**
     * Fragment last returned by gotoPage, kept so onBackPressed can let it handle the back press
     * first; banner taps navigate without updating it.
     */
    private Fragment currPage;

    /**
     * Page names that a left-menu click opens for each tab; openPageForSub, SEARCH and the *_RESET
     * menu items overwrite them.
     */
    private String targetForTabBrowse = "BrowseWithSort";
    private String targetForTabBlog = "BlogMain";
    private String targetForTabMessage = "IMUserList";
    private String targetForTabActivity = "Activity";

	private SimpleImageBanner mBanner;
    private ArrayList<SimpleImageBanner.BannerBean> mBannerSrc;
    /**
     * Becomes true once dismissBanner has scheduled a close; while true, showOrHideBanner ignores
     * events and reaching the last page schedules nothing more. Nothing in this class sets it back
     * to false.
     */
    private boolean isShowBanner;
	private PopupWindow popWnd;
	private View popview;
	private Long inTime = 0L;
    /**
     * Screen width in pixels, read in initBanner and used to size the banner popup to 10/11 of the
     * screen and to center it.
     */
    int screenWidth;

	@Override
    protected void setContentBefore() {
    	// The default tab comes from a string resource compared case-insensitively with the enum's
    	// name. MATCH keeps BrowseWithSort, LET_MEET switches the browse tab to LetsMeet, and any
    	// other value leaves the field as initialised.
    	String defaultTab = mResources.getString(R.string.app_default_tab);
    	if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
    		targetForTabBrowse = "BrowseWithSort";
		} else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
			targetForTabBrowse = "LetsMeet";
		}
    }

	@Override
    protected void initTopBar() {
        // Runs again on every onResume, so the toolbar comes back with no navigation icon and an
        // empty title each time the activity returns to the front.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

	@Override
	protected void onToolBarTabChange(final MainMenuItemEnum itemEnum) {
		// Top-bar tab changes take the openPageForSub path, which also rewrites the tab target
		// fields; the left-menu path mostly only reads them.
		openPageForSub(itemEnum);
	}

	@Override
    protected void initUI() {
        super.initUI();
        // Must run before any ShowOrHideBannerEvent is handled, because that handler and the
        // banner listeners dereference mBanner and popWnd.
        initBanner();
    }

	@Override
	protected void onResume() {
		super.onResume();
		initTopBar();
	}

    /**
     * Left menu item click event
     */
    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE is ignored. On API 22 and lower the status bar takes the status_bar_bg color; newer
        // versions use the toolbar color.
        if (event.menuItem != MainMenuItemEnum.NONE) {
            int tool_bat_bg_color = getResources().getColor(com.norrovel.dating.lib.R.color.theme_tool_bar_bg);
            int status_bar_bg_color = getResources().getColor(com.norrovel.dating.lib.R.color.status_bar_bg);
            if (Build.VERSION.SDK_INT <= 22) {
                StatusBarCompat.setStatusBarColor(this, status_bar_bg_color, true);
            } else {
                StatusBarCompat.setStatusBarColor(this, tool_bat_bg_color, true);
            }
            if (event != null && event.menuItem != null) {
                mLeftMenuView.setItemFocus(event.menuItem);
                // Each case passes the container, the target page name and the page being left,
                // then stores the new name in currentPageStr for the next navigation.
                switch (event.menuItem) {
                    case SEARCH:
                        currPage = gotoPage(R.id.flContentFrame,
                                "Search",
                                currentPageStr);
                        currentPageStr = "Search";
                        // Search also becomes the browse tab's target, so a later MATCH click
                        // reopens Search until MATCH_RESET or a top-tab MATCH or LET_MEET sets it
                        // again.
                        targetForTabBrowse = "Search";
                        break;
                    case MATCH:
                        // Opens whichever browse page was last chosen: BrowseWithSort, LetsMeet or
                        // Search.
                        currPage = gotoPage(R.id.flContentFrame,
                                targetForTabBrowse,
                                currentPageStr);
                        currentPageStr = targetForTabBrowse;
                        break;
                    case MATCH_RESET:
                        currPage = gotoPage(R.id.flContentFrame,
                                "BrowseWithSort",
                                currentPageStr);
                        currentPageStr = "BrowseWithSort";
                        targetForTabBrowse = "BrowseWithSort";
                        break;
                    case LET_MEET:
                        currPage = gotoPage(R.id.flContentFrame,
                                "LetsMeet",
                                currentPageStr);
                        currentPageStr = "LetsMeet";
                        break;
                    case LET_MEET_MATCH:
                        // Opens a separate page with a bundle instead of swapping the content
                        // frame, so currPage and currentPageStr stay as they were.
                        openPageForSub(event.menuItem);
                        break;
					case ACTIVITY:
	                    currPage = gotoPage(R.id.flContentFrame,
			                    targetForTabActivity,
			                    currentPageStr);
	                    currentPageStr = targetForTabActivity;
	                    // Opens the remembered target (Activity or LuxuryShow) and then resets it,
	                    // so a LuxuryShow chosen from the top tab is reopened only once from the
	                    // left menu.
	                    targetForTabActivity = "Activity";
	                    break;
                    case MESSAGE:
                        currPage = gotoPage(R.id.flContentFrame,
                                targetForTabMessage,
                                currentPageStr);
                        currentPageStr = targetForTabMessage;
                        break;
	                case MESSAGE_RESET:
		                currPage = gotoPage(R.id.flContentFrame,
				                "IMUserList",
				                currentPageStr);
		                currentPageStr = "IMUserList";
		                targetForTabMessage = "IMUserList";
		                break;
                    case CONNECTION:
                        currPage = gotoPage(R.id.flContentFrame,
                                "Connection",
                                currentPageStr);
						currentPageStr = "Connection";
						// Picks the Connection sub-page: new viewed entries select page 0;
						// otherwise new interested entries select page 2; with neither, no event
						// is posted. Example: viewed new_count 0 and interested new_count 3 posts
						// ConnectionChangePageEvent(2).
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
                        currPage = gotoPage(R.id.flContentFrame,
                                "MyProfileFragment",
                                currentPageStr);
                        currentPageStr = "MyProfileFragment";
                        break;
                    // Every blog variant opens the same remembered blog page; the variant itself
                    // is only used for setItemFocus.
                    case BLOG:
                    case BLOG_ALL:
                	case BLOG_RECOMMEND:
                	case BLOG_MOST_ACTIVIE_POSTS:
                	case BLOG_MOST_RECENT_POSTS:
                	case BLOG_MY_BLOG:
                    case BLOG_COMMENTS:
                        currPage = gotoPage(R.id.flContentFrame,
                        		targetForTabBlog,
                                currentPageStr);
                        currentPageStr = targetForTabBlog;
                        break;
                    case CHAT_ROOM:
                        currPage = gotoPage(R.id.flContentFrame,
                                "ChatRoom",
                                currentPageStr);
                        currentPageStr = "ChatRoom";
                        break;
				    default:
                        break;
                }
                // Remembered so the home button on UserProfileFragment can replay this click and
                // return to the same page.
                currentMenuItem = event.menuItem;
            }
        }
    }

    /**
     * Used for top-tab changes and for LET_MEET_MATCH from the left menu. It applies the same
     * status-bar color rule, and most cases also record their page as the tab's target so a later
     * left-menu click returns to it.
     */
    private void openPageForSub(final MainMenuItemEnum itemEnum) {
    	int tool_bat_bg_color = getResources().getColor(com.norrovel.dating.lib.R.color.theme_tool_bar_bg);
        int status_bat_bg_color = getResources().getColor(com.norrovel.dating.lib.R.color.status_bar_bg);
        if (Build.VERSION.SDK_INT <= 22) {
            StatusBarCompat.setStatusBarColor(MainActivityGemini.this, status_bat_bg_color, true);
        } else {
            StatusBarCompat.setStatusBarColor(MainActivityGemini.this, tool_bat_bg_color, true);
        }
        final Bundle bundle = new Bundle();
        switch (itemEnum) {
            case MATCH:
                currPage = gotoPage(R.id.flContentFrame,
                        "BrowseWithSort",
                        currentPageStr);
                currentPageStr = "BrowseWithSort";
                targetForTabBrowse = "BrowseWithSort";
                break;
            case LET_MEET:
                currPage = gotoPage(R.id.flContentFrame,
                		"LetsMeet",
                        currentPageStr);
                currentPageStr = "LetsMeet";
                targetForTabBrowse = "LetsMeet";
                break;
            case LET_MEET_MATCH:
                // LET_MEET_MATCH opens its own page with the label flag set to 1 rather than
                // replacing the content frame.
                bundle.putInt("Lets_meet_match_activity_lABEL", 1);
                openPage("LetsmeetMatch", bundle);
                break;

            case ACTIVITY:
            	
            	// Arguments for the activity list: the current user's match gender, a "1m" time
            	// value, no menu or title, a fixed comma-separated type list and the non-luxury
            	// flag.
            	bundle.putString("activity_match_gender", App.getUser_2().getMatch_gender());
            	bundle.putString("activity_time", "1m");
            	bundle.putBoolean("activity_need_menu", false);
            	bundle.putBoolean("activity_need_title", false);
				String type = "2,11,12,31,46,53";
            	bundle.putString("activity_type", type);
            	
            	bundle.putBoolean("isLuxury", false);
            	
                currPage = gotoPage(R.id.flContentFrame,
                		"Activity",
                        currentPageStr,
                        bundle);
                currentPageStr = "Activity";
                targetForTabActivity = "Activity";
                break;
            case MESSAGE:
                currPage = gotoPage(R.id.flContentFrame,
                		"IMUserList",
                        currentPageStr);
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
                currPage = gotoPage(R.id.flContentFrame,
                        "BlogMain",
                        currentPageStr);
                currentPageStr = "BlogMain";
                targetForTabBlog = "BlogMain";
                break;
            case CHAT_ROOM:
                currPage = gotoPage(R.id.flContentFrame,
                        "ChatRoom",
                        currentPageStr);
                currentPageStr = "ChatRoom";
                // A chat room chosen here becomes the message tab's target, so a left-menu MESSAGE
                // reopens ChatRoom until MESSAGE_RESET or a top-tab MESSAGE.
                targetForTabMessage = "ChatRoom";
                break;

            case LUXURY_SHOW:
            	// Same keys as ACTIVITY, but with the menu shown, the single type "21" and
            	// isLuxury true. The page is stored as the activity tab's target.
            	bundle.putString("activity_match_gender", App.getUser_2().getMatch_gender());
            	bundle.putString("activity_time", "1m");
            	bundle.putBoolean("activity_need_menu", true);
            	bundle.putBoolean("activity_need_title", false);
            	String type2 = "21";
            	bundle.putString("activity_type", type2);
            	
            	bundle.putBoolean("isLuxury", true);

                currPage = gotoPage(R.id.flContentFrame,
                		"LuxuryShow",
                        currentPageStr,
                        bundle);
                currentPageStr = "LuxuryShow";
                targetForTabActivity = "LuxuryShow";
            	
            	break;
            default:
                break;
        }
    }

    @Override
    protected void createLeftMenu() {
        // mLeftMenuView is used by setItemFocus in the click handler and as the anchor for the tip
        // popup.
        mLeftMenuView = new LeftMenuView(this, 2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bWrappedLeft = false;
        switch (item.getItemId())
        {
            case android.R.id.home:

                // On the user profile page, home clears the navigation icon and replays the last
                // menu click to return to that page. Elsewhere it logs an analytics event and
                // opens Upgrade. Home always returns true; other ids go to the parent.
                if (currentPageStr.equals("UserProfileFragment")) {
                    mToolbar.setNavigationIcon(null);
                    onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                } else {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                    openPage("Upgrade");
                }
                bWrappedLeft = true;
                break;
            default:
                bWrappedLeft = super.onOptionsItemSelected(item);
                break;
		}
        return bWrappedLeft;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 triggers the tip popup, and showTips itself ensures it appears at
        // most once.
        if (requestCode == 1) {
            showTips();
        }
    }

    public void showTips() {
    	
    	if(!hasShowPopupWindow){

            // True only when all of the listed boolean resources are true.
            boolean addInfoHasCreatedDialog = getResources().getBoolean(
                    R.bool.has_about_me)
                    && getResources().getBoolean(R.bool.has_about_mymatch)
                    && getResources().getBoolean(R.bool.has_about_me);
            // The skip flag is stored per user under the key usr_id + "_isSkipped" and defaults to
            // false when absent.
            SharedPreferences pre = getSharedPreferences(
                    "is_upload_photo_skipped", 32768);
            boolean isUploadPhotoSkipped = pre.getBoolean(
                    getUser_2().getUsr_id() + "_isSkipped", false);
            // Shows the tip if the first-login toast hasn't been shown yet, if any resource flag
            // is false, or if this user skipped the photo upload.
            if ((!CacheUtils.getInstance().isFirstLoginToastShown())
                    || !addInfoHasCreatedDialog || isUploadPhotoSkipped) {

                View toast = getLayoutInflater().inflate(R.layout.popup_toast, null);
                // Measuring with UNSPECIFIED gives the toast's natural size before it is shown,
                // which the position below needs.
                toast.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int popHei = toast.getMeasuredHeight();
                int popWid = toast.getMeasuredWidth();
                final PopupWindow popMenu = new PopupWindow(toast, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                int[] location = new int[2];
                mLeftMenuView.getLocationOnScreen(location);
                // Centers the toast on a point one fifth across the menu, just above the menu's
                // top edge. Example: menu width 500, popWid 200 and top 1200, popHei 80 give x =
                // 100 - 100 = 0 and y = 1120.
                popMenu.showAtLocation(mLeftMenuView, Gravity.NO_GRAVITY,
                        mLeftMenuView.getWidth() / 5 - popWid / 2, location[1] - popHei);

                // Auto-closes after 5000 ms, and only if the popup is still showing by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (popMenu.isShowing()) {
                            popMenu.dismiss();
                        }
                    }
                }, 5000);
                // Records the toast as shown both in the cache and in this instance, so the
                // first-login condition no longer applies.
                CacheUtils.getInstance().putFirstLoginToast("1");
                hasShowPopupWindow = true;

            }
    	}

    }

    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
    	if (event.menuItem != MainMenuItemEnum.NONE) {
    		openPageForSub(event.menuItem);
		}
    }

    @Override
    public void onBackPressed() {
        // If the current fragment's back() returns false it has handled the press, and the
        // activity stays; true falls through to the default back behaviour.
        if (currPage != null && currPage instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) currPage;
            if (!baseFragment.back()) {
				return;
			}
        }
        super.onBackPressed();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // Only loss of network is reported; the snack popup drops below the toolbar 200 ms after
        // the event.
        if (!event.networkAvailable) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SnackTopPopup popup = new SnackTopPopup(MainActivityGemini.this, MainActivityGemini.this.getString(R.string.network_offline));
                    popup.showAsDropDown(mToolbar);
                }
            }, 200);
        }
    }

    /**
     * Toggled by the banner's touch listener; item taps are ignored while it is false.
     */
    boolean bannerclickenable = true;
    private void initBanner() {
    	
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();

        popWnd = new PopupWindow(this);

        popview = View.inflate(this, R.layout.dialog_banner, null);

        mBanner = (SimpleImageBanner) popview.findViewById(R.id.banner);
        popWnd.setContentView(popview);
        // Example: a 1080 px screen gives 10800 / 11 = 981 px, centered later with an x offset of
        // (1080 - 981) / 2 = 49.
        popWnd.setWidth(screenWidth*10/11);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popWnd.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        
        mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Reaching the last page while no close is scheduled stops scrolling and closes
				// the banner after 2 seconds.
				if (position == mBannerSrc.size() - 1 && !isShowBanner) {
					mBanner.setCanScroll(false);
					dismissBanner(2000);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
        // The banner reports closing, vertical dragging and whether taps should count; a drag
        // moves the popup through setBannerPosition.
        mBanner.setOnTouchTopListenter(new BannerTouchListener() {
            
            @Override
            public void onCloseBanner() {
                mBanner.setVisibility(View.GONE);
        		popWnd.dismiss();
                
            }

            @Override
            public void moveBanner(float yOffset) {
            	setBannerPosition((int)yOffset);
            }

			@Override
			public void setClickable(boolean isclickable) {
				bannerclickenable = isclickable;
			}
            
        });
        
        mBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
			
			@Override
			public void onItemClick(int position) {
				if(bannerclickenable){
				SimpleImageBanner.BannerBean bb = mBannerSrc.get(position);
				// Types match those set in showOrHideBanner: 0 for meet-like-me, 1 for favorite-me
				// and 2 for viewed-me.
				switch (bb.getType()) {
				case 0:
					// meet like me
					openPage("LetsmeetMatch",Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case 1:
					Bundle b  = new Bundle();
                    b.putSerializable("EXTRA_CONNECTION_SHOW_PAGE", 2);
					// After showing Connection with a start page, replaying the CONNECTION menu
					// click refreshes focus and status bar, and may post its own page event. The
					// event posted right after follows it, so page 2 is selected last.
					gotoPage(R.id.flContentFrame,
                            "Connection",
                            currentPageStr, b);
					currentPageStr = "Connection";
					currentMenuItem = MainMenuItemEnum.CONNECTION;
                    onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                    EventUtils.post(new ConnectionChangePageEvent(2));
					break;
				case 2:
					// viewed me
				    Bundle bundle  = new Bundle();
                    bundle.putSerializable("EXTRA_CONNECTION_SHOW_PAGE", 0);
					gotoPage(R.id.flContentFrame,
							"Connection",
							currentPageStr, bundle);
					currentPageStr = "Connection";
					currentMenuItem = MainMenuItemEnum.CONNECTION;
					onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
					EventUtils.post(new ConnectionChangePageEvent(0));
					break;

				default:
					break;
				}
				}
			}
		});

    }
    
    
    
    /**
     * isShowBanner is set at once, before the delay, so no second close is scheduled in the
     * meantime. After the delay the banner fades from opaque to transparent over 500 ms, then is
     * hidden and the popup dismissed.
     */
    private void dismissBanner(int closewaitTime){
    	isShowBanner = true;
    	new Handler().postDelayed(new Runnable() {
    		
    		@Override
    		public void run() {
    			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
    			alphaAnimation.setDuration(500);
    			mBanner.startAnimation(alphaAnimation);
    			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
		                mBanner.setVisibility(View.GONE);
		        		popWnd.dismiss();
					}
				});
    		}
    	}, closewaitTime);
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event){
    	// Runs on the main thread. It does nothing while a close is pending or if the user hasn't
    	// agreed to the service and privacy terms.
    	if (!isShowBanner && getUser_2().isAgreeServiceAndPrivacy()) {

            mBannerSrc = new ArrayList<SimpleImageBanner.BannerBean>();
        
	        // A notice type gets a banner entry only when its count minus 1 is positive, and the
	        // entry shows that reduced count. Example: meet_like_me_count 3 adds an entry with
	        // count 2 and type 0; a count of 1 adds nothing. The profile from new_list supplies a
	        // picture and name when present.
	        if(App.getInstance().cache_noticeBean.getMeet_like_me_count()-1>0){
	        	if(App.getInstance().cache_noticeBean.getNew_list()!=null && App.getInstance().cache_noticeBean.getNew_list().getMeet_like_me()!=null){
	        		createBannerBean(App.getInstance().cache_noticeBean.getMeet_like_me_count()-1, 0,App.getInstance().cache_noticeBean.getNew_list().getMeet_like_me());
	        	}else{
	        		createBannerBean(App.getInstance().cache_noticeBean.getMeet_like_me_count()-1, 0);
	        	}
	        }
	        if(App.getInstance().cache_noticeBean.viewed_count!=null&&App.getInstance().cache_noticeBean.viewed_count.getNew_count()-1>0){
	        	if(App.getInstance().cache_noticeBean.getNew_list()!=null && App.getInstance().cache_noticeBean.getNew_list().getViewed()!=null){
	        		createBannerBean(App.getInstance().cache_noticeBean.viewed_count.getNew_count()-1, 2,App.getInstance().cache_noticeBean.getNew_list().getViewed());
	        	}else{
	        		createBannerBean(App.getInstance().cache_noticeBean.viewed_count.getNew_count()-1, 2);
	        	}
	        }
	        if(App.getInstance().cache_noticeBean.interested_count!=null&&App.getInstance().cache_noticeBean.interested_count.getNew_count()-1>0){
	        	if(App.getInstance().cache_noticeBean.getNew_list()!=null && App.getInstance().cache_noticeBean.getNew_list().getFavorite_me()!=null){
	        		createBannerBean(App.getInstance().cache_noticeBean.interested_count.getNew_count()-1, 1,App.getInstance().cache_noticeBean.getNew_list().getFavorite_me());
	        	}else{
	        		createBannerBean(App.getInstance().cache_noticeBean.interested_count.getNew_count()-1, 1);
	        	}
	        }

            // With no entries, the banner is hidden and the popup dismissed.
            if(mBannerSrc.size()>0) {
                mBanner.setVisibility(View.VISIBLE);

                mBanner.setSource(mBannerSrc).setSelectAnimClass(ZoomInEnter.class).startScroll();


                // The x offset centers the popup on screen; the negative y offset of the toolbar
                // height moves it up so it covers the toolbar.
                popWnd.showAsDropDown(mToolbar, (screenWidth-popWnd.getWidth())/2, -mToolbar.getHeight());
                // A single entry can't scroll and closes after 2 seconds; with several, the close
                // starts when the last page is selected.
                if(mBannerSrc.size()==1){
                	 dismissBanner(2000);
                	 mBanner.setCanScroll(false);
                }
                else
                	 mBanner.setCanScroll(true);

            }else {
                mBanner.setVisibility(View.GONE);
                popWnd.dismiss();
            }
        }
    }

    private void setBannerPosition(int marginTop){
    	ViewGroup.LayoutParams lp = popview.getLayoutParams();
    	// Height is 70 dp in pixels minus the drag offset, and the popup is re-shown that much
    	// higher. Example: at density 3, 70 dp is 210 px, and an offset of 30 gives a height of
    	// 180 px, raised by 30 px.
    	lp.height = ScreenUtils.dip2px(getBaseContext(), 70)-marginTop;
		lp.width = screenWidth*10/11;
    	popview.setLayoutParams(lp);
    	popview.setBackgroundColor(getResources().getColor(R.color.transparent));
        popWnd.setContentView(popview);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.showAsDropDown(mToolbar, (screenWidth-popWnd.getWidth())/2, -mToolbar.getHeight()-marginTop);
    }
    
    /**
     * Entry without a user profile: it carries only the count and the notice type.
     */
    private void createBannerBean(int count, int type ){
    	 SimpleImageBanner.BannerBean bannerBean = mBanner.new BannerBean();
		 bannerBean.setCount(count);
		 bannerBean.setType(type);
		 mBannerSrc.add(bannerBean);
    }
    
    /**
     * Entry with a profile, which also supplies the head image and user name shown in the banner.
     */
    private void createBannerBean(int count, int type ,BannerUserProfileInfo user){
    	SimpleImageBanner.BannerBean bannerBean = mBanner.new BannerBean();
		bannerBean.setCount(count);
		bannerBean.setType(type);
		bannerBean.setHeadImg(user.getIcon());
		bannerBean.setName(user.getUsername());
   	 	mBannerSrc.add(bannerBean);
   }


    @Override
    protected void onStop() {
        super.onStop();

		// popWnd exists only after initBanner; dismissing here keeps the banner popup from staying
		// on screen once the activity stops.
		if (popWnd != null) {
			popWnd.dismiss();
		}
    }
}
