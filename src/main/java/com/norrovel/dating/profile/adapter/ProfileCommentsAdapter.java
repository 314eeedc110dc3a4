/*
 * RecyclerView adapter for the full comments screen, binding one comment per row with avatar, name
 * and text. On one's own list each row gets a Hide or Restore button and hidden comments show a
 * placeholder in hint color; on another user's list the button is removed and hidden comments show
 * a different placeholder. Avatar and button taps are forwarded as adapter positions to a
 * CommentItemListener that the owning screen sets.
 */
package com.norrovel.dating.profile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 评论列表,个人中心调用,自己和用户的评论列表都显示在这个界面
 */
public class ProfileCommentsAdapter extends RecyclerView.Adapter<ProfileCommentsAdapter.PreviewCommentsViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * May be null; the list is shared with the caller, who replaces it through setCommentList.
     */
    private List<ProfileCommentBean> mCommentBeanList;
    private boolean isMyProfile; //true 自己的评论列表，false用户的评论列表
    private CommentItemListener commentItemListener;

    public ProfileCommentsAdapter(Context context, List<ProfileCommentBean> commentBeanList, boolean isMyProfile) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mCommentBeanList = commentBeanList;
        this.isMyProfile = isMyProfile;
    }

    @Override
    public PreviewCommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.profile_comments_item, parent, false);
        PreviewCommentsViewHolder viewHolder = new PreviewCommentsViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PreviewCommentsViewHolder holder, final int position) {
        if (mCommentBeanList == null || mCommentBeanList.isEmpty()) {
            return;
        }
        final ProfileCommentBean comment = mCommentBeanList.get(position);
        final UserProfileItemBean userProfileItem = comment.getUser_item();
        // Rows whose comment has no user item get no avatar, name, text or listeners set at all.
        if (userProfileItem != null) {
            // A missing picture gives an empty icon string; gender is passed along to PhotoLoader
            // too.
            PhotoLoader.setUserAvatar(holder.headerCommentUser, userProfileItem.getGender(), (userProfileItem.getPicture() != null ? userProfileItem.getPicture().getIcon() : ""));
            holder.tvUserName.setText(userProfileItem.getUsername());
            holder.headerCommentUser.setOnClickListener(new View.OnClickListener() { // 点击用户头像
                @Override
                public void onClick(View v) {
                    if (commentItemListener != null) {
                        // Reports the position this row was bound at; the listener looks the
                        // comment up again in its own list.
                        commentItemListener.onClickAvator(position);
                    }
                }
            });
            if (isMyProfile) {
                // 设置隐藏按钮
                if ("2".equals(comment.getActive())) {
                    holder.tvHideComments.setText(R.string.restore);
                    holder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.hint_text));
                    holder.tvContent.setText(R.string.profile_comment_hide_by_self);
                } else {
                    holder.tvHideComments.setText(R.string.pub_Hide);
                    holder.tvContent.setText(comment.getText());
                    // Setting the normal color here undoes the hint color a reused row may carry
                    // from a hidden comment.
                    holder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.beautiful_edit_text_content_text_color));
                }
                holder.tvHideComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentItemListener != null) {
                            commentItemListener.onClickHide(position);
                        }
                    }
                });
            } else {
                if ("2".equals(comment.getActive())) {
                    holder.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.hint_text));
                    holder.tvContent.setText(R.string.profile_comment_hide_by_user);
                } else {
                    holder.tvContent.setText(comment.getText());
                }
                // Other users' comments can't be hidden from this screen, so the button is
                // removed.
                holder.tvHideComments.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the screen can build the adapter before any page loads.
        return mCommentBeanList != null ? mCommentBeanList.size() : 0;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setCommentList(List<ProfileCommentBean> commentList) {
        this.mCommentBeanList = commentList;
    }

    public void setCommentListener(CommentItemListener listener) {
        this.commentItemListener = listener;
    }

    /**
     * Callbacks get adapter positions, not comment objects.
     */
    public interface CommentItemListener {
        void onClickHide(int position);

        void onClickAvator(int position);
    }

    @SuppressWarnings("WeakerAccess")
    public class PreviewCommentsViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView headerCommentUser;
        private TextView tvUserName;
        private TextView tvContent;
        private TextView tvHideComments;

        public PreviewCommentsViewHolder(View itemView) {
            super(itemView);
            headerCommentUser = (SimpleDraweeView) itemView.findViewById(R.id.headerCommentUser);
            tvUserName = (TextView) itemView.findViewById(R.id.tvCommentsUserName);
            tvContent = (TextView) itemView.findViewById(R.id.tvCommentsContent);
            tvHideComments = (TextView) itemView.findViewById(R.id.tvHideComments);
        }
    }
}
