/*
 * Shows a short preview of the comments left on a profile and, on another user's profile, lets the
 * viewer post a new one. A UserProfileBean passed to setUserProfileBean drives initData, which
 * copies the comment list into commentBeanList, creates the adapter when needed and decides which
 * sections are visible. Posting goes through RestClient.commentUser, and on success addComment
 * trims the local list and puts the new entry first. On the owner's own profile the fragment
 * subscribes to EventBus to mirror hide and unhide events on single comments, and keeps a
 * new-comments badge in sync on resume.
 */
package com.norrovel.dating.profile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.NoScrollLayoutManager;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.profile.adapter.ProfileReviewCommentsAdapter;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Fields used here but not declared, such as userProfileBean, userId, mActivity, mContext and
 * mToolbar, are inherited.
 */
public class ProfileCommentsFragment extends BaseProfileFragment {

    @BindViewById(id = "recyclerViewPreviewComments")
    private NoScrollRecyclerView recyclerViewPreviewComments;
    @BindViewById(id = "tvProfileCommentsTitle")
    private TextView tvCommentsTitle;
    @BindViewById(id = "tvViewAllProfileComments")
    private TextView tvViewAllComments;

    // Comment input view, shown when viewing another user's profile.
    @BindViewById(id = "etComment")
    private EditText etComment;

    @BindViewById(id = "btnSubmit")
    private Button btnSubmit;

    @BindViewById(id = "layoutPublishComment")
    private RelativeLayout layoutPublishComment;


    @BindViewById(id = "tvBadgeMyProfileNewComments")
    private TextView tvBadgeMyProfileNewComments;

    @BindViewById(id = "layoutMyProfileNewComments")
    private LinearLayout layoutMyProfileNewComments;

    @BindViewById(id = "layoutProfileComments")
    private LinearLayout layoutProfileComments;


    private ProfileReviewCommentsAdapter profileReviewCommentsAdapter;

    /**
     * Set to true only after initData has run with a non-null profile; onResume checks it so the
     * badge is not refreshed before the views are populated.
     */
    private boolean inited;
    private View mView;

    /**
     * The last submitted comment request, kept so onDestroy can cancel it if it is still pending.
     */
    private Call callComment;
    /**
     * The list the adapter displays. It is replaced in initCommentList and changed in place by
     * addComment and the hide-event handler.
     */
    private LinkedList<ProfileCommentBean> commentBeanList;

    public interface ProfileCommentListener {
        void onClickInput();
    }

    public static ProfileCommentsFragment newInstance() {
        ProfileCommentsFragment fragment = new ProfileCommentsFragment();
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.addOrRemoveScrollView(inflater, container, R.layout.fragment_profile_comments);
        return mView;
    }

    @Override
    public void initData() {

        // With no profile yet, only the owner's view hides the whole section; inited stays false,
        // so a later setUserProfileBean call runs the full setup.
        if (userProfileBean == null) {
            if (isMyProfile()) {
                layoutProfileComments.setVisibility(View.GONE);
            }
        } else {

            // If there are no comments, the owner's view hides the whole section because there is
            // nothing to show; another user's view hides only the list.
            if (userProfileBean.getProfile_comments() != null && userProfileBean.getProfile_comments().isEmpty() == false) {
                recyclerViewPreviewComments.setVisibility(View.VISIBLE);
                initCommentList();
            } else {
                if (isMyProfile()) {
                    layoutProfileComments.setVisibility(View.GONE);
                }
                recyclerViewPreviewComments.setVisibility(View.GONE);
            }

            // Runs after initCommentList so it sees the freshly copied list.
            initViewAll();

            if (isMyProfile()) {//我自己的评论列表红点数量
                initMyNewCommentsCount();
            }
            inited = true;
        }
    }

    /**
     * Any tap on a preview row opens the full list; the position is ignored.
     */
    private ProfileReviewCommentsAdapter.OnPreviewCommentClickListener onPreviewCommentClickListener = new ProfileReviewCommentsAdapter.OnPreviewCommentClickListener() {
        @Override
        public void onOnclick(int pos) {
            showAllComments();
        }
    };

    private void initCommentList() {
        if (userProfileBean != null) {
            if (profileReviewCommentsAdapter == null) {
                initAdapter();
            }
            // The new LinkedList is a separate list, so later removals and additions never change
            // the list held by userProfileBean. The comment beans themselves are still shared
            // between the two lists.
            if (commentBeanList != null) {
                commentBeanList.clear();
            }
            commentBeanList = new LinkedList<>(userProfileBean.getProfile_comments());
            profileReviewCommentsAdapter.setCommentList(commentBeanList);
            profileReviewCommentsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // On the owner's profile, register for hide events, which EventBus would reject if
        // registered twice. Also hide the input and show the new-comments row.
        if (isMyProfile()) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            layoutPublishComment.setVisibility(View.GONE);
            layoutMyProfileNewComments.setVisibility(View.VISIBLE);
        } else {
            layoutMyProfileNewComments.setVisibility(View.GONE);
        }
        initView();
    }

    private void initAdapter() {
        // Scrolling is turned off on the list itself, so the preview lays out all its rows.
        NoScrollLayoutManager linearLayoutManager = new NoScrollLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        linearLayoutManager.setEnableScroll(false);

        recyclerViewPreviewComments.setLayoutManager(linearLayoutManager);
        // The list passed here can still be null when called from initCommentList; that path then
        // supplies the real list through setCommentList.
        profileReviewCommentsAdapter = new ProfileReviewCommentsAdapter(mContext, commentBeanList, isMyProfile());
        recyclerViewPreviewComments.setAdapter(profileReviewCommentsAdapter);

        profileReviewCommentsAdapter.setCommentClickListener(onPreviewCommentClickListener);
    }

    /**
     * Can be called any number of times; each call reruns initData, which copies the list again.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        initData();
    }

    //发表评论成功
    public void addComment(String comment) {
        // Cuts the preview down to two entries before the new one is added. Example: size 5 gives
        // subSize 3, the last three are removed, and after addFirst the list holds 3. A list of
        // size 2 is left as is and also ends at 3.
        if (commentBeanList != null && commentBeanList.size() >= 3) {
            int subSize = commentBeanList.size() - 2;
            for (int i = 0; i < subSize; i++) {
                commentBeanList.remove(commentBeanList.size() - 1);
            }
        }
        if (commentBeanList == null) {
            commentBeanList = new LinkedList<>();
        }
        // The locally built bean carries only the text and the current user's username, taken from
        // App.getUser_2().
        ProfileCommentBean commentBean = new ProfileCommentBean();
        UserProfileItemBean userItem = new UserProfileItemBean();

        commentBean.setText(comment);
        userItem.setUsername(App.getUser_2().getUsername());
        commentBean.setUser_item(userItem);

        commentBeanList.addFirst(commentBean);
        recyclerViewPreviewComments.setVisibility(View.VISIBLE);
        // The total count is raised locally so initViewAll can show the "View all" link once the
        // total passes 3.
        userProfileBean.setProfile_comments_cnt(userProfileBean.getProfile_comments_cnt() + 1);

        initViewAll();
        // The adapter may not exist yet when the profile had no comments before this post.
        if (profileReviewCommentsAdapter == null) {
            initAdapter();
        }
        profileReviewCommentsAdapter.notifyDataSetChanged();
    }

    @OnClickEvent(ids = {"etComment", "layoutProfileComments", "layoutProfileCommentTitle", "recyclerViewPreviewComments", "btnSubmit"})
    public void onClickEvent(View view) {
        // Repeated taps within the Utils.isFastClick window are ignored.
        if (Utils.isFastClick())
            return;
        int id = view.getId();
        // Taps on the section, its title or the list all open the full comment list.
        if (id == R.id.layoutProfileComments
                || id == R.id.recyclerViewPreviewComments
                || id == R.id.layoutProfileCommentTitle) {//查看全部评论
            showAllComments();

        } else if (id == R.id.etComment) {
            etComment.requestFocus();
            etComment.setCursorVisible(true);

        } else if (id == R.id.btnSubmit) {//发表评论
            final String commentContent = etComment.getText().toString().trim();
            if (!TextUtils.isEmpty(commentContent)) {
                // The button is hidden while the request is in flight, so the same comment cannot
                // be sent twice; onError shows it again.
                btnSubmit.setVisibility(View.GONE);
                callComment = RestClient.commentUser(userId, commentContent);
                callComment.enqueue(new CustomCallBack() {
                    @Override
                    public void onSuccess(Call call, BaseBean response) {
                        ScreenUtils.hideSoftKeyboardIfShow(ProfileCommentsFragment.this.getActivity());
                        addComment(commentContent);
                        // Clearing the text fires the TextWatcher, which disables and hides the
                        // submit button.
                        etComment.setText(""); // 发送成功后清空

                        etComment.clearFocus();
                        etComment.setCursorVisible(false);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // The message is chosen in order: errcode "138" maps to input_incorrect,
                        // otherwise the server's errmsg if it is non-empty, otherwise the generic
                        // failure text.
                        String err = getString(R.string.submit_comment_fail);
                        if (errorBean != null) {
                            if (!TextUtils.isEmpty(errorBean.errcode) && "138".equals(errorBean.errcode)) {
                                err = getString(R.string.input_incorrect);
                            } else if (!TextUtils.isEmpty(errorBean.errmsg)) {
                                err = errorBean.errmsg;
                            }
                        }
                        if(!TextUtils.isEmpty(err)){
                            // The popup drops down from the toolbar.
                            SnackTopPopup popup = new SnackTopPopup(mActivity, err);
                            popup.showAsDropDown(mToolbar);
                        }
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    //     查看此人的评论列表
    private void showAllComments() {
        // With no comments loaded, tapping does nothing. Otherwise the full-list page gets the
        // owner flag and the profile id under these keys.
        if (commentBeanList == null || commentBeanList.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_FROM_ME", isMyProfile());
        bundle.putString("user_profile_id", userId);
        openPage("ActivityCommentList", bundle, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending request is cancelled so its callbacks do not run against a destroyed fragment.
        if (callComment != null) {
            callComment.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onProfileCommentHideEvent(ProfileCommentHideEvent event) {
        // Only the owner's view reacts, and only when comments are loaded.
        if (isMyProfile() == false || commentBeanList == null || commentBeanList.isEmpty() || event == null) {
            return;
        }
        for (int i = 0; i < commentBeanList.size(); i++) {
            // The first row whose comment_id matches is set to active "2" when hidden or "1" when
            // shown. Only that row is redrawn, and the loop stops there.
            if (TextUtils.isEmpty(event.commentId) == false && event.commentId.equals(commentBeanList.get(i).getComment_id())) {
                commentBeanList.get(i).setActive(event.isHide ? "2" : "1");
                profileReviewCommentsAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After setup, each resume replaces the badge count with the value from App's cached
        // notice bean.
        if (inited) {
            refreshRedpoint();
        }
    }

    /**
     * Called by the host activity with the view that currently has focus. The keyboard is hidden
     * and the input loses focus when ScreenUtils says the touch should hide input, unless the
     * touch falls inside the publish layout.
     */
    public void dispatchTouchEvent(MotionEvent ev, View currentFocusView) {
        if (ScreenUtils.isShouldHideInput(currentFocusView, ev)) {
            // Keep the keyboard open when the touch is inside the comment input area
            if (isTouchPublishRegin(ev)) {
                return;
            }
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            etComment.clearFocus();
        }
    }

    private void initView() {
        if (isMyProfile()) {
            initMyProfileView();
        } else {
            initUserProfileView();
        }
    }

    private void initMyProfileView() {
        tvCommentsTitle.setText(R.string.comments_title_my);
    }

    private void initUserProfileView() {
        tvCommentsTitle.setText(R.string.comments_title_user);

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is only whitespace counts as empty, so the button is disabled, hidden
                // and greyed, and the input text turns light gray.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
                    btnSubmit.setEnabled(false);
                    btnSubmit.setVisibility(View.GONE);
                    etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
                } else {
                    btnSubmit.setTextColor(getResources().getColor(R.color.white));
                    btnSubmit.setEnabled(true);
                    btnSubmit.setVisibility(View.VISIBLE);
                    etComment.setTextColor(mContext.getResources().getColor(R.color.text_black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The link appears only when comments are loaded and the total is above 3; for example, a
     * total of 5 shows "View all 5 reviews". With a null profile, visibility is left as it was.
     */
    private void initViewAll() {
        if (commentBeanList == null || commentBeanList.isEmpty()) {
            tvViewAllComments.setVisibility(View.GONE);
        } else {
            if (userProfileBean != null) {
                if (userProfileBean.getProfile_comments_cnt() > 3) {
                    tvViewAllComments.setText("View all " + userProfileBean.getProfile_comments_cnt() + " reviews");
                    tvViewAllComments.setVisibility(View.VISIBLE);
                } else {
                    tvViewAllComments.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initMyNewCommentsCount() {
        if (userProfileBean == null) {
            return;
        }
        // A count of zero leaves the badge untouched here; refreshRedpoint is the path that can
        // hide it.
        if (userProfileBean.getProfile_comments_cnt_new() > 0) {
            showRedPointNum(tvBadgeMyProfileNewComments, userProfileBean.getProfile_comments_cnt_new());
        }
    }

    private void refreshRedpoint() {
        int profileNewCommentsCount = App.getInstance().cache_noticeBean.getProfile_comments_cnt_new();
        showRedPointNum(tvBadgeMyProfileNewComments, profileNewCommentsCount);
    }

    /**
     * Display red point number view
     */
    private void showRedPointNum(View targetView, int num) {
        boolean isShow;
        if (num > 0) {
            isShow = true;
        } else {
            isShow = false;
        }

        // The badge is cached in the target view's tag, so it is created only once per view.
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = createNumBadgeView2(mContext, targetView);
        }
        badgeView.setBadgePosition(5);
        // Counts from 1 to 9 get a fixed width of 14dp.
        if (num < 10 && num > 0) {
            int width = Utils.dip2px(mContext, 14);
            badgeView.setWidth(width);
        } else if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+") && Integer.parseInt(badgeView.getText().toString()) < 10) {
        }
        // Numbers below 99 are shown as they are; 99 and above show "99+", so 120 becomes "99+".
        // Zero or negative counts still set the text but then hide the badge.
        if (num < 99) {
            badgeView.setText(num + "");
        } else {
            badgeView.setText(99 + "+");
        }

        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Builds the badge and stores it in the target's tag for showRedPointNum to reuse. Its height
     * is 14dp, its horizontal margin half that, and its text is 8dip and centred.
     */
    private BadgeView createNumBadgeView2(Context context, View targetView) {
        BadgeView badgeView;
        badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(5);
        int width = Utils.dip2px(context, 14);
        badgeView.setHeight(width);
        badgeView.setBadgeMargin(width / 2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    /**
     * 判断 触屏点是否在 发表评论view的坐标区域内
     *
     * @param event
     * @return
     */
    private boolean isTouchPublishRegin(MotionEvent event) {
        // The bounds come from the layout's position in the window plus its width and height. The
        // comparisons are strict, so a touch exactly on an edge counts as outside.
        int[] publishLayout = new int[]{0, 0};
        layoutPublishComment.getLocationInWindow(publishLayout);

        int leftPublish = publishLayout[0];
        int topPublish = publishLayout[1];
        int bottomPblish = topPublish + layoutPublishComment.getHeight();
        int rightPublish = leftPublish + layoutPublishComment.getWidth();

        if ((event.getX() > leftPublish && event.getX() < rightPublish) && (event.getY() > topPublish && event.getY() < bottomPblish)) {
            return true;
        }
        return false;
    }

}
