/*
 * Shows a banner at the top of a user profile view when the viewed member is blocked, and sends
 * block and unblock requests to the server. Each action first posts a UserBlockEvent tagged
 * USERPROFILE_FRAGMENT with the expected new state, then sends the request through RestClient. On
 * success it updates the item bean, the optional profile bean, blockState, the ActivityAdapter and
 * the listener. On failure it posts the opposite state so other subscribers revert. Call
 * onViewCreated for event delivery, invalidate before any block action to build the banner, and
 * onDestroy to cancel pending calls and unregister.
 */
package com.norrovel.dating.userprofile.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.adapter.ActivityAdapter;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.userprofile.callback.UnBlockCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Inherits mContext, userProfileItemBean, isFinished and isPause from UserProfileBaseLego; the
 * request callbacks check isFinished before touching views.
 */
public class UserProfileBlockTipLego extends UserProfileBaseLego {

    /**
     * Stays null until initBlockTip runs, and most methods below call getParent() on it, so
     * invalidate must run before any block action or event arrives.
     */
    private TextView mBlockTip = null;
    private ViewGroup mRootView;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Holds "1" for blocked and "0" for not blocked; blockUser reads it only when no
     * UserProfileBean is passed.
     */
    private String blockState = "0";
    private ActivityAdapter mActivityAdapter;
    private UserProfileBlockLegoListener legoListener;
    /**
     * Each field keeps only the latest call of its kind so onDestroy can cancel it; a second
     * request of the same kind replaces the reference.
     */
    private Call unblockCall, blockCall, unblockWithCallbackCall;


    public static UserProfileBlockTipLego getInstance(Context mContext, UserProfileItemBean itemBean, ViewGroup rootView
            , ActivityAdapter mActivityAdapter) {
        return new UserProfileBlockTipLego(mContext, itemBean, rootView, mActivityAdapter);
    }

    public UserProfileBlockTipLego(Context mContext, UserProfileItemBean userProfileItemBean
            , ViewGroup rootView, ActivityAdapter mActivityAdapter) {
        super(mContext, userProfileItemBean);
        this.mRootView = rootView;
        this.mActivityAdapter = mActivityAdapter;
    }

    public void onViewCreated() {
        EventUtils.registerEventBus(this);
    }

    public void invalidate() {
        initBlockTip();
    }

    /**
     * Cancelling sends each pending callback to onFailure with isCanceled() true, and the
     * overrides below check this so a torn-down screen does not post reverting block events.
     */
    public void onDestroy() {
        if (unblockCall != null) {
            unblockCall.cancel();
        }
        if (blockCall != null) {
            blockCall.cancel();
        }
        if (unblockWithCallbackCall != null) {
            unblockWithCallbackCall.cancel();
        }
        // Any exception from unregistering is swallowed, so onDestroy finishes even if
        // registration never happened.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a new detached banner on each call: it is added to mRootView only long enough to be
     * measured, then removed; addBlockTip attaches it later with the same layoutParams.
     */
    public void initBlockTip() {
        mBlockTip = new TextView(mContext);
        mBlockTip.setTextColor(Color.WHITE);
        mBlockTip.setBackgroundColor(mContext.getResources().getColor(R.color.block_tip_bg));
        mBlockTip.setTextSize(14);
        mBlockTip.setMovementMethod(LinkMovementMethod.getInstance());
        mBlockTip.setGravity(Gravity.CENTER);
        mBlockTip.setMaxLines(2);
        mBlockTip.setHighlightColor(Color.TRANSPARENT);
        // Inserts the username into message_blocked_member; with no item bean the banner text is
        // empty.
        String str = userProfileItemBean != null ? String.format(mContext.getResources().getString(R.string.message_blocked_member), userProfileItemBean.getUsername()) : "";
        SpannableString spanStr = new SpannableString(str);
        // Full width, 40dp high, and held at the top of the parent by ALIGN_PARENT_TOP.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBlockTip.setText(spanStr);
        mBlockTip.setPadding(Utils.dip2px(mContext, 10), 0, Utils.dip2px(mContext, 10), 0);
        mRootView.addView(mBlockTip, layoutParams);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so the text view
        // sizes itself to its content.
        mBlockTip.measure(0, 0);
        mRootView.removeView(mBlockTip);
    }

    /**
     * Callers check getParent() == null first, because adding a view that already has a parent
     * throws IllegalStateException; the adapter's block flag is set alongside the banner.
     */
    public void addBlockTip() {
        if (mRootView != null) {
            mRootView.addView(mBlockTip, layoutParams);
        }
        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(true);
        }
    }

    public TextView getBlockTip() {
        return mBlockTip;
    }

    /**
     * Reverses addBlockTip: detaches the banner and clears the adapter's block flag.
     */
    public void removeBlockTip() {
        if (mRootView != null) {
            mRootView.removeView(mBlockTip);
        }
        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(false);
        }
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener legoListener) {
        this.legoListener = legoListener;
    }

    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }

    /**
     * Unblocks only after the user confirms the dialog; the callback removes the banner only if it
     * is currently attached.
     */
    public void showUnblockDialog(UserProfileBean profileBean) {
      CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(new UnBlockCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mBlockTip.getParent() != null) {
                            removeBlockTip();
                        }
                    }
                }, profileBean);
            }
        }).show();
    }

    /**
     * Same as blockUser(true, ...): blocking asks for confirmation first.
     */
    public void blockUser(UserProfileBean userProfileBean) {
        blockUser(true,userProfileBean);
    }

    /**
     * Toggles the block. The current state comes from the profile bean's status when one is given,
     * otherwise from blockState. For example, blockUser(false, null) with blockState "0" calls
     * doBlock at once, while blockState "1" unblocks. Unblocking never shows a dialog. Blocking
     * shows one only when hasAlertDialog is true and the screen is not paused, so a paused screen
     * blocks without asking.
     */
    public void blockUser(boolean hasAlertDialog,UserProfileBean userProfileBean) {
        if ("1".equals(userProfileBean == null ? blockState : userProfileBean.getStatus().getIsBlocked())) {
            // Tells other subscribers that the member is unblocked before the server answers;
            // onEventUserBlock here ignores it because of its USERPROFILE_FRAGMENT type.
            UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
            ube.type = USERPROFILE_FRAGMENT;
            EventBus.getDefault().post(ube);
            unblockCall = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            unblockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null && !isFinished) {
                        if(legoListener != null) {
                            legoListener.onBlockStatusChanged(false);
                        }
                        blockState = "0";
                        if (userProfileBean != null) {
                            userProfileBean.getStatus().setIsBlocked("0");
                        }
                        userProfileItemBean.setBlocked(false);
                        if (mBlockTip.getParent() != null) {
                            removeBlockTip();
                        }
                        // Asks the browse list to refresh; only the two unblock success paths do
                        // this.
                        notifyRefreshBrowserDataAfterBlockAction();
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Cancelled calls come from onDestroy, so they skip the revert posted by
                    // onError.
                    if (!call.isCanceled()) {
                        onError(null);
                    }
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Posts blocked state "1" again so subscribers that accepted the earlier "0"
                    // go back to blocked.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        } else {
            if (hasAlertDialog && !isPause) {
                new CustomAlertDialog(mContext).builder().setTitle(
                            R.string.Block_Alert_Tilte).setMsg(
                            R.string.Block_Alert_Message)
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
                            }).setCanceledOnTouchOutside(true).show();
            } else {
                doBlock();
            }
        }
    }

    public void unBlock(UserProfileBean userProfileBean) {
        unBlock(new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                }
            }
        }, userProfileBean);
    }

    /**
     * Runs only if the item bean or the profile bean reports blocked; otherwise it does nothing
     * and no callback method fires. Unlike the unblock branch of blockUser, it also updates
     * Utils.upBlockStatus and reports the result to the optional callback.
     */
    public void unBlock(@Nullable final UnBlockCallBack callBack, final UserProfileBean userProfileBean) {
        if (userProfileItemBean.isBlocked() || (userProfileBean != null && userProfileBean.getStatus().getIsBlocked().equals("1"))) {
            UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
            event.type = USERPROFILE_FRAGMENT;
            EventBus.getDefault().post(event);
            unblockWithCallbackCall = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            unblockWithCallbackCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Runs before the isFinished check, so the stored status is updated even after
                    // the screen closes; parseInt throws NumberFormatException for a non-numeric
                    // user id.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()),0);

                    if (mContext != null && !isFinished) {
                        notifyRefreshBrowserDataAfterBlockAction();
                        blockState = "0";
                        if (userProfileBean != null) {
                            userProfileBean.getStatus().setIsBlocked("0");
                        }
                        userProfileItemBean.setBlocked(false);
                        if (legoListener != null) {
                            legoListener.onBlockStatusChanged(false);
                        }
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    // The revert event is skipped for cancelled calls, but callBack.onNetworkError
                    // still fires for them.
                    super.onFailure(call, t);
                    if (!call.isCanceled()) {
                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    }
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
                    // Server-side rejection: restores blocked state for other subscribers and
                    // reports onError rather than onNetworkError.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            });
        }
    }

    /**
     * Blocks with no confirmation. On success it records status 1, sets the flags, posts two
     * UserProfileBlockEvents for other screens and attaches the banner if it is not already shown.
     */
    public void doBlock() {
        UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
        event.type = USERPROFILE_FRAGMENT;
        EventBus.getDefault().post(event);
        blockCall = RestClient.block("block", userProfileItemBean.getUsr_id());
        blockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()),1);

                if (mContext != null && !isFinished) {
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(true);
                    }
                    userProfileItemBean.setBlocked(true);
                    blockState = "1";
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user_on_connection", userProfileItemBean));
                    if (mBlockTip.getParent() == null) {
                        addBlockTip();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (!call.isCanceled()) {
                    onError(null);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The revert keeps the USERPROFILE_FRAGMENT type, so this lego's own handler
                // ignores it; the banner was never added on failure, so nothing here needs
                // undoing.
                UserBlockEvent event = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
                event.type = USERPROFILE_FRAGMENT;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Runs on the main thread. A matching event with isUnblocked clears the block locally without
     * a server request, because the unblock was already done elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event){
        if (event != null && !TextUtils.isEmpty(event.userId) && event.userId.equals(userProfileItemBean.getUsr_id())) {
            if (event.isUnblocked){
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                }
                if (legoListener != null) {
                    legoListener.onBlockStatusChanged(false);
                }
                userProfileItemBean.setBlocked(false);
                blockState = "0";
            }
        }
    }

    /**
     * Uses the default EventBus thread mode, so it runs on whichever thread posted the event.
     */
    @Subscribe
    public void onEventUserBlock(UserBlockEvent userBlockEvent) {
        if (userBlockEvent.userId.equals(userProfileItemBean.getUsr_id())) {
            // events posted by this lego itself are ignored
            if(userBlockEvent.type==USERPROFILE_FRAGMENT){
                return;
            }
            // Attaches only when the banner is detached and the state is "1", and detaches only
            // when it is attached and the state is "0"; other combinations change nothing, so
            // repeated events are harmless.
            if (mBlockTip.getParent() == null && "1".equals(userBlockEvent.blockState)) {
                if ("1".equals(userBlockEvent.blockState)) {
                    addBlockTip();
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(true);
                    }
                }
            } else if ("0".equals(userBlockEvent.blockState) && mBlockTip.getParent() != null) {
                removeBlockTip();
                if (legoListener != null) {
                    legoListener.onBlockStatusChanged(false);
                }
            }
        }
    }

    private void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    /**
     * Notified with the new state after each block or unblock completes here or arrives from
     * another screen.
     */
    public interface UserProfileBlockLegoListener {

        void onBlockStatusChanged(boolean isBlocked);
    }

}
