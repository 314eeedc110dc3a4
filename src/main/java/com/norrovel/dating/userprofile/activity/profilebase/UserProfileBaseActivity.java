/*
 * Base screen for viewing another member's profile, whose concrete subclasses supply the root view
 * and show or hide the action buttons. initUI registers for EventBus, asks the server for a
 * question, builds the two popup menus and then loads the profile. Server replies update the
 * shared state that every action reads: userProfileBean, blockState, reportTypeList and
 * hasShareItem. Block, unblock, favorite, share and wink actions each send a RestClient request,
 * update that state and the menu labels, and post EventBus events so other screens can follow.
 * Empty hook methods let subclasses refresh their own views at each step.
 */
package com.norrovel.dating.userprofile.activity.profilebase;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.FilterSpinnerAdapter;
import com.norrovel.dating.lib.adapter.ReportSpinnerAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.xmppbean.UserInfoXMPPBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.QuestionDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.ReportImageBlockUserEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMUtils;
import com.norrovel.dating.lib.listener.ReportOnItemClickListener;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.lib.xmpp.WinkCallback;
import com.norrovel.dating.userprofile.adapter.SwitchAlbumSpinnerAdapter;
import com.norrovel.dating.userprofile.callback.UnBlockCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Subclasses must implement getRootView, showAction and hideAction; the block banner is attached
 * to the root view, and its first and second children are padded by index.
 */
public abstract class UserProfileBaseActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    protected Menu menu_2;
    /**
     * Read from the "from" extra and defaults to PROFILE_FROM_PROFILE (1) when the extra is
     * absent.
     */
    protected int from;
    private static final int PROFILE_FROM_PROFILE = 1;
    /**
     * Gates the toolbar "more" button: true after a successful profile load and false again after
     * a failure or server error.
     */
    protected boolean isProfileLoaded = false;
    /**
     * Set only when the profile request fails with server error code "125"; cleared by the next
     * successful load.
     */
    protected boolean isProfileDelete = false;
    /**
     * Summary bean taken from the intent; its location, age and gender are overwritten from the
     * full profile when that profile is open.
     */
    protected UserProfileItemBean userProfileItemBean;
    /**
     * Full profile, null until the first successful load, so block and favorite code tests it
     * before reading status fields.
     */
    protected UserProfileBean userProfileBean;

    protected Menu optionsMenu;
    private ProgressCombineView mProgressCombineView;
    protected String userId;
    /**
     * While true, a block request skips the confirmation dialog and blocks at once, because no
     * dialog should be shown on a paused screen.
     */
    private boolean isPause = false;
    /**
     * Defaults to true; when the caller passes false, a successful block closes this screen.
     */
    private boolean keepProfileAfterBlock;

    /**
     * Block flag ("1" blocked, "0" not) used when userProfileBean is still null; for a closed
     * profile it is replaced by the IM user info reply.
     */
    protected String blockState = "0";

    protected TextView mBlockTip = null;
    protected RelativeLayout.LayoutParams lp;
    /**
     * Bottom padding reserved under the content while the banner is shown: twice the banner's
     * measured height.
     */
    protected int mBlockHeight;


    /**
     * Builds the "blocked" banner once, without showing it, and needs userProfileItemBean for the
     * name. The banner is added to the root only long enough to measure it, then detached, so
     * doBlock can attach it later; addView would throw IllegalStateException on a view that still
     * has a parent.
     */
    public void initBlockTip() {
        mBlockTip = new TextView(this);
        mBlockTip.setTextColor(0xffffffff);
        mBlockTip.setBackgroundColor(ContextCompat.getColor(mContext, R.color.block_tip_bg));
        mBlockTip.setTextSize(12);
        // LinkMovementMethod with a transparent highlight lets any ClickableSpan in the text take
        // taps without a coloured flash.
        mBlockTip.setMovementMethod(LinkMovementMethod.getInstance());
        mBlockTip.setGravity(Gravity.CENTER);
        mBlockTip.setMaxLines(2);
        mBlockTip.setHighlightColor(Color.TRANSPARENT);
        String blockStr = String.format(getString(R.string.message_blocked_member), userProfileItemBean.getUsername());
        SpannableString spanStr = new SpannableString(blockStr);
        // The banner is fixed at 35dp tall and pinned to the top of a RelativeLayout root.
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 35));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBlockTip.setText(spanStr);
        mBlockTip.setPadding(Utils.dip2px(this, 10), 0, Utils.dip2px(this, 10), 0);
        ViewGroup viewGroup = getRootView();
        viewGroup.addView(mBlockTip, lp);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the text's own height,
        // not the 35dp in lp.
        mBlockTip.measure(0, 0);
        mBlockHeight = mBlockTip.getMeasuredHeight() * 2;
        getRootView().removeView(mBlockTip);
    }

    /**
     * Shows the open-profile dialog with the given message; the runnable, if not null, is handed
     * to that dialog to run afterwards.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * Revokes this member's access to my private album. On success the first menu entry goes back
     * to the "share" label, the status flag becomes "0" and RefuseApproveEvent(0) is posted.
     * Server errors are ignored and change nothing.
     */
    protected void unSharePrivatePhoto() {
        RestClient.approvePrivateAlbumRequest(userId).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos);
                // Writes at index 0, so the share entry must already be at the top of the menu
                // list.
                reportTypeList.set(SHARE_PHOTO_POSITION, getString(R.string.share_private_photos));
                mFilterSpinnerAdapter.notifyDataSetChanged();
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                EventUtils.post(new RefuseApproveEvent(0));
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Grants this member access to my private album. On success the first menu entry becomes the
     * "unshare" label, the flag becomes "1", RefuseApproveEvent(1) is posted, and an IM message
     * naming the member is created through IMUtils.
     */
    protected void sharePrivatePhoto() {
        RestClient.openPrivateAlbumToUser(userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully);
                reportTypeList.set(0, getString(R.string.unshare_private_photos));
                mFilterSpinnerAdapter.notifyDataSetChanged();
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                EventUtils.post(new RefuseApproveEvent(1));
                IMUtils.createSharePrivateIMUser(userProfileItemBean, String.format(App.getInstance().getResources().getString(R.string.private_photos_access_message_body), userProfileItemBean.getUsername()));
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    public void setProgressCombineView(ProgressCombineView mProgressCombineView) {
        this.mProgressCombineView = mProgressCombineView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_profile_more, menu);
        // Kept so subclasses can reach menu items after inflation.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The "more" button only toggles the popup once the profile has loaded; before that the
        // press falls through to the superclass.
        if (id == R.id.action_user_profile_more && isProfileLoaded) {
            hideReportTypePanel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles rather than hides: a tap dismisses the popup when it is showing and opens it
     * otherwise.
     */
    private void hideReportTypePanel() {
        if (mReportTypePopWindow.isShowing()) {
            mReportTypePopWindow.dismiss();
        } else {
            mReportTypePopWindow.show();
        }
    }

    @Override
    protected void getExtraData() {
        // Expects the launching intent to carry extras with a serializable "user_profile" bean;
        // userId stays null when the bean is missing.
        Bundle bundle = getIntent().getExtras();
        from = bundle.getInt("from", PROFILE_FROM_PROFILE);
        keepProfileAfterBlock = bundle.getBoolean("keepProfileAfterBlock", true);
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        if (userProfileItemBean != null) {
            // Broadcasts the bean so other EventBus subscribers receive the profile being opened.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            userId = userProfileItemBean.getUsr_id();
        }
    }

    @Override
    protected void initUI() {
        // The steps run in a fixed order: initSubMenu must fill reportTypeList before
        // requestUserProfile's callbacks edit it, and initReportMenu and initBlockTip read the
        // username from the bean set in getExtraData.
        EventUtils.registerEventBus(this);
        httpGetQuestion();
        initSubMenu();
        initReportMenu();
        requestUserProfile();
        initBlockTip();
    }

    /**
     * Kept so onDestroy can cancel a question request that is still running.
     */
    Call questionCall;

    protected void httpGetQuestion() {
        // A question is requested only while QuestionDialog allows another ask. The dialog shows
        // only when the reply has a non-empty action that is not in the disabled-actions text and
        // that QuestionDialog matches. Each dialog shown raises the stored ask count.
        if (QuestionDialog.canAskQuestion(mContext)) {
            questionCall = RestClient.question();
            questionCall.enqueue(new CustomCallBack<QuestionBean>() {
                @Override
                public void onSuccess(Call<QuestionBean> call, QuestionBean questionBean) {
                    String actions = mContext.getResources().getString(com.norrovel.dating.lib.R.string.off_question_actions);
                    // isFinished guards against showing a fragment dialog after the screen has
                    // closed.
                    if (questionBean != null && !isFinished()) {
                        if (!TextUtils.isEmpty(questionBean.getAction())
                                && !actions.contains(questionBean.getAction())
                                && QuestionDialog.isMatched(questionBean.getAction())) {
                            QuestionDialog.getInstance(questionBean).show(getSupportFragmentManager(), "QuestionDialog");
                            QuestionDialog.increaseAskTimes(mContext);
                        }
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the question callback from firing on a destroyed activity.
        if (questionCall != null) {
            questionCall.cancel();
        }
        super.onDestroy();
    }

    protected SpinnerPopWindow mReportTypePopWindow;
    private WinkPopWindow mWinkPopWindow;
    private static final int SUBMENU_WIDTH = 200;
    private static final int SUBMENU_HEIGHT = 100;
    protected SpinnerPopWindow mReportPopWindow;
    protected FilterSpinnerAdapter mFilterSpinnerAdapter;
    private static final int SHARE_PHOTO_POSITION = 0;
    private boolean hasShareItem;

    /**
     * Copies the option array into an ArrayList because the share entry is later inserted and
     * removed at index 0. The fixed-size list from Arrays.asList would throw
     * UnsupportedOperationException on add or remove.
     */
    protected void initSubMenu() {
        String[] report_type_array = getResources().getStringArray(R.array.reportTypeOption);
        reportTypeList = new ArrayList<>();
        for (int i = 0; i < report_type_array.length; i++) {
            reportTypeList.add(report_type_array[i]);
        }
        mFilterSpinnerAdapter = new FilterSpinnerAdapter(this, reportTypeList);
        mReportTypePopWindow = new SpinnerPopWindow(this, mFilterSpinnerAdapter, false, true);
        mReportTypePopWindow.setItemListener(subMenItemClickListener);
    }

    protected List<String> reportTypeList;

    protected void initReportMenu() {
        String[] report_array = getResources().getStringArray(R.array.reportOption);
        // This local list shadows the field of the same name; the report options are never
        // resized, so the fixed-size Arrays.asList view is enough.
        List<String> reportTypeList = Arrays.asList(report_array);
        ReportSpinnerAdapter mReportSpinnerAdapter = new ReportSpinnerAdapter(this, reportTypeList);
        mReportPopWindow = new SpinnerPopWindow(this, mReportSpinnerAdapter, false, false);
        mReportPopWindow.setContentWidth(0.8f);
        // The listener gets the member's name and id plus the toolbar and popup, and handles the
        // report submission itself.
        mReportPopWindow.setItemListener(new ReportOnItemClickListener(mContext, userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), mToolbar, mReportPopWindow));
    }

    private int report_position = 0;
    /**
     * Index that unblocking rewrites with the Block label, in addition to the last entry.
     */
    private int block_position = 1;

    /**
     * Decides the action by comparing the tapped label with string resources, so the label text
     * itself records the current state. Every tap is ignored while Utils.isReportingConcern is
     * true.
     */
    private AdapterView.OnItemClickListener subMenItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            getResources().getStringArray(R.array.reportTypeOption);

            if (!Utils.isReportingConcern) {
                String sortType = reportTypeList.get(position);
                if (sortType.equals(mResources.getString(R.string.profile_menu_report))) {
                    mReportPopWindow.show();
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_block))) {
                    blockUser();
                } else if (sortType.equals("_" + mResources.getString(R.string.Unblock_user))) {
                    unBlock(new UnBlockCallBack() {
                        @Override
                        public void onSuccess() {
                            // The banner is removed only if it is attached, then the content
                            // padding reserved for it is cleared and the action buttons come back.
                            if (mBlockTip.getParent() != null) {
                                getRootView().removeView(mBlockTip);
                            }
                            getRootView().getChildAt(0).setPadding(0, 0, 0, 0);
                            showAction();
                        }
                    });
                } else if (sortType.equals(getString(R.string.share_private_photos))) {
                    // When my profile is hidden from everyone, the open-profile dialog is shown
                    // first, and its runnable shares the photos afterwards.
                    if (LockSharedpreferences.getHideToAll(mActivity)) {
                        showOpenProfile(getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                sharePrivatePhoto();
                            }
                        });
                    } else {
                        sharePrivatePhoto();
                    }
                } else if (sortType.equals(getString(R.string.unshare_private_photos))) {
                    if (LockSharedpreferences.getHideToAll(mActivity)) {
                        // With a hidden profile, unsharing only shows the dialog, with no
                        // follow-up action.
                        showOpenProfile(getString(R.string.open_profile_to_use_feature), null);
                    } else {
                        unSharePrivatePhoto();
                    }
                }
            }
        }
    };


    /**
     * Menu taps always ask for confirmation before blocking.
     */
    private void blockUser() {
        blockUser(true);
    }

    /**
     * Span style that draws white underlined text; tapping it does nothing.
     */
    static class ClickableWord extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) { // 改变文字颜色
            ds.setUnderlineText(true); // 设置是否有下划线
            ds.setColor(0xffffffff);
        }
    }

    /**
     * Toggles the block state. The current state comes from userProfileBean when it is loaded and
     * from blockState otherwise; "1" sends an unblock, anything else a block. The UserBlockEvent
     * is posted before the request so listeners update at once, and onError posts the opposite
     * value to undo it.
     */
    private void blockUser(final boolean hasAlertDialog) {
        if ("1".equals(userProfileBean == null ? blockState : userProfileBean.getStatus().getIsBlocked())) {
            EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
            RestClient.block("un_block",
                    userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (!isFinishing()) {
                        if (userProfileBean != null) {
                            userProfileBean.getStatus().setIsBlocked("0");
                        } else {
                            blockState = "0";
                        }
                        // For an entry such as "_X", split("_")[0] is the empty string, so the
                        // result is "_" followed by the new label. The text before the first
                        // underscore is always kept.
                        String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                        reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                        reportTypeList.set(block_position, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                        // The share entry returns only when the profile is loaded and my own
                        // cached profile has an active private photo.
                        if (userProfileBean != null && isHasActivePrivatePhoto(App.getInstance().getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                            addShareItem();
                        }
                        mFilterSpinnerAdapter.notifyDataSetChanged();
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
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        } else {
            // The dialog is skipped when the caller asks for no dialog or when the screen is
            // paused; in both cases the block is sent at once.
            if (hasAlertDialog && !isPause) {
                new CustomAlertDialog(this).builder()
                        .setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doBlock();
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            } else {
                doBlock();
            }
        }
    }


    /**
     * Sends the block request. As in blockUser, UserBlockEvent "1" is posted first and "0" is
     * posted on a server error. On success it updates the flag, switches the last menu entry to
     * Unblock, drops the share entry, removes the favorite, posts two UserProfileBlockEvents,
     * revokes album access and shows the banner.
     */
    public void doBlock() {
        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
        RestClient.block("block",
                userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (!isFinishing()) {
                    // The success toast appears only for a loaded profile that is not open.
                    if (userProfileBean != null && !userProfileBean.getPrivacy().getIsOpenProfile().equals("1")) {
                        ToastUtils.textToast(R.string.block_success);
                    }
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("1");
                    } else {
                        blockState = "1";
                    }
                    String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                    reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.Unblock_user));
                    removeShareItem();
                    mFilterSpinnerAdapter.notifyDataSetChanged();
                    delFavorite();
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user_on_connection", userProfileItemBean));
                    if (!keepProfileAfterBlock) {
                        // finish() does not return early, so the statements below still run while
                        // the activity is closing.
                        finish();
                    }
                    // A blocked user loses access to the private album
                    if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
                        unSharePrivatePhoto();
                    }

                    // The banner can be attached here because initBlockTip detached it after
                    // measuring. The second child of the root is padded so the content clears the
                    // banner.
                    getRootView().addView(mBlockTip, lp);
                    getRootView().getChildAt(1).setPadding(0, 0, 0, mBlockHeight);

                    hideAction();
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
                EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
            }
        });
    }

    /**
     * Does nothing unless the loaded profile is marked favorite ("1"). The Begin and Success hooks
     * wrap the request, and on a server error showFavorite restores the previous look.
     */
    protected void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            delFavoriteBegin();
            RestClient.removeFavor(
                    userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (!isFinishing()) {
                        if (userProfileBean != null) {
                            userProfileBean.getStatus().setIsFavorite("0");
                        }
                        // The summary bean is updated and carried in a FavoriteEvent so list
                        // screens can drop the member.
                        userProfileItemBean.setIsUnFavorited();
                        FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                        event.itemBean = userProfileItemBean;
                        EventBus.getDefault().post(event);
                        showFavorite();
                        delFavoriteSuccess();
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
                    if (!isFinishing()) {
                        showFavorite();
                    }
                }
            });
        }
    }

    /**
     * Empty hooks called around favorite removal, for subclasses to override.
     */
    protected void delFavoriteBegin() {

    }

    protected void delFavoriteSuccess() {
    }

    protected void showFavorite() {
    }

    /**
     * Needs a loaded userProfileBean. When the member is not blocked the request is not sent and
     * the callback is never called. Otherwise the callback gets onSuccess, onNetworkError on a
     * transport failure, or onError on a server error, and the optimistic UserBlockEvent is undone
     * on a server error.
     */
    protected void unBlock(@Nullable final UnBlockCallBack callBack) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
            RestClient.block("un_block", userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (!isFinishing()) {
                        ToastUtils.textToast(R.string.unblock_success);
                        blockState = "0";
                        userProfileBean.getStatus().setIsBlocked("0");
                        String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                        reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                        reportTypeList.set(block_position, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                        // Unlike blockUser, this does not check that the profile is loaded before
                        // re-adding the share entry.
                        if (isHasActivePrivatePhoto(App.getInstance().getUser_2().getComplete_profile_info().getPrivate_pictures())) {
                            addShareItem();
                        }
                        mFilterSpinnerAdapter.notifyDataSetChanged();
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if (callBack != null) {
                        callBack.onNetworkError();
                    }
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            });
        }
    }

    /**
     * Loads the full profile with the loading view shown and the actions hidden. Success sets the
     * block label and the share entry and calls the favorite, wink and action hooks. An open
     * profile shows content and copies account fields; a closed one shows the custom view and
     * takes its block state from IM user info. requestProfileSuccess runs before that IM reply
     * arrives.
     */
    protected void requestUserProfile() {
        hideAction();
        mProgressCombineView.showLoading();
        String[] useralbum = {"9"};
        RestClient.getUserProfile(userId, useralbum).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                isProfileLoaded = true;
                isProfileDelete = false;
                userProfileBean = response;
                // The returned account is stamped with the requested id.
                userProfileBean.getAccount().setUsr_id(userId);
                boolean isOpenProfile = userProfileBean.getPrivacy().getIsOpenProfile().equals("1");
                blockState = userProfileBean.getStatus().getIsBlocked();
                String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                    reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.Unblock_user));
                } else {
                    reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                }
                mFilterSpinnerAdapter.notifyDataSetChanged();
                // When my own full profile is not cached yet, the share decision waits for
                // getSelfProfile, which uses this member's bean.
                if (App.getUser_2().getComplete_profile_info() == null) {
                    getSelfProfile(userProfileBean);
                } else {
                    if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())
                            && !blockState.equals("1") && isOpenProfile) {
                        addShareItem();
                        mFilterSpinnerAdapter.notifyDataSetChanged();
                    } else {
                        removeShareItem();
                        mFilterSpinnerAdapter.notifyDataSetChanged();
                    }
                }
                showFavorite();
                showWink();
                showAction();
                if (isOpenProfile) {
                    mProgressCombineView.showContent();
                    userProfileItemBean.setCity(userProfileBean.getAccount().getCity());
                    userProfileItemBean.setState(userProfileBean.getAccount().getState_name());
                    // The country is filled in only when the intent bean has none.
                    if (TextUtils.isEmpty(userProfileItemBean.getCountry())) {
                        userProfileItemBean.setCountry(userProfileBean.getAccount().getCountry_name());
                    }
                    userProfileItemBean.setAge(userProfileBean.getAccount().getAge());
                    String gender = userProfileBean.getAccount().getGender();
                    userProfileItemBean.setGender(gender);
                } else {
                    mProgressCombineView.showCustom();
                    String gender = userProfileBean.getAccount().getGender();
                    RestClient.getIMUserInfo(userId).enqueue(new CustomCallBack<UserInfoXMPPBean>() {
                        @Override
                        public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean userBean) {
                            String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                            // For a closed profile the block flag comes from IM info, and it
                            // overwrites both blockState and the last menu label.
                            if (userBean.getBlock_by_me().equals("1")) {
                                reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.Unblock_user));
                                blockState = "1";
                            } else {
                                reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                                blockState = "0";
                            }
                            mFilterSpinnerAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                        }
                    });
                }
                requestProfileSuccess();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                isProfileLoaded = false;

                // The network error view offers a retry that repeats the whole profile request.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                isProfileLoaded = false;
                ToastUtils.textToast(getApplicationContext(), errorBean.getErrmsg());
                // Error code "125" marks the profile as deleted before the subclass hook receives
                // the code.
                if ("125".equals(errorBean.getErrcode())) {
                    isProfileDelete = true;
                }
                requestProfileError(errorBean.getErrcode());
            }
        });
    }

    /**
     * Fetches and caches my own full profile and posts UserGoldServiceEvent, with isGold true when
     * my isGuest status is "0". It does not touch the menu.
     */
    private void getSelfProfile() {
        RestClient.getUserProfile(App.getUser_2().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfile) {
                App.getUser_2().setComplete_profile_info(userProfile);
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                event.isGold = "0".equals(userProfile.getStatus().getIsGuest());
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    private void getSelfProfile(final UserProfileBean otherUserBean) {
        RestClient.getUserProfile(App.getUser_2().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfile) {
                App.getUser_2().setComplete_profile_info(userProfile);
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                event.isGold = "0".equals(userProfile.getStatus().getIsGuest());
                EventUtils.post(event);
                if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())
                        && !otherUserBean.getStatus().getIsBlocked().equals("1") && otherUserBean.getPrivacy().getIsOpenProfile().equals("1")) {
                    addShareItem();
                    mFilterSpinnerAdapter.notifyDataSetChanged();
                } else {
                    removeShareItem();
                    mFilterSpinnerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Returns true as soon as one picture has active == 1; an empty list gives false.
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
     * Inserts at most one share entry, tracked by hasShareItem. Its label is "share" when this
     * member's album access flag is "0" and "unshare" otherwise, so userProfileBean must be
     * loaded.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
                reportTypeList.add(SHARE_PHOTO_POSITION, getString(R.string.share_private_photos));
            } else {
                reportTypeList.add(SHARE_PHOTO_POSITION, getString(R.string.unshare_private_photos));
            }
            hasShareItem = true;
        }
    }

    private void removeShareItem() {
        // Matches the first entry by the case-sensitive substring "Share", so this relies on both
        // share labels containing that text. hasShareItem is reset only when an entry is removed.
        if (reportTypeList.get(0).contains("Share")) {
            reportTypeList.remove(SHARE_PHOTO_POSITION);
            hasShareItem = false;
        }
    }

    protected void showWink() {
    }

    protected void requestProfileSuccess() {
    }

    protected void requestProfileError(String errorCode) {

    }

    /**
     * Assumes a loaded userProfileBean; both callers reach it only after checking. On success it
     * marks both beans, posts a FavoriteEvent and shows a toast; on a server error it restores the
     * view and shows a network toast.
     */
    protected void addFavorite() {
        addFavoriteBegin();
        RestClient.addFavor(
                userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (!isFinishing()) {
                    userProfileBean.getStatus().setIsFavorite("1");
                    userProfileItemBean.setIsFavorited();
                    FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                    event.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(event);
                    showFavorite();
                    addFavoriteSuccess();
                    ToastUtils.textToast(mContext, R.string.favorite_sent);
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
                if (!isFinishing()) {
                    showFavorite();
                    ToastUtils.textToast(mContext, R.string.network_failed_title);
                }
            }
        });
    }

    protected void addFavoriteBegin() {

    }

    protected void addFavoriteSuccess() {
    }

    /**
     * Toggles the favorite when the profile is loaded. A favorite is removed after confirmation. A
     * blocked member is offered an unblock, and the favorite is added only after the unblock
     * succeeds. Otherwise it is added at once.
     */
    protected void addDelFavorite() {
        if (userProfileBean != null) {
            if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(this);
                confirmDialog.builder().setMsg("Remove " + userProfileItemBean.getUsername() + " from favorites?")
                        .setPositiveButton("OK", new View.OnClickListener() {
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
                    new CustomAlertDialog(this).builder()
                            .setMsg(R.string.Add_Favorite_Alert_Message).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unBlock(new UnBlockCallBack() {
                                @Override
                                public void onSuccess() {
                                    addFavorite();
                                }
                            });
                        }
                    }).show();
                } else {
                    addFavorite();
                }
            }
        }
    }

    /**
     * Checks run in order: hidden profile, then favorites-only visibility toward a non-favorite,
     * then a wink already sent, then blocked (offer unblock and wink after it succeeds). The wink
     * is sent only when none apply. Calls are ignored before the profile loads or while a wink is
     * in progress.
     */
    protected void beforeWink() {
        if (userProfileBean == null || isWinking) {
            return;
        }
        if (LockSharedpreferences.getHideToAll(mActivity)) {
            showOpenProfile(getString(R.string.open_profile_to_use_feature), null);
        } else if (LockSharedpreferences.getShowtofavoriteonly(mActivity) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
            showOpenProfile(getString(R.string.open_profile_to_use_feature), null);
        } else if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(this, R.string.Wink_once_a_week);
        } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            new CustomAlertDialog(this).builder().setMsg(R.string.Add_Wink_Alert_Message)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(new UnBlockCallBack() {
                        @Override
                        public void onSuccess() {
                            doWink();
                        }
                    });
                }
            }).show();
        } else {
            doWink();
        }
    }

    /**
     * Set by doWink and cleared by the wink callbacks, so beforeWink cannot start a second wink at
     * the same time.
     */
    protected boolean isWinking = false;

    /**
     * The popup opens only when App has wink messages cached. Its callback keeps the local winked
     * flag, the wink hook and a UserWinkEvent in step with the result.
     */
    protected void doWink() {
        isWinking = true;
        App app = App.getInstance();
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {

                @Override
                public void onError() {
                    if (!isFinishing()) {
                        // A rejected wink resets the flag and offers the open-profile dialog,
                        // whose runnable retries doWink.
                        userProfileBean.getStatus().setIsWinked("0");
                        showOpenProfile(getString(R.string.open_profile_to_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                doWink();
                            }
                        });
                        showWink();

                        postWinkEvent(0);
                        isWinking = false;
                    }
                }

                @Override
                public void onSuccess() {
                    // Unlike the failure paths, success updates state even if the screen is
                    // finishing.
                    isWinking = false;
                    userProfileBean.getStatus().setIsWinked("1");
                    showWink();

                    postWinkEvent(1);
                }

                @Override
                public void onNetworkError() {
                    if (!isFinishing()) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();

                        postWinkEvent(0);
                        isWinking = false;
                    }
                }

            }, EventBus.getDefault());
            mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * State 1 reports a sent wink and 0 a failed one, keyed by the member's id.
     */
    private void postWinkEvent(int state) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = state;

        EventBus.getDefault().post(userWinkEvent);
    }

    protected void openMessage() {
        // Chat opens only after the profile has loaded.
        if (userProfileBean != null) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        }
    }


    /**
     * Opens the main page, then posts a MainMenuItemClickEvent for MATCH to EventBus subscribers.
     */
    public void openMatch() {
        openPage("Main", 4194304);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
    }

    /**
     * Rebuilds the menu list from the resource array each time. Index 1 becomes Block only when
     * the status is exactly "0"; any other value gives the "_"-prefixed Unblock label. This needs
     * a loaded userProfileBean. A new popup replaces mReportTypePopWindow and uses the same item
     * listener.
     */
    public void showReportPop(View anchor, int xOff, int yOff) {
        String[] reportArray = getResources().getStringArray(R.array.reportTypeOption);

        if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
            reportArray[1] = getResources().getString(R.string.profile_menu_block);
        } else {
            reportArray[1] = "_" + getResources().getString(R.string.Unblock_user);
        }

        reportTypeList = new ArrayList<>();
        // A fresh list holds no share entry yet, so the flag is reset to let addShareItem insert
        // one.
        hasShareItem = false;

        for (int i = 0; i < reportArray.length; i++) {
            reportTypeList.add(reportArray[i]);
        }
        SwitchAlbumSpinnerAdapter adapter = new SwitchAlbumSpinnerAdapter(this, reportTypeList);

        if (App.getUser_2().getComplete_profile_info() == null) {
            // When my own profile is not cached, it is only fetched here, and the share entry is
            // left out of this popup.
            getSelfProfile();
        } else {
            if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())
                    && !blockState.equals("1") && userProfileBean.getPrivacy().getIsOpenProfile().equals("1")) {
                addShareItem();
                adapter.notifyDataSetChanged();
            } else {
                removeShareItem();
                adapter.notifyDataSetChanged();
            }
        }

        // -1 is assigned so that no entry starts out selected.
        adapter.selectedIndex = -1;
        mReportTypePopWindow = new SpinnerPopWindow(mActivity, adapter, false, false);
        mReportTypePopWindow.setContentViewBackgroud(R.drawable.bg_report_user_pop);
        mReportTypePopWindow.setItemListener(subMenItemClickListener);

        int[] location = new int[2];
        int[] anchorPosition = new int[2];
        anchor.getLocationOnScreen(location);
        anchorPosition[0] = location[0] + anchor.getWidth() / 2;
        anchorPosition[1] = location[1];
        if (reportTypeList.size() == 3) {
            mReportTypePopWindow.show();
        } else {
            mReportTypePopWindow.show();
        }
    }

    /**
     * Root layout that the block banner is attached to and removed from.
     */
    protected abstract ViewGroup getRootView();

    /**
     * Called after a load or unblock to show the action buttons; hideAction is called while
     * loading and after blocking.
     */
    protected abstract void showAction();

    protected abstract void hideAction();

    @Override
    protected void onPause() {
        // Marks the screen paused so a block request skips its confirmation dialog.
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
    }

    /**
     * EventBus subscriber for image-report blocks. It calls blockUser(false), so it blocks without
     * a dialog, or unblocks if the member is already blocked.
     */
    @Subscribe
    public void ReportImageBlockUser(ReportImageBlockUserEvent event) {
        blockUser(false);
    }
}
