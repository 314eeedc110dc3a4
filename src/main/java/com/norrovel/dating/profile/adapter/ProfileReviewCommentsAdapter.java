/*
 * RecyclerView adapter for the short comment preview shown on a profile page, each row being one
 * line of commenter name plus comment text. onBindViewHolder picks the text (the comment, or a
 * placeholder when it is hidden), and showContent builds a styled string with the name in a medium
 * typeface and, for hidden ones, the placeholder in hint color. A tap anywhere on a row is
 * reported by position to an OnPreviewCommentClickListener.
 */
package com.norrovel.dating.profile.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * 个人中心的评论预览列表
 */
public class ProfileReviewCommentsAdapter extends RecyclerView.Adapter<ProfileReviewCommentsAdapter.PreviewCommentsViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ProfileCommentBean> mCommentBeanList;
    private OnPreviewCommentClickListener commentClickListener;
    private boolean isMyProfile; //true 自己的主页，false用户的主页

    public ProfileReviewCommentsAdapter(Context context, List<ProfileCommentBean> commentBeanList, boolean isMyProfile) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mCommentBeanList = commentBeanList;
        this.isMyProfile = isMyProfile;
    }

    @Override
    public PreviewCommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.preview_profile_comments_item, parent, false);
        PreviewCommentsViewHolder viewHolder = new PreviewCommentsViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PreviewCommentsViewHolder holder, final int position) {
        if (mCommentBeanList == null || mCommentBeanList.isEmpty()) {
            return;
        }
        final ProfileCommentBean comment = mCommentBeanList.get(position);
        UserProfileItemBean userProfileItem = comment.getUser_item();
        // Without a user item the row is not bound and gets no click listener.
        if (userProfileItem != null) {
            // 已隐藏的评论显示提示文字
            if ("2".equals(comment.getActive())) {
                // Hidden comments ("2") get a placeholder whose wording depends on whose profile
                // this is; the flag tells showContent to color the parts separately.
                if (isMyProfile) {
                    showContent(holder.tvContent, userProfileItem.getUsername() + ": ", mContext.getString(R.string.hide_by_yourself), true);
                } else {
                    showContent(holder.tvContent, userProfileItem.getUsername() + ": ", mContext.getString(R.string.profile_comment_hide_by_user), true);
                }
            } else {
                showContent(holder.tvContent, userProfileItem.getUsername() + ": ", comment.getText(), false);
            }
            // The whole row is clickable, not just the text, and reports the position it was bound
            // at.
            holder.layoutPreviewCommentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null) {
                        commentClickListener.onOnclick(position);
                    }
                }
            });
        }
    }


    /**
     * userName already ends with ": ", so the name and its separator share the name styling.
     */
    private void showContent(TextView contentView, String userName, String text, boolean isHide) {
        String previewText = userName + text;
        SpannableString spannableInfo = new SpannableString(previewText);
        // previewText starts with userName, so start is always 0 and end is the name's length; for
        // "Ann: " and "hi" the name span covers 0 to 5 and the text 5 to 7.
        int start = previewText.indexOf(userName);
        int end = previewText.indexOf(userName) + userName.length();
        // The medium sans-serif family is only asked for from API 21; older devices get plain
        // sans-serif.
        if (Build.VERSION.SDK_INT >= 21) {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableInfo.setSpan(new TypefaceSpan("sans-serif"), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // For hidden comments the colors go on spans, name in content color and placeholder in
        // hint color; otherwise one color is set on the whole view.
        if (isHide) {
            spannableInfo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.beautiful_edit_text_content_text_color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableInfo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.hint_text)), end, end + text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            contentView.setTextColor(ContextCompat.getColor(mContext, R.color.beautiful_edit_text_content_text_color));
        }
        contentView.setText(spannableInfo);
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mCommentBeanList != null ? mCommentBeanList.size() : 0;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards.
     */
    public void setCommentList(List<ProfileCommentBean> commentList) {
        this.mCommentBeanList = commentList;
    }

    public void setCommentClickListener(OnPreviewCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Receives the position of the tapped preview row.
     */
    public interface OnPreviewCommentClickListener {
        void onOnclick(int position);
    }


    @SuppressWarnings("WeakerAccess")
    public class PreviewCommentsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private LinearLayout layoutPreviewCommentItem;

        public PreviewCommentsViewHolder(View itemView) {
            super(itemView);
            layoutPreviewCommentItem = (LinearLayout) itemView.findViewById(R.id.layoutPreviewCommentItem);
            tvContent = (TextView) itemView.findViewById(R.id.tvCommentsContent);
        }
    }
}
