/*
 * Shows a paged list of profile comments, either the user's own (with hide and restore buttons) or
 * another user's, chosen by an intent extra. XRecyclerView's refresh and load-more callbacks call
 * requestComments, which fetches one page of 20 at offset pageNum*20 and either replaces or
 * appends to commentList before handing it to the adapter. The isLoading flag lets those callbacks
 * keep one page request in flight at a time. Row taps come back through the adapter's listener: a
 * hide tap toggles the comment on the server and reloads from page 0, and an avatar tap opens that
 * commenter's profile.
 */
package com.norrovel.dating.profile.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.profile.adapter.ProfileCommentsAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 评论列表显示用户和自己的评论在同一个界面
 */
@BindLayoutById(layoutId = "activity_profile_comments")
public class ProfileCommentsActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    @BindViewById(id = "recyclerViewProfileComments")
    private XRecyclerView recyclerViewProfileComments;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    private ProfileCommentsAdapter commentsAdapter;
    /**
     * Kept so onDestroy can cancel a comment page request still in flight.
     */
    private Call callComments;
    private Call callHideComment;
    /**
     * Stays null until the first page arrives; the adapter starts with this null list and gets the
     * created list through setCommentList.
     */
    private List<ProfileCommentBean> commentList;

    private boolean isMyProfile; //true 自己的评论列表，false用户的评论列表
    private String userId;

    /**
     * Count of pages loaded so far; the next request starts at pageNum * queryOffset, e.g. after
     * two pages it asks for 20 items from offset 40.
     */
    private int pageNum = 0;
    /**
     * Page size, used both as the request limit and as the step of the offset.
     */
    private int queryOffset = 20;
    /**
     * Tells the shared response handler whether to clear the list and end the refresh header, or
     * append and end the load-more footer.
     */
    private boolean isRefresh = true;
    private volatile boolean isLoading = false;
    private final int VERTICAL_ITEM_SPACE = 2;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Picks the title from isMyProfile, which getExtraData reads from the intent extra.
        if (isMyProfile) {
            setCenterTitle(R.string.comments_title_my);
        } else {
            setCenterTitle(R.string.comment_user_list_title);
        }
    }

    @Override
    protected void getExtraData() {
        isMyProfile = getIntent().getBooleanExtra("EXTRA_FROM_ME", false);
        // For one's own list userId stays null and is passed as null to the comments request.
        if (!isMyProfile) {
            userId = getIntent().getStringExtra("user_profile_id");
        }
    }

    @Override
    protected void initUI() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        commentsAdapter = new ProfileCommentsAdapter(mContext, commentList, isMyProfile);
        commentsAdapter.setCommentListener(commentItemListener);
        recyclerViewProfileComments.setLayoutManager(linearLayoutManager);
        recyclerViewProfileComments.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerViewProfileComments.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.VERTICAL,
                VERTICAL_ITEM_SPACE, R.color.list_divider_default_color));
        recyclerViewProfileComments.setAdapter(commentsAdapter);
        recyclerViewProfileComments.setLoadingMoreEnabled(true);
        recyclerViewProfileComments.setLoadingListener(this);
        // Starts a refresh on the list view, which has this activity as its loading listener.
        recyclerViewProfileComments.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callComments != null) {
            callComments.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh asked for while a page is loading is dropped; otherwise paging restarts at
        // page 0.
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            requestComments();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            requestComments();
        } else {
            recyclerViewProfileComments.loadMoreComplete();
        }
    }

    private void requestComments() {
        callComments = RestClient.profileComments(userId, pageNum * queryOffset, queryOffset);
        callComments.enqueue(new CustomCallBack<ProfileCommentListBean>() {
            @Override
            public void onSuccess(Call<ProfileCommentListBean> call, ProfileCommentListBean commentsListBean) {
                // pageNum only grows on success, so a failed page is asked for again at the same
                // offset next time.
                pageNum++;
                isLoading = false;
                if (isRefresh) {
                    recyclerViewProfileComments.refreshComplete();
                    if (commentList != null) {
                        // Clearing in place keeps the same list instance that the adapter already
                        // holds.
                        commentList.clear();
                    }
                } else {
                    recyclerViewProfileComments.loadMoreComplete();
                }
                if (commentList == null) {
                    commentList = new ArrayList<>();
                }
                commentList.addAll(commentsListBean.getRes());
                commentsAdapter.setCommentList(commentList);
                commentsAdapter.notifyDataSetChanged();

                if (commentsAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }

                // Opening one's own list counts as reading new comments: the new-comment counters
                // in the cached user and notice data are zeroed and a NoticeEvent tells other
                // screens.
                if (isMyProfile) {
                    App.getUser_2().getComplete_profile_info().setProfile_comments_cnt_new(0);
                    App.getInstance().cache_noticeBean.setProfile_comments_cnt_new(0);
                    EventUtils.post(new NoticeEvent());
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On error the page counter and list are left as they were; only the loading flag
                // and the spinner are reset.
                isLoading = false;
                if (isRefresh) {
                    recyclerViewProfileComments.refreshComplete();
                } else {
                    recyclerViewProfileComments.loadMoreComplete();
                }
            }
        });
    }

    private void hideComment(final String commentId, final boolean isHide) {
        callHideComment = RestClient.hideProfileComments(commentId, isHide);
        callHideComment.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                if (isHide) {
                    ToastUtils.textToast(R.string.profile_comment_hide_success);
                } else {
                    ToastUtils.textToast(R.string.profile_comment_restore_success);
                }
                // After a hide or restore the list is reloaded from the first page so the row
                // shows its new state.
                pageNum = 0;
                isRefresh = true;
                requestComments();

                // Other screens learn of the change through a ProfileCommentHideEvent carrying the
                // comment id and the new hidden flag.
                ProfileCommentHideEvent hideEvent = new ProfileCommentHideEvent(commentId, isHide);
                EventUtils.post(hideEvent);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (isHide) {
                    ToastUtils.textToast(R.string.profile_comment_hide_fail);
                } else {
                    ToastUtils.textToast(R.string.profile_comment_restore_fail);
                }
            }
        });
    }


    @SuppressWarnings("WeakerAccess")
    private ProfileCommentsAdapter.CommentItemListener commentItemListener = new ProfileCommentsAdapter.CommentItemListener() {
        @Override
        public void onClickHide(int position) {
            // The position comes from the adapter's bind; a null or empty list means there is
            // nothing to act on.
            if (commentList == null || commentList.isEmpty()) {
                return;
            }
            ProfileCommentBean commentBean = commentList.get(position);
            // 已隐藏的评论恢复，其余的隐藏
            if ("2".equals(commentBean.getActive())) {
                hideComment(commentBean.getComment_id(), false);
            } else {
                hideComment(commentBean.getComment_id(), true);
            }
        }

        @Override
        public void onClickAvator(int position) {
            if (commentList == null || commentList.isEmpty()) {
                return;
            }
            ProfileCommentBean commentBean = commentList.get(position);
            UserProfileItemBean userItem = commentBean.getUser_item();
            if (userItem != null) {
                String userId = userItem.getUsr_id();
                if (!TextUtils.isEmpty(userId)) {
                    // Only name, id and gender are copied into a new bean before opening the
                    // profile with FLAG_ACTIVITY_SINGLE_TOP.
                    UserProfileItemBean itemBean = new UserProfileItemBean();
                    itemBean.setUsername(userItem.getUsername());
                    itemBean.setUsr_id(userItem.getUsr_id());
                    itemBean.setGender(userItem.getGender());
                    IntentUtils.toUserProfile(mContext, itemBean, true, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
        }
    };


}
