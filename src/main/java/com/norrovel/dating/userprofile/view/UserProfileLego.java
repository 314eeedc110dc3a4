/*
 * Shows another user's profile header and drives the actions a viewer can take on it. The
 * constructor inflates the header, and onViewCreated injects its views and wires the moments
 * helper, the activity adapter and the block-tip helper. loadUserProfile then fills in the name,
 * region, album, verification, question and "looking for" rows and attaches the detail fragments.
 * Favorite, wink, like, block and private-photo sharing each start a RestClient call. On success,
 * the callback updates the "0"/"1" status strings in the shared userProfileBean, refreshes the
 * buttons and posts EventBus events. onViewCreated must run before loadUserProfile, and onDestroy
 * cancels the stored calls and unregisters from the event bus.
 */
package com.norrovel.dating.userprofile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.adapter.ActivityAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.adapter.ReportSpinner2Adapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.bean.xmppbean.UserInfoXMPPBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.ReportImageBlockUserEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileDetailFaveEvent;
import com.norrovel.dating.lib.event.UserProfileUpdateEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMUtils;
import com.norrovel.dating.lib.listener.ReportOnItemClickListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.lib.xmpp.WinkCallback;
import com.norrovel.dating.profile.fragment.ProfileBasicFragment;
import com.norrovel.dating.profile.fragment.ProfileCommentsFragment;
import com.norrovel.dating.profile.fragment.ProfileDetailsFragment;
import com.norrovel.dating.question.acitivity.UserProfileQuestionActivity;
import com.norrovel.dating.userprofile.album.AllAlbum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class UserProfileLego extends UserProfileBaseLego {

    /**
     * The header child tagged "sticky", returned by getStickyView. It stays null when the
     * constructor was given no inflater.
     */
    private View stickyView;
    /**
     * Public so the host can assign it. It is read only when initReportMenu builds the report
     * listener, so a value set later takes effect only after invalidate rebuilds that menu.
     */
    public Toolbar mToolbar;

    /**
     * The host's content view. It anchors the wink popup, gates the report popup in the options
     * menu and supplies resources to switchAlbum.
     */
    private View mContentView;
    private ProfileDetailsFragment profileDetailsFragment;
    private ProfileBasicFragment profileBasicFragment;
    private ProfileCommentsFragment profileCommentsFragment;
    private WinkPopWindow mWinkPopWindow;
    private SpinnerPopWindow mReportPopWindow;
    /**
     * Set only after the three profile fragments are committed, so loadProfileData attaches them
     * at most once per instance.
     */
    private boolean isLoadedProfileFragment = false;
    /**
     * Holds the match dialog while it is showing. Its dismiss listener clears the field so the
     * dialog is not kept after it closes.
     */
    private Dialog mMatchDialog;
    /**
     * Created in onViewCreated. Every use is null-checked, because lifecycle calls and events may
     * arrive before the view is created.
     */
    UserProfileBlockTipLego blockTipLego;
    UserProfileMomentsLego momentsLego;
    /**
     * Turns stored codes such as gender, relationship status and looking-for values into display
     * text.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @BindViewById(id = "iv_acitivity_show")
    private View   activiyShow;
    @BindViewById(id = "ll_each_other")
    private View   ll_each_other;
    @BindViewById
    private ImageView iv_each_other;
    @BindViewById
    private TextView tv_each_other;


    @BindViewById(id = "looking_for")
    private BeautifulEditItem mLookingFor;
    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton       luxRadButton;
    @BindViewById
    private LinearLayout      lnlQuestions;
    @BindViewById
    private TextView          tvQuestion;
    @BindViewById
    private TextView          tvAnswer;
    @BindViewById
    private TextView          textViewAnswerCount;
    @BindViewById(id = "ivVerifyPhoto")
    private ImageView         ivVerifyPhoto;
    @BindViewById(id = "ivVerifyMoney")
    private ImageView         ivVerifyMoney;
    @BindViewById(id = "layoutVerifyPhoto")
    private LinearLayout      layoutVerifyPhoto;
    @BindViewById(id = "layoutVerifyMoney")
    private LinearLayout      layoutVerifyMoney;
    @BindViewById(id = "layoutProfileVerify")
    private LinearLayout      layoutProfileVerify;
    @BindViewById(id = "lineProfileVerifyBottom")
    private View              lineProfileVerifyBottom;
    @BindViewById(id = "tvVerifyMoneyTitle")
    private TextView          tvVerifyMoneyTitle;
    @BindViewById(id = "tvVerifyTM")
    private TextView          tvVerifyTM;
    @BindViewById(id = "tvVerifyMoneyActionWord")
    private TextView          tvVerifyMoneyActionWord;
    @BindViewById(id = "tvVerifyPhotoTitle")
    private TextView          tvVerifyPhotoTitle;
    @BindViewById(id = "tvVerifyPhotoActionWord")
    private TextView          tvVerifyPhotoActionWord;
    @BindViewById(id = "lnlAlbum")
    private LinearLayout      lnlAlbum;
    @BindViewById(id = "rgAlbum")
    private RadioGroup        rgAlbum;
    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton       priRadButton;
    @BindViewById(id = "layoutUserGold")
    private LinearLayout      layoutUserGold;
    @BindViewById(id = "tvUserName")
    private TextView          tvUserName;
    @BindViewById(id = "tvOnline")
    private TextView          tvOnline;
    @BindViewById(id = "tvUserRegion")
    private TextView          tvUserRegion;
    @BindViewById(id = "ll_bottom")
    private LinearLayout      llBottom;

    @BindViewById(id = "ivMessage")
    private View              ivMessage;

    @BindViewById(id = "ivFavorite")
    private ThemeImageView    ivFavorite;
    @BindViewById(id = "chat_image_icon")
    private ImageView         chatImageView;
    @BindViewById(id = "winkLabelText")
    protected TextView        winkTextView;
    @BindViewById(id = "text_favorite")
    protected TextView        textFavorite;
    @BindViewById(id = "ivWink")
    private ThemeImageView    ivWink;

    @BindViewById(id = "empty_content")
    private TextView          mEmptyContent;

    /**
     * Header layout inflated once in the constructor. It is also handed to the activity adapter as
     * its header row.
     */
    private View              heardView;
    private Activity          mActivity;

    /**
     * Replaced with a new AllAlbum each time loadUserProfile runs, and read by switchAlbum.
     */
    private AllAlbum          album           = null;

    private ActivityAdapter   mActivityAdapter;

    /**
     * Shared by both action sheets. It is cleared and refilled before each sheet opens, and the
     * click handler looks up the tapped label by position in this same list. initReportMenu uses a
     * local list of the same name, not this field.
     */
    private List<String>      reportTypeList  = new ArrayList<>();

    /**
     * Null until loadUserProfile. Several methods check for null, while onClick, switchAlbum and
     * the question and each-other helpers expect it loaded.
     */
    private UserProfileBean   userProfileBean;
    private UserProfileLegoListener userProfileLegoListener;


    /**
     * Id of the viewed user, passed to the like, less-like, IM info and private-album calls.
     */
    private String userId;

    /**
     * Each field keeps only the latest call of its kind so onDestroy can cancel it. A second
     * request of the same kind overwrites the reference to the first.
     */
    private Call              call2;
    private Call              call3;
    private Call              call6;
    private Call              call9;
    private Call              call11;
    private Call              call12;
    private Call              call13;
    private Call              call14;
    private Call              call15;

    /**
     * Set to true in loadUserProfile when luxury pictures exist and the luxury flag is on, and
     * never reset here. switchAlbum uses it to decide whether luxury pages count toward the
     * private-photo offset.
     */
    private boolean        hasLuxuryAlbum;
    /**
     * Decides whether "share private photos" appears in the action sheet. It is toggled by
     * addShareItem and removeShareItem from the own-profile and block-state checks.
     */
    private boolean        hasShareItem;

    /**
     * Receives block state changes from blockTipLego. After an unblock it restores the share item
     * if the viewer's own cached profile has an active private photo. It then always applies the
     * new state through updateBlockStatus.
     */
    private UserProfileBlockTipLego.UserProfileBlockLegoListener blockLegoListener = new UserProfileBlockTipLego.UserProfileBlockLegoListener() {

        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            if (!isBlock) {
                if (App.getUser_2().getComplete_profile_info() != null
                        && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(isBlock);
        }
    };

    /**
     * Inflating without a parent leaves the header with no layout params, so match-parent width
     * and wrap-content height are set by hand.
     */
    public UserProfileLego(LayoutInflater inflater, Activity activity) {
        super(activity);
        this.mActivity = activity;
        if (inflater != null) {
            heardView = inflater.inflate(R.layout.userprofile_header, null, false);
            heardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static UserProfileLego getInstance(LayoutInflater inflater, Activity activity) {
        return new UserProfileLego(inflater, activity);
    }

    /**
     * The order matters here. Views are injected first, the moments helper is built before the
     * adapter because the adapter shares its activity item list, and the block-tip helper is built
     * last because it needs the adapter. The report popup is created at the end.
     */
    public void onViewCreated(ViewGroup rootView, UserProfileItemBean profileItemBean, String userId, Toolbar toolBar, View contentView) {
        this.userId = userId;
        this.userProfileItemBean = profileItemBean;
        this.mContentView = contentView;
        EventUtils.registerEventBus(this);

        if (heardView != null) {
            MasonViewUtils.getInstance(App.getInstance()).inject(this, heardView);

            // Makes the album area as tall as the screen is wide, giving a square pager.
            ViewGroup.LayoutParams layoutParams = heardView.findViewById(R.id.lnlAlbum).getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenWidth(mContext);
            stickyView = heardView.findViewWithTag("sticky");
        }

        momentsLego = UserProfileMomentsLego.getInstance(mContext, profileItemBean);
        momentsLego.onViewCreated();
        momentsLego.setLegoListener(momentsLegoListener);

        mActivityAdapter = new ActivityAdapter(mContext, R.layout.item_activity_detail, momentsLego.getActivityItems(), userId, 4, true, toolBar);
        mActivityAdapter.isAvatar = false;
        mActivityAdapter.mHeaderView = heardView;
        mActivityAdapter.setPageTag(2);

        // A block action from the adapter only opens the unblock dialog once a profile bean has
        // been loaded.
        mActivityAdapter.setOnclickBlockUserListener(new ActivityAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                if (blockTipLego != null && userProfileBean != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            }
        });

        blockTipLego = UserProfileBlockTipLego.getInstance(mContext, profileItemBean, rootView, mActivityAdapter);
        blockTipLego.initBlockTip();
        blockTipLego.setBlockLegoListener(blockLegoListener);
        blockTipLego.onViewCreated();


        // Only swaps the chat icon's pressed look. Returning false leaves the event unconsumed, so
        // the ivMessage click handler in onClick still runs.
        ivMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    chatImageView.setImageResource(R.drawable.user_profile_chat_profile_selected);
                    chatImageView.setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    chatImageView.setImageResource(R.drawable.user_profile_chat_profile);
                }
                return false;
            }
        });

        // The parent check keeps the tip from being added twice when it is already attached.
        if (userProfileItemBean.isBlocked() && blockTipLego != null && blockTipLego.getBlockTip().getParent() == null) {
            blockTipLego.addBlockTip();
        }

        initReportMenu();
    }

    /**
     * Forwards to both helpers and rebuilds the report popup, so a newly assigned mToolbar or item
     * bean reaches the report listener.
     */
    @Override
    public void invalidate() {
        if (blockTipLego != null) {
            blockTipLego.invalidate();
        }
        if (momentsLego != null) {
            momentsLego.invalidate();
        }

        initReportMenu();
    }

    /**
     * Hooks the click on the first child of the custom action view. The sheet it opens has two
     * items: report, and block or unblock according to userProfileItemBean.isBlocked().
     */
    @Override
    public void onCreateOptionsMenu(Menu menu) {
        if (mContext != null) {
            View menuView = MenuItemCompat.getActionView(menu.findItem(R.id.action_menu));
            ((ViewGroup) menuView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportTypeList.clear();

                    reportTypeList.add(mContext.getString(R.string.profile_menu_report));
                    reportTypeList.add(!userProfileItemBean.isBlocked()
                            ? mContext.getString(R.string.BLOCK_USER)
                            : mContext.getString(R.string.Unblock_user));

                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle
                            (mContext.getString(R.string.pub_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[0]))
                            .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                                @Override
                                public void onItemClick(int itemPosition) {

                                    String itemText = reportTypeList.get(itemPosition);

                                    if (itemText.equals(mContext.getString(R.string.profile_menu_report))) {
                                        // While the global reporting flag is set, a second report
                                        // popup is not opened.
                                        if (Utils.isReportingConcern) {
                                            return;
                                        }
                                        if (mContentView != null) {
                                            mReportPopWindow.show();
                                        }

                                    }

                                    if (itemText.equals(mContext.getString(R.string.BLOCK_USER)) || itemText.equals(mContext.getString(R.string
                                            .Unblock_user))) {
                                        // The action is chosen from the item bean's current
                                        // blocked flag at tap time, not from the label that was
                                        // shown.
                                        if (!userProfileItemBean.isBlocked()) {
                                            if (blockTipLego != null) {
                                                blockTipLego.blockUser(userProfileBean);
                                            }

                                        } else {
                                            if (blockTipLego != null) {
                                                blockTipLego.unBlock(userProfileBean);
                                            }
                                        }
                                    }
                                }
                            });
                    actionSheetDialog.showMenu();

                }
            });
        }
    }

    /**
     * Shows the switch-album item when private plus luxury pictures exceed zero. Luxury pictures
     * count only when app_support_luxury_show is on. For example, 0 private and 2 luxury pictures
     * give 2, so the item is shown. This method never hides the item.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        int privatePhotoNum = 0;
        int luxuryPhotoNum = 0;
        if (userProfileBean != null && userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }

        if (mContext.getResources().getBoolean(R.bool.app_support_luxury_show)) {
            // Luxury pictures are stored under the extra_pictures key "9".
            if (userProfileBean != null && userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
                luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
            }
        }
        if (privatePhotoNum + luxuryPhotoNum > 0) {
            menu.findItem(R.id.action_user_switch_album).setVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (blockTipLego != null) {
            blockTipLego.onPause();
        }

        if (momentsLego != null) {
            momentsLego.onPause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (blockTipLego != null) {
            blockTipLego.onDetach();
        }

        if (momentsLego != null) {
            momentsLego.onDetach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (blockTipLego != null) {
            blockTipLego.onResume();
        }

        if (momentsLego != null) {
            momentsLego.onResume();
        }
    }

    /**
     * Cancels every stored call so no callback touches views after destruction, then tears down
     * both helpers.
     */
    @Override
    public void onDestroy() {
        if (call2 != null) call2.cancel();
        if (call3 != null) call3.cancel();
        if (call6 != null) call6.cancel();
        if (call9 != null) call9.cancel();
        if (call11 != null) call11.cancel();
        if (call12 != null) call12.cancel();
        if (call13 != null) call13.cancel();
        if (call14 != null) call14.cancel();
        if (call15 != null) call15.cancel();

        if (blockTipLego != null) {
            blockTipLego.onDestroy();
        }

        if (momentsLego != null) {
            momentsLego.onDestroy();
        }

        // Any exception from unregistering is swallowed, so onDestroy completes.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {

        }
    }

    /**
     * The annotation binds these view ids to this method. The sheet is built from the loaded
     * status strings. For example, if the user is not blocked, cannot see my private album,
     * hasShareItem is true and like is "0", the items are: share, like, less like, report, block.
     */
    @OnClickEvent(ids = { "user_profile_report_btn", "lnlQuestions", "ivFavorite", "fave_layout", "ivWink", "wink_layout", "ivMessage" })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_profile_report_btn:
            reportTypeList.clear();
            // Share and unshare entries are offered only while the user is not blocked. Unshare
            // replaces share whenever the album is already open to them.
            if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
                if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                    if (hasShareItem) {
                        reportTypeList.add(mContext.getString(R.string.share_private_photos));
                    }
                } else {
                    reportTypeList.add(mContext.getString(R.string.unshare_private_photos));
                }
            }

            if ("0".equals(userProfileBean.getStatus().getLike())) {
                reportTypeList.add(mContext.getString(R.string.profile_menu_like));
                reportTypeList.add(mContext.getString(R.string.profile_menu_less_like_this));
            } else {
                reportTypeList.add(mContext.getString(R.string.profile_menu_liked));
            }
            reportTypeList.add(mContext.getString(R.string.profile_menu_report));
            reportTypeList.add(userProfileBean.getStatus().getIsBlocked().equals("0") ? mContext.getString(R.string.BLOCK_USER) : mContext
                    .getString(R.string.Unblock_user));

            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle
                    (mContext.getString(R.string.pub_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            // Taps that come too quickly after the previous one are ignored.
                            if (Utils.isFastClick()) {
                                return;
                            }
                            String itemText = reportTypeList.get(itemPosition);

                            // For sharing, a hidden profile, or a favorites-only profile viewing a
                            // non-favorite, first asks to open the profile. The Runnable shares
                            // after that. Otherwise sharing happens at once.
                            if (itemText.equals(mContext.getString(R.string.share_private_photos)) || itemText.equals(mContext.getString(R.string
                                    .unshare_private_photos))) {
                                if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                                    boolean show = false;

                                    if (LockSharedpreferences.getHideToAll(mActivity)) {
                                        showOpenProfile(mContext.getString(R.string
                                                .open_profile_to_share_private_photo), new Runnable() {
                                            @Override
                                            public void run() {
                                                sharePrivatePhoto();
                                            }
                                        });
                                        show = true;
                                    }
                                    if (!show && LockSharedpreferences.getShowtofavoriteonly(mActivity) && (TextUtils.isEmpty(userProfileBean
                                            .getStatus().getIsFavorite()) || !userProfileBean.getStatus().getIsFavorite().equals("1"))) {
                                        showOpenProfile(mContext.getString(R.string
                                                .open_profile_to_share_private_photo), new Runnable() {
                                            @Override
                                            public void run() {
                                                sharePrivatePhoto();
                                            }
                                        });
                                        show = true;
                                    }
                                    if (!show) {
                                        sharePrivatePhoto();
                                    }

                                } else {
                                    // Under the same privacy conditions, the unshare prompt gets a
                                    // null Runnable, so the dialog carries no follow-up and no
                                    // unshare call is made from this tap.
                                    if (LockSharedpreferences.getHideToAll(mActivity)) {
                                        showOpenProfile(mContext.getString(R.string
                                                .open_profile_to_unshare_private_photo), null);
                                    } else {
                                        boolean show = false;
                                        if (LockSharedpreferences.getShowtofavoriteonly(mActivity) && (TextUtils.isEmpty(userProfileBean.getStatus
                                                ().getIsFavorite()) || !userProfileBean.getStatus().getIsFavorite().equals("1"))) {
                                            showOpenProfile(mContext.getString(R.string
                                                    .open_profile_to_unshare_private_photo), null);
                                            show = true;
                                        }
                                        if (!show) {
                                            unSharePrivatePhoto();
                                        }
                                    }
                                }
                            }

                            if (itemText.equals(mContext.getString(R.string.profile_menu_report))) {
                                if (Utils.isReportingConcern) {
                                    return;
                                }
                                mReportPopWindow.show();
                            }
                            if (itemText.equals(mContext.getString(R.string.BLOCK_USER)) || itemText.equals(mContext.getString(R.string.Unblock_user))) {
                                if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                                    if (blockTipLego != null) {
                                        blockTipLego.blockUser(userProfileBean);
                                    }
                                } else {
                                    if (blockTipLego != null) {
                                        blockTipLego.unBlock(userProfileBean);
                                    }
                                }
                            }
                            // Liking is blocked by a hidden profile or a favorites-only profile,
                            // and a blocked user gets the unblock dialog. The like call is made
                            // only while like is still "0".
                            if (itemText.equals(mContext.getString(R.string.profile_menu_like))) {
                                if (LockSharedpreferences.getHideToAll(mActivity)) {
                                    showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                                    return;
                                }

                                if (LockSharedpreferences.getShowtofavoriteonly(mActivity) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                                    showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                                    return;
                                }

                                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                                    if (blockTipLego != null) {
                                        blockTipLego.showUnblockDialog(userProfileBean);
                                    }
                                } else {
                                    if ("0".equals(userProfileBean.getStatus().getLike())) {
                                        userLike();
                                    }

                                }
                            }

                            // Unlike "like", "less like this" skips the privacy checks and only
                            // handles the blocked case.
                            if (itemText.equals(mContext.getString(R.string.profile_menu_less_like_this))) {
                                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                                    if (blockTipLego != null) {
                                        blockTipLego.showUnblockDialog(userProfileBean);
                                    }
                                } else {
                                    if ("0".equals(userProfileBean.getStatus().getLike())) {
                                        userLessLike();
                                    }
                                }
                            }
                        }
                    });
            actionSheetDialog.showMenu();

            break;
        case R.id.lnlQuestions:
            Bundle bundle = new Bundle();
            // Uses the account id, which loadUserProfile overwrote with the requested userId.
            bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().switchActivity(mContext, UserProfileQuestionActivity.class, bundle);
            break;
        case R.id.ivFavorite:
        case R.id.fave_layout:
            addDelFavorite();
            break;
        case R.id.ivWink:
        case R.id.wink_layout:
            wink();
            break;
        case R.id.ivMessage:
            IntentUtils.toChat(mContext, userProfileItemBean);
            break;
        default:
            break;

        }
    }

    /**
     * Marks less_like as "1" locally only after the server succeeds. Errors leave the state
     * unchanged.
     */
    private void userLessLike() {
        call14 = RestClient.userLessLike(userId);
        call14.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {

                userProfileBean.getStatus().setLess_like("1");

            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Sends the like through meetAction with an empty second argument. If the other user already
     * liked me, success also marks the like as mutual and shows the match dialog. Then the
     * each-other row is refreshed and a UserLikeEvent is posted.
     */
    private void userLike() {
        call15 = RestClient.meetAction(userId,"");
        call15.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {

                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    mMatchDialog = new LetsMeetMatchDialog(mContext, userProfileItemBean, true);
                    mMatchDialog.show();
                    mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mMatchDialog = null;
                        }
                    });
                }
                showOrHideEachOther();
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));

            }

            @Override
            public void onError(BaseBean errorBean) {
                // An error code of "401" opens the centered photo-upload dialog with the
                // select_photo_face prompt. Any other error is ignored.
                if("401".equals(errorBean.getErrcode())){
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    UploadPhotoUtil.showCenterUploadPhotoDialog(mContext, bundle, mContext.getResources().getString(R.string.select_photo_face), true, true);

                }
            }
        });
    }

    public View getHeardView() {
        return heardView;
    }

    public View getStickyView() {
        return stickyView;
    }

    public void setAlbum(AllAlbum album) {
        this.album = album;
    }

    public AllAlbum getAlbum() {
        return album;
    }

    /**
     * Returns 0 before a profile is loaded or when it has no public picture list.
     */
    public int getAlbumPublicLength() {
        return userProfileBean != null && userProfileBean.getPictures() != null ? userProfileBean.getPictures().size() : 0;
    }
    /**
     * Counts pictures under extra_pictures key "9". It does not check the luxury resource flag,
     * unlike onPrepareOptionsMenu.
     */
    public int getAlbumLuxuryLength(){
        return userProfileBean != null&& userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null
                ? userProfileBean.getExtra_pictures().get("9").size() : 0;
    }

    public ActivityAdapter getActivityAdapter() {
        return mActivityAdapter;
    }

    /**
     * Does nothing when given null. Otherwise it adopts the bean, syncs the name, block state,
     * luxury flag, share item and buttons, copies details into the item bean, then builds the
     * header and album. onViewCreated must have run first.
     */
    public void loadUserProfile(UserProfileBean unCompletedUserProfileBean, FragmentActivity fragmentActivity, FragmentManager fragmentManager, String
            userId) {
        if (unCompletedUserProfileBean != null) {
            userProfileBean = unCompletedUserProfileBean;

            if (userProfileBean.getAccount() != null) {
                // Overwrites the account id with the id the caller passed, so later reads such as
                // the question screen and like events use that id.
                userProfileBean.getAccount().setUsr_id(userId);
                String currentName = userProfileBean.getAccount() != null ? userProfileBean.getAccount().getUsername() : "";
                // When the server name differs from the list item's name, the title, header name
                // and stored search history are all updated.
                if (!TextUtils.isEmpty(currentName) && !currentName.equals(userProfileItemBean.getUsername())) {
                    // The cast requires the caller to pass a ToolbarActivity.
                    ToolbarActivity activity = (ToolbarActivity) fragmentActivity;
                    activity.setCenterTitle(currentName);
                    if (tvUserName != null) {
                        tvUserName.setText(currentName);
                    }
                    updateHistoryName(userId, currentName);
                }
            }

            // Requires a non-null privacy section with a non-null isOpenProfile value; "1" means
            // the profile is open.
            boolean isOpenProfile = userProfileBean.getPrivacy().getIsOpenProfile().equals("1");

            if (blockTipLego != null) {
                blockTipLego.setBlockState(userProfileBean.getStatus().getIsBlocked());
            }

            if (userProfileBean.getExtra_pictures() != null) {
                    if (mContext.getResources().getBoolean(R.bool.app_support_luxury_show)) {
                        if (null != userProfileBean.getExtra_pictures().get("9")) {
                            if (userProfileBean.getExtra_pictures().get("9").size() > 0) {
                                hasLuxuryAlbum = true;
                            }
                        }
                    }
            }

            // If the viewer's own full profile is not cached yet, the share-item decision waits
            // for getSelfProfile's async result. Otherwise it is made right away from the cached
            // profile.
            if (App.getUser_2().getComplete_profile_info() == null) {
                getSelfProfile(unCompletedUserProfileBean);
            } else {
                if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures()) && isOpenProfile) {
                    addShareItem();
                } else {
                    removeShareItem();
                }
            }

            showFavorite();
            showWink();

            // Open profiles copy location, age and gender into the item bean. Country is copied
            // only if the item has none yet. Hidden profiles go through dealProfileHidden instead.
            if (isOpenProfile) {
                userProfileItemBean.setCity(userProfileBean.getAccount().getCity());
                userProfileItemBean.setState(userProfileBean.getAccount().getState_name());

                if (TextUtils.isEmpty(userProfileItemBean.getCountry())) {
                    userProfileItemBean.setCountry(userProfileBean.getAccount().getCountry_name());
                }
                userProfileItemBean.setAge(userProfileBean.getAccount().getAge());
                String gender = userProfileBean.getAccount().getGender();
                userProfileItemBean.setGender(gender);
            } else {
                dealProfileHidden();
            }

            userProfileItemBean.setIsGuest(userProfileBean.getStatus().getIsGuest());
            userProfileItemBean.setIncome_verify(userProfileBean.getStatus().getIncome_verify());
            userProfileItemBean.setOnline(userProfileBean.getStatus().getOnline());

            // Runs after the item bean is updated, so the header shows the newly copied values.
            initProfileInfo(fragmentManager);

            album = new AllAlbum(fragmentActivity);
            album.userProfileBean = userProfileBean;
            album.userProfileItemBean = userProfileItemBean;
            album.createView(lnlAlbum);

        }
    }

    /**
     * Compares sortType with the text after the first "_" of each option string. The pager order
     * is public, then luxury, then private. For example, with 3 public, 2 luxury and 4 private
     * pictures, public starts at 0, luxury at 3 and private at 5.
     */
    public void switchAlbum(String sortType) {
        if (album != null) {
            if (sortType.equals(mContentView.getResources().getString(R.string.switch_Album_Options_public).split("_")[1])) {
                // An empty public list, or photos hidden by privacy ("1"), shows the empty layout
                // instead of paging.
                if (userProfileBean.getPictures().size() == 0 || (!TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && userProfileBean
                        .getPrivacy().getIsPhotoHidden().equals("1"))) {

                    album.showEmptyLayout();
                } else {
                    album.vpAlbum.setCurrentItem(0, true);
                }
            } else if (sortType.equals(mContentView.getResources().getString(R.string.switch_Album_Options_private).split("_")[1])) {
                List<PictureBean> publicPics = userProfileBean.getPictures();
                List<PictureBean> privatePics = userProfileBean.getPrivate_pictures();
                List<PictureBean> luxuryPics = userProfileBean.getExtra_pictures() != null ? userProfileBean.getExtra_pictures().get("9") : null;

                int luxuryPicSize = 0;
                if(hasLuxuryAlbum){
                    luxuryPicSize = (null == luxuryPics)?0:luxuryPics.size();
                }


                // With only private pictures, the pager jumps to page 1 rather than 0.
                if ((publicPics == null || publicPics.size() == 0) && luxuryPicSize == 0 && privatePics != null && privatePics.size() > 0) {
                    album.hideEmptyLayout();
                    album.vpAlbum.setCurrentItem(1, true);
                } else if (privatePics != null && privatePics.size() > 0) {
                    // private photos follow the luxury and public ones in the pager
                    int gapSize = luxuryPicSize;
                    if (publicPics != null && publicPics.size() > 0) {
                        gapSize += publicPics.size();
                    }
                    album.hideEmptyLayout();
                    album.vpAlbum.setCurrentItem(gapSize, true);
                }
            } else if (sortType.equals(mContentView.getResources().getString(R.string.switch_Album_Options_luxury).split("_")[1])) {
                album.hideEmptyLayout();
                // Luxury starts right after the public pictures. The empty layout is hidden even
                // when no luxury pictures exist.
                int luxuryStartPosition = 0;
                if(userProfileBean.getPictures() != null){
                    luxuryStartPosition = userProfileBean.getPictures().size();
                }

                album.vpAlbum.setCurrentItem(luxuryStartPosition, true);
            }
        }
    }

    public void setUserProfileLegoListener(UserProfileLegoListener userProfileLegoListener) {
        this.userProfileLegoListener = userProfileLegoListener;
    }

    /**
     * Entry point for blocking from outside. The flag is passed through to blockTipLego, which
     * decides whether to show a confirmation.
     */
    public void blockUser(boolean hasAlertDialog) {
        if (blockTipLego != null) {
            blockTipLego.blockUser(hasAlertDialog, userProfileBean);
        }
    }

    public void loadMoreMoments() {
        if (momentsLego != null) {
            momentsLego.getMoreMoments();
        }
    }

    /**
     * A current favorite is removed only after a confirmation dialog. Otherwise, a blocked user
     * gets the unblock dialog, privacy settings may prompt to open the profile and return early,
     * and addFavorite runs only when none of these applies.
     */
    public void addDelFavorite() {
        if (userProfileBean != null) {
            if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setMsg("Remove " + userProfileItemBean.getUsername() + " from favorites?").setPositiveButton("OK", new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        delFavorite();
                    }
                }).setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).show();
            } else {
                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                    if (blockTipLego != null) {
                        blockTipLego.showUnblockDialog(userProfileBean);
                    }
                } else {
                    if (LockSharedpreferences.getHideToAll(mContext)) {
                        showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                        return;
                    } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && userProfileBean.getStatus().getIsFavorite().equals("0")) {
                        showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                        return;
                    }
                    addFavorite();
                }
            }
        }
    }

    /**
     * Checks in order: hidden profile, favorites-only with a non-favorite, already winked (shows
     * the once-a-week toast), blocked (offers unblock). Only after all pass is doWink called.
     */
    public void wink() {
        if (userProfileBean != null) {
            if (LockSharedpreferences.getHideToAll(mActivity)) {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }

            if (LockSharedpreferences.getShowtofavoriteonly(mActivity) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }

            if (userProfileBean.getStatus().getIsWinked().equals("1")) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            } else {
                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                    if (blockTipLego != null) {
                        blockTipLego.showUnblockDialog(userProfileBean);
                    }
                } else {
                    doWink();
                }
            }
        }
    }

    /**
     * Does nothing unless the app has loaded wink messages. The popup's callbacks update isWinked,
     * refresh the button and post a UserWinkEvent. The error paths check mContext and the
     * inherited isFinished so nothing is updated after the screen closes.
     */
    public void doWink() {
        App app = App.getInstance();
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
                @Override
                public void onError() {
                    // A failed wink resets the state to "0" and offers to open the profile. The
                    // Runnable retries doWink once that happens.
                    if (mContext != null && !isFinished) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showOpenProfile(mContext.getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();
                        postWinkEvent(0);
                    }

                }

                @Override
                public void onSuccess() {
                    userProfileBean.getStatus().setIsWinked("1");
                    showWink();
                    postWinkEvent(1);
                }

                @Override
                public void onNetworkError() {
                    if (mContext != null && !isFinished) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();
                        postWinkEvent(0);
                    }
                }
            }, EventBus.getDefault());

            mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Touches are forwarded only once loadProfileData has created the comments fragment.
     */
    public void dispatchTouchEvent(MotionEvent ev, View currentFocusView) {
        if (profileCommentsFragment != null) {
            profileCommentsFragment.dispatchTouchEvent(ev, currentFocusView);
        }
    }

    public void addComments(String content) {
        if (profileCommentsFragment != null) {
            profileCommentsFragment.addComment(content);
        }
    }

    /**
     * Blocks without a confirmation dialog when an image report asks for the user to be blocked.
     */
    @Subscribe
    public void ReportImageBlockUser(ReportImageBlockUserEvent event) {
        blockUser(false);
    }

    /**
     * Applies a favorite change made elsewhere. Removal is skipped inside delFavorite when the
     * user is not currently a favorite.
     */
    @Subscribe
    public void userProfileDetailFave(UserProfileDetailFaveEvent event) {
        if (event.isFave) {
            addFavorite();
        } else {
            delFavorite();
        }
    }

    /**
     * Builds a new report popup from the reportOption string array each time. The item listener
     * captures the username, id and mToolbar as they are at this moment.
     */
    private void initReportMenu() {
        final String[] reportArray = mContext.getResources().getStringArray(R.array.reportOption);
        List<String> reportTypeList = Arrays.asList(reportArray);
        ReportSpinner2Adapter mReportSpinnerAdapter = new ReportSpinner2Adapter(mContext, reportTypeList);

        mReportPopWindow = new SpinnerPopWindow(mContext, mReportSpinnerAdapter, false, false);
        mReportPopWindow.setContentWidth(0.8f);

        mReportPopWindow.setItemListener(new ReportOnItemClickListener(mContext, userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id

                (), mToolbar, mReportPopWindow));

        new ColorDrawable(0x99000000);
        mReportPopWindow.setContentWidth(Utils.dip2px(mContext, 100.0f));
        mReportPopWindow.setListViewNoDivide();
        mReportPopWindow.setTitleColor(R.color.main_tab_text_color_selected, R.color.white_light);
    }

    /**
     * Renames only the first history entry whose id matches. The list is stored back and an update
     * event posted only when a match was found.
     */
    private void updateHistoryName(String uid, String name) {
        List<UserProfileItemBean> historyList = SearchHistoryStore.fetch(mContext);
        boolean update = false;
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getUsr_id().equals(uid)) {
                historyList.get(i).setUsername(name);
                update = true;
                break;
            }
        }

        if (update) {
            SearchHistoryStore.store(mContext, historyList);
            UserProfileUpdateEvent updateEvent = new UserProfileUpdateEvent(uid, name);
            EventUtils.post(updateEvent);
        }
    }

    /**
     * Caches the viewer's own full profile in App and posts a gold-service event, where isGold is
     * true when the viewer's isGuest is "0". It then decides the share item from the other user's
     * open-profile flag. Errors leave the cache empty and the share item unchanged.
     */
    private void getSelfProfile(final UserProfileBean otherUserBean) {
        call11 = RestClient.getUserProfile(App.getUser_2().getUsr_id());
        call11.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfile) {
                App.getUser_2().setComplete_profile_info(userProfile);

                UserGoldServiceEvent event = new UserGoldServiceEvent();
                event.isGold = "0".equals(userProfile.getStatus().getIsGuest());
                EventUtils.post(event);

                if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures()) && otherUserBean.getPrivacy()
                        .getIsOpenProfile().equals("1")) {
                    addShareItem();
                } else {
                    removeShareItem();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Returns true at the first picture whose active value is 1. An empty list gives false, and
     * the list must not be null.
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

    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * Returns early without a loaded status. Otherwise it treats an empty or non-"1" isFavorite as
     * not favorite, tells the host, restyles the button and syncs the activity items. Becoming a
     * favorite also removes an attached block tip.
     */
    private void showFavorite() {
        if (userProfileBean == null || userProfileBean.getStatus() == null) {
            return;
        }

        boolean isFavorite = false;
        if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
            isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
        }

        if (userProfileLegoListener != null) {
            userProfileLegoListener.updateFavorite(isFavorite);
        }

        if (isFavorite) {
            ivFavorite.setImageResource(R.drawable.user_profile_favorite_profile_selected);
            ivFavorite.setSelected(true);
            textFavorite.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_color_selected));
            textFavorite.setText(mContext.getString(R.string.Faved));

            if (blockTipLego != null && blockTipLego.getBlockTip() != null) {
                ViewGroup vg = (ViewGroup) (blockTipLego.getBlockTip().getParent());
                if (vg != null) {
                    blockTipLego.removeBlockTip();
                }
            }

            if (momentsLego != null && momentsLego.getActivityItems() != null) {
                // Stops at the first item already marked "1", so only the items before it change.
                // For example, items [0,0,1,0] become [1,1,1,0].
                for (ActivityItemBean aib : momentsLego.getActivityItems()) {
                    if ("1".equals(aib.getIsFavorited())) {
                        break;
                    }

                    aib.setIsFavorited("1");
                }
            }

            // Requires the adapter created in onViewCreated.
            mActivityAdapter.notifyDataSetChanged();

        } else {
            ivFavorite.setImageResource(R.drawable.user_profile_favorite_normal);
            ivFavorite.setSelected(false);
            textFavorite.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
            textFavorite.setText(R.string.Fave);

            if (momentsLego != null && momentsLego.getActivityItems() != null) {
                // Same early stop in reverse: [1,0,1] becomes [0,0,1].
                for (ActivityItemBean aib : momentsLego.getActivityItems()) {
                    if ("0".equals(aib.getIsFavorited())) {
                        break;
                    }

                    aib.setIsFavorited("0");
                }
            }

            mActivityAdapter.notifyDataSetChanged();
        }

        showOrHideEachOther();
    }


    /**
     * The row is hidden when neither flag is "1" and shown when either is. The icon and text
     * change only for a mutual like; a one-sided like keeps the layout's default look.
     */
    private void showOrHideEachOther(){
        boolean mutuallyLike = "1".equals(userProfileBean.getStatus().getMutually_like());
        boolean likeMe = "1".equals(userProfileBean.getStatus().getLike_me());
        if(!mutuallyLike && !likeMe) {
            ll_each_other.setVisibility(View.GONE);
        }else{
            ll_each_other.setVisibility(View.VISIBLE);
            if(mutuallyLike)
            {
                iv_each_other.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.you_like_each_other));
                tv_each_other.setText(R.string.Each_other);
            }
        }
    }

    /**
     * A missing or empty isWinked counts as not winked. The host listener gets the same value the
     * button shows.
     */
    private void showWink() {
        boolean isWinked = false;
        if (userProfileBean != null) {
            if (userProfileBean.getStatus().getIsWinked() != null) {
                String winkedStr = userProfileBean.getStatus().getIsWinked();
                if (!TextUtils.isEmpty(winkedStr)) {
                    isWinked = winkedStr.equals("1");
                }
            }

        }

        if (userProfileLegoListener != null) {
            userProfileLegoListener.updateWink(isWinked);
        }

        if (isWinked) {
            ivWink.setImageResource(R.drawable.user_profile_wink_profile_selected);
            ivWink.setSelected(true);
            winkTextView.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_color_selected));
            winkTextView.setText(mContext.getString(R.string.Winked));
        } else {
            ivWink.setImageResource(R.drawable.user_profile_wink_normal);
            ivWink.setSelected(false);
            winkTextView.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
            winkTextView.setText(mContext.getString(R.string.say_hi_wink));
        }
    }

    private void dealProfileHidden() {
        if (userProfileLegoListener != null) {
            userProfileLegoListener.updateProfileHidden();
        }

        call9 = RestClient.getIMUserInfo(userId);
        call9.enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean userBean) {
                if (userBean.getBlock_by_me().equals("1")) {
                    if (blockTipLego != null) {
                        blockTipLego.setBlockState("1");
                    }
                } else {
                    if (blockTipLego != null) {
                        blockTipLego.setBlockState("0");
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    private void initProfileInfo(FragmentManager fragmentManager) {
        if (userProfileItemBean != null) {
            tvUserName.setText(userProfileItemBean.getUsername());
            // The gold badge and online label come from the item bean, which loadUserProfile has
            // just updated.
            layoutUserGold.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
            showUserRegion(userProfileBean, userProfileItemBean);

            loadProfileData(userProfileBean, fragmentManager);

            if (userProfileItemBean.getOnline() != null) {
                tvOnline.setVisibility("1".equals(userProfileItemBean.getOnline()) ? View.VISIBLE : View.GONE);
            }

            // Adds the block tip when the server status is anything other than "0" or the item is
            // flagged blocked, and the tip is not already attached.
            if ((!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) && (blockTipLego != null && blockTipLego
                    .getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null)) {
                blockTipLego.addBlockTip();
            }

            initSeekingData(userProfileBean);

            // The income badge is shown only when income_verify is "1" and the app_is_mm resource
            // is true. The photo badge only needs photo_verify "1".
            showVerify("1".equals(userProfileBean.getVerify_status().getPhoto_verify()), "1".equals(userProfileItemBean.getIncome_verify()) && App
                    .getInstance().getResources().getBoolean(R.bool.app_is_mm));
            showQuestion();
        }
    }

    /**
     * Each badge is hidden on its own. The whole verification section is hidden only when both are
     * false.
     */
    private void showVerify(boolean isVerifyPhoto, boolean isVerifyMoney) {
        if (isVerifyMoney) {
            showVerifiedMoney();
        } else {
            layoutVerifyMoney.setVisibility(View.GONE);
        }

        if (isVerifyPhoto) {
            showVerifiedPhoto();
        } else {
            layoutVerifyPhoto.setVisibility(View.GONE);
        }

        if (!isVerifyMoney && !isVerifyPhoto) {
            layoutProfileVerify.setVisibility(View.GONE);
        }

    }

    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_photo);
        tvVerifyPhotoTitle.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
        tvVerifyPhotoActionWord.setText(R.string.verified);
        tvVerifyPhotoActionWord.setTextColor(ContextCompat.getColor(mContext, R.color.theme_third_text_color));
    }

    private void showVerifiedMoney() {
        ivVerifyMoney.setImageResource(R.drawable.verified_money);
        tvVerifyMoneyTitle.setText(R.string.certified);
        tvVerifyMoneyTitle.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
        tvVerifyTM.setTextColor(ContextCompat.getColor(mContext, R.color.text_tm));
        tvVerifyMoneyActionWord.setText(R.string.verified);
        tvVerifyMoneyActionWord.setTextColor(ContextCompat.getColor(mContext, R.color.theme_third_text_color));
    }

    /**
     * Builds text such as "gender, ages 20-35, weight ..., for X". Gender, or a no-preference
     * fallback, is always followed by ", ". Ages are clamped to the picker's bounds. Equal bounds
     * give "age 30". If clamping leaves min above max, only "ages min" is shown.
     */
    private void initSeekingData(UserProfileBean upb) {
        StringBuilder strLookingFor = new StringBuilder();

        if (upb != null && upb.getAbout() != null && upb.getAbout().getMatch_gender() != null) {
            strLookingFor.append(mMustacheManager.getMatchGender().getData(upb.getAbout().getMatch_gender(), 1)).append(", ");
        } else {
            strLookingFor.append(mContext.getResources().getString(R.string.No_Preference)).append(", ");

            // With no match gender, the bean is also set to "0" so later readers see no
            // preference.
            upb.getAbout().setMatch_gender("0");
        }

        if (upb != null && upb.getAbout() != null && !TextUtils.isEmpty(upb.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(upb.getAbout()
                .getMatch_age_max())) {
            // Both values must be numeric strings; Integer.parseInt throws otherwise.
            int min_age = Integer.parseInt(upb.getAbout().getMatch_age_min());
            int max_age = Integer.parseInt(upb.getAbout().getMatch_age_max());
            int defaultMinAge = mContext.getResources().getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = mContext.getResources().getInteger(R.integer.age_picker_max_age);

            if (min_age < defaultMinAge) {
                min_age = defaultMinAge;
            }
            if (max_age > defaultMaxAge) {
                max_age = defaultMaxAge;
            }

            if (min_age == max_age) {
                strLookingFor.append("age " + min_age);
            } else {
                strLookingFor.append("ages " + min_age);
                if (min_age < max_age) {
                    strLookingFor.append("-");
                    strLookingFor.append(max_age);
                }
            }
        }
        // Weight is added only when app_support_weight is true and both bounds are present, using
        // getWeightBeautifulText for the range text.
        if (mContext.getResources().getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = upb.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                String maxWeight = aboutBean.getMatch_weight_max();
                String minWeight = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                    strLookingFor.append(", weight " + getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)));
                }
            }
        }
        // Values "0" and "65312" add no "for" part. "65535" is rewritten to "71" in the bean
        // before the lookup.
        if (upb != null && upb.getAbout().getLooking_for() != null && !upb.getAbout().getLooking_for().equals("0") && !upb.getAbout().getLooking_for()
                .equals("65312")) {
            if (upb.getAbout().getLooking_for().equals("65535")) {
                upb.getAbout().setLooking_for("71");

            }
            strLookingFor.append(", for ").append(mMustacheManager.getLookingFor().getData(upb.getAbout().getLooking_for(), 1));

        }

        // The row is read-only, and showBasicItem hides it when the built text is blank.
        mLookingFor.setEditAble(false);
        showBasicItem(mLookingFor, R.string.my_profile_looking_for, strLookingFor + "");

    }

    /**
     * Shown only when a question id and a selected answer id exist. The answer text comes from the
     * answer whose id matches. The answer count is set only when it is present and not "0".
     */
    private void showQuestion() {
        QuestionResBean questionResBean = userProfileBean.question;
        if (questionResBean != null && !TextUtils.isEmpty(questionResBean.question_id) && !TextUtils.isEmpty(questionResBean.selectedAnswerId)) {
            lnlQuestions.setVisibility(View.VISIBLE);
            tvQuestion.setText(questionResBean.question);
            for (AnswersBean answersBean : questionResBean.answers) {
                if (answersBean.answer_id.equals(questionResBean.selectedAnswerId)) {
                    tvAnswer.setText(answersBean.text);
                    break;
                }
            }
            if (!TextUtils.isEmpty(userProfileBean.getAnswer_question_cnt()) && !"0".equals(userProfileBean.getAnswer_question_cnt())) {
                if (mContext != null) {
                    textViewAnswerCount.setText(String.format(mContext.getString(R.string.user_answers), userProfileBean.getAnswer_question_cnt()));
                }
            }
        } else {
            lnlQuestions.setVisibility(View.GONE);
        }
    }

    /**
     * Blank or whitespace-only content hides the row. Otherwise the trimmed text is shown under
     * the title.
     */
    protected void showBasicItem(BeautifulEditItem itemView, int titleId, String itemContent) {
        if (itemContent == null || TextUtils.isEmpty(itemContent.trim())) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            itemView.setTitle(titleId);
            itemView.setContent(itemContent.trim());
        }
    }

    /**
     * A value equal to twice the picker's bound resource is labelled open-ended. For example, if
     * the min resource is 50, a min of 100 gives "100 lb or below - 250 lb".
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";

        if (minWeight == mContext.getResources().getInteger(R.integer.weight_picker_min_weight) * 2) {
            minWeightStr = minWeight + " lb or below";
        }

        if (maxWeight == mContext.getResources().getInteger(R.integer.weight_picker_max_weight) * 2) {
            maxWeightStr = maxWeight + " lb or above";
        }

        String weight = minWeightStr + " - " + maxWeightStr;

        return weight;
    }

    /**
     * The same Bundle is set as arguments on all three fragments. Any exception is swallowed with
     * the flag still false, so a later load tries again.
     */
    private void loadProfileData(UserProfileBean userProfileBean, FragmentManager fragmentManager) {
        if (!isLoadedProfileFragment && !isLoadedProfileFragment && fragmentManager != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_profile", userProfileBean);
                bundle.putInt("profileCategory", 1);
                bundle.putBoolean("profile_blocked", userProfileItemBean.isBlocked());
                bundle.putString("user_profile_id", userId);

                profileDetailsFragment = initDetailsFragment(bundle);
                profileBasicFragment = initBasicFragment(bundle);
                profileCommentsFragment = initCommentsFragment(bundle);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.layoutUserProfileDetail, profileDetailsFragment);
                fragmentTransaction.replace(R.id.layoutUserProfileBasic, profileBasicFragment);
                fragmentTransaction.replace(R.id.layoutUserProfileComments, profileCommentsFragment);
                fragmentTransaction.commit();
                isLoadedProfileFragment = true;
            } catch (Exception e) {

            }
        }

    }

    private ProfileDetailsFragment initDetailsFragment(Bundle bundle) {
        ProfileDetailsFragment profileDetailsFragment = ProfileDetailsFragment.newInstance();
        profileDetailsFragment.setArguments(bundle);

        return profileDetailsFragment;
    }

    private ProfileBasicFragment initBasicFragment(Bundle bundle) {
        ProfileBasicFragment profileBasicFragment = ProfileBasicFragment.newInstance();
        profileBasicFragment.setArguments(bundle);

        return profileBasicFragment;
    }

    private ProfileCommentsFragment initCommentsFragment(Bundle bundle) {
        ProfileCommentsFragment profileCommentsFragment = ProfileCommentsFragment.newInstance();
        profileCommentsFragment.setArguments(bundle);

        return profileCommentsFragment;
    }

    /**
     * Builds "age, gender, relationship · address". The relationship is added only when a gender
     * is present and its text is neither empty nor "-". For example: "28, Male, Single · "
     * followed by the address.
     */
    private void showUserRegion(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            buffer.append(userProfileItemBean.getAge() + ", ");
        }

        String gender = userProfileItemBean.getGender();
        if (!TextUtils.isEmpty(gender)) {
            String __gender = mMustacheManager.getGender().getData(gender, "");
            buffer.append(__gender);
        }

        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");

        if (!TextUtils.isEmpty(relationshipStatus) && !"-".equals(relationshipStatus)) {
            buffer.append(TextUtils.isEmpty(gender) ? "" : ", " + relationshipStatus);
        }

        buffer.append(" \u00b7 ");

        buffer.append(StringFormatUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean
                .getCity()));

        tvUserRegion.setText(buffer);
    }

    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                unSharePrivatePhoto();
            }
        } else {
            if (App.getUser_2().getComplete_profile_info() != null
                    && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }

            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
        }

        if (userProfileLegoListener != null) {
            userProfileLegoListener.updateUserBlockStatus(isBlock);
        }

        if (profileDetailsFragment != null) {
            profileDetailsFragment.setProfileBlocked(isBlock);
        }

        if (profileBasicFragment != null) {
            profileBasicFragment.setProfileBlocked(isBlock);
        }
    }

    /**
     * Acts only when the user is currently a favorite ("1"). On success it clears the flag on both
     * beans and posts a FavoriteEvent. On error it only redraws, which reverts the button to the
     * unchanged state.
     */
    private void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            call6 = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            call6.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        if (userProfileBean != null) {
                            userProfileBean.getStatus().setIsFavorite("0");
                        }

                        userProfileItemBean.setIsUnFavorited();
                        FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                        event.itemBean = userProfileItemBean;
                        EventBus.getDefault().post(event);

                        showFavorite();
                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (mContext != null) {
                        showFavorite();
                    }

                }
            });
        }
    }

    /**
     * With a null Runnable the open-profile dialog gets no follow-up action.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * Stops sharing through approvePrivateAlbumRequest. On success it sets access to "0" and posts
     * a RefuseApproveEvent with 0.
     */
    private void unSharePrivatePhoto() {
        call3 = RestClient.approvePrivateAlbumRequest(userId);
        call3.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                EventUtils.post(new RefuseApproveEvent(0));
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * On success it sets access to "1", posts a RefuseApproveEvent with 1 and sends an IM message
     * formatted with the other user's name.
     */
    private void sharePrivatePhoto() {
        call2 = RestClient.openPrivateAlbumToUser(userId);
        call2.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully);

                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");

                EventUtils.post(new RefuseApproveEvent(1));

                IMUtils.createSharePrivateIMUser(userProfileItemBean, String.format(App.getInstance().getResources().getString(R.string
                        .private_photos_access_message_body), userProfileItemBean.getUsername()));

            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Success sets both beans to favorited, posts a FavoriteEvent and redraws, but only while the
     * screen is alive. An error redraws and shows a network toast. A failure redraws without that
     * check.
     */
    private void addFavorite() {
        call12 = RestClient.addFavor(userProfileItemBean.getUsr_id());
        call12.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mContext != null && !isFinished) {

                    userProfileBean.getStatus().setIsFavorite("1");

                    userProfileItemBean.setIsFavorited();
                    FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                    event.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(event);

                    showFavorite();
                }

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showFavorite();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mContext != null && !isFinished) {
                    showFavorite();
                    ToastUtils.textToast(mContext, R.string.network_failed_title);

                }
            }
        });
    }

    /**
     * State 1 means winked and 0 means the wink was undone; receivers match the event by user id.
     */
    private void postWinkEvent(int state) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = state;
        EventBus.getDefault().post(userWinkEvent);
    }

    /**
     * Relays moments paging and refresh signals to the adapter and the host listener.
     */
    private UserProfileMomentsLego.UserProfileMomentsLegoListener momentsLegoListener = new UserProfileMomentsLego.UserProfileMomentsLegoListener() {
        @Override
        public void notifyActivityAdapterChanged() {
            if (mActivityAdapter != null) {
                mActivityAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void noMore(boolean isNoMore) {
            if (userProfileLegoListener != null) {
                userProfileLegoListener.noMoreMoments(isNoMore);
            }
        }

        @Override
        public void loadMoreComplete() {
            if (userProfileLegoListener != null) {
                userProfileLegoListener.loadMoreComplete();
            }
        }

    };

    /**
     * Implemented by the host to mirror favorite, wink, hidden-profile and block state outside the
     * header, and to control moments paging.
     */
    public interface UserProfileLegoListener {
        void reportMenuClick(String itemText);

        void updateFavorite(boolean isFavorite);

        void updateWink(boolean isWinked);

        void updateProfileHidden();

        void updateUserBlockStatus(boolean isBlock);

        void noMoreMoments(boolean isNoMore);
        void loadMoreComplete();
    }
}
