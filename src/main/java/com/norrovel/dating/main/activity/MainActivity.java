/*
 * Hosts the main screen: a drawer holding a left menu whose clicks arrive as EventBus events and
 * either swap the fragment in flContentFrame or open separate pages. initUI builds the menu and
 * drawer, registers for events, starts an update service, routes the launching intent, and loads
 * wink texts into the app-wide list, falling back to cached templates on failure. Intents carrying
 * "bundle_extra" lead to chat, connections or access management; otherwise the current menu item's
 * page is shown. onStart and onStop time each visible session and report it to the server during
 * the first 24 hours when a resource flag enables it.
 */
package com.norrovel.dating.main.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.am.utility.utils.Loger;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.CloseDrawersEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.MessageUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.main.cache.SaveIn24hPreference;
import com.norrovel.dating.main.widget.LeftMenuView;
import com.norrovel.dating.myprofile.activity.ManageAccessActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 主界面<br>
 */
@BindLayoutById(layoutId = "activity_main_interface")
public class MainActivity extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * Menu item whose page is shown. It is set from the intent in getExtraData and updated after
     * each menu event except UPGRADE and MY_PROFILE, which open separate pages.
     */
    protected MainMenuItemEnum currentMenuItem = MainMenuItemEnum.MATCH;
    /**
     * Tag of the fragment now in flContentFrame, passed to gotoPage as the page being left; it is
     * null before the first switch.
     */
    protected String currentPageStr = null;
    protected FrameLayout flLeftMenuFrame;
    protected LeftMenuView mLeftMenuView;

    private DrawerLayout dlMainContent;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Start of the visible session in milliseconds, set in onStart. A value of 0 means it was
     * never recorded, and onStop then sends nothing.
     */
    private Long inTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        beforeOnCreateInit();
        super.onCreate(savedInstanceState);

    }

    private void beforeOnCreateInit() {
        // The returned value is discarded; the call simply runs before the base onCreate.
        App.getUser_2();
    }


    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // The key is used as spelled. A missing extra yields null, which the next check
            // replaces with MATCH.
            currentMenuItem = (MainMenuItemEnum) getIntent().getSerializableExtra("extra_taeget_menu_item");
        }
        if (currentMenuItem == null) {
            currentMenuItem = MainMenuItemEnum.MATCH;
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mToolbar.setNavigationIcon(R.drawable.tool_bar_menu_toggle_select);
    }

    /**
     * 如果本Activity已经创建,此时OnIntent就会被调用
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // For a reused activity, intents are routed only for users who accepted the service and
        // privacy terms; otherwise the new intent is ignored.
        if (getUser_2().isAgreeServiceAndPrivacy()) {
            managerMessage(intent);
        }
    }

    /**
     * service跳转界面
     *
     * @param intent
     */
    private void managerMessage(Intent intent) {
        // When this fails, the else branch re-shows the page of currentMenuItem.
        if (intent != null && intent.getBundleExtra("bundle_extra") != null && getUser_2().isAgreeServiceAndPrivacy()) {
            // A missing "type" defaults to 2 and is handled as a message notification.
            int type = intent.getBundleExtra("bundle_extra").getInt("type", 2);
            switch (type) {
                case 1:// 消息页面
                case 2:
                case 6:
                    int senderId = intent.getBundleExtra("bundle_extra").getInt("sender", -1);
                    // A sender of -1 means none was given; then nothing happens, not even
                    // notification clearing.
                    if (senderId != -1) {
                        MessageDao messageDao = new MessageDao();
                        IMUser messageUser = messageDao.getIMUser(senderId);
                        //清理通知栏
                        NotificationManager notificationManager = (NotificationManager) App.getInstance().
                                getSystemService(Context.NOTIFICATION_SERVICE);
                        // All of the app's notifications are cleared, not only this sender's, and
                        // this happens before checking that the sender exists locally.
                        notificationManager.cancelAll();
                        if (messageUser != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_open_from", "notification");
                            bundle.putBoolean("ismessage", true);
                            bundle.putSerializable("messageUserProfile", MessageUtils.iMUserToUserProfileItemBean(messageUser));
                            // Chat opens only when the sender is found in the local message store.
                            openPage("Chat", bundle);
                        }
                        // The DAO's Realm is closed after the bean conversion, on both the found
                        // and not-found paths.
                        messageDao.closeRealm();
                    }
                    break;
                case 3:
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 2);
                    // Acts as if the connection item were clicked; this is skipped when the menu
                    // has not been created yet.
                    if (mLeftMenuView != null) {
                        mLeftMenuView.onItemClick(mLeftMenuView.getItemById(R.id.rlConnection));
                    }
                    break;
                case 5:
                    Intent privateAlbumSettingIntent = new Intent(MainActivity.this, ManageAccessActivity.class);
                    startActivity(privateAlbumSettingIntent);
                    break;
                default:
                    break;
            }
        } else {
            // For example, a normal launch with no "bundle_extra" shows the page for
            // currentMenuItem.
            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        dlMainContent = (DrawerLayout) bindViewById(R.id.dlMainContent);
        flLeftMenuFrame = (FrameLayout) bindViewById(R.id.flLeftMenuFrame);

        // Required for the @Subscribe handlers to receive events; it is undone in onDestroy.
        EventUtils.registerEventBus(this);

        // Without a browse item, the start page becomes LET_MEET, even if the intent asked for
        // another item.
        if (!getResources().getBoolean(R.bool.left_menu_has_browse_item)) {
            currentMenuItem = MainMenuItemEnum.LET_MEET;
        }

        // createLeftMenu is overridable, so a subclass can supply its own menu view; it must run
        // before initItems.
        createLeftMenu();
        mLeftMenuView.initItems(currentMenuItem);

        flLeftMenuFrame.addView(mLeftMenuView);

        if (dlMainContent != null) {
            int browseStrResId = R.string.left_menu_label_match;
            // The same string serves as both the open and the close description of the drawer
            // toggle.
            mDrawerToggle = new ActionBarDrawerToggle(this, dlMainContent, mToolbar, browseStrResId,
                    browseStrResId) {

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
            };
            // Using the toggle as the listener keeps the toolbar's menu icon in step with the
            // drawer state.
            dlMainContent.setDrawerListener(mDrawerToggle);
        }

        startService(new Intent(this, UpdateNoticeService.class));
        // This must follow the menu setup, because the routing it starts uses mLeftMenuView.
        managerMessage(getIntent());
        getWinkMessageList();

    }

    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any toolbar item closes the drawer before default handling.
        if (dlMainContent != null) dlMainContent.closeDrawers();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 左侧Menu事件
     *
     * @param event
     */
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // The drawer closes for every event, including ones that are then ignored.
        if (dlMainContent != null) dlMainContent.closeDrawers();
        if (event.menuItem == MainMenuItemEnum.NONE || event == null || event.menuItem == null) return;

        // Focus moves only when the event's item differs from the menu's current item, for example
        // when the event came from code rather than a click.
        if (event.menuItem != mLeftMenuView.currentItem) {
            mLeftMenuView.setItemFocus(event.menuItem);
        }

        switch (event.menuItem) {
            case MATCH:
                // gotoPage gets the new tag and the previous tag; currentPageStr is updated only
                // afterwards so the old value is the one passed.
                gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                currentPageStr = "Browse";
                break;
            case LET_MEET:
                gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                currentPageStr = "LetsMeet";
                break;
            case LET_MEET_MATCH:
                // Opened as a separate page with label 1; currentPageStr is unchanged because the
                // content frame is not replaced.
                Bundle bundle = new Bundle();
                bundle.putInt("Lets_meet_match_activity_lABEL", 1);
                openPage("LetsmeetMatch", bundle);
                break;
            case MESSAGE:
                gotoPage(R.id.flContentFrame, "IMUserList", currentPageStr);
                currentPageStr = "IMUserList";
                break;
            case BLOG:
            // Every blog variant shows the same BlogMain page.
            case BLOG_ALL:
            case BLOG_RECOMMEND:
            case BLOG_MOST_ACTIVIE_POSTS:
            case BLOG_MOST_RECENT_POSTS:
            case BLOG_MY_BLOG:
            case BLOG_COMMENTS:
                gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
                currentPageStr = "BlogMain";
                break;
            case MY_PROFILE:
                openPage("MyProfile", Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case SETTING:
                gotoPage(R.id.flContentFrame, "Setting", currentPageStr);
                currentPageStr = "Setting";
                break;
            case UPGRADE:
                AnalyticsHelper.logEvent("EVENT_UPGRADE_LEFT_MENU_UPGRADE");
                // A web-pay value of 0 selects the in-app upgrade page; any other value selects
                // the web page.
                if (CacheUtils.getInstance().getWebPay() == 0) {
                    openPage("Upgrade");
                } else {
                    openPage("UpgradeWeb");
                }
                break;
            case ACTIVITY:
                gotoPage(R.id.flContentFrame, "Activity", currentPageStr);
                currentPageStr = "Activity";
                break;
            case CONNECTION:
                gotoPage(R.id.flContentFrame, "Connection", currentPageStr);
                currentPageStr = "Connection";
                break;
            case CHAT_ROOM:
                gotoPage(R.id.flContentFrame, "ChatRoom", currentPageStr);
                currentPageStr = "ChatRoom";
                break;
            case PROFILE:
                gotoPage(R.id.flContentFrame, "MyProfileFragment", currentPageStr);
                currentPageStr = "MyProfileFragment";
                break;
            default:
                break;
        }

        // UPGRADE and MY_PROFILE open separate pages, so currentMenuItem keeps pointing at the
        // last content page.
        if (event.menuItem != MainMenuItemEnum.UPGRADE && event.menuItem != MainMenuItemEnum.MY_PROFILE) {
            currentMenuItem = event.menuItem;
        }
    }

    // 按返回键的时候如果是drawerLayout打开的时候则关闭drawer
    @Override
    public void onBackPressed() {
        // Back closes the drawer when it is visible and only otherwise performs the default
        // action.
        if (dlMainContent != null && dlMainContent.isDrawerVisible(flLeftMenuFrame)) {
            dlMainContent.closeDrawers();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // The menu view is recycled before this activity unregisters from the event bus.
        mLeftMenuView.recycle();

        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (mContext.getResources().getBoolean(R.bool.app_need_save_data_after_reg)) {
            // 24*60*60*1000 = 86,400,000 ms, so a report is sent only within a day of the first
            // recorded entry and only when onStart set inTime.
            if (System.currentTimeMillis() - SaveIn24hPreference.getFirstInTime(mContext) < 24 * 60 * 60 * 1000
                    && inTime != 0) {
                // Integer division truncates to whole seconds, e.g. a session of 90,500 ms sends
                // "90", along with the version as "name(code)".
                RestClient.addUserOnlineTime((System.currentTimeMillis() - inTime) / 1000 + "", PackageUtils.getVersionName(this) + "(" + PackageUtils.getVersionCode(this) + ")")
                        .enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                Loger.d("addUserOnlineTime-onSuccess");
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                Loger.d("addUserOnlineTime-onError-" + errorBean.getErrmsg());
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                Loger.d("addUserOnlineTime-onFailure-" + t.getMessage());
                                // The base handling still runs after the failure is logged.
                                super.onFailure(call, t);
                            }
                        });
            }
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        if (mContext.getResources().getBoolean(R.bool.app_need_save_data_after_reg)) {
            // Only recorded when the flag is on; onStop checks the same flag before reporting.
            inTime = System.currentTimeMillis();
        }
        super.onStart();
    }

    @Subscribe
    public void onCloseDrawersEvent(CloseDrawersEvent event) {
        if (event == null) return;
        // Only the "action_close_drawers" action closes the drawer; other actions are ignored.
        if (event.action.equals("action_close_drawers")) {
            if (dlMainContent != null) dlMainContent.closeDrawers();
        }
    }

    @Override
    public View getLeftMenu() {
        return mLeftMenuView;
    }

    /**
     * 获取Wink消息列表
     */
    public void getWinkMessageList() {
        RestClient.getWinkMessageList().enqueue(new CustomCallBack<HttpWinkResBean>() {
            @Override
            public void onSuccess(Call<HttpWinkResBean> call, HttpWinkResBean response) {
                App app = App.getInstance();
                // On success the shared list is replaced wholesale with the server's entries.
                app.winkMessageList.clear();
                app.winkMessageList.addAll(response.res);
            }

            @Override
            public void onFailure(Call<HttpWinkResBean> call, Throwable t) {
                super.onFailure(call, t);
                // Both failure paths fall back to the cached default texts.
                setDefaultWinkMessage();
            }

            @Override
            public void onError(BaseBean errorBean) {
                setDefaultWinkMessage();
            }
        });
    }

    /**
     * 设置默认的wink文案
     */
    private void setDefaultWinkMessage() {
        App app = App.getInstance();
        app.winkMessageList.clear();
        // Each cached template entry becomes one WinkResBean built from its key and value, kept in
        // list order.
        List<Map.Entry<String, String>> winkList = MustacheManager.getInstance().getWink().getCacheDataList();
        for (Map.Entry<String, String> entry : winkList) {
            app.winkMessageList.add(new HttpWinkResBean.WinkResBean(entry.getKey(), entry.getValue()));
        }
    }

}
