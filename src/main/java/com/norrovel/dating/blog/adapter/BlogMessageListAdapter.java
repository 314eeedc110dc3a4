/*
 * Renders a blog post's detail screen in a RecyclerView. Position 0 is always a header row that
 * shows the topic from mBlogTopicBean: author, text, picture, views and likes, plus like,
 * favorite, comment, report and delete actions. Every other position shows the comment at the same
 * index of blogMessageList. Header actions call RestClient, update the shared topic bean when the
 * call succeeds, and then call notifyDataSetChanged so the header is bound again from that bean.
 * mBlogTopicBean, mFragmentManager and the listeners are public or settable and should be assigned
 * before the matching rows are tapped.
 */
package com.norrovel.dating.blog.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.listener.OnActivityItemOperateListener;
import com.norrovel.dating.activity.utils.WebInterceptLinkUtils;
import com.norrovel.dating.blog.activity.BlogDetailActivity;
import com.norrovel.dating.blog.activity.BlogLikeListActivity;
import com.norrovel.dating.lib.adapter.ReportSpinner2Adapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;
import com.norrovel.dating.lib.bean.blog.BlogMessageBean;
import com.norrovel.dating.lib.bean.blog.BlogTopicBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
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
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * 评论列表
 */
public class BlogMessageListAdapter extends RecyclerView.Adapter implements ActivityIntentConfig, IntentExtraDataKeyConfig, GalleryDialogFragment.OnBlogDetailsCommentListener {
    /**
     * View type used only for position 0. getItemViewType maps that position to this value and
     * onCreateViewHolder then builds a BlogProfileViewHolder.
     */
    private static final int ITEM_TYPE_PROFILE = 1;
    /**
     * View type for every position after 0. Each such row is bound to
     * blogMessageList.get(position).
     */
    private static final int ITEM_TYPE_MESSAGE = 2;

    /**
     * Topic shown in the header row. Header binding checks it for null and shows a placeholder if
     * it is missing, but the header's click handlers dereference it without a check.
     */
    public BlogTopicBean mBlogTopicBean;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Backs the whole list, because getItemCount returns its size. Position 0 is taken by the
     * header, so comments are shown from index 1 onward.
     */
    private ArrayList<BlogMessageBean> blogMessageList = new ArrayList<>();
    private int likeCnt = 0;
    private int commentCnt = 0;
    private onReplyListener mReplyListener;
    /**
     * Holds the view most recently inflated by onCreateViewHolder. It is overwritten on every
     * call, so it only means something inside that call.
     */
    private View rootView;
    /**
     * Receives taps on the header's comment button through onbtnCommentClick. It may be null, in
     * which case the tap is ignored.
     */
    public OnActivityItemOperateListener mListener;
    public boolean can_comment;
    /**
     * Shared image listener. Header binding points its draweeView at the topic picture each time
     * the header is bound.
     */
    ImageLoadListener listener = new ImageLoadListener();
    protected boolean isReportingConcern = false;
    /**
     * Blog id sent with the vote request and placed under "blog_id" in the like-list bundles.
     * setBlogId can replace it after construction.
     */
    private String blogId;
    /**
     * 举报下拉列表.
     */
    protected SpinnerPopWindow mReportPopWindow;
    /**
     * 举报菜单集合list.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    /**
     * Used by showBigPic to show the gallery dialog. It must be set before the topic picture is
     * tapped.
     */
    public FragmentManager mFragmentManager;
    /**
     * Passed on to the ReportOnItemClickListener that initReportMenu builds for the report popup.
     */
    private Toolbar toolbar;


    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show up
     * after a notify call. The context is also cast to Activity for keyboard handling, so it must
     * be an Activity.
     */
    public BlogMessageListAdapter(Context context, ArrayList<BlogMessageBean> blogMessageList, int likeCnt, int commentCnt, String blogId, Toolbar toolbar) {
        this.mContext = context;
        this.blogMessageList = blogMessageList;
        this.likeCnt = likeCnt;
        this.commentCnt = commentCnt;
        this.blogId = blogId;
        this.toolbar = toolbar;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    /**
     * Set this before comment rows can be tapped. With a null listener, onCommentClick does
     * nothing.
     */
    public void setOnReplyListener(onReplyListener listener) {
        this.mReplyListener = listener;
    }

    /**
     * Inflates with a null parent, which loses the root layout params from the XML. Full-width,
     * wrap-content params are therefore set by hand before the holder is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_PROFILE) {
            rootView = mLayoutInflater.inflate(R.layout.head_view_blog_message, null);
        } else {
            rootView = mLayoutInflater.inflate(R.layout.item_blog_message_comment, null);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        // The holder class chosen here is what onBindViewHolder checks with instanceof to decide
        // how to bind the row.
        return viewType == ITEM_TYPE_PROFILE ? new BlogProfileViewHolder(rootView) : new BlogMessageViewHolder(rootView);
    }

    /**
     * Binds the header from mBlogTopicBean and comment rows from blogMessageList. Every visibility
     * and selected state is set in both branches because holders are reused and would otherwise
     * keep values from an earlier row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof BlogProfileViewHolder) {
            final BlogProfileViewHolder holder = (BlogProfileViewHolder) viewHolder;
            // When no topic is set, the else branch hides the title, content and picture and shows
            // a placeholder avatar.
            if (null != mBlogTopicBean && !"".equals(mBlogTopicBean)) {
                holder.mBlogTopicBean = mBlogTopicBean;
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.VISIBLE);
                // 昵称
                holder.tvName.setText(mBlogTopicBean.getUser_item().getUsername());

                // 头像
                RoundingParams params = new RoundingParams();
                // Builds a new circular hierarchy on every bind so the author avatar is always
                // drawn as a circle.
                params.setRoundAsCircle(true);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
                GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
                holder.ivAvatar.setHierarchy(hierarchy);
                PhotoLoader.setUserAvatar(holder.ivAvatar, mBlogTopicBean.getUser_item().getGender(), mBlogTopicBean.getUser_item().getPicture());

                // 主题
                holder.tvTitle.setText(mBlogTopicBean.topic);

                // 时间
                if (mBlogTopicBean.date_posted.contains("H") || mBlogTopicBean.date_posted.contains("D") || mBlogTopicBean.date_posted.contains("Min")) {
                    holder.tvTime.setText(mBlogTopicBean.date_posted + " " + mContext.getResources().getString(R.string.blog_message_time_tips_ago));
                } else {
                    holder.tvTime.setText(mBlogTopicBean.date_posted);
                }

                // 内容
                holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tvContent.setMaxLines(Integer.MAX_VALUE);
                holder.tvContent.setEllipsize(false);
                String blogContent = mBlogTopicBean.getText();
                // Turns carriage returns into newlines so that "a\rb" is shown on two lines.
                String blogContent2 = blogContent.replace("\r", "\n");
                // Only non-empty text is run through WebInterceptLinkUtils to get spanned link
                // text. Empty text is set as it is.
                if (!TextUtils.isEmpty(blogContent2)) {
                    WebInterceptLinkUtils webInterceptLinkUtils = new WebInterceptLinkUtils(mContext, blogContent2);
                    SpannableString ss = webInterceptLinkUtils.makeSpanText();
                    holder.tvContent.setText(ss);
                } else {
                    holder.tvContent.setText(blogContent2);
                }

                //图片
                holder.ivPicture.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mBlogTopicBean.getPic())) {
                    holder.vOperateDividerUp.setVisibility(View.VISIBLE);
                    holder.ivPicture.setVisibility(View.VISIBLE);
                    listener.draweeView = holder.ivPicture;
                    // When the final image arrives, ViewUtils.adjustMomentImageView resizes the
                    // view from the image's width and height. A null ImageInfo is ignored and a
                    // load failure is only logged.
                    PhotoLoader.setCropPictureMedium(holder.ivPicture, mBlogTopicBean.getPic(), new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            if (imageInfo == null) {
                                return;
                            }
                            ViewUtils.adjustMomentImageView(mContext, imageInfo.getWidth(), imageInfo.getHeight(), holder.ivPicture, mBlogTopicBean.getPic());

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
                    holder.ivPicture.setVisibility(View.GONE);
                    holder.vOperateDividerUp.setVisibility(View.VISIBLE);
                }

                // 举报
                if (mBlogTopicBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                    holder.ibReportMoments.setVisibility(View.GONE);
                    holder.ibDeleteMoments.setVisibility(View.VISIBLE);
                } else {
                    holder.ibReportMoments.setVisibility(View.VISIBLE);
                    holder.ibDeleteMoments.setVisibility(View.GONE);
                }

                // 年龄和地域
                String age = mBlogTopicBean.getUser_item().getAge();
                if (mBlogTopicBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                    String address = StringFormatUtils.getAddressString(App.getUser_2().getCountry_name(), App.getUser_2().getState_name(), App.getUser_2().getCity_name());
                    holder.tvAgeAndRegion.setText(age + " · " + address);
                } else {
                    if (mBlogTopicBean.getUser_item().getHide_profile().equals("0")) {
                        String address = StringFormatUtils.getAddressString(mBlogTopicBean.getUser_item().getCountry(), mBlogTopicBean.getUser_item().getState(), mBlogTopicBean.getUser_item().getCity());
                        holder.tvAgeAndRegion.setText(age + " · " + address);
                    } else {
                        holder.tvAgeAndRegion.setText("");
                    }
                }
                // 指定用户喜欢
                if (!TextUtils.isEmpty(String.valueOf(mBlogTopicBean.getVoted())) && !"null".equals(String.valueOf(mBlogTopicBean.getVoted())) && "1".equals(String.valueOf(mBlogTopicBean.getVoted()))) {
                    //发过了
                    holder.tvFavorite.setSelected(true);
                    holder.tvFavorite.setEnabled(false);
                    holder.tvFavorite.setClickable(false);
                    holder.tvFavorite.setText(mContext.getResources().getString(R.string.Like));
                } else {
                    holder.tvFavorite.setSelected(false);
                    holder.tvFavorite.setEnabled(true);
                    holder.tvFavorite.setClickable(true);
                    holder.tvFavorite.setText(mContext.getResources().getString(R.string.Like));
                }

                // 浏览数量
                holder.tvViewCounts.setText(String.valueOf(mBlogTopicBean.getViews()));

                // 点赞数量
                holder.likeList = mBlogTopicBean.getVoter_list();
                // A null or empty voter list hides the whole like area. The grid listeners are
                // then left as they were set by an earlier bind.
                if (null == holder.likeList || holder.likeList.size() <= 0) {
                    holder.lnlLikeList.setVisibility(View.GONE);
                } else {
                    holder.lnlLikeList.setVisibility(View.VISIBLE);
                    LikeAdapter likeAdapte = new LikeAdapter(mContext, holder.likeList);
                    holder.gvLike.setAdapter(likeAdapte);
                    // Tapping an empty part of the grid opens the full like list, with the blog id
                    // and voter list passed in a bundle.
                    holder.gvLike.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
                        @Override
                        public void onTouchBlank(MotionEvent event) {
                            Bundle bundle = new Bundle();
                            bundle.putString("blog_id", blogId);
                            bundle.putSerializable("blog_like_list", (Serializable) mBlogTopicBean.getVoter_list());
                            ActivityUtils.getInstance().switchActivity(mContext, BlogLikeListActivity.class, bundle);
                        }
                    });
                    holder.gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps on grid positions 0 to 6 open that voter's profile, built from
                            // the like bean. A tap on any later position opens the full like list.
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
                                openLikeList();
                            }
                        }
                    });

                    // The count label gets its own click listener only when there is more than one
                    // voter. The word changes with the count: one voter gives "1 like" and three
                    // give "3 likes".
                    if (mBlogTopicBean.getVoter_list().size() > 1) {
                        holder.tvLikesCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("blog_id", blogId);
                                bundle.putSerializable("blog_like_list", (Serializable) mBlogTopicBean.getVoter_list());
                                ActivityUtils.getInstance().switchActivity(mContext, BlogLikeListActivity.class, bundle);
                            }
                        });
                        holder.tvLikesCount.setText(mBlogTopicBean.getVoter_list().size() + " likes");
                    } else {
                        holder.tvLikesCount.setText(mBlogTopicBean.getVoter_list().size() + " like");
                    }
                }

                //评论
                if (null != blogMessageList && blogMessageList.size() > 1) {
                    holder.tvComment.setSelected(false);
                    for (BlogMessageBean blogMessageBean : blogMessageList) {
                        // Entries with a null bean, a null user item or a null user id are
                        // skipped, so the user id comparison never reads a null.
                        if (blogMessageBean != null && blogMessageBean.getUser_item() != null && blogMessageBean.getUser_item().getUsr_id() != null) {
                            if (App.getUser_2().getUsr_id().equals(blogMessageBean.getUser_item().getUsr_id())) {
                                holder.tvComment.setSelected(true);
                            }
                        }
                    }
                    holder.lnlNoData.setVisibility(View.GONE);
                } else {
                    holder.tvComment.setSelected(false);
                    holder.lnlNoData.setVisibility(View.VISIBLE);
                }

                // 竖线
                if ((null != blogMessageList && blogMessageList.size() > 0) || (null != holder.likeList && holder.likeList.size() > 0)) {
                    holder.vOperateDividerDown.setVisibility(View.VISIBLE);
                } else {
                    holder.vOperateDividerDown.setVisibility(View.VISIBLE);
                }

                // 喜欢
                if (mBlogTopicBean.getUser_item().getIsFavorited().equals("1")) {
                    holder.btnFavorite.setSelected(true);
                    holder.btnFavorite.setText(mContext.getResources().getString(R.string.Activity_favorited));
                } else {
                    holder.btnFavorite.setSelected(false);
                    holder.btnFavorite.setText(mContext.getResources().getString(R.string.Activity_favorite));
                }
            } else {
                holder.ivPicture.setVisibility(View.GONE);
                Uri uri = Uri.parse("res://" + holder.ivAvatar.getContext().getPackageName() + "/" + R.drawable.main_avartar_failed);
                holder.ivAvatar.setImageURI(uri);
                holder.tvTitle.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof BlogMessageViewHolder) {
            BlogMessageViewHolder holder = (BlogMessageViewHolder) viewHolder;
            // The adapter position is used directly as the list index, so a comment row at
            // position p shows blogMessageList.get(p).
            BlogMessageBean blogMessageBean = blogMessageList.get(position);
            holder.mBlogMessageBean = blogMessageBean;
            // 评论
            if (null == blogMessageBean || -10000 != (blogMessageBean.getAuthor_id())) {
                String topicContent = blogMessageBean.getText();
                String cont = topicContent.replace("\r", "\n");
                if (null != blogMessageBean.getUser_item() && !"".equals(blogMessageBean.getUser_item())) {
                    holder.tvCommentUserName.setText(blogMessageBean.getUser_item().getUsername());
                    // A reply gets an "@name " prefix in the text-orange color that opens the
                    // replied-to user's profile using only the name and id. For example, reply_to
                    // "amy" gives the prefix "@amy ", and both spans cover characters 0 to 5.
                    if (blogMessageBean.getReply_to() != null && !"".equals(blogMessageBean.getReply_to())) {
                        String headStr = "@" + blogMessageBean.getReply_to() + " ";
                        SpannableStringBuilder sp = new SpannableStringBuilder(headStr + cont);
                        sp.setSpan(new MasonClickableSpan(mContext.getResources().getColor(R.color.text_orange), false, new MasonClickableSpan.OnClickListener() {
                            @Override
                            public void onClick(View widget) {
                                UserProfileItemBean itemBean = new UserProfileItemBean();
                                itemBean.setUsername(blogMessageBean.getReply_to());
                                itemBean.setUsr_id(blogMessageBean.getReply_to_id());
                                IntentUtils.toUserProfile(mContext, itemBean);
                            }
                        }), 0, headStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_orange)), 0, headStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.tvComment.setText(sp);
                        // Without this movement method the clickable span would not receive taps.
                        // The plain-text branch does not set one.
                        holder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        holder.tvComment.setText(cont);
                    }
                    // 头像
                    RoundingParams params = new RoundingParams();
                    params.setRoundAsCircle(true);
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources()).setRoundingParams(params).build();
                    holder.ivCommentAvatar.setHierarchy(hierarchy);
                    // author_id has "" appended so it can be compared with the current user's
                    // string id. When they match, the current user's own avatar is loaded instead
                    // of the picture from the comment.
                    if (App.getUser_2().getUsr_id().equals(blogMessageBean.author_id + "")) {
                        PhotoLoader.setMyAvatar(holder.ivCommentAvatar);
                    } else {
                        PhotoLoader.setUserAvatar(holder.ivCommentAvatar, blogMessageBean.getUser_item().getGender(), blogMessageBean.getUser_item().getPicture());
                    }

                    // 年龄和地域
                    if (null != blogMessageBean.getUser_item() && !TextUtils.isEmpty(blogMessageBean.getUser_item().getAge()) && !TextUtils.isEmpty(blogMessageBean.getUser_item().getUsr_id())) {
                        String age = blogMessageBean.getUser_item().getAge();
                        if (blogMessageBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                            StringFormatUtils.getAddressString(App.getUser_2().getCountry_name(), App.getUser_2().getState_name(), App.getUser_2().getCity_name());
                        } else if (blogMessageBean.getUser_item().getHide_profile().equals("0")) {
                            StringFormatUtils.getAddressString(blogMessageBean.getUser_item().getCountry(), blogMessageBean.getUser_item().getState(), blogMessageBean.getUser_item().getCity());
                        }
                    }

                    // The attached comment picture is shown only when user_pic is non-null, and is
                    // loaded without a listener.
                    if (null != blogMessageBean.getUser_pic()) {
                        holder.ivCommentPicture.setVisibility(View.VISIBLE);
                        PhotoLoader.setCropPictureMedium(holder.ivCommentPicture, blogMessageBean.getUser_pic(), null);
                    } else {
                        holder.ivCommentPicture.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Opens the like list with "blog_id" and "blog_like_list" in a bundle. The voter list is cast
     * to Serializable, so its concrete type must implement it, and mBlogTopicBean must be set.
     */
    public void openLikeList() {
        Bundle bundle = new Bundle();
        bundle.putString("blog_id", blogId);
        bundle.putSerializable("blog_like_list", (Serializable) mBlogTopicBean.getVoter_list());
        ActivityUtils.getInstance().switchActivity(mContext, BlogLikeListActivity.class, bundle);
    }

    /**
     * Item ids are simply positions, so an id follows the position and not the comment.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_PROFILE : ITEM_TYPE_MESSAGE;
    }

    /**
     * The header is counted inside the list's size, not added to it. The item count equals the
     * list size, and list index 0 never appears as a comment.
     */
    @Override
    public int getItemCount() {
        return blogMessageList.size();
    }

    /**
     * Called by GalleryDialogFragment, which showBigPic registers this adapter with. It shows the
     * soft keyboard again and requires the context to be an Activity.
     */
    @Override
    public void onDismiss() {
        ScreenUtils.showSoftKeyboard((Activity) mContext);
    }

    class BlogProfileViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "ivAvatar")
        private SimpleDraweeView ivAvatar;

        @BindViewById(id = "tvName")
        private TextView tvName;

        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;

        @BindViewById(id = "tvTitle")
        private TextView tvTitle;

        @BindViewById(id = "tvTime")
        private TextView tvTime;

        @BindViewById(id = "tvContent")
        private EllipsizeTextView tvContent;

        @BindViewById(id = "lnlBlogProfile")
        private LinearLayout lnlBlogProfile;

        @BindViewById(id = "blog_detail_item_container")
        private ViewGroup container;

        /**
         * Copy of the adapter's topic reference, assigned at bind. The click handlers read it
         * later, so it must be set before the header is tapped.
         */
        public BlogTopicBean mBlogTopicBean;

        @BindViewById(id = "ivPicture")
        private SimpleDraweeView ivPicture;

        @BindViewById(id = "tvLikeCountNoData")
        private TextView tvLikeCountNoData;

        @BindViewById(id = "lnlNoData")
        private LinearLayout lnlNoData;

        @BindViewById(id = "tvNoResponseTips")
        private TextView tvNoResponseTips;

        @BindViewById(id = "vOperateDividerUp")
        public View vOperateDividerUp;

        @BindViewById(id = "ibReportMoments")
        public LinearLayout ibReportMoments;

        @BindViewById(id = "ibDeleteMoments")
        public LinearLayout ibDeleteMoments;

        @BindViewById(id = "tvViewCounts")
        private TextView tvViewCounts;

        @BindViewById(id = "vOperateDividerDown")
        public View vOperateDividerDown;

        @BindViewById(id = "lnlLikeList")
        public LinearLayout lnlLikeList;

        @BindViewById(id = "gvLike")
        public ClickableGridView gvLike;

        @BindViewById(id = "tvLikesCount")
        public TextView tvLikesCount;

        @BindViewById(id = "bottom_vs")
        public View bottom_vs;

        @BindViewById(id = "btnFavorite")
        public TextView btnFavorite;

        @BindViewById(id = "tvComment")
        public TextView tvComment;

        @BindViewById(id = "tvFavorite")
        public TextView tvFavorite;

        /**
         * Voter list captured at bind time. The grid's item click handler reads entries from it by
         * position.
         */
        List<BlogLikeBean> likeList;

        public BlogProfileViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Opens the gallery dialog with the topic picture, the author id, the topic and the
         * comment list. The adapter registers itself as the dialog's comment listener so onDismiss
         * runs when the dialog closes.
         */
        @OnClickEvent(ids = "ivPicture")
        public void showBigPic(View v) {
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPicture(mBlogTopicBean.getPic());
            GalleryDialogFragment dialog = GalleryDialogFragment.newInstance(pictureBean, mBlogTopicBean.getUser_item().getUsr_id(), mBlogTopicBean, 3
                    , blogMessageList, false);
            dialog.setOnBlogDetailsCommentListener(BlogMessageListAdapter.this);
            dialog.show(mFragmentManager, "");
        }

        @OnClickEvent(ids = "tvLikesCount")
        public void onLikesCountClick(View v) {
            openLikeList();
        }

        /**
         * Ignored when the author's name contains the unavailable marker. Otherwise the author's
         * fields are copied into a profile bean to open their profile.
         */
        @OnClickEvent(ids = {"ivAvatar"})
        public void onAvatarClick(View v) {
            if (!mBlogTopicBean.getUser_item().getUsername().contains("(This user is not available)")) {
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(mBlogTopicBean.getUser_item().getUsername());
                itemBean.setUsr_id(mBlogTopicBean.getUser_item().getUsr_id());
                itemBean.setAge(mBlogTopicBean.getUser_item().getAge());
                itemBean.setPicture(mBlogTopicBean.getUser_item().getPicture());
                itemBean.setGender(mBlogTopicBean.getUser_item().getGender());
                itemBean.setCity(mBlogTopicBean.getUser_item().getCity());
                itemBean.setState(mBlogTopicBean.getUser_item().getState());
                itemBean.setCountry(mBlogTopicBean.getUser_item().getCountry());
                itemBean.setGender(mBlogTopicBean.getUser_item().getGender());
                itemBean.setIsGuest(mBlogTopicBean.getUser_item().getIsGuest());
                IntentUtils.toUserProfile(mContext, itemBean, true);
                // 如果是自己的资料，就关闭当前页面
                if (App.getUser_2().getUsr_id().equals(itemBean.getUsr_id())) {
                    BlogDetailActivity activity = (BlogDetailActivity) mContext;
                    activity.finish();
                }
            }
        }

        /**
         * Marks the post as voted and disables the button before the request is sent, so repeated
         * taps cannot send more votes. The error path undoes this.
         */
        @OnClickEvent(ids = "tvFavorite")
        public void onFavoriteClick(View v) {
            if (!tvFavorite.isSelected()) {
                tvFavorite.setText(mContext.getResources().getString(R.string.Like));
                tvFavorite.setEnabled(false);
                mBlogTopicBean.setVoted(1);
                RestClient.blogVote(blogId, "1")
                        .enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                // On success the vote count goes up by one and a like bean is
                                // built from the current user, carrying their first picture or
                                // null if they have none.
                                mBlogTopicBean.setVote_cnt(mBlogTopicBean.getVote_cnt() + 1);
                                BlogLikeBean blogLikeBean = new BlogLikeBean();
                                blogLikeBean.setBlog_id(blogId);
                                blogLikeBean.setUsr_id(App.getUser_2().getUsr_id());
                                blogLikeBean.setGender(App.getUser_2().getGender());
                                blogLikeBean.setUsername(App.getUser_2().getUsername());
                                LinkedList<PictureBean> pictures = App.getUser_2().getComplete_profile_info().getPictures();
                                if (pictures.size() == 0) {
                                    blogLikeBean.setPicture(null);
                                } else {
                                    blogLikeBean.setPicture(pictures.get(0));
                                }
                                tvFavorite.setSelected(true);
                                tvFavorite.setEnabled(false);
                                // BlogLikeEvent is posted for other listeners. The bean is then
                                // put at the front of the voter list so the newest liker is shown
                                // first, and notifyDataSetChanged rebinds the header with the new
                                // count.
                                EventUtils.post(new BlogLikeEvent(blogLikeBean));
                                mBlogTopicBean.getVoter_list().add(0, blogLikeBean);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                // Rolls back the optimistic vote. The label shows the stored count
                                // followed by the Like string; for example, a count of 4 gives "4
                                // " followed by that string.
                                mBlogTopicBean.setVoted(0);
                                tvFavorite.setEnabled(true);
                                tvFavorite.setSelected(false);
                                tvFavorite.setText(mBlogTopicBean.getVote_cnt() + " " + mContext.getString(R.string.Like));
                            }
                        });
            }
        }

        @OnClickEvent(ids = "tvComment")
        public void onbtnCommentClick(View v) {
            // The comment button is only forwarded to mListener. Nothing happens if the listener
            // is null.
            if (null != mListener) {
                mListener.onActivityComment(v);
            }
        }

        @OnClickEvent(ids = "ibReportMoments")
        public void onReportBlogs(View v) {
            // The report popup is rebuilt on every tap. reportTypeList is shared with the delete
            // menu, so it is cleared and refilled before the action sheet reads it.
            initReportMenu();
            reportTypeList.clear();
            reportTypeList.add(mContext.getResources().getString(R.string.profile_menu_report));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(mContext.getResources().getString(R.string.pub_cancel)).setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            // Fast repeated taps are dropped. The report popup opens only when the
                            // item is the report string and Utils.isReportingConcern is false.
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
            // The soft keyboard is hidden whenever the menu opens, so it does not cover the sheet.
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

        @OnClickEvent(ids = "btnFavorite")
        public void onbtnFavoriteClick(View v) {
            // Which request is sent depends on the current isFavorited flag. On success the flag
            // is flipped and the data refreshed, so the button text changes only after the server
            // accepts the change.
            if (mBlogTopicBean.getUser_item().getIsFavorited().equals("1")) {
                RestClient.removeFavor(mBlogTopicBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        mBlogTopicBean.getUser_item().setIsFavorited("0");
                        notifyDataSetChanged();

                    }

                    // A failed removal is ignored, while a failed add shows a network toast.
                    @Override
                    public void onError(BaseBean errorBean) {

                    }
                });
            } else {
                RestClient.addFavor(mBlogTopicBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        ToastUtils.textToast(mContext, R.string.favorite_sent);
                        mBlogTopicBean.getUser_item().setIsFavorited("1");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(mContext, R.string.network_failed_title);
                    }
                });
            }
        }

        @OnClickEvent(ids = "ibDeleteMoments")
        public void onDeleteBlogs(View v) {
            reportTypeList.clear();
            reportTypeList.add(mContext.getResources().getString(R.string.Delete));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(mContext.getResources().getString(R.string.pub_cancel)).setNeedTitle(false)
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
                                            }).
                                            show();
                                }
                            }
                        }
                    });
            actionSheetDialog.showMenu();
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

        /**
         * Shows a progress dialog while the delete request runs. onFinish cancels it whether the
         * request succeeded or failed.
         */
        private void deleteBlog() {
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            RestClient.deleteBlog(mBlogTopicBean.getBlog_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Posts BlogDeleteEvent so other screens can drop this post, then finishes the
                    // screen only if the context is a BlogDetailActivity.
                    EventUtils.post(new BlogDeleteEvent(1, mBlogTopicBean.getBlog_id()));
                    if (mContext instanceof BlogDetailActivity) {
                        BlogDetailActivity activity = (BlogDetailActivity) mContext;
                        activity.finish();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // A toast is shown only when the error carries a non-empty errmsg. It uses the
                    // application instance as its context.
                    if (null != errorBean && !TextUtils.isEmpty(errorBean.errmsg)) {
                        ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                    }
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    loadingDialog.cancel();
                }
            });

        }

        /**
         * 初始化举报弹出框  举报这个人需要的参数为userid，username
         */
        protected void initReportMenu() {
            final String username = mBlogTopicBean.getUser_item().getUsername();
            final String userId = mBlogTopicBean.getUser_item().getUsr_id();
            String[] reportArray = mContext.getResources().getStringArray(com.norrovel.dating.lib.R.array.reportOption);
            List<String> reportTypeList = Arrays.asList(reportArray);
            ReportSpinner2Adapter mReportSpinnerAdapter = new ReportSpinner2Adapter(mContext, reportTypeList);
            mReportPopWindow = new SpinnerPopWindow(mContext, mReportSpinnerAdapter, false, false);
            mReportPopWindow.setContentWidth(0.8f);
            // The item listener receives the author's name and id, the toolbar and the popup
            // itself.
            mReportPopWindow.setItemListener(new ReportOnItemClickListener(mContext, username, userId, toolbar, mReportPopWindow));
            mReportPopWindow.setListViewNoDivide();
        }
    }

    /**
     * Comment row. Its click handlers read mBlogMessageBean, which onBindViewHolder assigns for
     * each bound position.
     */
    class BlogMessageViewHolder extends RecycleBaseViewHolder {

        public BlogMessageBean mBlogMessageBean;

        @BindViewById(id = "ivCommentAvatar")
        private SimpleDraweeView ivCommentAvatar;

        @BindViewById(id = "tvCommentUserName")
        private TextView tvCommentUserName;

        @BindViewById(id = "tvComment")
        private TextView tvComment;

        @BindViewById(id = "tvAgeAndRegion")
        private TextView tvAgeAndRegion;

        @BindViewById(id = "lnlCommentRootView")
        private LinearLayout lnlCommentRootView;

        @BindViewById(id = "ivCommentPicture")
        private SimpleDraweeView ivCommentPicture;


        public BlogMessageViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The avatar and the user name both open the commenter's profile. Names containing the
         * unavailable marker are ignored.
         */
        @OnClickEvent(ids = {"ivCommentAvatar", "tvCommentUserName"})
        public void onAvatarClick(View v) {
            if (!mBlogMessageBean.getUser_item().getUsername().contains("(This user is not available)")) {
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(mBlogMessageBean.getUser_item().getUsername());
                itemBean.setUsr_id(mBlogMessageBean.getUser_item().getUsr_id());
                itemBean.setAge(mBlogMessageBean.getUser_item().getAge());
                itemBean.setPicture(mBlogMessageBean.getUser_item().getPicture());
                itemBean.setGender(mBlogMessageBean.getUser_item().getGender());
                itemBean.setCity(mBlogMessageBean.getUser_item().getCity());
                itemBean.setState(mBlogMessageBean.getUser_item().getState());
                itemBean.setCountry(mBlogMessageBean.getUser_item().getCountry());
                itemBean.setGender(mBlogMessageBean.getUser_item().getGender());
                itemBean.setIsGuest(mBlogMessageBean.getUser_item().getIsGuest());
                IntentUtils.toUserProfile(mContext, itemBean, true);
            }

        }

        /**
         * Tapping a comment asks mReplyListener to start a reply to it. Nothing happens for the
         * current user's own comments (matched by author id as a string), for unavailable users,
         * or when no listener is set.
         */
        @OnClickEvent(ids = "lnlCommentRootView")
        public void onCommentClick(View v) {
            if (!App.getUser_2().getUsr_id().equals(mBlogMessageBean.getAuthor_id() + "")) {
                if (!mBlogMessageBean.getUser_item().getUsername().contains("(This user is not available)")) {
                    if (null != mReplyListener) {
                        mReplyListener.reply(mBlogMessageBean);
                    }
                }
            }
        }
    }

    /**
     * reply receives the comment a user tapped on. The adapter calls it only from onCommentClick.
     */
    public interface onReplyListener {
        void reply(BlogMessageBean replyToBean);

        void edit(BlogMessageBean replyToBean);
    }

    /**
     * Once the final image is set, the drawee's aspect ratio is set to width divided by height;
     * for example, 800 by 600 gives about 1.333. draweeView must be assigned before loading, and a
     * null ImageInfo is ignored.
     */
    private class ImageLoadListener extends BaseControllerListener<ImageInfo> {
        public SimpleDraweeView draweeView;

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            if (imageInfo == null) {
                return;
            }
            draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }

    /**
     * Formats with thousands grouping in the default locale. For example, 1234567 gives
     * "1,234,567" where the grouping separator is a comma.
     */
    private String formatNumber(int number) {
        DecimalFormat df = new DecimalFormat("###,###");
        return df.format(number);
    }

    /**
     * Removes every like whose is_profile_hidden is "1" and returns the same list it was given.
     * For example, flags "1", "" and "0" keep the second and third entries, since empty flags are
     * skipped and never removed.
     */
    private List<BlogLikeBean> selectedLikeList(List<BlogLikeBean> likeBeanList) {
        List<BlogLikeBean> newBlogLikeList = new ArrayList<>();
        if (null != likeBeanList) {
            for (BlogLikeBean blogLikeBean : likeBeanList) {
                String isProfileHidden = blogLikeBean.getIs_profile_hidden();
                if (TextUtils.isEmpty(isProfileHidden)) {
                    continue;
                }
                if (isProfileHidden.equals("1")) {
                    newBlogLikeList.add(blogLikeBean);
                }
            }
        }
        likeBeanList.removeAll(newBlogLikeList);
        return likeBeanList;
    }

    /**
     * Replaces the id used by later vote requests and like-list bundles. Rows already bound keep
     * the listeners they have.
     */
    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }
}
