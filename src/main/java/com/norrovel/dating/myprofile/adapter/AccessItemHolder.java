/*
 * Looks up each view of an access-request row once, when the holder is created, so
 * AccessPhotoAdapter can fill them on every bind without searching again.
 */
package com.norrovel.dating.myprofile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AccessItemHolder extends RecyclerView.ViewHolder{
    TextView mTextViewSubTitle,mTextViewUsername,mTextViewLivingWith,mTextViewAge,mTextViewPhotoNum;
    LinearLayout mLinearLayoutMainView;
    SimpleDraweeView mImageViewAvatar;
    ImageView mImageViewLevel;
    /**
     * The adapter stores the row's bean in mAcceptBtn's tag so the click handler can read it.
     * mDivideLine is shown or hidden per bean.
     */
    View mAcceptBtn,mDivideLine;
    int position;
    /**
     * The adapter's showRedPoint keeps this frame's BadgeView in the frame's tag.
     */
    FrameLayout mFrameLayoutAvatar;
    ImageView mImageviewPhotoIcon;

    public AccessItemHolder(View itemView) {
        super(itemView);
        mTextViewSubTitle = (TextView) itemView.findViewById(R.id.textview_sub_title);
        mLinearLayoutMainView = (LinearLayout) itemView.findViewById(R.id.main_view);
        mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.imageView_avatar);
        mTextViewUsername = (TextView) itemView.findViewById(R.id.textview_username);
        mTextViewLivingWith = (TextView) itemView.findViewById(R.id.textview_living_with);
        mImageViewLevel = (ImageView) itemView.findViewById(R.id.imageview_level);
        mTextViewAge = (TextView) itemView.findViewById(R.id.textview_age);
        mTextViewPhotoNum = (TextView) itemView.findViewById(R.id.textview_photo_num);
        mImageviewPhotoIcon = (ImageView) itemView.findViewById(R.id.imageview_photo_icon);
        mAcceptBtn = itemView.findViewById(R.id.access_btn);
        mFrameLayoutAvatar = (FrameLayout) itemView.findViewById(R.id.imageView_avatar_fl);
        position = 0;

        mDivideLine = itemView.findViewById(R.id.divide_line);
    }
}
