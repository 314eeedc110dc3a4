/*
 * Holds one browse grid cell's views, looked up by id once at construction, so each later bind
 * reuses them instead of searching the layout again.
 */
package com.norrovel.dating.browse.adapter.aries;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class BrowseItemViewHolderAries extends RecyclerView.ViewHolder {
    LinearLayout mLinearLayoutMain;
    SimpleDraweeView mImageViewAvatar;
    TextView mTextViewPhotoCount;
    LinearLayout mLinearLayoutTextInfo;
    TextView mTextViewUserName;
    TextView mTextViewUserAge;
    TextView mTextViewUserAddress;
    ImageView mImageViewFav;
    TextView mTextViewFav;
    
    /**
     * Set by the adapter on each bind and read back by its click handlers through the main
     * layout's tag, so it reflects the last item bound.
     */
    public UserProfileItemBean data;

    public BrowseItemViewHolderAries(View itemView) {
        super(itemView);
        mLinearLayoutMain = (LinearLayout) itemView.findViewById(R.id.browse_item_linearlayout_main);
        mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.browse_item_imageview_avatar);
        mTextViewPhotoCount = (TextView) itemView.findViewById(R.id.browse_item_textview_photo_count);
        mLinearLayoutTextInfo = (LinearLayout) itemView.findViewById(R.id.browse_item_linearlayout_text_info);
        mTextViewUserName = (TextView) itemView.findViewById(R.id.browse_item_textview_user_name);
        mTextViewUserAge = (TextView) itemView.findViewById(R.id.browse_item_textview_user_age);
        mTextViewUserAddress = (TextView) itemView.findViewById(R.id.browse_item_textview_user_address);

        // The favourite icon and label are toggled between visible, invisible and gone by the
        // adapter.
        mImageViewFav = (ImageView) itemView.findViewById(R.id.browse_item_fav);
        mTextViewFav = (TextView) itemView.findViewById(R.id.browse_item_fav_tv);
    }
}
