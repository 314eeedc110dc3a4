/*
 * Feeds a RecyclerView of blog comments in one of two row layouts that are fixed when the adapter
 * is built. One is a compact list row showing "name: @reply text"; the other is a detail row with
 * avatar, name, age and region. onCreateViewHolder inflates a single layout holding both blocks,
 * and the ItemViewHolder constructor hides the unused block according to isDetailsPage and
 * isShowAvatar. onBindViewHolder fills each row from the BlogCommentBean at that position. A tap
 * on the row either opens the blog detail screen or hands a result back to the hosting activity,
 * using values given earlier through the setters.
 */
package com.norrovel.dating.blog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.view.NoLineSpan;
import com.norrovel.dating.blog.activity.BlogDetailActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.db.LocationDao;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.main.activity.taurus.MainActivityTaurus;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter {

    private List<BlogCommentBean> commentList;
    private Context mContext;
    private String username;
    private String gender;
    private String lastBlogId;
    private BlogBean blogBean;
    private boolean isShowAvatar = false;
    private boolean isDetailsPage = false;
    /**
     * Zero or negative means no cap; a positive value caps getItemCount, so only the first
     * limitCommentCnt entries of commentList are ever bound.
     */
    private int limitCommentCnt;

    public CommentsAdapter(Context context, BlogBean blogBean, List<BlogCommentBean> commentList, int limitCommentCnt, boolean isShowAvatar, boolean isDetailsPage) {
        this.mContext = context;
        this.blogBean = blogBean;
        this.commentList = commentList;
        this.limitCommentCnt = limitCommentCnt;
        this.isShowAvatar = isShowAvatar;
        this.isDetailsPage = isDetailsPage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the root's XML layout params, so full width and wrapped
        // height are set explicitly on the next lines.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_blog_list_comment, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int pos = limitCommentCnt > 0 && commentList.size() > limitCommentCnt ? commentList.size() - limitCommentCnt + position : position;

        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Binding reads commentList at the adapter position itself, so with a cap of 3 on 10
        // comments, rows 0 to 2 show the first three comments.
        final BlogCommentBean commentBean = commentList.get(position);
        viewHolder.mBlogCommentBean = commentBean;
        // Every comment must carry a user item; a null one throws here and at each later
        // getUser_item call.
        final String username = viewHolder.mBlogCommentBean.getUser_item().getUsername();
        final String userid = viewHolder.mBlogCommentBean.getUser_item().getUsr_id();
        final PictureBean pictureBean = viewHolder.mBlogCommentBean.getUser_item().getPicture();
        final String gender = viewHolder.mBlogCommentBean.getUser_item().getGender();
        String age = viewHolder.mBlogCommentBean.getUser_item().getAge();
        String replyTo = viewHolder.mBlogCommentBean.getReply_to();

        int userNameLen = TextUtils.isEmpty(username) ? 0 : username.length();
        int ageLen = TextUtils.isEmpty(age) ? 0 : age.length();


        // For username "Ann" and age "25" the text is "Ann, 25: hi". The first span covers 0 to
        // 3+2+3=8, which is "Ann, 25:", and opens that author's profile when tapped. The second
        // starts at 9, just after the space, and runs to the end, greying the comment body.
        viewHolder.spannableComment = new SpannableString(username + ", " + age + ": " + commentBean.getText());
        viewHolder.spannableComment.setSpan(new NoLineSpan() {
            @Override
            public void onClick(View view) {
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(username);
                itemBean.setUsr_id(userid);
                itemBean.setPicture(pictureBean);
                itemBean.setGender(gender);
                IntentUtils.toUserProfile(mContext, itemBean);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.text_theme));
                ds.setUnderlineText(false);
            }
        }, 0, userNameLen + ageLen + 3, 256);
        viewHolder.spannableComment.setSpan(new NoLineSpan() {
            @Override
            public void onClick(View view) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.text_gray));
                ds.setUnderlineText(false);
            }
        }, userNameLen + ageLen + 4, viewHolder.spannableComment.length(), 256);


        // A new circular hierarchy is built on every bind. The signed-in user's own comments use
        // setMyAvatar; other authors get their picture, or a gender default when they have none.
        if (isShowAvatar) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setRoundingParams(roundingParams);
            viewHolder.ivAvatar.setHierarchy(hierarchy);
            if (commentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                PhotoLoader.setMyAvatar(viewHolder.ivAvatar);
            } else {
                if (pictureBean != null) {
                    PhotoLoader.setUserAvatar(viewHolder.ivAvatar, commentBean.getUser_item().getGender(), pictureBean);
                } else {
                    PhotoLoader.setDefaultAvatar(viewHolder.ivAvatar, commentBean.getUser_item().getGender());
                }

            }
        }

        if (isDetailsPage) {
            if (commentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                // For the signed-in user the region comes straight from the cached profile as
                // "city, state, country".
                String address = App.getUser_2().getCity_name() + ", " + App.getUser_2().getState_name() + ", " + App.getUser_2().getCountry_name();
                viewHolder.tvAgeAndRegion.setText(age + " \u00b7 " + address);
            } else {
                if (viewHolder.locationDao != null) {
                    // The lookup is posted to a Handler on the binding thread's looper, so it runs
                    // after this bind returns rather than on another thread. A result of exactly
                    // "," means both parts are empty, and the region text is then left untouched.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            final String res = viewHolder.locationDao.queryStateNameAndCountryNameByStateID(commentBean.getUser_item().getR_state_id());
                            if (!",".equals(res)) {
                                // The two comma-separated parts of the result are passed to
                                // getAddressString in reverse order, followed by the author's
                                // city.
                                String[] ress = res.split(",");
                                String address = StringFormatUtils.getAddressString(ress[1], ress[0], commentBean.getUser_item().getCity());
                                viewHolder.tvAgeAndRegion.setText(age + " \u00b7 " + address);
                            }

                        }
                    });
                }
            }
            viewHolder.tvNameDetail.setText(username);
            viewHolder.tvCommentDetail.setText(commentBean.getText());
            viewHolder.tvCommentDetail.setTextColor(mContext.getResources().getColor(R.color.text_black));
        } else {
            // List rows prefix the author name and, when the comment replies to someone, an "@name
            // " tag. Carriage returns become newlines so line breaks in the text still render.
            if (!TextUtils.isEmpty(replyTo)) {
                showContent(viewHolder.tvComment, username + ": ", "@" + replyTo + " ", commentBean.getText().replace("\r", "\n"));
            } else
                showContent(viewHolder.tvComment, username + ": ", "", commentBean.getText().replace("\r", "\n"));
        }
    }

    @Override
    public int getItemCount() {
        // With 10 comments and a cap of 3 this returns 3; with 2 comments it returns 2. A null
        // list yields 0 in both branches.
        if (limitCommentCnt > 0) {
            return commentList != null ? (commentList.size() > limitCommentCnt ? limitCommentCnt : commentList.size()) : 0;
        } else {
            return commentList != null ? commentList.size() : 0;
        }
    }

    /**
     * Holds the views of one comment row. The annotated fields must already be filled by
     * RecycleBaseViewHolder's constructor, because this constructor reads them right after super.
     */
    class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;
        @BindViewById(id = "tvName")
        public TextView tvName;
        @BindViewById(id = "tvAtName")
        public TextView tvAtName;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "tvNameDetail")
        public TextView tvNameDetail;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById(id = "tvCommentDetail")
        public TextView tvCommentDetail;
        @BindViewById(id = "llListComments")
        public LinearLayout llListComments;
        @BindViewById(id = "llDetailsComments")
        public LinearLayout llDetailsComments;
        public BlogCommentBean mBlogCommentBean;
        public SpannableString spannableComment;
        /**
         * Created in the constructor, so the null check in onBindViewHolder passes for every
         * holder that was built successfully.
         */
        public LocationDao locationDao;

        public ItemViewHolder(View itemView) {
            super(itemView);
            if (isShowAvatar) {
                ivAvatar.setVisibility(View.VISIBLE);
            } else {
                ivAvatar.setVisibility(View.GONE);
            }

            if (isDetailsPage) {
                llDetailsComments.setVisibility(View.VISIBLE);
                llListComments.setVisibility(View.GONE);
            } else {
                llListComments.setVisibility(View.VISIBLE);
                llDetailsComments.setVisibility(View.GONE);
            }
            locationDao = new LocationDao(mContext);
        }

        @OnClickEvent(ids = {"lnlCommentRootView"})
        public void openDetail(View view) {
            // The bundle carries the adapter-level username and gender from the setters, not the
            // comment author, plus the blog's id, vote state, like count and comment count.
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "all");
            bundle.putString("extra_blog_id", blogBean.getBlog_id());
            bundle.putString("extra_user_name", username);
            bundle.putInt("extra_voted", blogBean.getVoted());
            bundle.putInt("extra_like_cnt", blogBean.getVote_cnt());
            bundle.putString("extra_user_gender", gender);
            bundle.putInt("extra_comment_cnt", blogBean.comments);


            PageToDetailActivity(bundle, blogBean);
        }

        /**
         * Relies on mBlogCommentBean, which is set during binding. Unlike the name span, this
         * passes no picture.
         */
        @OnClickEvent(ids = {"ivAvatar", "tvName"})
        public void openUserprofile(View view) {
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(mBlogCommentBean.getUser_item().getUsername());
            itemBean.setUsr_id(mBlogCommentBean.getUser_item().getUsr_id());
            itemBean.setGender(mBlogCommentBean.getUser_item().getGender());

            IntentUtils.toUserProfile(mContext, itemBean, true);
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastBlogId(String lastBlogId) {
        this.lastBlogId = lastBlogId;
    }

    /**
     * mContext must be an Activity, since both branches cast it. Inside MainActivityTaurus the
     * detail screen is opened with FLAG_ACTIVITY_CLEAR_TOP. From any other activity the bundle
     * goes back as the result, code 1 when this blog matches lastBlogId and 2 otherwise, and the
     * activity then finishes.
     */
    private void PageToDetailActivity(Bundle bundle, BlogBean blogBean) {
        if ((Activity) mContext instanceof MainActivityTaurus) {
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            Intent i = new Intent();
            i.putExtras(bundle);
            if (blogBean.getBlog_id().equals(lastBlogId)) {
                ((Activity) mContext).setResult(1, i);
            } else {
                ((Activity) mContext).setResult(2, i);
            }
            ((Activity) mContext).finish();

        }

    }

    private void showContent(TextView contentView, String userName, String atName, String text) {
        String previewText = userName + atName + text;
        SpannableString spannableInfo = new SpannableString(previewText);
        int start = previewText.indexOf(userName);
        int end = previewText.indexOf(userName) + userName.length();
        int atStart = previewText.indexOf(atName);
        int atend = previewText.indexOf(atName) + atName.length();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), atStart, atend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), atStart, atend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setTextColor(ContextCompat.getColor(mContext, R.color.beautiful_edit_text_content_text_color));
        contentView.setText(spannableInfo);
    }
}
