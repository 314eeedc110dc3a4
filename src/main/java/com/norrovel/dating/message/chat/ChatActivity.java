/*
 * Runs a one-to-one chat screen. initUI resolves the chat partner from intent extras, builds the
 * presenter (which must hand itself back through setPresenter) and binds a live Realm message list
 * to ChatListAdapter. It then queues IMMessageHistorySyncTask pages, whose results come back as
 * IMChatUIEvent on EventBus and widen the adapter's show size. Partner details arrive later
 * through chatUserUpdated, which fills userProfileItemBean and the action-sheet labels in
 * reportTypeList. The block and share callbacks and events then edit those labels in place, and
 * menu clicks match them by string. The static flags isFavorite, isShowDelete, isBlock and canWink
 * live on the class, so they are shared by every instance. EventBus registration in initUI is
 * undone in onDestroy, and the history-sync target on the IM common thread is cleared in both
 * finish and onDestroy.
 */
package com.norrovel.dating.message.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.ReportSpinner2Adapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHander;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.xmppbean.UserInfoXMPPBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.ReportSendPhotoEvent;
import com.norrovel.dating.lib.event.SendMessageEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.im.IMMessageHistorySyncTask;
import com.norrovel.dating.lib.im.IMUtils;
import com.norrovel.dating.lib.im.Task.IMCommonTaskThread;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.im.constant.UserType;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.listener.ReportOnItemClickListener;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.mvp.RefreshType;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ChatListView;
import com.norrovel.dating.lib.widget.MessageRelativeLayout;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.lib.xmpp.XMPPState;
import com.norrovel.dating.message.activity.ImagePreviewActivity;
import com.norrovel.dating.message.chat.adapter.MsgPubilcClass;
import com.norrovel.dating.message.chat.tasks.IMClearUnreadTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gdata.util.common.base.Preconditions;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_message")
public class ChatActivity extends ToolbarActivity implements ChatContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes handled by onActivityResult: camera capture 100, gallery pick 200, preview
     * 400. Camera and gallery results only open ImagePreviewActivity, and the preview result (400)
     * is the one that actually sends an image.
     */
    private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final static int IMAGE_STORE = 200;
    //REQUEST CODE FOR IMAGE PREVIEW
    private final static int IMAGE_PREVIEW = 400;
    /**
     * Intent extra read by getExtraData, defaulting to true; when false, onResume hides the soft
     * keyboard instead of leaving it up.
     */
    public static final String WILLSHOWIME = "will_show_IME";

    @BindViewById(id = "input_panel")
    ChatInput minput_panel;
    @BindViewById(id = "listview")
    public ListView mListView;
    @BindViewById(id = "messagerelativelayout")
    MessageRelativeLayout relativeLayout;
    @BindViewById(id = "topReminder")
    TopReminder topReminder;

    @BindViewById(id = "mSuperSwipeRefreshLayout")
    SwipeRefreshLayout mSuperSwipeRefreshLayout;
    private LinearLayout topReminderContent;
    private ImageView topReminderIcon;
    private TextView topReminderTv;

    /**
     * Conversation partner, set in initChatUserAndPresenter; most methods dereference it without a
     * check, which is why initUI finishes the activity when it cannot be resolved.
     */
    private IMUser chatUser;
    /**
     * Stays null until chatUserUpdated receives error code "0"; blockUser and sharePhotos only
     * touch it after mIsLoadNon has been set in that same branch.
     */
    private UserProfileItemBean userProfileItemBean;
    public ChatListAdapter mAdapter;
    /**
     * Live Realm result for this conversation; bindDataView attaches the change listener that
     * refreshes the list and the reply state.
     */
    public RealmResults<Msg> mDataArrays;
    /**
     * Initial number of rows the adapter shows, and the page size passed to every history sync
     * request.
     */
    private int pageSize = 16;
    /**
     * Becomes true once chatUserUpdated has succeeded; blockUser and sharePhotos show a
     * loading-failed toast while it is false.
     */
    private Boolean mIsLoadNon = false;
    private boolean willShowIME = true;
    /**
     * From the "ismessage" extra; when true, clickContent never shows the upgrade dialog.
     */
    private Boolean mIsMessage = false;
    /**
     * Holds the "extra_open_from" extra, which may be null; back() treats "notification"
     * specially.
     */
    private String openFrom = "";

    ChatContract.Presenter mPresenter;

    protected SpinnerPopWindow mReportPopWindow;
    CustomAlertDialog mCustomAlertDialog;
    private UserInfoXMPPBean mUserInfoXMPPBean;

    /**
     * Static, so every instance shares these; finish and onDestroy reset only isShowDelete and
     * isFavorite, while isBlock and canWink keep their last values.
     */
    public static Boolean isFavorite = false;
    public static boolean isShowDelete = false;
    public static Boolean isBlock = false;
    public static boolean canWink = true;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Labels shown in the action sheet; built once in initActionSheet, then edited in place by the
     * block and share callbacks. onItemClick decides what to do by comparing the tapped label with
     * resource strings.
     */
    private List<String> reportTypeList;

    @BindViewById(id = "chat_open_profile")
    private TextView chat_open_profile;
    @BindViewById(id = "chat_tip_upgrade")
    private TextView mChatUpgradeTip;
    @BindViewById(id = "chat_tips_upgrade_container")
    private View mUpgradeTipContainer;
    @BindViewById(id = "btn_match_browse")
    private Button btn_match_browse;
    @BindViewById(id = "btn_send_feedback")
    private Button sendFeedbackButton;
    /**
     * Hold the block and share labels currently present in reportTypeList, so callbacks can find
     * the entry with indexOf and replace it.
     */
    private String subMenuBlockUser;
    private String subMenuShareUser;
    /**
     * Camera output target, kept from sendPhoto until onActivityResult reads its path.
     */
    private Uri fileUri;

    @BindViewById(id = "chat_tips_container")
    LinearLayout chat_tips_container;

    @BindViewById(id = "image_photo_cache")
    SimpleDraweeView image_photo_cache;

    public boolean isPull = false;//判断是否是下拉
    public boolean isStopUI = false;//判断用户是否滑动,是的话停止handler定时器
    public boolean isBottom = false;//判断是否拉底
    private boolean isCanAbulmPhotos = false;//判断用户是否允许屏蔽私照
    /**
     * Adapter row count captured in onRefresh; setListViewPosition subtracts it from the new count
     * to keep the reading position.
     */
    private int oldSize = 0;//判断刷新前
    /**
     * Set by the first history IMChatUIEvent; until then onRefresh only shows the spinner and does
     * not queue another sync.
     */
    public boolean isInitMessageHistory = false;
    /**
     * History cursor passed to IMMessageHistorySyncTask; it is replaced by the minDate of each
     * history event.
     */
    private Date minDate = null;//小于此时间展示同步消息

    @Override
    protected void initUI() {
        isShowDelete = false;
        // Order matters: the presenter must exist before clearUserUnreadMsgCount and bindDataView
        // use it, and mAdapter must exist before syncMessage reads its show size.
        initView();// 初始化相关view
        try {
            // A missing profile extra or an unparsable user id throws here; the activity then
            // finishes before registering with EventBus or binding any data.
            initChatUserAndPresenter();//初始化聊天用户以及Presenter
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        clearUserUnreadMsgCount();
        // Registered before the first sync is queued, so the IMChatUIEvent that sync produces is
        // not missed.
        EventBus.getDefault().register(this);
        getExtraData();
        bindDataView();
        initTopReminder();
        IMManager.cancelNotification(chatUser.getUserid(), 0);
        // 同步消息
        syncMessage();

        // Tells the shared IM task thread which conversation is open; finish and onDestroy set it
        // back to null.
        IMCommonTaskThread taskThread = (IMCommonTaskThread) IMManager.getInstance().getCommonThread();
        taskThread.mIMUserID = chatUser.getImUserID();
    }

    @Override
    public void onRefresh() {
        mSuperSwipeRefreshLayout.setRefreshing(true);
        mListView.setEnabled(false);
        isPull = true;//拉动标识为true
        oldSize = mAdapter.getCount();
        // Before the first history event arrives the spinner just keeps running; onEventUI later
        // re-enters this method once it has a minDate to page from.
        if (isInitMessageHistory) {
            syncMessage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMChatUIEvent event){
        if (chatUser.getUserid().equals(event.chatUserID)){
            if (event.isNewMessage){
                // Adds the arriving message to the shown range; with a count of 16, the show size
                // becomes 17.
                mAdapter.setShowSize(mAdapter.getCount()+1);
                setListViewPosition();
            }else {
                isInitMessageHistory = true;
                // The first pull made before any cursor existed: keep the cursor from this event
                // and call onRefresh again so the pull pages from it. setListViewPosition resets
                // isPull before onRefresh sets it once more.
                if (minDate == null && mSuperSwipeRefreshLayout.isRefreshing() && event.minDate != null){
                    minDate = event.minDate;
                    setListViewPosition();
                    onRefresh();
                }else {
                    minDate = event.minDate;
                    // Adopts the window size computed by the sync. isNoNeedRefresh disables
                    // further pulls, presumably because no older history remains, and otherwise
                    // they are re-enabled.
                    mAdapter.setShowSize(event.showSize);
                    if(event.isNoNeedRefresh){
                        mSuperSwipeRefreshLayout.setEnabled(false);
                    }else{
                        mSuperSwipeRefreshLayout.setEnabled(true);
                    }
                    mListView.setEnabled(true);
                    mSuperSwipeRefreshLayout.setRefreshing(false);
                    setListViewPosition();
                }
            }
            showOrHideUpgradeTips();
        }
    }


    /**
     * listView 加载完成，获取刷新前在第几位
     */
    public void setListViewPosition() {
        if (isPull) {//拉动
            isPull = false;
            mAdapter.notifyDataSetChanged();
            mListView.setAdapter(mAdapter);
            mListView.clearFocus();
            mListView.requestFocusFromTouch();
            int size = mAdapter.getCount() - oldSize;
            int position;
            if (size > 0) {
                position = size - 1;
            } else {
                position = size;
            }

            mListView.setSelection(position);//移动到指定行
        } else {//拉底
            mAdapter.notifyDataSetChanged();
            if (isBottom) {
                isBottom = false;
                mListView.setAdapter(mAdapter);
                mListView.setSelection(mListView.getCount());//移动到指定行
            } else {
                mListView.setSelection(mListView.getCount());//移动到指定行
            }
        }

    }


    /**
     * 隐藏 upgrateTips 并且播放动画
     */
    private void hidTips() {
        // Used after the profile was opened successfully; the tips container slides away and the
        // upgrade tip is re-evaluated.
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_top);
        chat_tips_container.setAnimation(a);
        chat_tips_container.setVisibility(View.GONE);

        showOrHideUpgradeTips();
    }

    /**
     * 初始化一些手动设置相关的视图
     */
    private void initView() {
        // The list is kept unfocusable, so focus stays in the input panel.
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);
        // Whenever the soft keyboard opens, the list is moved toward its end.
        mKeyBoardListener = new ToolbarActivity.KeyBoardListener() {
            @Override
            public void onShowKeyboard(int keyboardHeight) {
                mListView.setSelection(mListView.getBottom());

            }

            @Override
            public void onHideKeyboard() {

            }
        };


        mSuperSwipeRefreshLayout.setOnRefreshListener(this);

        // The initial reply state depends only on gold membership; chatUserUpdated and the Realm
        // listener later switch it on when replying becomes allowed.
        minput_panel.RefreshReplySta(getUser_2().isGolden());
        minput_panel.setHint(getResources().getString(R.string.msg_hint));
        // Touching the list closes the input panel's mode and marks isStopUI until the finger
        // lifts or the gesture is cancelled, and dragging hides the keyboard. Returning false
        // leaves normal scrolling intact.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isStopUI = true;
                        minput_panel.setInputMode(ChatInput.InputMode.NONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isStopUI = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        relativeLayout.setListView(mListView);

        // The rate dialog is offered only when the caller asked for it and RateUsUtil also agrees.
        if (getIntent().getBooleanExtra("messageRateUs", false)) {
            if (RateUsUtil.shouldShow(mContext)) {
                RateUsUtil.showRateUsDialog(mContext, getString(R.string.you_have_got_a_mutual_match));
            }
        }
    }

    /**
     * The partner's type decides the title and controls. SUPPORT chats are read-only and offer the
     * feedback button. LIVESUPPORT and MMCOUNSELOR chats keep the input. A partner the user
     * blocked ("1") hides the input, and any other partner gets the normal input.
     */
    private void bindDataView() {
        if (this.chatUser != null) {
            String chatTitle;
            mToolbar.setTitle("");
            UserType userType = IMUtils.getImUserType(this.chatUser, getResources().getBoolean(R.bool.is_show_MMCounselor));
            if (userType == UserType.SUPPORT) {
                chatTitle = "Support";
                setCenterTitle(chatTitle);
                sendFeedbackButton.setVisibility(View.VISIBLE);
                minput_panel.setVisibility(View.GONE);
            } else if (userType == UserType.LIVESUPPORT) {
                chatTitle = "Live Support";
                setCenterTitle(chatTitle);
                sendFeedbackButton.setVisibility(View.GONE);
                minput_panel.setVisibility(View.VISIBLE);
            } else if (userType == UserType.MMCOUNSELOR) {
                chatTitle = "MM Counselor";
                setCenterTitle(chatTitle);
                sendFeedbackButton.setVisibility(View.GONE);
                minput_panel.setVisibility(View.VISIBLE);
            } else if ("1".equals(this.chatUser.getBlock_by_me())) {
                //如果屏蔽了该用户,那么输入框不可见
                setCenterTitle(this.chatUser.getUsername());
                sendFeedbackButton.setVisibility(View.GONE);
                minput_panel.setVisibility(View.GONE);
            } else {
                setCenterTitle(this.chatUser.getUsername());
                sendFeedbackButton.setVisibility(View.GONE);
                minput_panel.setVisibility(View.VISIBLE);
            }
        }
        ((ChatListView) mListView).setOnCustomClickListener(new ChatListView.onCustomClickListener() {
            @Override
            public void onClick() {
            }
        });
        // Live query for this partner; rows past the adapter's show size stay hidden until a sync
        // or event widens the window.
        this.mDataArrays = mPresenter.getMsgList(chatUser.getUserid(), RefreshType.REFRESH);
        // Resending from a row goes through the same reply gate as the confirm dialog: without
        // reply permission the Upgrade page opens instead.
        mAdapter = new ChatListAdapter(this, mDataArrays, this.chatUser, new MessageChatResend() {
            @Override
            public void sendMessageAgain(Msg msg, Runnable runnable) {
                if (!minput_panel.getReplySta()) {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade");
                } else {
                    mPresenter.resendMsg(msg);
                }

            }
        }, new MsgPubilcClass.RefreshUI() {
            @Override
            public void onClickUnHideProfile() {
                showProfileClose(false);
            }
        });
        this.mAdapter.setContentView(this.mContentView);
        // Starts with a window of pageSize rows, 16 by default; syncMessage passes this size on
        // with the next request.
        this.mAdapter.setShowSize(pageSize);
        mListView.setAdapter(mAdapter);
        // Runs on every change to the query. A message with send state 2004 triggers a refetch of
        // the chat user and ends the scan, so later rows are not checked. Any received CHAT or
        // IMAGE message unlocks replying. The list and the upgrade tip are refreshed in every
        // case.
        this.mDataArrays.addChangeListener(new RealmChangeListener<RealmResults<Msg>>() {
            @Override
            public void onChange(RealmResults<Msg> element) {
                for (Msg msg:element){
                    // 发送状态 2004 时重新获取聊天用户
                    if (msg.getSendState() == 2004){
                        mPresenter.getChatUser();
                        break;
                    }
                    if (msg.getFromMe() == 0 && (MsgType.TYPE.CHAT.toString().equals(msg.getType())
                            || MsgType.TYPE.IMAGE.toString().equals(msg.getType()))) {
                        // 收到对方的消息 upgrade tips 消息隐藏
                        minput_panel.RefreshReplySta(true);
                    }
                }

                mAdapter.notifyDataSetChanged();
                showOrHideUpgradeTips();
            }
        });
        minput_panel.setChatView(this);
        // Restores the draft that storeDraft saved for this partner; an empty draft leaves the
        // input unchanged.
        String darft = ScreenUtils.MessageDraftUtils.fetch(mContext, chatUser.getUserid());
        if (!TextUtils.isEmpty(darft)) minput_panel.setText(darft);
    }

    /**
     * 初始化 upgrate tips
     */
    private void showOrHideUpgradeTips() {
        if ("livesupport".equals(this.chatUser.getUsername().toLowerCase())) {
            this.mChatUpgradeTip.setText(getResources().getString(R.string.chat_upgrade_tip_for_livesupport));
            this.mChatUpgradeTip.setVisibility(View.VISIBLE);
            mUpgradeTipContainer.setVisibility(View.VISIBLE);
        } else if ("mmcounselor".equals(this.chatUser.getUsername().toLowerCase())) {
            this.mChatUpgradeTip.setText(getResources().getString(R.string.chat_upgrade_tip_for_mmcounselor));
            this.mChatUpgradeTip.setVisibility(View.VISIBLE);
            mUpgradeTipContainer.setVisibility(View.VISIBLE);
        } else if ("support".equals(this.chatUser.getUsername().toLowerCase())) {
            this.mChatUpgradeTip.setVisibility(View.GONE);
            mUpgradeTipContainer.setVisibility(View.GONE);
        } else {
            if (isShowUpgradeTips()) {
                if (userProfileItemBean != null) {
                    if (userProfileItemBean.isBlocked()) {
                        mUpgradeTipContainer.setVisibility(View.GONE);
                    } else if (App.getUser_2().isGolden()) {
                        if (!CacheUtils.getInstance().getShowUpgradeTips()) {
                            mUpgradeTipContainer.setVisibility(View.VISIBLE);
                            isCurrentShowUpgradeTip = true;
                        } else {
                            mUpgradeTipContainer.setVisibility(View.GONE);
                        }
                        this.mChatUpgradeTip.setText(getResources().getString(R.string.chat_upgrade_tip_for_gold));
                    } else if (isShowReplyForFree()) {
                        //非金牌用户,如果之前有用户回复当前用户,会提示"您可以给对方回复免费一条"
                        mUpgradeTipContainer.setVisibility(View.VISIBLE);
                        this.mChatUpgradeTip.setText(getResources().getString(R.string.msg_standard_can_reply));
                        isCurrentShowUpgradeTip = true;
                    } else {
                        if (!CacheUtils.getInstance().getShowUpgradeTips()) {
                            mUpgradeTipContainer.setVisibility(View.VISIBLE);
                            isCurrentShowUpgradeTip = true;
                        } else {
                            mUpgradeTipContainer.setVisibility(View.GONE);
                        }
                        this.mChatUpgradeTip.setText(getResources().getString(R.string.chat_upgrade_tip));
                    }
                }
            } else {
                this.mChatUpgradeTip.setVisibility(View.GONE);
                mUpgradeTipContainer.setVisibility(View.GONE);
                if (isCurrentShowUpgradeTip) {
                    // 已经显示过, 记录下来
                    CacheUtils.getInstance().setShowUpgradeTips();
                }
                isCurrentShowUpgradeTip = false;
            }
        }
    }

    /**
     * 是否显示标准用户第一次收到消息免费回复的提示
     *
     * @return
     */
    private boolean isShowReplyForFree() {
        if (mAdapter != null && mAdapter.getColl() != null && mAdapter.getColl().size() > 0) {
            for (int i = 0; i < mAdapter.getColl().size(); i++) {
                Msg item2 = mAdapter.getColl().get(i);
                //weather receive the message?
                if (MsgType.TYPE.CHAT.toString().equals(item2.getType()) || MsgType.TYPE.IMAGE.toString().equals(item2.getType()) || MsgType.TYPE.EMAIL.toString().equals(item2.getType())) {
                    //FromMe:1  sent the message, otherwise received
                    if (item2.getFromMe() != 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Remembers that an upgrade tip was displayed in this session, so it can be recorded as seen
     * once it hides.
     */
    private boolean isCurrentShowUpgradeTip;

    /**
     * An empty collection shows the tip, and a null adapter or collection does not. A gold user
     * loses the tip as soon as any CHAT, IMAGE or EMAIL message exists in either direction. A
     * standard user loses it only once they have sent one. Example: a single received CHAT gives
     * true for a standard user and false for a gold user.
     */
    private boolean isShowUpgradeTips() {
        boolean isShow = false;
        if (mAdapter != null && mAdapter.getColl() != null) {
            if (mAdapter.getColl().size() == 0) {
                isShow = true;
            } else {
                for (int i = 0; i < mAdapter.getColl().size(); i++) {
                    Msg item2 = mAdapter.getColl().get(i);
                    if (App.getUser_2().isGolden()) {
                        if (MsgType.TYPE.CHAT.toString().equals(item2.getType()) || MsgType.TYPE.IMAGE.toString().equals(item2.getType()) || MsgType.TYPE.EMAIL.toString().equals(item2.getType())) {
                            return false;
                        }
                        isShow = true;
                    } else {
                        if (MsgType.TYPE.CHAT.toString().equals(item2.getType()) || MsgType.TYPE.IMAGE.toString().equals(item2.getType()) || MsgType.TYPE.EMAIL.toString().equals(item2.getType())) {
                            //FromMe:1  sent the message, otherwise received
                            if (item2.getFromMe() == 1) {
                                return false;
                            }
                        }
                        isShow = true;
                    }
                }
            }
        }
        return isShow;
    }

    /**
     * With a positive messageUserID extra, the stored IMUser is looked up by the owner id string
     * followed by the partner id; owner "7" and partner 42 give the key "742". Otherwise the
     * profile extra supplies the id, a new IMUser is created if none is stored, and gender, photo
     * and age are copied from the profile.
     */
    private void initChatUserAndPresenter() throws NullPointerException {
        int userID = this.getIntent().getIntExtra("messageUserID", 0);
        MessageDao dao = new MessageDao();
        String owerID = App.getUser_2().getUsr_id();
        if (userID > 0) {
            this.chatUser = dao.getIMUser(owerID + userID);
        } else {
            UserProfileItemBean bean = (UserProfileItemBean) this.getIntent().getSerializableExtra("messageUserProfile");
            this.chatUser = dao.getIMUser(owerID + bean.getUsr_id());
            if (this.chatUser == null) {
                int _userID = Integer.parseInt(bean.getUsr_id());
                this.chatUser = new IMUser(App.getUser_2().getUsr_id(), _userID);
                this.chatUser.setUsername(bean.getUsername());
            }
            this.chatUser.setGender(bean.getGender() + "");
            if (bean.getPicture() != null && bean.getPicture().getPicture() != null) {
                this.chatUser.setPhoto(bean.getPicture().getPicture());
            }
            this.chatUser.setAge(bean.getAge());
        }
        // The instance is not kept here. The calls below work only because construction passed the
        // presenter back through setPresenter; a null mPresenter would throw and finish the
        // activity.
        new NewPresenter(dao, this, chatUser);
        mPresenter.getChatUser();
        mPresenter.initChat();
    }

    /**
     * Clears this partner's unread count, then publishes the new global total both in the App
     * notice cache and as a NoticeEvent for badge listeners.
     */
    private void clearUserUnreadMsgCount() {
        mPresenter.clearUserUnreadMsgCount();
        int count = mPresenter.getAllUnreadMsgCount();
        NoticeEvent messageCount = new NoticeEvent();
        App.getInstance().cache_noticeBean.message_count = count;
        messageCount.messagePoint = count;
        EventBus.getDefault().post(messageCount);
    }

    @Override
    protected void getExtraData() {
        mIsMessage = getIntent().getBooleanExtra("ismessage", false);
        openFrom = getIntent().getStringExtra("extra_open_from");
        willShowIME = getIntent().getBooleanExtra(WILLSHOWIME, true);
    }

    /**
     * 同步消息
     */
    private void syncMessage(){
        new IMMessageHistorySyncTask(chatUser,minDate,mAdapter.getShowSize(),pageSize).enqueue();
    }

    /**
     * The draft is saved before every exit. When the screen was opened from a notification, the
     * main page is opened and told to select the message tab before this one finishes.
     */
    private void back() {
        storeDraft();
        // 从通知栏打开会话则回到主页消息列表
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
            openPage("Main");
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initTopReminder() {
        this.topReminderContent = (LinearLayout) topReminder.findViewById(R.id.top_reminder_content);
        this.topReminderIcon = (ImageView) topReminder.findViewById(R.id.top_reminder_icon);
        this.topReminderTv = (TextView) topReminder.findViewById(R.id.top_reminder_text);
        topReminderTv.setGravity(Gravity.CENTER);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar == null || mToolbar.getNavigationIcon() == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (chatUser == null) return;
        managerNotification();
        App.needShowMessageNotification = false;
        mListView.setSelection(mListView.getCount());
    }

    @Override
    public void setPresenter(@NonNull ChatContract.Presenter presenter) {
        this.mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycleHander.allowShowLockPage = true;
        if (chatUser == null) return;
        if (getUser_2().isGolden() || isCanReply(chatUser) || "LiveSupport".equals(chatUser.getUsername())) {
            if (null != userProfileItemBean && willShowIME && userProfileItemBean.isBlocked())
                minput_panel.RequestFocus();
            else if (!willShowIME || "1".equals(chatUser.getBlock_by_me()))
                ScreenUtils.hideSoftKeyboardIfShow(this);
        }

    }

    /**
     * A null user or null can_reply means no; any non-zero value means replies are allowed.
     */
    private boolean isCanReply(IMUser messageUser) {
        return messageUser != null && messageUser.getCan_reply() != null && messageUser.getCan_reply() != 0;
    }

    // Manager xmpp notification
    private void managerNotification() {
        // Marks this partner as the open conversation for XMPP and cancels any notification posted
        // under the partner's user id.
        XMPPState.setCurrentUserID(chatUser.getUserid());
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(chatUser.getUserid());
    }

    private void setRefreshing(Boolean refreshing) {
        if (refreshing) {
            mSuperSwipeRefreshLayout.setRefreshing(true);
        } else {
            mSuperSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Action send iamge when click select image from menu
     */
    @Override
    public void sendImage() {
        Intent intent_album = new Intent("android.intent.action.GET_CONTENT");
        intent_album.setType("image/*");
        LifeCycleHander.allowShowLockPage = false;
        startActivityForResult(intent_album, IMAGE_STORE);
    }

    /**
     * Action send image when click select photo from menu
     */
    @Override
    public void sendPhoto() {
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent_photo.resolveActivity(getPackageManager()) != null) {
            File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
            }
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            LifeCycleHander.allowShowLockPage = false;
            startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void sendMsg() {
        if (minput_panel.getText().toString() != null && !"".equals(minput_panel.getText().toString())
                && !"".equals(minput_panel.getText().toString().replace(" ", ""))
                && !"".equals(minput_panel.getText().toString().replace("\n", ""))) {
            isBottom = true;
            mPresenter.sendMsg(this, minput_panel.getText().toString(), MsgType.TYPE.CHAT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEventThread(SendMessageEvent sendMessageEvent) {
        minput_panel.setText("");
        ScreenUtils.MessageDraftUtils.store(mContext, chatUser.getUserid(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        willShowIME = false;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE ) {
            if (resultCode == Activity.RESULT_OK) {
                if(fileUri != null) {
                    viewFullImage(fileUri.getPath());
                }
            }

        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    viewFullImage(FileUtil.getFilePath(this, data.getData()));
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    if(file.length() > 1024 * 1024 * 10){//文件大小超过10M
                        ToastUtils.textToast(R.string.chat_file_too_large);
                    }else{
                        mPresenter.sendMsg(this, path, MsgType.TYPE.IMAGE);
                    }
                } else {
                    ToastUtils.textToast(R.string.chat_file_not_exist);
                }
            }
        }
    }

    // view un compressed full size image when click thumbnail imageview
    @Override
    public void viewFullImage(String path) {
        if (!TextUtils.isEmpty(path)){
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }


    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        showOrHideUpgradeTips();
    }


    @Deprecated
    @Override
    public void msgSent(boolean success) {
        if (success) {
            this.minput_panel.setText("");
            ScreenUtils.MessageDraftUtils.store(mContext, chatUser.getUserid(), "");
        } else {
            ToastUtils.textToast(this, getString(R.string.message_chat_reconnect));
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    @Override
    public void resentMsg(Msg msg) {
        if (!Utils.isConnectAndJumpToSetting(this)) {
            if (IMManager.getInstance().isConnected()){
                new CustomAlertDialog(this).builder().setMsg(R.string.Resend_this_message)
                        .setPositiveButton(R.string.OK, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!minput_panel.getReplySta()) {
                                    ActivityUtils.getInstance().openPage(mContext, "Upgrade");
                                } else {
                                    mPresenter.resendMsg(msg);
                                }
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { }
                        }).show();
            }
        }
    }

    @Override
    public void sending() {
    }


    @Override
    public void showReminder(boolean isShow) {
        if (isShow) {
            String blockStr = String.format(getString(R.string.message_blocked_member), this.chatUser.getUsername());
            SpannableString spanStr = new SpannableString(blockStr);
            topReminderContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spanStr)) {
                topReminderTv.setText(spanStr);
                ScreenUtils.hideSoftKeyboardIfShow(this);
                topReminderTv.setHighlightColor(0);
                topReminderTv.setMovementMethod(LinkMovementMethod.getInstance());
                minput_panel.setVisibility(View.GONE);
            }
            topReminderIcon.setVisibility(View.GONE);
            showProfileClose(false);
        } else {
            topReminderContent.setVisibility(View.GONE);
            minput_panel.setVisibility(View.VISIBLE);
            showProfileClose();
            minput_panel.setVisibility(View.VISIBLE);
            btn_match_browse.setVisibility(View.GONE);
        }
    }

    /**
     * if show the show profile close,
     */
    private void showProfileClose() {
        boolean hide = LockSharedpreferences.getHideToAll(this.mContext);
        if (hide) {
            showProfileClose(hide);
        } else {
            boolean favoriotesOnly = LockSharedpreferences.getShowtofavoriteonly(mContext);
            if (favoriotesOnly) {
                if (userProfileItemBean != null && !userProfileItemBean.isFavorited()) {
                    showProfileClose(true);
                }
            } else {
                showProfileClose(false);
            }
        }
    }

    @Override
    public void showProfileClose(boolean isShow) {
        // 设置 listview 是否显示到最底部
        if (isShow) {
            if (isShowUpgradeTips() && !CacheUtils.getInstance().getShowUpgradeTips()){
                chat_tips_container.setVisibility(View.GONE);
            } else {
                chat_tips_container.setVisibility(View.VISIBLE);
                if (isListViewReachBottomEdge(mListView)) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(mListView.getCount());
                        }
                    });
                }
            }
        } else {
            chat_tips_container.setVisibility(View.GONE);
        }
    }


    /**
     * listView 是否滚动到最底部
     *
     * @param listView
     * @return
     */
    public boolean isListViewReachBottomEdge(final ListView listView) {
        boolean result = false;
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (bottomChildView != null) {
                if (listView.getHeight() >= bottomChildView.getBottom()) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }
    @Override
    public void userBlocked(boolean isSuccess) {
        if (!isSuccess) return;
        if (isFinishing()) return;

        String s = subMenuBlockUser.split("_")[0];
        int index = reportTypeList.indexOf(subMenuBlockUser);
        reportTypeList.set(index, getResources().getString(R.string.Unblock_user));
        subMenuBlockUser = reportTypeList.get(index);


        userProfileItemBean.setBlocked(true);
    }


    @Override
    public void userUnBlocked(boolean isSuccess) {
        if (!isSuccess) return;
        if (isFinishing()) return;

        ToastUtils.textToast(R.string.unblock_success);
        String s = subMenuBlockUser.split("_")[0];

        int index = reportTypeList.indexOf(subMenuBlockUser);
        reportTypeList.set(index, getResources().getString(R.string.BLOCK_USER));
        subMenuBlockUser = reportTypeList.get(index);

        userProfileItemBean.setBlocked(false);


    }

    @Override
    public void isSharePhotos(boolean isShare, boolean showToast, boolean isDeleAll) {
        if (isFinishing()) return;
        // 优先移除不显示的 menu
        if (isDeleAll) {
            reportTypeList.remove(getResources().getString(R.string.share_private_photos));
            reportTypeList.remove(getResources().getString(R.string.unshare_private_photos));
        } else {
            if (!isShare) {
                if (showToast)
                    ToastUtils.textToastOnce(this, R.string.toast_stopped_sharing_private_photos);

                int index = reportTypeList.indexOf(subMenuShareUser);
                if (index == -1) {
                    reportTypeList.add(1, getResources().getString(R.string.share_private_photos));
                } else {
                    reportTypeList.set(index, getResources().getString(R.string.share_private_photos));
                }
                subMenuShareUser = getResources().getString(R.string.share_private_photos);

                userProfileItemBean.setUser_can_access_my_private_ablum(1);//不可见
            } else {
                if (showToast)
                    ToastUtils.textToastOnce(this, R.string.toast_shared_private_photos_successfully);

                int index = reportTypeList.indexOf(subMenuShareUser);
                if (index == -1) {
                    reportTypeList.add(1, getResources().getString(R.string.unshare_private_photos));
                } else {
                    reportTypeList.set(index, getResources().getString(R.string.unshare_private_photos));
                }
                subMenuShareUser = getResources().getString(R.string.unshare_private_photos);

                userProfileItemBean.setUser_can_access_my_private_ablum(0);//可见
            }
        }
    }

    @Override
    public void chatUserUpdated(String errorCode, UserInfoXMPPBean userInfoXMPPBean) {
        initActionSheet();
        if ("0".equals(errorCode)) {//当前会话可用,可以发送消息

            // Winking is allowed only when the partner's profile is open ("1") and no wink has
            // been sent yet ("0").
            if ("1".equals(userInfoXMPPBean.getIsOpenProfile()) && "0".equals(userInfoXMPPBean.getIsWinked())) {
                canWink = true;
            } else {
                canWink = false;
            }


            isCanAbulmPhotos = userInfoXMPPBean.getUser_can_access_my_private_ablum() == 1;//是否可以私照屏蔽
            this.userProfileItemBean = new UserProfileItemBean();
            this.userProfileItemBean.setBlocked(userInfoXMPPBean.getBlock_by_me().equals("1"));
            this.userProfileItemBean.setUsr_id(userInfoXMPPBean.getUsr_id() + "");
            // The stored "hidden" flag is the inverse of the open flag: open "1" gives "0".
            this.userProfileItemBean.setIsProfileHidden(userInfoXMPPBean.getIsOpenProfile().equals("1") ? "0" : "1");
            this.userProfileItemBean.setHide_by_me(userInfoXMPPBean.getHide_by_me());

            if ("1".equals(userInfoXMPPBean.getIsFavorited())) {
                this.userProfileItemBean.setIsFavorited();
                isFavorite = true;
            }

            initReportMenu();//动态修改支持
            this.mIsLoadNon = true;
            if (App.getUser_2().isGolden()) {
                minput_panel.RefreshReplySta(true);
            } else {
                minput_panel.RefreshReplySta(userInfoXMPPBean.getCan_reply() == 1);
            }

            if (userInfoXMPPBean.getBlock_by_me().equals("1")) {
                subMenuBlockUser = getResources().getString(R.string.Unblock_user);
                showReminder(true);
                isBlock = true;
            } else { // 未屏蔽
                isBlock = false;
                subMenuBlockUser = getResources().getString(R.string.BLOCK_USER);
                showProfileClose();
                minput_panel.setVisibility(View.VISIBLE);
                btn_match_browse.setVisibility(View.GONE);
            }
            // A missing block label is inserted before the last entry; with four labels it lands
            // at index 3.
            int index = reportTypeList.indexOf(subMenuBlockUser);
            if (index == -1) {
                reportTypeList.add(reportTypeList.size() - 1, subMenuBlockUser);
            } else {
                reportTypeList.set(index, subMenuBlockUser);
            }

            // 开启了私照并且打开了个人资料,菜单中显示（分享／停止分享）私照
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())
                && "1".equals(userInfoXMPPBean.getIsOpenProfile()) && !userInfoXMPPBean.getBlock_by_me().equals("1")) {
                if (userInfoXMPPBean.getUser_can_access_my_private_ablum() == 1) {

                    int indexs = reportTypeList.indexOf(subMenuShareUser);
                    if (indexs == -1) {
                        reportTypeList.add(1, getResources().getString(R.string.unshare_private_photos));
                    } else {
                        reportTypeList.set(indexs, getResources().getString(R.string.unshare_private_photos));
                    }
                    subMenuShareUser = getResources().getString(R.string.unshare_private_photos);
                    userProfileItemBean.setUser_can_access_my_private_ablum(0);//显示
                } else {

                    int indexs = reportTypeList.indexOf(subMenuShareUser);
                    if (indexs == -1) {
                        reportTypeList.add(1, getResources().getString(R.string.share_private_photos));
                    } else {
                        reportTypeList.set(indexs, getResources().getString(R.string.share_private_photos));
                    }
                    subMenuShareUser = getResources().getString(R.string.share_private_photos);
                    userProfileItemBean.setUser_can_access_my_private_ablum(1);//不显示
                }
            } else { // 没有开启私照则菜单中不显示 （分享／停止分享）私照
                // Without those conditions, both share labels are removed.
                isSharePhotos(false, false, true);
            }
            mUserInfoXMPPBean = userInfoXMPPBean;
            notifyDataSetChanged();
        } else if ("125".equals(errorCode)) {
            //The current can conversation cant send message to to send user
            isShowDelete = true;
            topReminder.show(getString(R.string.message_self_remove_member));
            minput_panel.setVisibility(View.GONE);
            btn_match_browse.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }
    }

    @Override
    public void showCachedImage(String url){
        Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        ImageLoadListener mImageLoadListener = new ImageLoadListener();
        mImageLoadListener.draweeView = image_photo_cache;
        PipelineDraweeControllerBuilder contriler = Fresco.newDraweeControllerBuilder().setControllerListener(mImageLoadListener);
        contriler.setImageRequest(request);
        contriler.setOldController(image_photo_cache.getController());
        PipelineDraweeController build = (PipelineDraweeController) contriler.build();
        image_photo_cache.setController(build);
    }

    @Deprecated
    @Override
    public void newMsgsReceived(List<Msg> msgs) {
    }

    @Override
    public void showNextPage(){

    }

    @Override
    public void newMsgReceived(Msg msg) {
    }

    @Override
    public void showError2002() {
        Dialog mDialog = new Dialog(this, R.style.Transparent);
        mDialog.setContentView(R.layout.message_xmpp_2002_tips_view);
        TextView mUpdateText = (TextView) mDialog.findViewById(R.id.dialog_ok_btn);
        mDialog.setCancelable(false);
        mUpdateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mDialog.show();
    }

    @Override
    public void showError2001() {
        LocationCustomManager.getInstance(ChatActivity.this).updateJustLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                mPresenter.reLogin(data);
            }
        });
    }

    @Override
    public void textToast(int msgStrId) {
        ToastUtils.textToast(mContext, App.getInstance().getString(msgStrId));
    }

    @Subscribe
    public void onEventUserBlockThread(final UserBlockEvent userBlockEvent) {
        if (userBlockEvent == null
                || !(chatUser.getUserid()+"").equals(userBlockEvent.userId))

            return;
        chatUser.setBlock_by_me(userBlockEvent.blockState);
        if ("1".equals(userBlockEvent.blockState)) {
            showReminder(true);
            isBlock = true;

            int index = reportTypeList.indexOf(subMenuBlockUser);
            reportTypeList.set(index, getResources().getString(R.string.Unblock_user));
            subMenuBlockUser = reportTypeList.get(index);

            if (userProfileItemBean != null) userProfileItemBean.setBlocked(true);
            if (mUserInfoXMPPBean != null) mUserInfoXMPPBean.setBlock_by_me("1");
        } else {
            showReminder(false);
            isBlock = false;
            int index = reportTypeList.indexOf(subMenuBlockUser.contains("_") ? subMenuBlockUser.split("_")[1] : subMenuBlockUser);
            reportTypeList.set(index, getResources().getString(R.string.BLOCK_USER));
            subMenuBlockUser = reportTypeList.get(index);

            if (userProfileItemBean != null) userProfileItemBean.setBlocked(false);
            if (mUserInfoXMPPBean != null) mUserInfoXMPPBean.setBlock_by_me("0");
        }

        // 移除或添加分享私照菜单
        if (mUserInfoXMPPBean != null
                && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())
                && "1".equals(mUserInfoXMPPBean.getIsOpenProfile()) && !mUserInfoXMPPBean.getBlock_by_me().equals("1")) {
            isSharePhotos(false, false, false);
        } else { // 没有开启私照则菜单中不显示 （分享／停止分享）私照
            isSharePhotos(false, false, true);
        }

        // The updated chatUser is saved and the presenter told about it only when
        // NewPresenter.isIMuserNull is false.
        if (!NewPresenter.isIMuserNull) {
            MessageDao messageDao = new MessageDao();
            messageDao.saveOrUpdate(chatUser);
            messageDao.closeRealm();
            mPresenter.updateIMUserBlockState(chatUser.getUserid(), userBlockEvent.blockState);
        }
        showOrHideUpgradeTips();
    }

    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoportSendPhotoEvent(ReportSendPhotoEvent mReportSendPhotoEvent) {
    }

    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventWink(UserWinkEvent mUserWinkEvent) {

        // While winking is blocked and the event concerns this partner, the window grows by one
        // row. canWink then follows the event: winkState 1 disallows further winks.
        if (!canWink && ("" + chatUser.getUserid()).equals(mUserWinkEvent.userId)) {
            mAdapter.setShowSize(mAdapter.getShowSize() + 1);
        }
        canWink = mUserWinkEvent.winkState != 1;
        notifyDataSetChanged();
    }

    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenProfileEvent(OpenProfileEvent mOpenProfileEvent) {
        showProfileClose();
    }

    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuseApproveEvent(final RefuseApproveEvent mRefuseApproveEvent) {
        if (mRefuseApproveEvent.isSharePhotos == 1) {
            isSharePhotos(true, true, mRefuseApproveEvent.isBlock());
        } else {
            isSharePhotos(false, true, mRefuseApproveEvent.isBlock());
        }
    }

    @OnClickEvent(ids = {"action_bar"})
    private void clickActionbar(View v){
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @OnClickEvent(ids = {"btn_send_feedback", "btn_match_browse", "chat_open_profile", "chat_tips_upgrade_container"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send_feedback) {
            openPage("Feedback");
        } else if (id == R.id.btn_match_browse) {
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
            finish();
        } else if (id == R.id.chat_open_profile) {
            mPresenter.openProfile();
            chat_open_profile.setEnabled(false);
        } else if (id == R.id.chat_tips_upgrade_container) {
            if (App.getUser_2().isGolden()) {
                mUpgradeTipContainer.setVisibility(View.GONE);
            } else if (!ViewUtils.getString(R.string.msg_standard_can_reply).equals(mChatUpgradeTip.getText())) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                openPage("Upgrade");
            }
        }
    }

    @OnClickEvent(ids = {"edittext_content"})
    private void clickContent(View v){
        if (!App.getUser_2().isGolden()
                && !"LiveSupport".toLowerCase().equals(chatUser.getUsername().toLowerCase())
                && !isCanReply(chatUser)
                && !mIsMessage) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_INPUT");
            CustomAlertDialogUtil.getGoldenUpgradeDialog(this).show();
            ScreenUtils.hideSoftKeyboardIfShow(this);
        }
    }

    /*
     * 创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        UserType userType = IMUtils.getImUserType(this.chatUser, getResources().getBoolean(R.bool.is_show_MMCounselor));
        if (userType == UserType.LIVESUPPORT || userType == UserType.SUPPORT
                || userType == UserType.MMCOUNSELOR) {
            menu.findItem(R.id.action_message_profile).setVisible(false);
            menu.findItem(R.id.action_message_delete).setVisible(false);
        } else {
            if (this.isShowDelete) {
                menu.findItem(R.id.action_message_profile).setVisible(false);
                menu.findItem(R.id.action_message_delete).setVisible(true);
            } else {
                menu.findItem(R.id.action_message_profile).setVisible(true);
                menu.findItem(R.id.action_message_delete).setVisible(false);
            }
        }

        MenuItem menuItem = menu.findItem(R.id.action_message_profile);
        View view = MenuItemCompat.getActionView(menuItem);
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSheetDialog != null) {
                    if (actionSheetDialog.isShowing()) {
                        actionSheetDialog.dismissMenu();
                    } else {
                        initActionSheet();
                        actionSheetDialog.showMenu();
                    }
                }
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

	/*
	 * 监听菜单中的点击事件
	 */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            back();
        } else if (itemId == R.id.action_message_delete) {
            mPresenter.deleteIMUser();
            back();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void finish() {
        IMCommonTaskThread taskThread = (IMCommonTaskThread) IMManager.getInstance().getCommonThread();
        taskThread.mIMUserID = null;
        try {
            taskThread.clearTask(IMMessageHistorySyncTask.class);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isShowDelete = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        IMCommonTaskThread taskThread = (IMCommonTaskThread) IMManager.getInstance().getCommonThread();
        taskThread.mIMUserID = null;
        XMPPState.setCurrentUserID(null);
        EventBus.getDefault().unregister(this);

        if (mPresenter != null) mPresenter.closeRealm();

        // 清除未读消息数
        if (chatUser != null) new IMClearUnreadTask(chatUser).enqueue();

        super.onDestroy();
        isFavorite = false;
        isShowDelete = false;
    }

    /**
     * True if any picture has active == 1; an empty list gives false.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBean) {

        boolean hasActivePrivatePhoto = false;
        for (int i = 0; i < pictureBean.size(); i++) {
            if (pictureBean.get(i).getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }

    /**
     * 初始化 actionSheet
     */
    private void initActionSheet() {
        String[] reportTypeArray = getResources().getStringArray(R.array.messageTypeOption);
        if (this.reportTypeList == null || this.reportTypeList.size() == 0) {
            reportTypeList = new ArrayList<String>();
            for (int i = 0; i < reportTypeArray.length; i++) {
                if (reportTypeArray[i].contains("_")) {
                    reportTypeList.add(reportTypeArray[i].split("_")[1]);
                } else {
                    reportTypeList.add(reportTypeArray[i]);
                }

            }
        }

        String deleteMessageItem = getString(R.string.message_menu_deletemessages).split("_")[1];
        if (mAdapter.getCount() > 0) {
            if (!this.reportTypeList.contains(deleteMessageItem)) {
                this.reportTypeList.add(this.reportTypeList.size() - 1, deleteMessageItem);
            }
        }


        this.actionSheetDialog = new ActionSheetDialog(this.mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(this.getString(R.string.pub_cancel)).setNeedTitle(false).addItems(this.reportTypeList.toArray(new String[0])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {

            @Override
            public void onItemClick(int itemPosition) {
                String sortType = reportTypeList.get(itemPosition);

                // Opens the partner's profile with fields copied from chatUser; a null or empty
                // gender becomes 0.
                if (sortType.equals(mResources.getString(R.string.message_menu_viewprofile).split("_")[1])) {
                    ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                    ChatActivity.this.setRefreshing(false);

                    Bundle bundle = new Bundle();
                    UserProfileItemBean userProfileItemBean = new UserProfileItemBean();

                    userProfileItemBean.setUsr_id(chatUser.getUserid() + "");
                    userProfileItemBean.setUsername(chatUser.getUsername());
                    userProfileItemBean.setGender((chatUser.getGender() != null && !"".equals(chatUser.getGender()) ? Integer.parseInt(chatUser.getGender()) : 0) + "");
                    userProfileItemBean.setCity(chatUser.getCity());
                    userProfileItemBean.setOnline(chatUser.getOnline());
                    userProfileItemBean.setIsGuest(chatUser.getIsGuest());
                    userProfileItemBean.setState(chatUser.getState());
                    userProfileItemBean.setCountry(chatUser.getCountry());
                    userProfileItemBean.setBlocked(!TextUtils.isEmpty(chatUser.getBlock_by_me()) && "1".equals(chatUser.getBlock_by_me()) ? true : false);
                    IntentUtils.toUserProfile(mContext, userProfileItemBean);

                } else if (sortType.equals(mResources.getString(R.string.message_menu_deletemessages).split("_")[1])) {
                    // Asks for confirmation before deleting the conversation and closing the
                    // screen.
                    new CustomAlertDialog(ChatActivity.this).builder().setMsg(R.string.Message_Confirm_Deletion).setPositiveButton(R.string.Delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.deleteIMUser();
                            ChatActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                } else if (sortType.equals(mResources.getString(R.string.message_menu_report).split("_")[1])) {
                    mReportPopWindow.show();
                } else if (sortType.equals(mResources.getString(R.string.message_menu_blockuser).split("_")[1])) {
                    // Both the block and unblock labels call blockUser, which itself decides by
                    // the cached blocked flag.
                    blockUser(true);
                } else if (sortType.equals(mResources.getString(R.string.Unblock_user))) {
                    blockUser(true);
                } else if (sortType.equals(mResources.getString(R.string.unshare_private_photos))) {
                    // Under hide-to-all, unsharing only prompts the user to open the profile,
                    // while sharing passes a follow-up that shares once the profile is open.
                    if (LockSharedpreferences.getHideToAll(mActivity)) {
                        showOpenProfile(getString(R.string.open_profile_to_use_feature), null);
                    } else {
                        sharePhotos(false);
                    }

                } else if (sortType.equals(mResources.getString(R.string.share_private_photos))) {
                    if (LockSharedpreferences.getHideToAll(mActivity)) {
                        showOpenProfile(getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                sharePhotos(true);
                            }
                        });
                    } else {
                        sharePhotos(true);
                    }
                }

            }
        });
    }

    /**
     * 初始化 report 菜单
     */

    @SuppressWarnings({"deprecation", "static-access"})
    protected void initReportMenu() {

        String[] reportArray = getResources().getStringArray(R.array.reportOption);
        List<String> reportTypeList = Arrays.asList(reportArray);

        ReportSpinner2Adapter reportSpinnerAdapter = new ReportSpinner2Adapter(this, reportTypeList);

        mReportPopWindow = new SpinnerPopWindow(this, reportSpinnerAdapter, false, false);
        mReportPopWindow.setContentWidth(0.8f);

        if (!Utils.isReportingConcern && userProfileItemBean != null)
            mReportPopWindow.setItemListener(new ReportOnItemClickListener(mContext, chatUser.getUsername(), userProfileItemBean.getUsr_id(), mToolbar, mReportPopWindow));

        mReportPopWindow.setListViewNoDivide();
    }

    /**
     * 当离开页面是储存草稿
     */

    private void storeDraft() {
        String darft = minput_panel.getText().toString();
        if (!TextUtils.isEmpty(darft)) {
            ScreenUtils.MessageDraftUtils.store(mContext, chatUser.getUserid(), darft);
        } else {
            ScreenUtils.MessageDraftUtils.store(mContext, chatUser.getUserid(), "");
        }
    }

    /**
     * Open user profile completion
     *
     * @param isSuccess
     */
    @Override
    public void onOpenProfile(boolean isSuccess) {
        if (isSuccess){
            hidTips();
        } else {
            chat_open_profile.setEnabled(true);
        }
    }


    /**
     * Needs loaded partner data. Unblocking runs at once, while blocking asks for confirmation
     * when hasAlertDialog is true and passes the current private-album access flag.
     */
    private void blockUser(boolean hasAlertDialog) {
        if (mIsLoadNon) {
            if (userProfileItemBean.isBlocked()) {
                mPresenter.unBlockUser(userProfileItemBean.getUsr_id());// 调用解屏蔽接口
            } else {
                if (hasAlertDialog) {
                    new CustomAlertDialog(this).builder().
                            setTitle(R.string.Block_Alert_Tilte).setMsg(R.string.Block_Alert_Message).
                            setPositiveButton(R.string.Block, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPresenter.blockUser(userProfileItemBean.getUsr_id(), isCanAbulmPhotos);// 调用屏蔽接口
                                }
                            }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).
                            show();
                } else {
                    mPresenter.blockUser(userProfileItemBean.getUsr_id(), isCanAbulmPhotos);// 调用屏蔽接口
                }
            }

        } else {
            ToastUtils.textToast(R.string.Oops_Loading_failed);
        }
    }


    /**
     * The runnable may be null, in which case nothing more runs once the profile is opened.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(this.mContext, runnable).setMsg(content).show();
    }



    /**
     * Needs loaded partner data; the sharing result comes back through isSharePhotos.
     */
    private void sharePhotos(boolean share) {
        if (this.mIsLoadNon) {
            if (!share) {
                mPresenter.unSharePrivatePhoto(userProfileItemBean.getUsr_id(), false);// 调用取消分享私照
            } else {
                mPresenter.sharePrivatePhoto(userProfileItemBean.getUsr_id());// 调用分享私照
            }
        } else {
            ToastUtils.textToast(R.string.Oops_Loading_failed);
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event){
        if (event.isGold){
            showOrHideUpgradeTips();
        }
    }

    /**
     * Callback ChatListAdapter uses to ask this screen to resend a message; here it always goes
     * through the reply gate.
     */
    public interface MessageChatResend {
        void sendMessageAgain(Msg msg, Runnable runnable);
    }
}
