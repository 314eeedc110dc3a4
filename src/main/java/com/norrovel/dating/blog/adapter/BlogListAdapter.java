/*
 * Shows a feed of blog posts in a RecyclerView, with an optional header view at adapter position 0
 * ahead of the rows backed by blogList. onBindViewHolder fills each row from its BlogBean: the
 * avatar, the author line, the text with intercepted links, the optional picture, a grid of
 * likers, a capped list of comments and the like button state. The nested BlogViewHolder keeps the
 * bound BlogBean and handles the row's clicks, which open the detail or like-list screens, send
 * like, favorite and delete requests, or show report and delete menus. Successful requests change
 * the shared BlogBean or blogList, then post an event or call notifyDataSetChanged so rows redraw.
 */
package com.norrovel.dating.blog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.utils.WebInterceptLinkUtils;
import com.norrovel.dating.blog.activity.BlogDetailActivity;
import com.norrovel.dating.blog.activity.BlogLikeListActivity;
import com.norrovel.dating.lib.adapter.ReportSpinner2Adapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.GalleryDialogFragment;
import com.norrovel.dating.lib.event.BlogDeleteEvent;
import com.norrovel.dating.lib.event.BlogLikeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.ReportOnItemClickListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * Also receives GalleryDialogFragment's comment callback, onDismiss, for the full-size picture
 * dialog opened from a row.
 */
public class BlogListAdapter extends RecyclerView.Adapter implements ActivityIntentConfig, IntentExtraDataKeyConfig, GalleryDialogFragment.OnBlogCommentListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructors store the caller's list object itself, so a removal in deleteBlog also
     * changes the list the caller holds.
     */
    private List<BlogBean> blogList = new ArrayList<>();
    /**
     * Both constructors set this to 3. Unless isShowAllComments is set, it caps the comments shown
     * per row and decides when the "View all" link appears.
     */
    private int limitCommentCnt = 0;
    private boolean isShowAllComments;
    public HashMap<Integer, Object> inputContainer;
    public FragmentManager mFragmentManager;
    protected boolean isReportingConcern = false;
    private View rootView;
    /**
     * Built again by initReportMenu on each report tap, and shown from the action sheet's report
     * item.
     */
    protected SpinnerPopWindow mReportPopWindow;
    /**
     * Holds the labels of whichever action sheet was opened last. The report and delete handlers
     * both clear and refill it, and their item listeners read it when an item is tapped.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    /**
     * Passed to ReportOnItemClickListener. It stays null when the four-argument constructor is
     * used.
     */
    private Toolbar toolbar;

    public BlogListAdapter(Context context, List<BlogBean> blogList, boolean isShowAllComments, int limitCommentCnt) {
        this.mContext = context;
        this.blogList = blogList;
        // The limitCommentCnt argument is not read. The cap stays at 3 whatever the caller passes.
        this.limitCommentCnt = 3;
        this.isShowAllComments = isShowAllComments;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.inputContainer = new HashMap<>();
    }

    /**
     * Same setup as the other constructor, plus the toolbar that the report pop-up receives.
     */
    public BlogListAdapter(Context context, List<BlogBean> blogList, boolean isShowAllComments, int limitCommentCnt, Toolbar toolBar ) {
        this.mContext = context;
        this.blogList = blogList;
        this.limitCommentCnt = 3;
        this.isShowAllComments = isShowAllComments;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.inputContainer = new HashMap<>();
        this.toolbar = toolBar;
    }

    /**
     * A header holder wraps mHeaderView as it is. Any other type inflates a new blog row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BlogViewHolder holder;
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            holder = new BlogViewHolder(mHeaderView);
        } else {
            // Inflating with a null parent leaves the row without layout params, so they are set
            // explicitly to fill the width and wrap the height. rootView only remembers the last
            // row inflated.
            rootView = mLayoutInflater.inflate(R.layout.item_blog_list, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(lp);
            holder = new BlogViewHolder(rootView);
        }
        return holder;
    }

    /**
     * View type for adapter position 0 when a header is set. getItemViewType returns 0 for every
     * other row.
     */
    public static final int TYPE_HEADER = 1;  //说明是带有Header的
    /**
     * Public so the owner can assign a header. It should be set before items are laid out, because
     * getItemCount and every position mapping depend on it.
     */
    public View mHeaderView = null;

    /**
     * Binds the post at the given position. Every visibility, text and selected state is set on
     * each call, because a recycled holder still carries the state of the post it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // With a header, position 0 binds nothing and later positions move down by one. Adapter
        // position 3, for example, binds blogList index 2.
        if (mHeaderView != null) {
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }
            position = position - 1;
        }
        final BlogBean blogBean = blogList.get(position);
        final BlogViewHolder holder = (BlogViewHolder) viewHolder;
        holder.blogBean = blogBean;

        // A new circular hierarchy is built per bind so recycled avatar views always draw as
        // circles.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
        holder.ivAvatar.setHierarchy(hierarchy);
        // The author id is stored under the pic_tag key on the avatar view.
        holder.ivAvatar.setTag(R.id.pic_tag, blogBean.user_item.usr_id);
        // Compares the signed-in user's id with the author id turned into a string. The user's own
        // posts use the locally known avatar.
        if (App.getUser_2().getUsr_id().equals("" + blogBean.user_item.usr_id)) {
            PhotoLoader.setMyAvatar(holder.ivAvatar);
        } else {
            // An author_onhold value of 1 loads the avatar with an empty picture, so only the
            // gender-based image is shown.
            if (1 == blogBean.user_item.getAuthor_onhold())
                PhotoLoader.setUserAvatar(holder.ivAvatar, blogBean.user_item.gender, "");
            else
                PhotoLoader.setUserAvatar(holder.ivAvatar, blogBean.user_item.gender, blogBean.user_item.picture);
        }

        holder.tvUserName.setText(blogBean.user_item.username);
        // Relative times such as "5H", "2D" or "10Min" get " ago" appended, so "5H" shows as "5H
        // ago". Any other non-empty value shows unchanged, and an empty value shows the
        // blog_publish_post_time string.
        if (blogBean.date_posted.contains("H") ||
                blogBean.date_posted.contains("D") || blogBean.date_posted.contains("Min")) {
            holder.tvTime.setText(blogBean.date_posted + " ago");
        } else {
            holder.tvTime.setText(TextUtils.isEmpty(blogBean.date_posted) ? ViewUtils.getString(R.string.blog_publish_post_time) : blogBean.date_posted);
        }
        holder.tvTitle.setText(blogBean.topic);
        // Carriage returns become newlines before display. When the text is not empty it is
        // replaced by the span text from WebInterceptLinkUtils, and LinkMovementMethod makes those
        // spans clickable.
        String blogContent = blogBean.text.replace("\r", "\n");
        holder.tvContent.setText(blogContent);
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(blogContent)) {
            WebInterceptLinkUtils infLinkUtils = new WebInterceptLinkUtils(mContext, blogContent);
            SpannableString spannableString = infLinkUtils.makeSpanText();
            holder.tvContent.setText(spannableString);
        } else {
            holder.tvContent.setText(blogContent);
        }
        holder.tvViewCounts.setText(String.valueOf(blogBean.views));
        // Hidden first and shown again further down only when the post has a picture, so a
        // recycled row never keeps an old image.
        holder.ivPicture.setVisibility(View.GONE);

        // Builds "age, gender · address", or "age · address" when gender is empty. For age "30"
        // and address A, the short form reads "30 · A".
        String age = holder.blogBean.getUser_item().getAge();
        // For the user's own posts the gender and address come from the App user, with the city
        // read from the complete profile account only when that chain is non-null.
        if (blogBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
            String city = "";
            if (App.getUser_2() != null && App.getUser_2().getComplete_profile_info() != null && App.getUser_2().getComplete_profile_info().getAccount() != null) {
                city = App.getUser_2().getComplete_profile_info().getAccount().getCity();
            }
            String address = StringFormatUtils.getAddressString(App.getUser_2().getCountry_name(), App.getUser_2().getState_name(), city);
            if (TextUtils.isEmpty(App.getUser_2().getGender())) {
                holder.tvAgeAndRegion.setText(age + " · " + address);
            } else {
                String gender = MustacheManager.getInstance().getGender().getData(App.getUser_2().getGender(), "");
                holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
            }
        } else if (blogBean.getUser_item().getIs_profile_hidden() == 0) {
            String address = StringFormatUtils.getAddressString(blogBean.getUser_item().getCountry(), blogBean.getUser_item().getState(), blogBean.getUser_item().getCity());
            if (TextUtils.isEmpty(blogBean.getUser_item().getGender())) {
                holder.tvAgeAndRegion.setText(age + " · " + address);
            } else {
                String gender = MustacheManager.getInstance().getGender().getData(blogBean.getUser_item().getGender(), "");
                holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
            }
        } else {
            holder.tvAgeAndRegion.setText("");
        }

        // Only the author sees delete. Everyone else sees report.
        if (blogBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
            holder.ibReportMoments.setVisibility(View.GONE);
            holder.ibDeleteMoments.setVisibility(View.VISIBLE);
        } else {
            holder.ibReportMoments.setVisibility(View.VISIBLE);
            holder.ibDeleteMoments.setVisibility(View.GONE);
        }
        // The picture is loaded through PhotoLoader with a listener. Once the final image's size
        // is known, ViewUtils.adjustMomentImageView sizes the view from that width and height.
        if (!TextUtils.isEmpty(blogBean.blog_pic)) {
            holder.vOperateDividerUp.setVisibility(View.VISIBLE);
            holder.ivPicture.setVisibility(View.VISIBLE);
            holder.ivPicture.setImageURI(blogBean.blog_pic);
            PhotoLoader.setCropPictureMedium(holder.ivPicture, blogBean.blog_pic, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // No image info means nothing to measure, so the view keeps its current size.
                    if (imageInfo == null) {
                        return;
                    }
                    ViewUtils.adjustMomentImageView(mContext, imageInfo.getWidth(), imageInfo.getHeight(), holder.ivPicture, blogBean.blog_pic);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    FLog.e(getClass(), throwable, "Error loading %s", id);
                }
            }, null);
        } else {
            // The upper divider is shown on both branches.
            holder.vOperateDividerUp.setVisibility(View.VISIBLE);
        }

        // The voter list is copied onto the holder so the grid's item listener reads the list of
        // the post currently bound.
        List<BlogLikeBean> likeList = blogBean.getVoter_list();
        holder.likeList = likeList;
        if (null != likeList && likeList.size() > 0) {
            holder.lnlLikeList.setVisibility(View.VISIBLE);
            LikeAdapter likeAdapte = new LikeAdapter(mContext, likeList);
            holder.gvLike.setAdapter(likeAdapte);
            // A tap on empty grid space opens the like list with the blog id and the voter list.
            holder.gvLike.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
                @Override
                public void onTouchBlank(MotionEvent event) {
                    Bundle bundle = new Bundle();
                    bundle.putString("blog_id", blogBean.getBlog_id());
                    bundle.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
                    ActivityUtils.getInstance().switchActivity(mContext, BlogLikeListActivity.class, bundle);
                }
            });

            holder.gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping one of the first seven cells (0 to 6) opens that voter's profile.
                    // Any later cell opens the full like list.
                    if (position < 7) {
                        BlogLikeBean likeBean = holder.likeList.get(position);
                        UserProfileItemBean itemBean = new UserProfileItemBean();
                        itemBean.setUsername(likeBean.getUsername());
                        itemBean.setUsr_id(likeBean.getUsr_id());
                        itemBean.setPicture(likeBean.getPicture());
                        itemBean.setGender(likeBean.getGender());
                        itemBean.setIsGuest(likeBean.getIsGuest());
                        IntentUtils.toUserProfile(mContext, itemBean);
                    } else {
                        openLikeList(blogBean);
                    }
                }
            });

            // A listener is attached here only when there are two or more voters, and the label
            // becomes plural. Three voters with vote_cnt 3 reads "3 likes", one voter reads "1
            // like". The label text uses vote_cnt, while the branch uses the size of the voter
            // list.
            if (blogBean.getVoter_list().size() > 1) {
                holder.tvLikesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("blog_id", holder.blogBean.getBlog_id());
                        bundle.putSerializable("blog_like_list", (Serializable) holder.blogBean.getVoter_list());
                        ActivityUtils.getInstance().switchActivity(mContext, BlogLikeListActivity.class, bundle);
                    }
                });
                holder.tvLikesCount.setText(blogBean.getVote_cnt() + " likes");
            } else {
                holder.tvLikesCount.setText(blogBean.getVote_cnt() + " like");
            }
        } else {
            holder.lnlLikeList.setVisibility(View.GONE);
        }

        // The comment button is selected if any comment's author id equals the signed-in user's
        // id. It is reset to unselected first so a recycled row starts clean.
        List<BlogCommentBean> commentsList = blogBean.getComment_list();
        if (null != commentsList && commentsList.size() > 0) {
            holder.tvComment.setSelected(false);
            for (BlogCommentBean bean : commentsList) {
                if (bean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                    holder.tvComment.setSelected(true);
                }
            }
            holder.rvComments.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            holder.rvComments.setLayoutManager(linearLayoutManager);
            CommentsAdapter adapter;
            // When all comments are shown, the adapter's count is the full list size. Otherwise
            // the count is limitCommentCnt. The two false flags are passed as they stand.
            if (isShowAllComments) {
                adapter = new CommentsAdapter(mContext, blogBean, commentsList, commentsList.size(), false, false);
            } else {
                adapter = new CommentsAdapter(mContext, blogBean, commentsList, limitCommentCnt, false, false);
            }
            holder.rvComments.setAdapter(adapter);

            if (limitCommentCnt > 0) {
                // With 5 comments and a cap of 3, the link appears and reads "View all " followed
                // by blogBean.comments, the server count, and " comments". With 3 or fewer
                // comments, or when all are shown, it is hidden.
                if (commentsList.size() > limitCommentCnt && (!isShowAllComments)) {
                    holder.viewMoreComments.setVisibility(View.VISIBLE);
                    holder.viewMoreComments.setText("View all " + blogBean.comments + " comments");
                    holder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_open_from", "all");
                            bundle.putString("extra_blog_id", blogBean.getBlog_id());
                            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
                            bundle.putInt("extra_voted", blogBean.getVoted());
                            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
                            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
                            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
                            bundle.putInt("extra_comment_cnt", blogBean.comments);
                            bundle.putBoolean("extra_enter_details", true);
                            // Opens the detail screen with FLAG_ACTIVITY_CLEAR_TOP. The other
                            // detail openers pass no flag.
                            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    });
                } else {
                    holder.viewMoreComments.setVisibility(View.GONE);
                }
            }
        } else {
            holder.tvComment.setSelected(false);
            holder.rvComments.setVisibility(View.GONE);
            holder.viewMoreComments.setVisibility(View.GONE);
        }


        // The lower divider shows only when there is at least one comment or one liker.
        if ((null != commentsList && commentsList.size() > 0) || (null != holder.likeList && holder.likeList.size() > 0)) {
            holder.vOperateDividerDown.setVisibility(View.VISIBLE);
        } else {
            holder.vOperateDividerDown.setVisibility(View.GONE);
        }

        // A voted value of 1 marks the like button selected. Any other value leaves it unselected.
        // The label is the same Like string in every branch.
        if (!TextUtils.isEmpty(String.valueOf(blogBean.getVoted()))
                && !"null".equals(String.valueOf(blogBean.getVoted()))) {
            if ("1".equals(String.valueOf(blogBean.getVoted()))) {
                holder.tvFavorite.setSelected(true);
                holder.tvFavorite.setEnabled(false);
                holder.tvFavorite.setText(mContext.getResources().getString(R.string.Like));
            } else {
                holder.tvFavorite.setSelected(false);
                holder.tvFavorite.setEnabled(true);
                holder.tvFavorite.setText(mContext.getResources().getString(R.string.Like));
            }
        } else {
            holder.tvFavorite.setSelected(false);
            holder.tvFavorite.setEnabled(true);
            holder.tvFavorite.setText(mContext.getResources().getString(R.string.Like));
        }

        // Runs last, so the button's enabled state follows isVoted() and overrides the enabled
        // values set above.
        if (blogBean.isVoted()) {
            holder.tvFavorite.setEnabled(false);
        } else {
            holder.tvFavorite.setEnabled(true);
        }
    }

    /**
     * Returns TYPE_HEADER only for position 0 when a header exists. Every other case returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return 0;
        if (position == 0) {
            return TYPE_HEADER;
        }
        return 0;
    }

    /**
     * The item id is the adapter position, so ids are not tied to a particular post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * One extra item counts for the header. With an empty blogList and a header, the count is 1.
     */
    @Override
    public int getItemCount() {
        int count = blogList.size();
        if (mHeaderView != null) {
            count++;
        }
        return count;
    }

    /**
     * Returns a new list in reverse order, so [a, b, c] gives [c, b, a]. An empty input is
     * returned as the same object.
     */
    private List<BlogCommentBean> changeSortCommentBean(List<BlogCommentBean> comment) {
        List<BlogCommentBean> newCommentList;
        if (comment.size() != 0) {
            newCommentList = new ArrayList<>();
            for (int i = comment.size() - 1; i >= 0; i--) {
                newCommentList.add(comment.get(i));
            }
            return newCommentList;
        } else {
            return comment;
        }
    }

    /**
     * Called by the gallery dialog with the post shown in it. A null post opens nothing. Otherwise
     * the detail screen opens with open_keyboard set.
     */
    @Override
    public void onDismiss(BlogBean blogBean) {
        if (null != blogBean) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("open_keyboard", true);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle);
        }
    }

    class BlogViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "rl_item_bottom")
        public LinearLayout rlBottom;
        @BindViewById(id = "lnlRootView")
        public LinearLayout lnlRootView;
        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;
        @BindViewById(id = "tvTime")
        public TextView tvTime;
        @BindViewById(id = "tvTitle")
        public TextView tvTitle;
        @BindViewById(id = "tvContent")
        public EllipsizeTextView tvContent;
        @BindViewById(id = "rvComments")
        public NoScrollRecyclerView rvComments;
        @BindViewById(id = "tvViewCounts")
        public TextView tvViewCounts;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById(id = "ivPicture")
        public SimpleDraweeView ivPicture;
        @BindViewById(id = "view_more_comments")
        public TextView viewMoreComments;
        @BindViewById(id = "tvFavorite")
        public TextView tvFavorite;
        @BindViewById(id = "ibReportMoments")
        public LinearLayout ibReportMoments;
        @BindViewById(id = "ibDeleteMoments")
        public LinearLayout ibDeleteMoments;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "btnFavorite")
        public TextView btnFavorite;
        @BindViewById(id = "btnItemSubmit")
        public Button btnSubmit;
        @BindViewById(id = "lnlLikeList")
        public LinearLayout lnlLikeList;
        @BindViewById(id = "gvLike")
        public ClickableGridView gvLike;
        @BindViewById(id = "vOperateDividerUp")
        public View vOperateDividerUp;
        @BindViewById(id = "vOperateDividerDown")
        public View vOperateDividerDown;
        @BindViewById(id = "tvLikesCount")
        public TextView tvLikesCount;
        /**
         * Voters of the bound post, set on each bind and read by the like grid's item listener.
         */
        List<BlogLikeBean> likeList;
        public BlogBean blogBean;

        public BlogViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Opens the author's profile with name, id, age, picture, location, gender and guest flag.
         * Authors with author_onhold equal to 1 are not opened.
         */
        @OnClickEvent(ids = "ivAvatar")
        public void onAvatarClick(View view) {
            if (1 != blogBean.user_item.getAuthor_onhold()) {
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(blogBean.getUser_item().getUsername());
                itemBean.setUsr_id(blogBean.getUser_item().getUsr_id());
                itemBean.setAge(blogBean.user_item.age);
                itemBean.setPicture(blogBean.getUser_item().getPicture());
                itemBean.setGender(blogBean.getUser_item().getGender());
                itemBean.setCity(blogBean.user_item.city);
                itemBean.setState(blogBean.user_item.state);
                itemBean.setCountry(blogBean.user_item.country);
                itemBean.setGender(blogBean.user_item.gender);
                itemBean.setIsGuest(blogBean.user_item.getIsGuest());
                IntentUtils.toUserProfile(mContext, itemBean, true);
            }
        }

        @OnClickEvent(ids = "tvLikesCount")
        public void onLikesCountClick(View view) {
            openLikeList(blogBean);
        }

        /**
         * Opens the detail screen with the keyboard requested. extra_is_comment is 1 when the post
         * has no comments and 2 otherwise.
         */
        @OnClickEvent(ids = "tvComment")
        public void onCommentClick(View view) {
            Bundle bd = new Bundle();
            bd.putString("extra_blog_id", blogBean.getBlog_id());
            bd.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bd.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bd.putInt("extra_voted", blogBean.getVoted());
            bd.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bd.putInt("extra_comment_cnt", blogBean.comments);
            bd.putBoolean("open_keyboard", true);
            bd.putBoolean("extra_enter_details", true);
            if (blogBean.getComments() == 0) {
                bd.putInt("extra_is_comment", 1);
            } else {
                bd.putInt("extra_is_comment", 2);
            }
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bd);
        }

        /**
         * Only acts while the button is not selected. The vote is marked on the bean and the
         * button is disabled before the request is sent, so a second tap cannot send it again.
         */
        @OnClickEvent(ids = "tvFavorite")
        public void onFavoriteClick(View view) {
            if (!tvFavorite.isSelected()) {
                tvFavorite.setEnabled(false);
                tvFavorite.setText(mContext.getResources().getString(R.string.Like));
                // The bean is captured so callbacks can tell whether the holder still shows the
                // same post. If the row was rebound meanwhile, blogBean no longer equals votedBean
                // and the button is left alone.
                final BlogBean votedBean = blogBean;
                votedBean.setVoted(true);
                RestClient.blogVote(votedBean.blog_id, "1").enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        BlogLikeBean blogLikeBean = new BlogLikeBean();
                        blogLikeBean.setBlog_id(votedBean.getBlog_id());
                        blogLikeBean.setUsr_id(App.getUser_2().getUsr_id());
                        blogLikeBean.setGender(App.getUser_2().getGender());
                        blogLikeBean.setUsername(App.getUser_2().getUsername());
                        if (!TextUtils.isEmpty(App.getUser_2().getAge())) {
                            blogLikeBean.setAge(App.getUser_2().getAge());
                        } else {
                            // With no stored age, the age is computed from the birth year, month
                            // and day strings. Integer.parseInt throws if any of them is empty or
                            // not a number.
                            Integer year = Integer.parseInt(App.getUser_2().getAge_year());
                            Integer month = Integer.parseInt(App.getUser_2().getAge_month());
                            Integer day = Integer.parseInt(App.getUser_2().getAge_day());
                            Integer age = Utils.calculateAge(year, month, day);
                            blogLikeBean.setAge(String.valueOf(age));
                        }
                        // The liker's picture is the first profile picture, or null when the
                        // profile or its picture list is missing or empty.
                        LinkedList<PictureBean> pictures = App.getUser_2().getComplete_profile_info() != null ? App.getUser_2().getComplete_profile_info().getPictures() : null;
                        if (pictures == null || pictures.size() == 0) {
                            blogLikeBean.setPicture(null);
                        } else {
                            blogLikeBean.setPicture(pictures.get(0));
                        }
                        if (blogBean == votedBean) {
                            tvFavorite.setSelected(true);
                            tvFavorite.setEnabled(false);
                        }
                        // Announces the new like with the voted post and the built liker so
                        // listeners elsewhere can update. The context is cast to Activity here, so
                        // it must be one.
                        EventUtils.post(new BlogLikeEvent(votedBean, blogLikeBean));
                        ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // An error response undoes the early vote mark. The button is reset only
                        // if the row still shows this post.
                        votedBean.setVoted(false);
                        if (blogBean == votedBean) {
                            tvFavorite.setSelected(false);
                            tvFavorite.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // A transport failure undoes the vote mark the same way, after the base
                        // class handles the failure.
                        votedBean.setVoted(false);
                        if (blogBean == votedBean) {
                            tvFavorite.setSelected(false);
                            tvFavorite.setEnabled(true);
                        }
                    }
                });
            }
        }

        /**
         * The row, card and content taps all open the detail screen with the same extras.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle);
        }

        /**
         * mFragmentManager is a public field the owner must set before this runs. Show is called
         * with it as it is.
         */
        @OnClickEvent(ids = "ivPicture")
        public void showBigPic(View view) {
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPicture(blogBean.getBlog_pic());
            // Passes the picture, the author id and the post, along with the values 2 and false,
            // to the dialog. The adapter is registered as its comment listener, so onDismiss
            // receives the post back.
            GalleryDialogFragment dialog = GalleryDialogFragment.newInstance(pictureBean, blogBean.getUser_item().getUsr_id(), blogBean, 2, false);
            dialog.setOnBlogCommentListener(BlogListAdapter.this);
            dialog.show(mFragmentManager, "");
        }

        /**
         * Toggles the author's favorite state by the isFavorited string. "1" sends removeFavor and
         * anything else sends addFavor. Success flips the string and redraws every row through
         * notifyDataSetChanged.
         */
        @OnClickEvent(ids = "btnFavorite")
        public void onbtnFavoriteClick(View view) {
            if (blogBean.getUser_item().getIsFavorited().equals("1")) {
                RestClient.removeFavor(blogBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        blogBean.getUser_item().setIsFavorited("0");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                    }
                });
            } else {
                RestClient.addFavor(blogBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        ToastUtils.textToast(mContext, R.string.favorite_sent);
                        blogBean.getUser_item().setIsFavorited("1");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // An add error shows a network-failed toast. A remove error shows nothing.
                        ToastUtils.textToast(mContext, R.string.network_failed_title);
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                    }
                });
            }
        }


        @OnClickEvent(ids = "cvRootView")
        public void onCvRootViewClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle);
        }

        @OnClickEvent(ids = "btnItemSubmit")
        public void onDoComment(View view) {
        }

        /**
         * Tapping the post text also opens the detail screen.
         */
        @OnClickEvent(ids = "tvContent")
        public void onTvContentClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", blogBean.getUser_item().getUsername());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_user_on_hold", blogBean.user_item.getAuthor_onhold());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", blogBean.getUser_item().getGender());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle);
        }

        /**
         * Builds a new report pop-up for this post, then offers a one-item action sheet. Choosing
         * report shows the pop-up unless Utils.isReportingConcern is set. The keyboard is hidden,
         * which needs mContext to be an Activity.
         */
        @OnClickEvent(ids = "ibReportMoments")
        public void onReportBlogs(View view) {
            initReportMenu();
            reportTypeList.clear();
            reportTypeList.add(mContext.getResources().getString(R.string.profile_menu_report));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(mContext.getResources().getString(R.string.pub_cancel))
                    .setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            // Utils.isFastClick is checked so that, when it reports a fast repeat
                            // tap, no action runs. The tapped label is compared with the report
                            // string rather than going by its position.
                            if (!Utils.isFastClick()) {
                                String itemText = reportTypeList.get(itemPosition);
                                if (itemText.equals(mContext.getResources().getString(R.string.profile_menu_report))) {
                                    if (!Utils.isReportingConcern) {
                                        mReportPopWindow.show();
                                    }
                                }
                            }
                        }
                    });
            actionSheetDialog.showMenu();
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }


        /**
         * Offers a one-item Delete sheet. Choosing it asks for confirmation, and only the positive
         * button calls deleteBlog.
         */
        @OnClickEvent(ids = "ibDeleteMoments")
        public void onDeleteBlogs(View view) {
            reportTypeList.clear();
            reportTypeList.add(mContext.getResources().getString(R.string.Delete));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(mContext.getResources().getString(R.string.pub_cancel))
                    .setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            if (!Utils.isFastClick()) {
                                String itemText = reportTypeList.get(itemPosition);
                                if (itemText.equals(mContext.getResources().getString(R.string.Delete))) {
                                    new CustomAlertDialog(mContext)
                                            .builder()
                                            .setMsg(R.string.blog_my_blog_confirm_deletion)
                                            .setPositiveButton("Delete", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    deleteBlog();
                                                }
                                            })
                                            .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }
                            }
                        }
                    });
            actionSheetDialog.showMenu();
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

        /**
         * Shows a progress dialog, then sends the delete request. On success the post is removed
         * from blogList, a BlogDeleteEvent is posted and every row is redrawn. The dialog is
         * closed in onFinish.
         */
        private void deleteBlog() {
            CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            RestClient.deleteBlog(blogBean.getBlog_id()).enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Removal is by object from the list shared with the caller. Because the
                    // holder's bean is one of that list's elements, it is found there.
                    blogList.remove(blogBean);

                    EventUtils.post(new BlogDeleteEvent(1));
                    notifyDataSetChanged();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (null != errorBean && !TextUtils.isEmpty(errorBean.errmsg)) {
                        // The server's errmsg is toasted only when present, using the application
                        // context.
                        ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    // Closing the dialog here rather than in onSuccess means it is closed on error
                    // or failure too.
                    loadingDialog.cancel();
                }
            });
        }

        /**
         * Reads the reportOption string array into a fixed list for the spinner adapter. The
         * pop-up is sized to 0.8 of the content width, and ReportOnItemClickListener receives the
         * author's name and id, the toolbar and the pop-up itself.
         */
        protected void initReportMenu() {
            String username =blogBean.getUser_item().getUsername();
            String userId = blogBean.getUser_item().getUsr_id();
            String[] reportArray = mContext.getResources().getStringArray(com.norrovel.dating.lib.R.array.reportOption);
            List<String> reportTypeList = Arrays.asList(reportArray);
            ReportSpinner2Adapter mReportSpinnerAdapter = new ReportSpinner2Adapter(mContext, reportTypeList);

            mReportPopWindow = new SpinnerPopWindow(mContext, mReportSpinnerAdapter, false, false, com.norrovel.dating.lib.R.style.popup_dialog);
            mReportPopWindow.setContentWidth(0.8f);
            mReportPopWindow.setItemListener(new ReportOnItemClickListener(
                    mContext, username,userId, toolbar, mReportPopWindow));
            mReportPopWindow.setListViewNoDivide();
        }

    }

    /**
     * Opens BlogLikeListActivity with the blog id and the voter list. The cast to Serializable
     * requires the list's runtime type to be serializable.
     */
    public void openLikeList(BlogBean blogBean) {
        Bundle bundle = new Bundle();
        bundle.putString("blog_id", blogBean.getBlog_id());
        bundle.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
        ActivityUtils.getInstance().switchActivity(mContext, BlogLikeListActivity.class, bundle);
    }

    /**
     * Removes, in place, every liker whose is_profile_hidden is "1" and returns the same list.
     * With a null input it returns null, and hidden likers are the only ones removed.
     */
    private List<BlogLikeBean> selectedLikeList(List<BlogLikeBean> likeBeanList) {
        List<BlogLikeBean> newBlogLikeList = new ArrayList<>();
        if (likeBeanList != null) {
            for (BlogLikeBean blogLikeBean : likeBeanList) {
                String isProfileHidden = blogLikeBean.getIs_profile_hidden();
                if (!TextUtils.isEmpty(isProfileHidden) && isProfileHidden.equals("1")) {
                    newBlogLikeList.add(blogLikeBean);
                }
            }
            // The matches are collected first and removed afterwards, because removing while
            // iterating the for-each loop would throw a ConcurrentModificationException.
            likeBeanList.removeAll(newBlogLikeList);
        }
        return likeBeanList;
    }
}
