/*
 * Binds BlogCommentBean items to rows showing the commenter, the comment text, the post title and
 * the time. When the comment has no user_item, the name comes from the bean's own username and the
 * avatar falls back to a default chosen by gender. On bind, each holder keeps its current bean.
 * The click handlers read that bean, so a tap on the row opens BlogDetailActivity for that
 * comment's blog. A tap on the avatar or name opens the commenter's profile, but only when
 * user_item is present.
 */
package com.norrovel.dating.blog.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.blog.activity.BlogDetailActivity;
import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.bean.blog.BlogOtherUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The comments on my blogs (and answers to me): who wrote what on which post; a tap opens the post.
 */
public class BlogCommentListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Kept by reference, so changes to the caller's list show only after the adapter is notified.
     */
    private List<BlogCommentBean> commentList;

    public BlogCommentListAdapter(Context context, List<BlogCommentBean> commentList) {
        this.mContext = context;
        this.commentList = commentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every position gets this holder.
        return new CommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_blog_comment_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        BlogCommentBean commentBean = commentList.get(position);
        // Recycled holders get the new bean on each bind, so the clicks always act on the row
        // currently shown.
        holder.mBlogCommentBean = commentBean;
        BlogOtherUserBean user = commentBean.getUser_item();
        holder.tvCommenterName.setText(user == null ? commentBean.username : user.getUsername());
        // A user with a picture gets their photo. Otherwise a default avatar is used, chosen from
        // the bean's gender, which String.valueOf turns into text.
        if (user != null && user.getPicture() != null) {
            PhotoLoader.setUserAvatar(holder.ivCommenterAvatar, user.getGender(), user.getPicture());
        } else {
            PhotoLoader.setDefaultAvatar(holder.ivCommenterAvatar, String.valueOf(commentBean.gender));
        }
        String text = commentBean.text;
        // A non-empty reply_to is put in front of the text. For example, reply_to "x" and text
        // "hi" give "@x hi". A null or empty reply_to leaves the text as it is.
        if (commentBean.reply_to != null && !commentBean.reply_to.isEmpty()) {
            text = "@" + commentBean.reply_to + " " + text;
        }
        holder.tvCommentText.setText(text);
        holder.tvCommentBlogTitle.setText(commentBean.blog_name);
        holder.tvCommentTime.setText(commentBean.getDate_posted());
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    class CommentViewHolder extends RecycleBaseViewHolder {
        BlogCommentBean mBlogCommentBean;

        @BindViewById(id = "ivCommenterAvatar")
        private SimpleDraweeView ivCommenterAvatar;

        @BindViewById(id = "tvCommenterName")
        private TextView tvCommenterName;

        @BindViewById(id = "tvCommentText")
        private TextView tvCommentText;

        @BindViewById(id = "tvCommentBlogTitle")
        private TextView tvCommentBlogTitle;

        @BindViewById(id = "tvCommentTime")
        private TextView tvCommentTime;

        CommentViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "lnlCommentItem")
        public void onItemClick(View v) {
            Bundle bundle = new Bundle();
            // The blog id is passed to BlogDetailActivity as a string made with String.valueOf.
            bundle.putString(BlogDetailActivity.EXTRA_BLOG_ID, String.valueOf(mBlogCommentBean.getBlog_id()));
            ActivityUtils.getInstance().switchActivity(mContext, BlogDetailActivity.class, bundle);
        }

        @OnClickEvent(ids = {"ivCommenterAvatar", "tvCommenterName"})
        public void onUserClick(View v) {
            BlogOtherUserBean user = mBlogCommentBean.getUser_item();
            // Without user_item there is no user id to open a profile with, so the tap does
            // nothing, even though a name is shown.
            if (user == null) {
                return;
            }
            // Only the four fields IntentUtils.toUserProfile gets from here are filled: name, id,
            // picture and gender.
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(user.getUsername());
            itemBean.setUsr_id(user.getUsr_id());
            itemBean.setPicture(user.getPicture());
            itemBean.setGender(user.getGender());
            IntentUtils.toUserProfile(mContext, itemBean);
        }
    }
}
