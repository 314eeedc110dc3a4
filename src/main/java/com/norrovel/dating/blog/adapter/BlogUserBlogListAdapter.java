/*
 * Feeds a RecyclerView with a user's blog posts, optionally preceded by one header view that
 * shifts every post down by one adapter position. onBindViewHolder fills each BlogViewHolder from
 * its BlogBean: picture, time, view count, like avatars and count, up to limitCommentCnt comments
 * through CommentsAdapter, text with clickable links, and the like button state. Taps on the
 * comment button, the text, the row or "View all" build a Bundle and pass it to
 * PageToDetailActivity, which either opens the detail screen or returns the Bundle as the host
 * Activity's result. Liking and deleting call RestClient asynchronously and post BlogLikeEvent or
 * BlogDeleteEvent through EventUtils so other screens can refresh. Callers set userId, username,
 * gender, lastBlogId and mFragmentManager before the taps that use them.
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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.utils.WebInterceptLinkUtils;
import com.norrovel.dating.blog.activity.BlogDetailActivity;
import com.norrovel.dating.blog.activity.BlogLikeListActivity;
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
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.main.activity.taurus.MainActivityTaurus;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * Also acts as the gallery dialog's comment listener: showBigPic registers this adapter, so
 * onDismiss is called back when that dialog closes.
 */
public class BlogUserBlogListAdapter extends RecyclerView.Adapter implements ActivityIntentConfig, IntentExtraDataKeyConfig, GalleryDialogFragment.OnBlogCommentListener {


    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
    /**
     * Cast to Activity in PageToDetailActivity and onDeleteClick, so the adapter must be built
     * with an Activity context.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Assigned from outside; showBigPic passes it to GalleryDialogFragment.show, so it must be set
     * before a picture is tapped.
     */
    public FragmentManager mFragmentManager;
    /**
     * The constructor stores the caller's list itself, so the removal in deleteBlog also shrinks
     * the caller's list.
     */
    private List<BlogBean> blogList = new ArrayList<>();
    /**
     * When true, rows show the delete control and detail Bundles carry "my_blog" instead of "all"
     * as extra_open_from.
     */
    private boolean isMyOwnBlog = false;
    private View mHeaderView = null;
    /**
     * Passed to CommentsAdapter and compared with the comment count to decide whether "View all N
     * comments" appears; a value of 0 or less skips that check, leaving the link's visibility
     * untouched.
     */
    private int limitCommentCnt = 3;
    /**
     * Notified after a successful delete with the new getItemCount(), which counts the header row
     * when one is set.
     */
    public OnUserOperBlogListener mOnUserOperBlogListener;
    /**
     * Compared in PageToDetailActivity to choose result code 1 or 2, and handed to every
     * CommentsAdapter.
     */
    private String lastBlogId;
    private String userId;
    private String username;


    private String mUserGender;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The inflater is created once here and reused for every item row.
     */
    public BlogUserBlogListAdapter(Context context, List<BlogBean> blogList) {
        this.mContext = context;
        this.blogList = blogList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Delegates to the two-argument constructor; isMyOwnBlog must be fixed before any holder is
     * created, because each holder reads it once in its constructor.
     */
    public BlogUserBlogListAdapter(Context context, List<BlogBean> blogList, boolean isMyOwnBlog) {
        this(context, blogList);
        this.isMyOwnBlog = isMyOwnBlog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BlogViewHolder holder;
        // The header holder wraps the externally supplied view as is; every other position gets a
        // freshly inflated item layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new BlogViewHolder(mHeaderView);
        } else {
            // Inflated with no parent, so the layout's root params are dropped; the explicit
            // MATCH_PARENT width and WRAP_CONTENT height below give full-width rows.
            View view = mLayoutInflater.inflate(R.layout.item_blog_user_blog, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            holder = new BlogViewHolder(view);
        }
        return holder;
    }

    /**
     * Holds one row's views, bound by id through the annotations handled by RecycleBaseViewHolder,
     * plus the BlogBean it currently shows. blogBean is reassigned on each bind, so the click
     * handlers act on the blog displayed at tap time.
     */
    class BlogViewHolder extends RecycleBaseViewHolder {
        public BlogBean blogBean;
        @BindViewById(id = "ivPicture")
        public SimpleDraweeView ivPicture;
        @BindViewById(id = "tvTime")
        public TextView tvTime;
        @BindViewById(id = "tvViewCount")
        public TextView tvViewCount;
        @BindViewById(id = "tvViewCounts")
        public TextView tvViewCounts;
        @BindViewById(id = "tvLikesCount")
        public TextView tvLikesCount;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "ivDelete")
        private LinearLayout ivDelete;
        @BindViewById(id = "view_more_comments")
        public TextView viewMoreComments;
        @BindViewById(id = "tvFavorite")
        public TextView tvFavorite;
        @BindViewById(id = "tvTitle")
        private TextView tvTitle;
        @BindViewById(id = "tvContent")
        public EllipsizeTextView tvContent;
        @BindViewById(id = "rvComments")
        public NoScrollRecyclerView rvComments;
        @BindViewById(id = "gvLike")
        public ClickableGridView gvLike;
        @BindViewById(id = "lnlLikeList")
        public LinearLayout lnlLikeList;
        @BindViewById(id = "vOperateDividerUp")
        public View vOperateDividerUp;
        @BindViewById(id = "vOperateDividerDown")
        public View vOperateDividerDown;
        List<BlogLikeBean> likeList;

        public BlogViewHolder(View itemView) {
            super(itemView);
            // The header view is excluded; for item rows the delete control's visibility is set
            // once here from isMyOwnBlog and is not changed on rebind.
            if (itemView != mHeaderView) {
                if (isMyOwnBlog) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Opens the detail screen with the keyboard up for commenting; unlike the text and row
         * taps it also sends extra_is_comment=1 and the user gender.
         */
        @OnClickEvent(ids = {"tvComment"})
        public void onCommentClick(View view) {

            Bundle bd = new Bundle();
            // Default source is "all", overwritten with "my_blog" in the owner's list; the other
            // detail taps use the same pattern.
            bd.putString("extra_open_from", "all");

            if (isMyOwnBlog) {
                bd.putString("extra_open_from", "my_blog");
            }
            bd.putString("extra_blog_id", blogBean.getBlog_id());
            bd.putInt("extra_voted", blogBean.getVoted());
            bd.putInt("extra_is_comment", 1);
            bd.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bd.putInt("extra_comment_cnt", blogBean.comments);
            bd.putString("extra_user_gender", mUserGender);

            bd.putBoolean("open_keyboard", true);
            bd.putBoolean("extra_enter_details", true);
            PageToDetailActivity(bd, blogBean);
        }

        @OnClickEvent(ids = {"tvContent"})
        public void onTvContentClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            if (isMyOwnBlog) {
                bundle.putString("extra_open_from", "my_blog");
            }
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            PageToDetailActivity(bundle, blogBean);
        }

        /**
         * Opens the full like list, passing the blog id and the voter list as a Serializable
         * extra; the cast requires the list's runtime type to be serializable.
         */
        @OnClickEvent(ids = {"tvLikesCount"})
        public void onLikesCountClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("blog_id", blogBean.getBlog_id());
            bundle.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
            ActivityUtils.getInstance().switchActivity(mContext, BlogLikeListActivity.class, bundle);
        }

        /**
         * Likes optimistically: the button is disabled and the bean marked voted before the server
         * answers, and the error and failure paths roll both back. A tap on an already selected
         * button does nothing.
         */
        @OnClickEvent(ids = {"tvFavorite"})
        public void onFavoriteClick(View view) {
            if (!tvFavorite.isSelected()) {
                tvFavorite.setText(mContext.getResources().getString(R.string.Like));
                tvFavorite.setEnabled(false);
                // Captured so the callbacks update the blog that was tapped even if this holder is
                // rebound to another post meanwhile.
                final BlogBean votedBean = blogBean;
                votedBean.setVoted(true);
                RestClient.blogVote(votedBean.blog_id, "1").enqueue(new CustomCallBack<BaseBean>() {

                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        // Builds a like entry for the signed-in user from App.getUser_2() so
                        // listeners of the event can add it without refetching.
                        BlogLikeBean blogLikeBean = new BlogLikeBean();
                        blogLikeBean.setBlog_id(votedBean.getBlog_id());
                        blogLikeBean.setUsr_id(App.getUser_2().getUsr_id());
                        blogLikeBean.setGender(App.getUser_2().getGender());
                        blogLikeBean.setUsername(App.getUser_2().getUsername());
                        // When no age string is stored, the age is computed from the stored year,
                        // month and day strings through Utils.calculateAge.
                        if (!TextUtils.isEmpty(App.getUser_2().getAge())) {
                            blogLikeBean.setAge(App.getUser_2().getAge());
                        } else {
                            Integer year = Integer.parseInt(App.getUser_2().getAge_year());
                            Integer month = Integer.parseInt(App.getUser_2().getAge_month());
                            Integer day = Integer.parseInt(App.getUser_2().getAge_day());
                            Integer age = Utils.calculateAge(year, month, day);
                            blogLikeBean.setAge(String.valueOf(age));
                        }
                        LinkedList<PictureBean> pictures = App.getUser_2().getComplete_profile_info() != null ? App.getUser_2().getComplete_profile_info().getPictures() : null;
                        // The first profile picture becomes the liker's avatar; with no pictures
                        // the avatar is null.
                        if (pictures == null || pictures.size() == 0) {
                            blogLikeBean.setPicture(null);
                        } else {
                            blogLikeBean.setPicture(pictures.get(0));
                        }

                        // Touches the views only if this holder still shows the voted blog; after
                        // recycling, tvFavorite may belong to a different post whose state must
                        // stay as bound.
                        if (blogBean == votedBean) {
                            tvFavorite.setSelected(true);
                            tvFavorite.setEnabled(false);
                        }
                        // 通知Blog列表页/Blog Detail页刷新数据
                        EventUtils.post(new BlogLikeEvent(blogLikeBean));
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // On rejection the bean's flag is reset so a later bind shows the post as
                        // not liked.
                        votedBean.setVoted(false);
                        if (blogBean == votedBean) {
                            tvFavorite.setEnabled(true);
                            tvFavorite.setSelected(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        votedBean.setVoted(false);
                        if (blogBean == votedBean) {
                            tvFavorite.setEnabled(true);
                            tvFavorite.setSelected(false);
                        }
                    }


                });


            }
        }

        @OnClickEvent(ids = {"ivDelete"})
        public void onDeleteClick(View view) {

            // reportTypeList is an adapter field shared by all rows, so it is cleared and refilled
            // with the single "Delete" entry on each tap; the menu listener reads entries back
            // from it by index.
            reportTypeList.clear();
            reportTypeList.add(mContext.getResources().getString(R.string.Delete));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(mContext.getResources().getString(R.string
                    .pub_cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(final int itemPosition) {
                            // Utils.isFastClick filters repeated taps so a quick double tap does
                            // not open two confirmation dialogs.
                            if (!Utils.isFastClick()) {
                                String itemText = reportTypeList.get(itemPosition);
                                // The chosen entry is matched by its localized text, so the menu
                                // entry and this comparison must use the same string resource.
                                if (itemText.equals(mContext.getResources().getString(R.string.Delete))) {
                                    new CustomAlertDialog(mContext).builder().setMsg(R.string.blog_my_blog_confirm_deletion).setPositiveButton("Delete", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteBlog();
                                        }
                                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                                }
                            }
                        }
                    });
            actionSheetDialog.showMenu();
            // Casts the context to Activity to hide any open soft keyboard once the menu is up.
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

        /**
         * Shows a progress dialog, then asks the server to delete the current blog; the dialog is
         * closed in onFinish rather than in each outcome handler.
         */
        private void deleteBlog() {
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            RestClient.deleteBlog(blogBean.getBlog_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    //  移除列表中的blog item
                    blogList.remove(blogBean);
                    // The bean is removed from the list just before this, so the listener already
                    // sees the reduced count: 5 remaining posts plus a header report 6.
                    if (mOnUserOperBlogListener != null) {
                        mOnUserOperBlogListener.onDeleteBlogListener(getItemCount());
                    }
                    // A full refresh re-binds every row after the removal, keeping header offsets
                    // and positions consistent.
                    notifyDataSetChanged();
                    // Lets other screens refresh after the deletion; the 0 argument is passed as
                    // is.
                    EventUtils.post(new BlogDeleteEvent(0));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    loadingDialog.cancel();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // A server error shows its message as a toast only when one was sent;
                    // otherwise nothing is shown.
                    if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                        ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                    }
                }
            });
        }

        /**
         * Opens the full-size picture in GalleryDialogFragment, wrapping the blog's picture string
         * in a PictureBean; this adapter becomes the dialog's comment listener, so closing it with
         * a blog leads to onDismiss.
         */
        @OnClickEvent(ids = {"ivPicture"})
        public void showBigPic(View view) {
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPicture(blogBean.getBlog_pic());
            GalleryDialogFragment dialog = GalleryDialogFragment.newInstance(pictureBean, userId, blogBean, 2, false, username);
            dialog.setOnBlogCommentListener(BlogUserBlogListAdapter.this);
            dialog.show(mFragmentManager, "");
        }

        /**
         * A tap anywhere on the row opens the detail screen with the same extras as a text tap.
         */
        @OnClickEvent(ids = {"lnlRootView"})
        public void onItemClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            if (isMyOwnBlog) {
                bundle.putString("extra_open_from", "my_blog");
            }
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("extra_enter_details", true);
            PageToDetailActivity(bundle, blogBean);
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows need no binding; their content belongs to the caller.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // getItemViewType(position) 返回0的时候，表示header的位置
        // 由于 header占去了一项，所以position要 realPosition -1；
        final int pos = getRealPosition(position);
        // getRealPosition maps adapter positions to list indexes: with a header, adapter position
        // 3 reads blogList index 2; without one, index 3.
        final BlogBean blogBean = blogList.get(pos);
        final BlogViewHolder holder = (BlogViewHolder) viewHolder;
        holder.blogBean = blogBean;
        // Picture source order: a remote blog_pic first, then a bitmap held on the bean, else the
        // image is hidden. The upper divider stays visible in all three cases.
        if (!TextUtils.isEmpty(blogBean.getBlog_pic())) {
            holder.vOperateDividerUp.setVisibility(View.VISIBLE);
            holder.ivPicture.setVisibility(View.VISIBLE);
            ImageLoadListener listener = new ImageLoadListener();
            listener.draweeView = holder.ivPicture;
            // The inline listener resizes ivPicture from the decoded width and height once the
            // final image arrives; intermediate images are ignored and failures are only logged.
            PhotoLoader.setCropPictureMedium(holder.ivPicture, blogBean.blog_pic, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        ViewUtils.adjustMomentImageView(mContext, imageInfo.getWidth(), imageInfo.getHeight(), holder.ivPicture, blogBean.blog_pic);
                    }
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

            if (blogBean.bitmap != null) {
                holder.vOperateDividerUp.setVisibility(View.VISIBLE);
                holder.ivPicture.setVisibility(View.VISIBLE);
                holder.ivPicture.setImageBitmap(blogBean.bitmap);
            } else {
                holder.ivPicture.setVisibility(View.GONE);
                holder.vOperateDividerUp.setVisibility(View.VISIBLE);
            }
        }

        holder.tvTime.setText(blogBean.getDate_posted());


        // The trailing space is part of the displayed text.
        holder.tvViewCounts.setText(blogBean.views + " ");


        // The voter list is stored on the holder so the grid's item-click listener reads the list
        // bound to this row.
        holder.likeList = blogBean.getVoter_list();
        if (holder.likeList != null && holder.likeList.size() > 0) {
            holder.lnlLikeList.setVisibility(View.VISIBLE);

            LikeAdapter likeAdapte = new LikeAdapter(mContext, holder.likeList);
            holder.gvLike.setAdapter(likeAdapte);

            // Touching empty space in the avatar grid opens the full like list.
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
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Cells at positions 0 to 6 open that liker's profile, with name, id, picture
                    // and gender copied into a UserProfileItemBean; any later cell opens the full
                    // like list instead.
                    if (position < 7) {
                        BlogLikeBean likeBean = holder.likeList.get(position);
                        UserProfileItemBean itemBean = new UserProfileItemBean();
                        itemBean.setUsername(likeBean.getUsername());
                        itemBean.setUsr_id(likeBean.getUsr_id());
                        itemBean.setPicture(likeBean.getPicture());
                        itemBean.setGender(likeBean.getGender());
                        IntentUtils.toUserProfile(mContext, itemBean);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("blog_id", blogBean.getBlog_id());
                        bundle.putSerializable("blog_like_list", (Serializable) blogBean.getVoter_list());
                        ActivityUtils.getInstance().switchActivity(mContext, BlogLikeListActivity.class, bundle);
                    }
                }
            });

            // Two or more likes get plural text and a click listener opening the like list; a
            // single like reads "1 like". The count shown is the voter list size, not getVote_cnt.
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
                holder.tvLikesCount.setText(blogBean.getVoter_list().size() + " likes");
            } else {
                holder.tvLikesCount.setText(blogBean.getVoter_list().size() + " like");
            }

        } else {
            // With no likes the whole like block, avatar grid included, is hidden.
            holder.lnlLikeList.setVisibility(View.GONE);
        }

        List<BlogCommentBean> commentsList = blogBean.getComment_list();
        if (commentsList != null && commentsList.size() > 0) {

            // Reset first because holders are recycled; it becomes selected if any listed comment
            // was written by the signed-in user.
            holder.tvComment.setSelected(false);

            for (BlogCommentBean blogCommentBean : commentsList) {
                if (blogCommentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                    holder.tvComment.setSelected(true);
                }
            }

            holder.rvComments.setVisibility(View.VISIBLE);
            // A new LinearLayoutManager and CommentsAdapter are created on every bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            holder.rvComments.setLayoutManager(linearLayoutManager);
            // The adapter receives limitCommentCnt to cap the rows it shows; username, gender and
            // lastBlogId are then passed on to it.
            CommentsAdapter adapter = new CommentsAdapter(mContext, blogBean, commentsList, limitCommentCnt, false, false);


            adapter.setUsername(username);
            adapter.setGender(mUserGender);
            adapter.setLastBlogId(lastBlogId);


            holder.rvComments.setAdapter(adapter);
            if (limitCommentCnt > 0) {
                // Example: with the limit at 3, a list of 3 comments hides the link and a list of
                // 5 shows it; the link text uses the bean's comments count, which need not equal
                // the list size.
                if (commentsList.size() <= limitCommentCnt) {
                    holder.viewMoreComments.setVisibility(View.GONE);
                } else {
                    holder.viewMoreComments.setVisibility(View.VISIBLE);
                    holder.viewMoreComments.setText("View all " + blogBean.comments + " comments");

                    holder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_open_from", "all");
                            if (isMyOwnBlog) {
                                bundle.putString("extra_open_from", "my_blog");
                            }
                            bundle.putString("extra_blog_id", blogBean.getBlog_id());
                            bundle.putInt("extra_voted", blogBean.getVoted());
                            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
                            bundle.putInt("extra_comment_cnt", blogBean.comments);
                            bundle.putBoolean("extra_enter_details", true);
                            PageToDetailActivity(bundle, blogBean);
                        }
                    });
                }
            }
        } else {
            // No comments: the comment button is unselected and both the list and the link are
            // hidden.
            holder.tvComment.setSelected(false);
            holder.rvComments.setVisibility(View.GONE);
            holder.viewMoreComments.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(blogBean.getTopic());

        // Visibility is decided from getText, while the text set here is replaced further down by
        // the link-span version.
        if (blogBean.getText() == null || "".equals(blogBean.getText())) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(blogBean.getText());
        }

        // Carriage returns become newlines before link parsing; null text stays null.
        String blogContent = blogBean.text == null ? null : blogBean.text.replace("\r", "\n");
        //开启文字点击响应
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Non-empty text is turned by WebInterceptLinkUtils into a SpannableString; the
        // LinkMovementMethod set just above is what makes those spans react to taps.
        if (!TextUtils.isEmpty(blogContent)) {
            WebInterceptLinkUtils urlImageParser = new WebInterceptLinkUtils(mContext, blogContent);
            SpannableString spannableString = urlImageParser.makeSpanText();
            holder.tvContent.setText(spannableString);
        } else {
            holder.tvContent.setText(blogContent);
        }

        // Provisional enabled state from isVoted; the getVoted check below sets enabled again,
        // together with selected and the label, and its result is what the row finally shows.
        if (blogBean.isVoted()) {
            holder.tvFavorite.setEnabled(false);
        } else {
            holder.tvFavorite.setEnabled(true);
        }

        // 当没有评论或赞的情况下 分割线显示/隐藏
        if ((commentsList != null && commentsList.size() > 0) || (holder.likeList != null && holder.likeList.size() > 0)) {
            // The lower divider appears only when a like block or a comment list sits below it.
            holder.vOperateDividerDown.setVisibility(View.VISIBLE);
        } else {
            holder.vOperateDividerDown.setVisibility(View.GONE);
        }

        // check 是否点过赞
        if (!TextUtils.isEmpty(String.valueOf(blogBean.getVoted())) && !"null".equals(String.valueOf(blogBean.getVoted()))) {
            // Only a vote value of 1 counts as liked: the button is selected and disabled so the
            // post cannot be liked twice; any other value leaves it enabled. The label is the same
            // string either way.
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

    }

    /**
     * Depends on the host: inside MainActivityTaurus the detail screen is started with
     * FLAG_ACTIVITY_CLEAR_TOP; in any other Activity the Bundle is set as that Activity's result
     * and the Activity finishes.
     */
    private void PageToDetailActivity(Bundle bundle, BlogBean blogBean) {
        if ((Activity) mContext instanceof MainActivityTaurus) {
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            Intent i = new Intent();
            i.putExtras(bundle);
            // Result code 1 marks the tapped blog as the one matching lastBlogId, 2 any other
            // blog; a null lastBlogId always yields 2.
            if (blogBean.getBlog_id().equals(lastBlogId)) {
                ((Activity) mContext).setResult(1, i);
            } else {
                ((Activity) mContext).setResult(2, i);
            }
            ((Activity) mContext).finish();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so they change whenever the header is added or a post
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra slot when a header is set: 4 posts plus a header report 5.
        return mHeaderView == null ? blogList.size() : blogList.size() + 1;
    }

    /**
     * Returns a new list in reverse order, so [a, b, c] becomes [c, b, a]; an empty input is
     * returned as the same object.
     */
    private List<BlogCommentBean> changeSortCommentBean(List<BlogCommentBean> comment) {
        if (comment.size() != 0) {
            List<BlogCommentBean> newCommentList = new ArrayList<>();
            for (int i = comment.size() - 1; i >= 0; i--) {
                newCommentList.add(comment.get(i));
            }
            comment = newCommentList;
        }
        return comment;
    }

    public void setLastBlogId(String blogId) {
        this.lastBlogId = blogId;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * Called back by GalleryDialogFragment; a non-null blog opens its detail screen with the
     * keyboard up, always with extra_open_from "all" and with the username, unlike the in-row
     * taps. A null blog does nothing.
     */
    @Override
    public void onDismiss(BlogBean blogBean) {
        if (blogBean != null) {
            // 跳转详情页
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", username);
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", mUserGender);
            bundle.putInt("extra_comment_cnt", blogBean.comments);
            bundle.putBoolean("open_keyboard", true);
            bundle.putBoolean("extra_enter_details", true);
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle);
        }
    }

    /**
     * Implemented by the host to react to deletions; listSize is the adapter's item count, header
     * included.
     */
    public interface OnUserOperBlogListener {
        void onDeleteBlogListener(int listSize);
    }

    /**
     * Reports the header as an insertion at position 0, which shifts every post down one adapter
     * position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public void setmUserGender(String mUserGender) {
        this.mUserGender = mUserGender;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only while a header view is set.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    public int getRealPosition(int pos) {
        return mHeaderView == null ? pos : pos - 1;
    }


    /**
     * Removes, in place, every like whose is_profile_hidden is "1" and returns that same list;
     * entries with an empty or different value stay.
     */
    private List<BlogLikeBean> selectedLikeList(List<BlogLikeBean> likeBeanList) {

        List<BlogLikeBean> newBlogLikeList = new ArrayList<BlogLikeBean>();
        if (likeBeanList != null) {
            for (BlogLikeBean blogLikeBean : likeBeanList) {
                String isProfileHidden = blogLikeBean.getIs_profile_hidden();
                if (!TextUtils.isEmpty(isProfileHidden) && isProfileHidden.equals("1")) {
                    newBlogLikeList.add(blogLikeBean);
                }
            }
        }
        likeBeanList.removeAll(newBlogLikeList);
        return likeBeanList;
    }


    /**
     * 图片等比例显示
     */
    private class ImageLoadListener extends BaseControllerListener<ImageInfo> {
        /**
         * Must be assigned before the listener receives an image.
         */
        public SimpleDraweeView draweeView;

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                    @Nullable Animatable animatable) {
            if (imageInfo != null) {
                // Sets the aspect ratio to width over height, so 800 by 600 gives about 1.33 and
                // the view keeps the picture's proportions.
                draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
        }
    }

    /**
     * Backing list for the delete action sheet; shared by all rows and rebuilt on each delete tap.
     */
    protected List<String> reportTypeList = new ArrayList<>();


}
