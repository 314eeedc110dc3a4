/*
 * Shows one moment with its full comment list and a bottom bar for posting a new comment. The
 * moment comes either as a serialized ActivityItemBean in the intent or, when an "activity_id"
 * extra is given, from retRefresh, which fetches it and then calls httpGetComments. activityList
 * feeds ActivityAdapter and commentsList feeds CommentsAdapter, and doComment edits both before
 * the server replies. EventBus subscribers keep likes, block state, the message badge and an
 * offline banner in step; they are registered in initUI and unregistered in onDestroy. initUI
 * relies on getExtraData having filled the fields first.
 */
package com.norrovel.dating.activity.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.R;
import com.norrovel.dating.activity.adapter.ActivityAdapter;
import com.norrovel.dating.activity.adapter.CommentsAdapter;
import com.norrovel.dating.activity.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.activity.MomentCommentBean;
import com.norrovel.dating.lib.bean.activity.MomentCommentListBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;
import com.norrovel.dating.lib.bean.activity.OtherUserBean;
import com.norrovel.dating.lib.dialog.GalleryDialogFragment;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityDetailToMyProfileEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.lib.widget.OverScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.profile.ProfileManager;
import com.norrovel.dating.userprofile.callback.UnBlockCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements three callbacks: item actions coming from ActivityAdapter, layout changes of
 * mProgressCombineView, and dismissal of the gallery dialog opened from a picture tap.
 */
@BindLayoutById(layoutId = "activity_activity_details")
public class ActivityDetailsActivity extends ToolbarActivity implements OnActivityItemOperateListener, View.OnLayoutChangeListener, GalleryDialogFragment.OnCommentListener {

    /**
     * Intent extra keys. A serialized item or an "activity_id" string must be supplied, otherwise
     * initTopBar finishes the page.
     */
    public static final String EXTRA_ACTIVITY_ITEM_BEAN = "activity_item_bean";
    public static final String EXTRA_OPEN_KEYBOARD = "open_keyboard";
    public static final String EXTRA_SHOW_COMMENT = "show_comments";
    public static final String EXTRA_USER_IS_BLOCK = "user_is_block";

    /**
     * Reassigned twice by retRefresh, first to a placeholder and then to the server's item; every
     * later request and the unblock dialog read this field.
     */
    volatile ActivityItemBean mActivityItemBean;

    @BindViewById(id = "etComment")
    private EditText etComment;
    @BindViewById(id = "btnSubmit")
    private Button btnSubmit;
    @BindViewById(id = "svContent")
    private OverScrollView svContent;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "rlRequestView")
    private RelativeLayout rlRequestView;

    @BindViewById(id = "rl_bottom")
    private RelativeLayout rl_bottom;

    @BindViewById(id = "comment_view")
    private View mCommentView;

    @BindViewById(id = "rvCommentsList")
    private XRecyclerView rvCommentsList;

    @BindViewById(id = "rvActivityList")
    private RecyclerView rvActivityList;

    @BindViewById(id = "activity_first_text")
    private TextView activity_first_text;
    @BindViewById(id = "activity_first_text_line")
    private View activity_first_text_line;

    private CommentsAdapter mCommentsAdapter;

    private NetworkRequestView mRequestView;

    private MenuItem messageMenuItem;

    /**
     * Boxed Booleans filled from getBoolean, which yields false for absent extras, so they are
     * never null after getExtraData.
     */
    private Boolean needOpenKeyboard = false, needShowComments = false;
    PopupWindow popupWindow;

    /**
     * Newest local comments are inserted at index 0 by doComment; a non-empty server reply
     * replaces the whole contents.
     */
    private List<MomentCommentBean> commentsList = new ArrayList<MomentCommentBean>();//评论列表
    private GalleryDialogFragment galleryDialogFragment;
    String activityId = null;
    private boolean isBlock;

    /**
     * When opened from a notification, commentId names the comment that triggered it. Otherwise it
     * stays empty, and retRefresh then skips the per-comment status lookup.
     */
    private boolean isEnterFromNotification = false;
    String commentId = "";

    /**
     * Holds at most the one moment on screen: initUI adds it once, or retRefresh clears the list
     * before adding the fetched item.
     */
    private List<ActivityItemBean> activityList = new ArrayList<ActivityItemBean>();
    private ActivityAdapter activityAdapter;
    private boolean isRefresh = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_moments_detail, menu);
        // Kept so refreshRedDot can reach the action view later; until the menu is created it
        // stays null and refreshRedDot does nothing.
        messageMenuItem = menu.findItem(R.id.action_message);
        messageMenuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the badge reflects the current cached count.
        refreshRedDot();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reads the menu item's action view as a ViewGroup and uses its first child as both the tap
     * target and the badge host. The click listener is re-set on every call, which is harmless
     * because it replaces the previous one.
     */
    private void refreshRedDot() {
        if (messageMenuItem != null) {
            View actionView = MenuItemCompat.getActionView(messageMenuItem);
            View view = ((ViewGroup) actionView).getChildAt(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping leaves this page: it hides the keyboard, opens the main page, posts
                    // MESSAGE_RESET and finishes.
                    ScreenUtils.hideSoftKeyboardIfShow(ActivityDetailsActivity.this);
                    etComment.clearFocus();
                    Bundle b = new Bundle();
                    b.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                    openPage("Main");
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                    finish();
                }
            });
            // A positive cached message count is shown on the badge; zero or negative is passed as
            // 0.
            if (App.getInstance().cache_noticeBean.message_count > 0) {
                showNumRedPoint(view, App.getInstance().cache_noticeBean.message_count);
            } else {
                showNumRedPoint(view, 0);
            }
        }
    }

    @Override
    public void getExtraData() {
        // getExtras() must be non-null here. getSerializable returns null when no item was passed,
        // and initUI then takes the fetch-by-id path only if "activity_id" is present.
        mActivityItemBean = (ActivityItemBean) getIntent().getExtras().getSerializable(EXTRA_ACTIVITY_ITEM_BEAN);
        needOpenKeyboard = (Boolean) getIntent().getExtras().getBoolean(EXTRA_OPEN_KEYBOARD);
        needShowComments = (Boolean) getIntent().getExtras().getBoolean(EXTRA_SHOW_COMMENT);
        activityId = (String) getIntent().getExtras().getString("activity_id");
        isEnterFromNotification = getIntent().getExtras().getBoolean("enter_from_notification", false);
        // The comment id is read only for notification entries, so a stale extra on a normal entry
        // cannot change what retRefresh sends.
        if (isEnterFromNotification) {
            commentId = getIntent().getExtras().getString("moments_comment_id");
        } else {
            commentId = "";
        }
        isBlock = getIntent().getExtras().getBoolean(EXTRA_USER_IS_BLOCK, false);
        // Logs the activity type under the key "moments_id"; it is skipped when no item was passed
        // or its type is empty, as on notification entries.
        if (mActivityItemBean != null && !TextUtils.isEmpty(mActivityItemBean.getActivity_type())) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("moments_id", mActivityItemBean.getActivity_type());
            AnalyticsHelper.logEvent("moments_click", map);
        }
    }

    @Override
    protected void initTopBar() {
        // finish() does not return from this method, so the toolbar setup below still runs before
        // the activity closes.
        if (mActivityItemBean == null && activityId == null) {
            finish();
        }
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");

        // Tints the toolbar's first child's navigation icon while it is pressed: the disabled
        // colour on down, the theme colour on up. Returning false lets the normal back click still
        // fire.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar == null || mToolbar.getNavigationIcon() == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                        break;
                }
                return false;
            }
        });
        setCenterTitle(R.string.Activity_details_title);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initUI. call1 holds the comment-list request; the details
        // request in retRefresh is not stored here.
        EventUtils.unregisterEventBus(this);
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden on pause only for pages that were opened with the keyboard
        // requested.
        if (needOpenKeyboard) {
            ScreenUtils.hideSoftKeyboardIfShow(ActivityDetailsActivity.this);
            etComment.clearFocus();
        }
    }

    /**
     * Fetch-by-id path. A placeholder item with the current user's id, the requested activity id
     * and the user's first profile picture is set at once, so mActivityItemBean is non-null before
     * the reply arrives. On success with results the server item replaces it, becomes the sole
     * entry of activityList, and the comments are loaded. An empty result or an error shows the
     * deleted-content empty state.
     */
    private void retRefresh() {
        mProgressCombineView.showLoading();
        mActivityItemBean = new ActivityItemBean();
        mActivityItemBean.setUsr_id(getUser_2().getUsr_id());
        mActivityItemBean.setActivity_id(activityId);
        // Checked so getFirst is only called when the user has at least one picture.
        if (getUser_2().getComplete_profile_info().getPictures().size() > 0) {
            mActivityItemBean.setPicture((PictureBean) getUser_2().getComplete_profile_info().getPictures().getFirst());
        }
        if (TextUtils.isEmpty(commentId)) {
            commentId = "";
        }
        // The "1" and commentId are passed through unchanged; commentId is guaranteed non-null by
        // the check above.
        RestClient.getActivityDetails(activityId, "1", commentId).enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean activityBean) {
                // Returns without touching views when mContext is null.
                if (mContext == null) {
                    return;
                }
                String ifCommentDelete = "";
                if (!TextUtils.isEmpty(commentId)) {
                    // activity_comment_status is parsed as a JSON object keyed by comment id. For
                    // example, with commentId "c9" and status {"c9":"0"}, ifCommentDelete becomes
                    // "0" and the branch below runs.
                    JSONObject jsonObject = JSONObject.parseObject(activityBean.getActivity_comment_status());
                    ifCommentDelete = jsonObject.getString(commentId);
                }
                if (activityBean.getRes().size() > 0) {
                    mActivityItemBean = activityBean.getRes().get(0);
                    if (getUser_2().getComplete_profile_info().getPictures().size() > 0) {
                        mActivityItemBean.setPicture((PictureBean) getUser_2().getComplete_profile_info().getPictures().getFirst());
                    }
                    activityList.clear();
                    activityList.add(mActivityItemBean);
                    // Status "0" hands the comment id to the adapter and posts
                    // MomentsNotificationDeleteEvent with the comment id and "1".
                    if (ifCommentDelete.equals("0")) {
                        activityAdapter.setCommentId(commentId);
                        EventBus.getDefault().post(new MomentsNotificationDeleteEvent(commentId, "1"));
                    }
                    activityAdapter.notifyDataSetChanged();
                    rl_bottom.setVisibility(View.VISIBLE);
                    mProgressCombineView.showContent();
                    rl_bottom.setVisibility(View.VISIBLE);
                    // The keyboard state is applied here and again when the comments arrive, so
                    // openOrHideSoftKeyBoard can run twice on this path.
                    openOrHideSoftKeyBoard();
                    httpGetComments();
                } else {
                    // An empty result list hides the input bar so nothing can be posted to a
                    // moment the server did not return.
                    mProgressCombineView.showEmpty(ViewUtils.getDrawable(R.drawable.loading_failed), "", ViewUtils.getString(R.string.comment_delete));
                    rl_bottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ActivityBean> call, Throwable t) {
                super.onFailure(call, t);
                isRefresh = false;
                // Retry reruns the whole fetch, placeholder included.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retRefresh();
                    }
                });
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                String tempActivityId = activityId;
                mProgressCombineView.showEmpty(ViewUtils.getDrawable(R.drawable.loading_failed), "", ViewUtils.getString(R.string.comment_delete));
                // On a server error the event carries the activity id with "0", unlike the success
                // path, which sends the comment id with "1".
                EventBus.getDefault().post(new MomentsNotificationDeleteEvent(tempActivityId, "0"));
            }
        });
    }

    /**
     * Opening is posted to the next message-loop turn so the EditText can take focus after the
     * current work. Hiding waits 100 ms and clears focus so the cursor does not stay in the field.
     */
    private void openOrHideSoftKeyBoard() {
        if (needOpenKeyboard) {
            new Handler().post(new Runnable() {
                public void run() {
                    etComment.requestFocus();
                    ScreenUtils.showSoftKeyboard(ActivityDetailsActivity.this);
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(ActivityDetailsActivity.this);
                    etComment.clearFocus();
                }
            }, 100);
        }
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        // keyHeight is one third of the display height, for example 1920 gives 640; onLayoutChange
        // compares the drop in bottom edge against it.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        mProgressCombineView.addOnLayoutChangeListener(this);
        etComment.setHorizontallyScrolling(false);
        etComment.setMaxLines(5);
        // The input bar and the "be the first" prompt start hidden; the network callbacks show the
        // bar once content is loaded.
        rl_bottom.setVisibility(View.GONE);
        activity_first_text.setVisibility(View.GONE);
        activity_first_text_line.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                mActivity);
        rvActivityList.setLayoutManager(linearLayoutManager);

        // Both branches only start requests. Their callbacks use activityAdapter and
        // mCommentsAdapter, which are built below, so this depends on the replies being delivered
        // after initUI returns.
        if (activityId != null) {
            retRefresh();
        } else {
            activityList.add(mActivityItemBean);
            httpGetComments();
        }
        // hideAllComments is called on the item adapter while the comments are listed separately
        // in rvCommentsList. The block flag from the intent decides whether tapping the poster
        // opens the unblock dialog.
        activityAdapter = new ActivityAdapter(mActivity, R.layout.item_activity_detail, activityList, null, 0, true, false, false, false, mToolbar);
        activityAdapter.hideAllComments();
        activityAdapter.mListener = this;
        activityAdapter.setPageTag(2);
        activityAdapter.setBlock(isBlock);
        activityAdapter.setOnclickBlockUserListener(new ActivityAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                showUnblockDialog();
            }
        });
        rvActivityList.setAdapter(activityAdapter);

        LinearLayoutManager linearLayoutManagerComments = new LinearLayoutManager(
                mActivity);
        rvCommentsList.setLayoutManager(linearLayoutManagerComments);
        rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
        // Receives the current mActivityItemBean reference. On the fetch path that is the
        // placeholder, and later reassignments of the field do not change the object already
        // handed over.
        mCommentsAdapter = new CommentsAdapter(mContext, mActivityItemBean, commentsList, 0, true, true);
        rvCommentsList.setAdapter(mCommentsAdapter);
        // Submit starts disabled. The watcher enables and shows it for any non-empty text,
        // including spaces only; the click handler then trims and ignores blank input.
        btnSubmit.setTextColor(ViewUtils.getColor(R.color.white_transperant));
        btnSubmit.setEnabled(false);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    btnSubmit.setTextColor(ViewUtils.getColor(R.color.white_transperant));
                    btnSubmit.setEnabled(false);
                    btnSubmit.setVisibility(View.GONE);
                    etComment.setTextColor(ViewUtils.getColor(R.color.text_light_gray));
                } else {
                    btnSubmit.setTextColor(ViewUtils.getColor(R.color.white));
                    btnSubmit.setEnabled(true);
                    btnSubmit.setVisibility(View.VISIBLE);
                    etComment.setTextColor(ViewUtils.getColor(R.color.text_black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // While the poster is blocked, a tap opens the unblock dialog instead of the keyboard; the
        // adapter's flag is the source of truth and is updated by userBlock and showUnblockDialog.
        mCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activityAdapter.isBlock()) {
                    showUnblockDialog();
                } else {
                    etComment.requestFocus();
                    ScreenUtils.showSoftKeyboard(ActivityDetailsActivity.this);
                }
            }
        });
        // The field is cleared and clicks are disabled before doComment, which re-enables them
        // itself right after the local insert.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentStr = etComment.getText().toString().trim();
                if (!TextUtils.isEmpty(commentStr)) {
                    etComment.setText("");
                    btnSubmit.setClickable(false);
                    doComment(mActivityItemBean.getActivity_id(), commentStr);
                }
            }
        });
    }

    /**
     * Holds the latest comment-list request so onDestroy can cancel it; each httpGetComments call
     * overwrites it.
     */
    Call call1;

    /**
     * Shows the pull-refresh header, then requests comments with 0 and Integer.MAX_VALUE as
     * arguments. Pull-refresh and load-more are switched off after the reply, so the list is
     * loaded in one go and never paged here.
     */
    private void httpGetComments() {
        rvCommentsList.refresh();
        // The moment's owner id is sent with the activity id; on the fetch path this still reads
        // the placeholder if called before the server item replaces it.
        call1 = RestClient.getMomentComments(mActivityItemBean.getActivity_id(), 0, Integer.MAX_VALUE, "", mActivityItemBean.getUsr_id());
        call1.enqueue(new CustomCallBack<MomentCommentListBean>() {
            @Override
            public void onSuccess(Call<MomentCommentListBean> call, MomentCommentListBean response) {
                List<MomentCommentBean> dataList = response.getRes();
                // An empty reply leaves any existing commentsList untouched and only shows the "be
                // the first" prompt; the divider line stays hidden in both branches.
                if (dataList != null && dataList.size() > 0) {
                    commentsList.clear();
                    commentsList.addAll(dataList);
                    mCommentsAdapter.notifyDataSetChanged();
                    activity_first_text.setVisibility(View.GONE);
                    activity_first_text_line.setVisibility(View.GONE);
                } else {
                    activity_first_text.setVisibility(View.VISIBLE);
                    activity_first_text_line.setVisibility(View.GONE);
                }
                // Runs for both empty and non-empty replies: it stops the header animation,
                // reveals the input bar and applies the keyboard preference.
                rvCommentsList.refreshComplete();
                rl_bottom.setVisibility(View.VISIBLE);
                openOrHideSoftKeyBoard();
                rvCommentsList.setPullRefreshEnabled(false);
                rvCommentsList.setLoadingMoreEnabled(false);
            }

            @Override
            public void onFailure(Call<MomentCommentListBean> call, Throwable t) {
                super.onFailure(call, t);
                isRefresh = false;
                // A failure offers a retry that calls httpGetComments again; a server error below
                // only returns to the content view without refetching.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        httpGetComments();
                    }
                });
            }

            @Override
            public void onFinish(Call<MomentCommentListBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                isRefresh = false;
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showContent();
                    }
                });
            }
        });
    }


    /**
     * The 100 ms delay lets the list lay out the newly inserted row before its top is read, so the
     * scroll lands on the updated list.
     */
    private void scrollToComments() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                svContent.smoothScrollTo(0, rvCommentsList.getTop());
            }
        }, 100);
    }

    /**
     * 点击了评论按钮
     */
    @Override
    public void onActivityComment(View view) {
        // If the keyboard is already up, it is shown again and the field takes focus; otherwise
        // this only hides it.
        if (ScreenUtils.isImeShow(this)) {
            ScreenUtils.showSoftKeyboard(this);
            etComment.requestFocus();
        } else {
            ScreenUtils.hideSoftKeyboardIfShow(this);
        }
    }

    /**
     * Null when the page was opened with an item rather than an id; doComment's failure handler
     * branches on it.
     */
    public String getActivityId() {
        return activityId;
    }

    @Override
    public void onPictureClick(View view) {
        // Does nothing for moments without images. Otherwise it hides the keyboard and opens the
        // gallery at image 0, with the block flag, and receives onDismiss through
        // setOnCommentListener.
        if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            galleryDialogFragment = GalleryDialogFragment.newInstance(0, mActivityItemBean.getNew_images(), mActivityItemBean.getUsr_id(), mActivityItemBean, 1, false, isBlock, true);
            galleryDialogFragment.setOnCommentListener(this);
            galleryDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    @OnClickEvent(ids = {"btnSubmit"})
    public void submitComment(View v) {

    }

    /**
     * 添加评论
     */
    private void doComment(final String activityId, final String commentContent) {
        // Optimistic post. A comment bean built from the current user is shown at the top of both
        // adapters before the request, with zero likes and not liked. The server reply fills in
        // its id; a failure removes it, restores the text and shows a toast.
        if (mActivityItemBean != null && !TextUtils.isEmpty(mActivityItemBean.getActivity_type())) {
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("moments_id", mActivityItemBean.getActivity_type());
            AnalyticsHelper.logEvent("moments_comment", eventParams);
        }
        final MomentCommentBean commentBean = new MomentCommentBean();
        commentBean.setActivity_id(mActivityItemBean.getActivity_id());
        commentBean.setText(commentContent);
        commentBean.setUser_item(new OtherUserBean());
        commentBean.getUser_item().setUsername(App.getUser_2().getUsername());
        commentBean.getUser_item().setUsr_id(App.getUser_2().getUsr_id());
        commentBean.getUser_item().setGender(App.getUser_2().getGender());
        // When no age string is stored it is computed from the stored year, month and day.
        // Integer.parseInt throws NumberFormatException if any of them is empty or non-numeric.
        if (!TextUtils.isEmpty(App.getUser_2().getAge())) {
            commentBean.getUser_item().setAge(App.getUser_2().getAge());
        } else {
            Integer year = Integer.parseInt(App.getUser_2().getAge_year());
            Integer month = Integer.parseInt(App.getUser_2().getAge_month());
            Integer day = Integer.parseInt(App.getUser_2().getAge_day());
            Integer age = Utils.calculateAge(year, month, day);
            commentBean.getUser_item().setAge(String.valueOf(age));
        }
        commentBean.setLike_cnt("0");
        commentBean.setLiked("0");

        etComment.setText("");
        commentsList.add(0, commentBean);
        mCommentsAdapter.notifyDataSetChanged();

        // The item adapter receives the same list instance, including the new comment at index 0.
        activityAdapter.setDetailsCommentsList(commentsList);
        activityAdapter.notifyDataSetChanged();

        // Clicks are re-enabled before the server replies, so a second comment can be sent while
        // the first is still in flight.
        btnSubmit.setClickable(true);

        activity_first_text.setVisibility(View.GONE);
        activity_first_text_line.setVisibility(View.GONE);
        ScreenUtils.hideSoftKeyboardIfShow(ActivityDetailsActivity.this);
        RestClient.postActivityComment(activityId, commentContent).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null parse result is handled as a failure. A missing comment_id leaves the id
                // empty rather than failing; this local commentId is separate from the
                // notification field.
                JSONObject jsonObj = JSONObject.parseObject(response.body());
                if (jsonObj != null) {
                    String commentId = "";
                    if (jsonObj.containsKey("comment_id")) {
                        commentId = jsonObj.getString("comment_id");
                    }
                    commentBean.setId(commentId);
                    // Other screens learn of the new comment through ActivityCommentEvent only
                    // after the server has accepted it.
                    EventBus.getDefault().post(new ActivityCommentEvent(commentBean));
                    scrollToComments();
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                btnSubmit.setClickable(true);
                // Restores the typed text so the user can resend; the removal works by object
                // identity with the bean inserted above.
                etComment.setText(commentContent);
                // Both branches remove the bean; only the fetch-by-id branch also refreshes the
                // item adapter.
                if (ActivityDetailsActivity.this.getActivityId() == null) {
                    commentsList.remove(commentBean);
                    mCommentsAdapter.notifyDataSetChanged();
                } else {
                    commentsList.remove(commentBean);
                    mCommentsAdapter.notifyDataSetChanged();
                    activityAdapter.notifyDataSetChanged();
                }

                ScreenUtils.hideSoftKeyboardIfShow(ActivityDetailsActivity.this);
                ToastHelper.showToast(ActivityDetailsActivity.this, R.string.toast_comment_failed);
            }
        });
    }

    /**
     * like回调监听
     */
    @Subscribe
    public void eventLike(ActivityLikeEvent event) {
        // Each item whose id matches the like's activity id gets the like prepended, creating the
        // list when absent, and is marked liked "1". The like's activity id must be non-null for
        // equals.
        if (event.likeBean != null && activityList != null) {
            int length = activityList.size();
            for (int i = 0; i < length; i++) {
                if (event.likeBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {
                    if (activityList.get(i).getLike_list() != null) {
                        activityList.get(i).getLike_list().add(0, event.likeBean);
                    } else {
                        List<MomentLikeBean> likeList = new ArrayList<MomentLikeBean>();
                        likeList.add(event.likeBean);
                        activityList.get(i).setLike_list(likeList);
                    }
                    activityList.get(i).setLiked("1");
                    if (rvActivityList != null) {
                        activityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private int screenHeight = 0;
    private int keyHeight = 0;

    /**
     * The test holds only when both bottoms are non-zero and the bottom rose by more than
     * keyHeight, for example 1800 to 1100 with keyHeight 640.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // On touch-down, the keyboard is hidden if the focused view says it should be, unless the
        // touch lands on the bottom input bar; otherwise tapping submit would close the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ScreenUtils.isShouldHideInput(v, ev) && (!isTouchPublishRegin(ev))) {
                ScreenUtils.hideSoftKeyboardIfShow(this);
                etComment.clearFocus();
            }
            ret = super.dispatchTouchEvent(ev);
            return ret;
        }
        // Other actions reproduce Activity's default dispatch: the window first, then
        // onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 关闭相册模式
     */

    @Override
    public void onDismiss(ActivityItemBean activityItemBean) {
        // A null item means nothing to react to; otherwise the gallery is dismissed and the
        // keyboard opened for commenting.
        if (activityItemBean != null) {
            galleryDialogFragment.dismiss();
            ScreenUtils.showSoftKeyboard(ActivityDetailsActivity.this);
        }
    }

    /**
     * 从委会其他页面
     * 监听block回调
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Removes likes by the blocked user from each item, refreshes, then closes the page. A
        // null like list is replaced by an empty local list that is not stored back.
        if (event.action.equals("action_block_user")) {
            for (int i = 0; i < activityList.size(); i++) {
                List<MomentLikeBean> likelist  = activityList.get(i).getLike_list();
                if(likelist == null){
                    likelist = new ArrayList<MomentLikeBean>();
                }
                for(int j = 0 ; j < likelist.size() ; j++){
                    if(likelist.get(j).getUsr_id().equals(event.userProfileItemBean.getUsr_id())){
                        likelist.remove(j);
                    }
                }
            }
            activityAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * 监听首页menu红点状态
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Runs on the main thread because refreshRedDot touches views.
        refreshRedDot();
    }

    /**
     * 跳转myprofile页面
     */
    @Subscribe
    public void goToMyProfile(ActivityDetailToMyProfileEvent event) {
        // Closes this page whenever the profile-navigation event is posted.
        finish();
    }

    /**
     * 监听userBlock状态
     */
    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // Only "1" means blocked; any other state clears the flag that mCommentView checks.
        if (event.blockState.equals("1")) {
            activityAdapter.setBlock(true);
        } else {
            activityAdapter.setBlock(false);
        }
    }

    protected void showUnblockDialog() {
        // Targets the moment's owner. On success it asks browse screens to refresh and clears the
        // adapter's block flag, so the comment area opens the keyboard again.
        ProfileManager.getInstance(mContext).showUnblockDialog(mActivityItemBean.getUsr_id(), new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                notifyRefreshBrowserDataAfterBlockAction();
                activityAdapter.setBlock(false);
            }
        });
    }

    protected void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    /**
     * 网络监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        // Offline shows the banner, online hides it; both are delayed by 200 ms in the helpers.
        if (!event.networkAvailable) {
            showNetworkTip();
        } else {
            dismissNetworkTip();
        }
    }

    private void showNetworkTip() {
        // The popup is built once and reused: full width, transparent background, with the offline
        // text from popup_snack_top.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.popup_snack_top, null);
            TextView tip = (TextView) view.findViewById(R.id.tvPrompt);
            tip.setText(ViewUtils.getString(R.string.network_offline));
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Visibility is checked when the show is scheduled; the 200 ms post then starts the
        // auto-hide timer and anchors the popup below the toolbar, shifted up by the toolbar's
        // height so it covers the toolbar.
        if (!popupWindow.isShowing() && this != null && !isFinished()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    timer.start();
                    popupWindow.showAsDropDown(mToolbar, 0, -mToolbar.getHeight());
                }
            }, 200);
        }
    }

    private void dismissNetworkTip() {
        // Only a showing popup is scheduled for dismissal; cancelling the timer stops a later
        // onFinish from dismissing again.
        if (popupWindow != null && popupWindow.isShowing() && this != null && !isFinished()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    popupWindow.dismiss();
                }
            }, 200);
        }
    }

    /**
     * Gives the banner a 3000 ms lifetime; ticks every 1000 ms are ignored. start() in
     * showNetworkTip restarts the full countdown each time.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            dismissNetworkTip();
        }
    };

    /**
     * 判断触摸点是否落在底部评论输入区域内
     */
    private boolean isTouchPublishRegin(MotionEvent ev) {
        // Touch coordinates at the activity level are relative to the window, so the bar's window
        // location is used. For example, a bar at top 1700 with height 120 contains y 1750 but not
        // y 1820; points exactly on an edge count as outside.
        int[] publishLayout = {0, 0};
        rl_bottom.getLocationInWindow(publishLayout);
        int leftPublish = publishLayout[0];
        int topPublish = publishLayout[1];
        int bottomPblish = topPublish + rl_bottom.getHeight();
        int rightPublish = leftPublish + rl_bottom.getWidth();
        if (ev.getX() > leftPublish && ev.getX() < rightPublish && ev.getY() > topPublish && ev.getY() < bottomPblish) {
            return true;
        }
        return false;
    }

}
