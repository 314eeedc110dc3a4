/*
 * Shows one blog post and its comments in a single list, and posts new comments or replies. initUI
 * seeds the list with a placeholder row for the post and hands it to BlogMessageListAdapter.
 * httpGetDetail then fills the adapter's topic, counts and comment permission and replaces every
 * row after the placeholder. The adapter's callbacks all route to openCommentBox, and the reply
 * target waits in replyTo until onSubmitClick sends the text, posts a BlogCommentListEvent with a
 * local copy of the comment and reloads the detail.
 */
package com.norrovel.dating.blog.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.listener.OnActivityItemOperateListener;
import com.norrovel.dating.blog.adapter.BlogMessageListAdapter;
import com.norrovel.dating.blog.event.BlogCommentListEvent;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.bean.blog.BlogDetailsBean;
import com.norrovel.dating.lib.bean.blog.BlogMessageBean;
import com.norrovel.dating.lib.bean.blog.BlogOtherUserBean;
import com.norrovel.dating.lib.bean.blog.BlogTopicBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * One blog post with its comments (blog messages): like it, comment or answer a comment, delete it if it is mine
 * (the like, the delete and the post's header are BlogMessageListAdapter's).
 */
@BindLayoutById(layoutId = "activity_blog_detail")
public class BlogDetailActivity extends ToolbarActivity implements OnActivityItemOperateListener, BlogMessageListAdapter.onReplyListener {

    public static final String EXTRA_BLOG_ID = "extra_blog_id";
    /**
     * The like and comment counts passed by the opener show until httpGetDetail replaces them with
     * the server's.
     */
    public static final String EXTRA_LIKE_CNT = "extra_like_cnt";
    public static final String EXTRA_COMMENT_CNT = "extra_comment_cnt";
    /**
     * When true, the comment box takes focus and the keyboard opens once, after the detail
     * confirms that commenting is allowed.
     */
    public static final String EXTRA_OPEN_KEYBOARD = "open_keyboard";
    /** The comments shown: the server's first page of this size */
    private static final int MESSAGE_PAGE_SIZE = 100;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "rvBlogMessageList")
    private RecyclerView rvBlogMessageList;
    @BindViewById(id = "lnlCommentBar")
    private View lnlCommentBar;
    @BindViewById(id = "etComment")
    private EditText etComment;
    @BindViewById(id = "btnSubmit")
    private Button btnSubmit;

    private String blogId;
    private boolean needOpenKeyboard;
    /** Row 0 stands for the post itself (the adapter's header), the comments follow */
    private final ArrayList<BlogMessageBean> blogMessageList = new ArrayList<>();
    private BlogMessageListAdapter mAdapter;
    /** The comment being answered, null for a comment on the post */
    private BlogMessageBean replyTo;
    private Call<BlogDetailsBean> detailCall;

    @Override
    protected void getExtraData() {
        blogId = getIntent().getStringExtra(EXTRA_BLOG_ID);
        needOpenKeyboard = getIntent().getBooleanExtra(EXTRA_OPEN_KEYBOARD, false);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        setCenterTitle(R.string.blog_detail_title);
    }

    @Override
    protected void initUI() {
        // The placeholder goes in before the adapter is built, because row 0 must stay the post's
        // header; httpGetDetail clears only from index 1.
        blogMessageList.add(new BlogMessageBean());
        mAdapter = new BlogMessageListAdapter(this, blogMessageList, getIntent().getIntExtra(EXTRA_LIKE_CNT, 0),
                getIntent().getIntExtra(EXTRA_COMMENT_CNT, 0), blogId, mToolbar);
        mAdapter.mFragmentManager = getSupportFragmentManager();
        mAdapter.mListener = this;
        mAdapter.setOnReplyListener(this);
        rvBlogMessageList.setLayoutManager(new LinearLayoutManager(this));
        rvBlogMessageList.setAdapter(mAdapter);
        mProgressCombineView.showLoading();
        httpGetDetail();
    }

    @Override
    protected void onDestroy() {
        if (detailCall != null) {
            detailCall.cancel();
        }
        super.onDestroy();
    }

    private void httpGetDetail() {
        // Always asks for page 0 with MESSAGE_PAGE_SIZE rows, so a reload replaces the comments
        // instead of appending them.
        detailCall = RestClient.getBlogDetail(0, MESSAGE_PAGE_SIZE, blogId);
        detailCall.enqueue(new CustomCallBack<BlogDetailsBean>() {
            @Override
            public void onSuccess(Call<BlogDetailsBean> call, BlogDetailsBean detailsBean) {
                BlogTopicBean topic = detailsBean.getTopic_info();
                // A missing voter list becomes an empty list, so later reads get a list rather
                // than null.
                if (topic.getVoter_list() == null) {
                    topic.setVoter_list(new ArrayList<>());
                }
                mAdapter.mBlogTopicBean = topic;
                // Commenting is allowed when there is no blog setting or its can_comment is 1; any
                // other value, such as 0, hides the comment bar and makes openCommentBox do
                // nothing.
                mAdapter.can_comment = detailsBean.getBlog_setting() == null || detailsBean.getBlog_setting().getCan_comment() == 1;
                mAdapter.setLikeCnt(topic.getVote_cnt());
                mAdapter.setCommentCnt(detailsBean.getTotal());
                // Example: with the placeholder plus 5 old comments, subList(1, 6).clear() leaves
                // just the placeholder, and the fresh comments are appended after it.
                blogMessageList.subList(1, blogMessageList.size()).clear();
                blogMessageList.addAll(detailsBean.getBlog_messages());
                mAdapter.notifyDataSetChanged();
                mProgressCombineView.showContent();
                lnlCommentBar.setVisibility(mAdapter.can_comment ? View.VISIBLE : View.GONE);
                if (needOpenKeyboard && mAdapter.can_comment) {
                    // Cleared first, so the reload after posting a comment does not open the
                    // keyboard again.
                    needOpenKeyboard = false;
                    etComment.requestFocus();
                    ScreenUtils.showSoftKeyboard(BlogDetailActivity.this);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On a server error the comment bar is hidden, and the empty view shows the
                // server's message, or nothing when there is no error body.
                lnlCommentBar.setVisibility(View.GONE);
                mProgressCombineView.showEmpty(ViewUtils.getDrawable(R.drawable.loading_failed), "",
                        errorBean == null ? "" : errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BlogDetailsBean> call, Throwable t) {
                super.onFailure(call, t);
                // A request cancelled by onDestroy gets no retry view.
                if (!call.isCanceled()) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            httpGetDetail();
                        }
                    });
                }
            }
        });
    }

    @OnClickEvent(ids = "btnSubmit")
    public void onSubmitClick(View v) {
        final String text = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Copying the target now means the request and the event built on success both use the
        // target chosen at send time, even if replyTo changes while the request runs.
        final BlogMessageBean to = replyTo;
        // Disabled while the request is out so a second tap cannot post twice; success, error and
        // failure each enable it again.
        btnSubmit.setEnabled(false);
        // A reply sends the answered comment's author id; a comment on the post sends null.
        RestClient.blogPostComment(blogId, text, to == null ? null : to.getUser_item().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                btnSubmit.setEnabled(true);
                etComment.setText("");
                // Resets the target and hint, so the next text is a comment on the post again.
                startComment(null);
                ScreenUtils.hideSoftKeyboardIfShow(BlogDetailActivity.this);
                // Other screens get a local copy of the comment at once, while httpGetDetail
                // reloads this list from the server.
                EventUtils.post(new BlogCommentListEvent(myComment(text, to)));
                httpGetDetail();
            }

            @Override
            public void onError(BaseBean errorBean) {
                btnSubmit.setEnabled(true);
                ToastUtils.textToast(mContext, errorBean == null || TextUtils.isEmpty(errorBean.getErrmsg())
                        ? getString(R.string.toast_comment_failed) : errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                btnSubmit.setEnabled(true);
                ToastUtils.textToast(mContext, R.string.toast_comment_failed);
            }
        });
    }

    /** My new comment as the blog lists show it */
    private BlogCommentBean myComment(String text, BlogMessageBean to) {
        UserBean me = getUser_2();
        BlogOtherUserBean user = new BlogOtherUserBean();
        user.setUsr_id(me.getUsr_id());
        user.setUsername(me.getUsername());
        user.setGender(me.getGender());
        // The age comes from the profile when it is set; otherwise it is computed from the birth
        // year, month and day, which must then be integer strings or parseInt throws.
        user.setAge(!TextUtils.isEmpty(me.getAge()) ? me.getAge() : String.valueOf(Utils.calculateAge(
                Integer.parseInt(me.getAge_year()), Integer.parseInt(me.getAge_month()), Integer.parseInt(me.getAge_day()))));
        // The first profile picture becomes the author's picture; with no profile info or no
        // pictures it stays unset.
        if (me.getComplete_profile_info() != null && !me.getComplete_profile_info().getPictures().isEmpty()) {
            user.setPicture(me.getComplete_profile_info().getPictures().getFirst());
        }
        BlogCommentBean comment = new BlogCommentBean();
        // blogId must be a decimal integer string here, or parseInt throws.
        comment.setBlog_id(Integer.parseInt(blogId));
        comment.setText(text);
        comment.setUsername(me.getUsername());
        comment.setUser_item(user);
        if (to != null) {
            // A reply names the answered comment's author; a comment on the post leaves reply_to
            // unset.
            comment.setReply_to(to.getUser_item().getUsername());
        }
        if (mAdapter.mBlogTopicBean != null) {
            // The post's title is filled only after the detail has loaded and set the topic.
            comment.setBlog_name(mAdapter.mBlogTopicBean.getTopic());
        }
        return comment;
    }

    /** Puts the cursor in the comment box, answering the given comment or (null) the post */
    private void startComment(BlogMessageBean to) {
        replyTo = to;
        // Example: answering a comment whose author's username is user1 shows @user1 as the hint.
        etComment.setHint(to == null ? getString(R.string.blog_comment_hint) : "@" + to.getUser_item().getUsername());
    }

    private void openCommentBox(BlogMessageBean to) {
        // Does nothing when the loaded detail disallowed comments, so the keyboard never opens
        // over a hidden comment bar.
        if (!mAdapter.can_comment) {
            return;
        }
        startComment(to);
        etComment.requestFocus();
        ScreenUtils.showSoftKeyboard(this);
    }

    @Override
    public void onActivityComment(View view) {
        openCommentBox(null);
    }

    @Override
    public void onPictureClick(View view) {
        // the adapter shows the post's picture itself
    }

    @Override
    public void reply(BlogMessageBean replyToBean) {
        openCommentBox(replyToBean);
    }

    @Override
    public void edit(BlogMessageBean replyToBean) {
        // Edit opens the box for a new comment on the post, not for a reply to the given message.
        openCommentBox(null);
    }
}
