/*
 * Sets up the main screen once it has a logged-in user. It starts three network requests: the user
 * profile, app version info, and a service/privacy check. It also registers for GCM push messages,
 * publishes the unread-message count and listens for connectivity changes. Results leave through
 * event-bus posts, dialogs and, for incomplete profiles, a callback that subclasses can supply.
 * The three calls and the broadcast receiver are kept in fields so that onDestroy can cancel and
 * unregister them. Pressing back asks for confirmation before the whole app exits.
 */
package com.norrovel.dating.main.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.bean.VersionBean;
import com.norrovel.dating.lib.bean.VersionListBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.ServicePrivacyDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.google.gcm.GCMRegisterUtils;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.service.DownloadService;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.myprofile.dialog.ProfileCompletionDialog;
import com.google.android.gcm.GCMRegistrar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MainBaseActivity extends ToolbarActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * Set only inside requestUserProfile, from the current user's id, just before the profile
     * request is built.
     */
    private String userId;

    public static final int REQUEST_CODE_INIT_PROFILE = 1;

    /**
     * Created with the activity so that onDestroy unregisters the same instance that initUI
     * registered.
     */
    private ConnectivityBroadcastReceiver mConnReceiver = new ConnectivityBroadcastReceiver();
    /**
     * The pending calls are kept so onDestroy can cancel them and stop late callbacks from
     * reaching a destroyed activity; call1 stays null when there was no user.
     */
    Call call1;
    private Call call2;
    private Call call3;
    private ServicePrivacyDialog dialog;

    CustomProgressDialog customProgressDialog;

    /**
     * Called only after the profile loads and isGoMyProfile finds at least one empty "about"
     * field.
     */
    public static interface RequestProfileSuccessCallback {
        void requestProfileSuccess(UserProfileBean userProfileBean);
    }

    /**
     * Null unless a subclass assigns it; when it is null, the incomplete-profile result is
     * dropped.
     */
    protected RequestProfileSuccessCallback mRequestProfileSuccessCallback;


    @Override
    protected void initTopBar(){

    }

    /**
     * An empty id from getRegistrationId means the device has no stored GCM registration, so a new
     * one is requested with the sender id. Otherwise the existing id is passed on to
     * GCMRegisterUtils.
     */
    private void initGoogleGCM() {

        //Google GCM
        final String regId = GCMRegistrar.getRegistrationId(App.getInstance());
        if (regId.equals("")) {
            GCMRegistrar.register(App.getInstance(), GCMRegisterUtils.sender_id);
        } else {
            GCMRegisterUtils.register(App.getInstance(), regId);
        }
    }

    @Override
    protected void initUI() {

        // The progress dialog is only created here and is not shown.
        customProgressDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        requestUserProfile();


        // The version and privacy requests run alongside the profile request, so their callbacks
        // and dialogs can arrive in any order.
        UpdateDiglog();
        initGoogleGCM();

        checkServiceAndPrivacy();

        // The count stays 0 when the owner id is empty; the DAO is used only for this count and
        // its Realm is closed right after.
        int unreadCount = 0;
        String owerID = App.getInstance().getUser_2().getUsr_id();
        if (!TextUtils.isEmpty(owerID)) {
            MessageDao messageDao = new MessageDao();
            unreadCount = messageDao.getAllUnreadMsgCount();
            messageDao.closeRealm();
        }
        NoticeEvent rpse = new NoticeEvent();
        // The count goes into the shared notice cache as well as the posted event, so later
        // readers of the cache see the same value.
        App.getInstance().cache_noticeBean.message_count = unreadCount;
        rpse.messagePoint = unreadCount;
        EventUtils.post(rpse);



        IntentFilter networkFilter = new IntentFilter();
        // This action string is the platform's connectivity-change broadcast.
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The back-reference must be set before registering, because onReceive writes isOffline
        // through it.
        mConnReceiver.mainActivity = this;
        registerReceiver(mConnReceiver, networkFilter);

        if(getUser_2()!=null){
            ACache mACache= ACache.get(mContext);
            // The username is cached under a fixed key for later lookups by that key.
            mACache.put("acache_user_name",getUser_2().getUsername());
        }

    }




    private void requestUserProfile() {
        if(getUser_2()!=null){
            userId = getUser_2().getUsr_id();
            call1 = RestClient.getUserProfile(userId);
            call1.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                    // The user is checked again because it may have been cleared between sending
                    // the request and getting the response.
                    if(getUser_2()!=null) {
                        getUser_2().setComplete_profile_info(userProfileBean);

                        UserGoldServiceEvent event = new UserGoldServiceEvent();
                        // isGold is true only when isGuest is exactly "0"; "1", any other value or
                        // null gives false.
                        event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                        EventUtils.post(event);

                        if (isGoMyProfile(userProfileBean)) {
                            if (mRequestProfileSuccessCallback != null) {
                                mRequestProfileSuccessCallback.requestProfileSuccess(userProfileBean);
                            }
                        }
                    }
                }

                // Failures are ignored: there is no retry and no message.
                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }


    // 获取版本号
    public int getVersion() {
        // The installed version code is sent to the server and also compared against the latest
        // version code it returns.
        return PackageUtils.getVersionCode(this);
    }

    private void OpenPlay(String url) {
        // The URL is opened with a generic VIEW intent; if no app can handle it, the exception is
        // swallowed and nothing happens.
        try {
            startActivity((new Intent("android.intent.action.VIEW", Uri.parse(url))));
        } catch (ActivityNotFoundException activitynotfoundexception) {
            return;
        }
    }

    public boolean getUpdateShow(String VersionCode) {
        // The method returns false only when the given code matches the one stored by
        // setUpdateShow. For example, with "42" stored, a latest version of 42 suppresses the
        // dialog, while 43 shows it.
        String version = ACache.get(mContext).getAsString("ACACHE_KEY_UPDATE_SHOW");
        return !(VersionCode.equals(version));
    }

    private void UpdateDiglog() {

        call2 = RestClient.getAppInfo(getVersion());
        call2.enqueue(new CustomCallBack<VersionListBean>() {
            @Override
            public void onSuccess(Call<VersionListBean> call, VersionListBean response) {
                final VersionListBean mVersionListBean = response;
                if (mVersionListBean != null) {
                    VersionBean vb = response.getCurrent();
                    if (vb != null) {
                        // webpay is turned into a string by concatenation before it is cached.
                        CacheUtils.getInstance().setWebPay(vb.getWebpay() + "");

                        // The suppression check covers both dialogs, including the forced one.
                        if (getUpdateShow(mVersionListBean.getLatest().getVersion_code() + "")) {
                            // Worked example with installed version 40: latest 42 with mustupdate
                            // 1 gives a non-cancelable dialog with only an install button; latest
                            // 42 with mustupdate 0 gives the optional dialog below; latest 40 or
                            // lower shows nothing.
                            if (mVersionListBean.getLatest().getVersion_code() > getVersion()
                                    && mVersionListBean.getLatest().getMustupdate() == 1) {
                                new CustomAlertDialog(mContext).builder().setTitle(R.string.title_update)
                                        .setMsg(mVersionListBean.getLatest().getContent())
                                        .setPositiveButton(R.string.title_update_install, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // update_type 0 downloads in-app through
                                                // DownloadService, passing the URL, its MD5 and the
                                                // version code as the app name. Any other type hands
                                                // the URL to an external viewer.
                                                if (mVersionListBean.getLatest().getUpdate_type() == 0) {
                                                    Intent mIntent = new Intent(App.getInstance(),
                                                            DownloadService.class);
                                                    mIntent.putExtra("EXTRA_DOWNLOADURL", mVersionListBean.getLatest().getUrl());
                                                    mIntent.putExtra("EXTRA_DOWNLOADURL_MD5", mVersionListBean.getLatest().getFile_md5());
                                                    mIntent.putExtra("EXTRA_DOWNLOADURL_APPNAME", mVersionListBean.getLatest().getVersion_code() + "");
                                                    App.getInstance().startService(mIntent);
                                                } else {
                                                    OpenPlay(mVersionListBean.getLatest().getUrl());
                                                }
                                            }
                                        }).setCancelable(false).show();
                            } else if (mVersionListBean.getLatest().getVersion_code() > getVersion()) {
                                // This dialog can be dismissed, and it adds a cancel button that
                                // snoozes the prompt.
                                new CustomAlertDialog(mContext).builder().setTitle(R.string.title_update)
                                        .setMsg(mVersionListBean.getLatest().getContent())
                                        .setPositiveButton(R.string.title_update_install, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (mVersionListBean.getLatest().getUpdate_type() == 0) {
                                                    Intent mIntent = new Intent(App.getInstance(),
                                                            DownloadService.class);
                                                    mIntent.putExtra("EXTRA_DOWNLOADURL", mVersionListBean.getLatest().getUrl());
                                                    mIntent.putExtra("EXTRA_DOWNLOADURL_MD5", mVersionListBean.getLatest().getFile_md5());
                                                    mIntent.putExtra("EXTRA_DOWNLOADURL_APPNAME", mVersionListBean.getLatest().getVersion_code() + "");
                                                    App.getInstance().startService(mIntent);
                                                } else {
                                                    OpenPlay(mVersionListBean.getLatest().getUrl());
                                                }
                                            }
                                        }).setNegativeButton(R.string.title_update_cancel, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Cancelling stores this version code, so getUpdateShow
                                        // returns false for it while the cache entry lasts.
                                        setUpdateShow(mVersionListBean.getLatest().getVersion_code() + "");
                                    }
                                }).setCancelable(true).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });

    }


    public void setUpdateShow(String VersionCode) {
        // 24 * 60 * 60 = 86400 seconds, so the snooze entry is stored with a one-day lifetime.
        ACache.get(mContext).put("ACACHE_KEY_UPDATE_SHOW", VersionCode, 24 * 60 * 60);
    }


    @Override
    public void onBackPressed() {

        CustomAlertDialog dialog = new CustomAlertDialog(this);
        // The exit dialog's cancel button has no listener, so it only closes the dialog.
        dialog.builder().setTitle(R.string.exit_app)
                .setPositiveButton(R.string.label_exist, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The registration counter cache is removed just before the app-wide exit.
                        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");
                        App.getInstance().appExit();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        // Each call is null-checked because a request may never have been started; cancelling
        // prevents callbacks after destruction.
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        // The receiver is unregistered before super.onDestroy, matching the register call in
        // initUI.
        unregisterReceiver(mConnReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is handled here; the result goes straight to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // deliberately does not call super
    }

    /**
     * As a static nested class it holds no implicit outer reference; the activity is reached only
     * through the explicit mainActivity field.
     */
    private static class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        public BaseActivity mainActivity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without it counts as online. The event
            // carries the inverse value, where true means connected.
            mainActivity.isOffline = intent.getBooleanExtra(ConnectivityManager.
                    EXTRA_NO_CONNECTIVITY, false);
            EventBus.getDefault().post(new NetworkChangeEvent(!mainActivity.isOffline));
        }


    }

    private void checkServiceAndPrivacy() {
        // A non-empty content string marks the user as not having agreed and shows the privacy
        // dialog. A null bean or empty content leaves everything as it is.
        call3 = RestClient.checkServiceAndPrivacy();
        call3.enqueue(new CustomCallBack<PpSaBean>() {
            @Override
            public void onSuccess(Call<PpSaBean> call, PpSaBean ppSaBean) {
                if (ppSaBean != null && !TextUtils.isEmpty(ppSaBean.getContent())) {
                    getUser_2().setAgreeServiceAndPrivacy(false);
                    dialog = new ServicePrivacyDialog(mContext);
                    dialog.show();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    private boolean isGoMyProfile(UserProfileBean userProfileBean) {
        // Returns true if any of the five "about" fields is null or empty; only a profile with all
        // five filled returns false.
        return TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())
                || TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me())
                || TextUtils.isEmpty(userProfileBean.getAbout().getAbout_my_match())
                || TextUtils.isEmpty(userProfileBean.getAbout().getFirstidea())
                || TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby());
    }

    protected void showCompleteProfileDialog(UserProfileBean userProfileBean) {
        // This local dialog shadows the privacy-dialog field. "Got it" posts a PROFILE_WITH_SCROLL
        // menu-click event for listeners to handle.
        ProfileCompletionDialog dialog = new ProfileCompletionDialog(this, userProfileBean);
        dialog.setGotItOnClickListener(new ProfileCompletionDialog.GotItOnClickListener() {
            @Override
            public void onClick() {

                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE_WITH_SCROLL));
            }
        });
        dialog.show();
    }
}
