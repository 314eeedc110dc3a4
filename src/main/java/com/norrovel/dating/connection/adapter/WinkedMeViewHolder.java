/*
 * Looks up each child of an item_favd_me row once, when the holder is created, and keeps the
 * references in package-private fields. WinkedMeAdapter reads and updates those fields on every
 * bind, so rebinding a recycled row needs no further lookups.
 */
package com.norrovel.dating.connection.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.facebook.drawee.view.SimpleDraweeView;

public class WinkedMeViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView mImageViewAvatar;
    TextView mTextViewVisitTime;
    TextView mTextViewUsername;
    ImageView mImageViewGender;
    TextView mTextViewAge;
    TextView mTextViewRegion;
    TextView mTextViewDot;
    TextView mTextViewLivingWith;
    ImageView mImageViewWink;
    ThemeImageView mImageViewMessage;
    LinearLayout mLinearLayoutLikeEachother;
    View mTimeLayout;
    View mDivideLine;
    View mVisitTimeDivideLine;
    View mDivideLineNoMargin;
    View mLinearlayoutPersonAgeAndRegion;


    /**
     * Each cast assumes the inflated layout has that id with a matching view type; a mismatch
     * fails here with ClassCastException, and a missing id leaves the field null.
     */
    public WinkedMeViewHolder(View itemView) {
        super(itemView);
        mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.imageView_avatar);
        mTextViewVisitTime = (TextView) itemView.findViewById(R.id.textview_visit_time);
        mTextViewUsername = (TextView) itemView.findViewById(R.id.textview_username);
        mImageViewGender = (ImageView) itemView.findViewById(R.id.imageview_gender);
        mTextViewAge = (TextView) itemView.findViewById(R.id.textview_age);
        mTextViewRegion = (TextView) itemView.findViewById(R.id.textview_region);
        mTextViewDot = (TextView) itemView.findViewById(R.id.textview_dot);
        mTextViewLivingWith = (TextView) itemView.findViewById(R.id.live_with_textview);
        mImageViewWink = (ImageView) itemView.findViewById(R.id.iv_wink);
        // Typed as ThemeImageView because the adapter swaps its drawable and selected state to
        // show whether a chat already exists.
        mImageViewMessage = (ThemeImageView) itemView.findViewById(R.id.iv_message);
        mLinearLayoutLikeEachother = (LinearLayout) itemView.findViewById(R.id.ll_like_each_other);
        mTimeLayout = itemView.findViewById(R.id.time_layout);
        mDivideLine = itemView.findViewById(R.id.divide_line);
        mVisitTimeDivideLine = itemView.findViewById(R.id.visit_time_divide_line);
        mDivideLineNoMargin = itemView.findViewById(R.id.divide_line_no_margin);
        mLinearlayoutPersonAgeAndRegion = itemView.findViewById(R.id.linearlayout_person_age_and_region);
    }
}
