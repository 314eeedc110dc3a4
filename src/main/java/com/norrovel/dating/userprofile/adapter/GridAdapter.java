/*
 * Presents a profile's pictures in a three-column grid, reordering the caller's list in place at
 * construction from row-major to column-major order and padding it with nulls. getView binds each
 * slot. A private picture gets a lock icon, or, when private photos exist and access is not
 * approved, a tip inflated from a ViewStub that covers the picture and shows the private-photo
 * count. Every slot loads its image with a grey placeholder, and taps reach the listener only for
 * non-null slots.
 */
package com.norrovel.dating.userprofile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    private List<PictureBean> mListPictureBean;
    private Context mContext;
    onClickItemListener mClickItemListener;
    private boolean isApproved;
    private int privatePhotoNum;
    private boolean isPrivateViewShown = false;
    private boolean hasEmptyItemInList = false;
    private int emptyPos = 0;


    public interface onClickItemListener {
        abstract void onClickExtend(int pos);
    }

    public GridAdapter(Context context, List<PictureBean> listPictureBean,
                       onClickItemListener clickItemListener, boolean isApproved, int privatePhotoNum) {
        this.mContext = context;
        this.mListPictureBean = listPictureBean;
        this.mClickItemListener = clickItemListener;
        this.isApproved = isApproved;
        this.privatePhotoNum = privatePhotoNum;

        // reorder the list from row-major to column-major over 3 rows
        int cols = 3;
        // This is a ceiling division: 7 pictures give 7/3 = 2, plus 1 for the remainder, so 3
        // rows.
        int rows = mListPictureBean.size() / cols;
        if (mListPictureBean.size() % cols > 0) {
            rows += 1;
        }
        // The array is indexed as [column][row], so each inner array holds one column.
        PictureBean[][] PictureBeans = new PictureBean[cols][rows];
        for (int m = 0; m < rows; m++) {
            for (int n = 0; n < cols; n++) {
                // The loop stops at the end of the list and leaves the later slots null; with 7
                // pictures it breaks at index 7, so [1][2] and [2][2] stay null.
                if (cols * m + n == mListPictureBean.size()) break;
                PictureBeans[n][m] = mListPictureBean.get(cols * m + n);
            }
        }
        // This clears and refills the very list the caller passed in, so the caller sees the new
        // order and the null padding.
        mListPictureBean.clear();

        // Reading column by column, 7 pictures come out as indices 0,3,6,1,4,null,2,5,null, a list
        // of cols*rows = 9 entries.
        for (int n = 0; n < cols; n++) {
            for (int m = 0; m < rows; m++) {
                mListPictureBean.add(PictureBeans[n][m]);
                if (PictureBeans[n][m] == null && !hasEmptyItemInList) {
                    hasEmptyItemInList = true;
                    // With 7 pictures, the first null is met at n=1 and m=2, which gives (2*3)-1 =
                    // 5.
                    emptyPos = (n + 1) * (m + 1) - 1;
                }
            }
        }

    }

    /**
     * A list set here is not reordered or padded the way the constructor does it, and the grid
     * refreshes only after notifyDataSetChanged.
     */
    public void setPictureBeans(LinkedList<PictureBean> listPictureBean) {
        this.mListPictureBean = listPictureBean;
    }

    @Override
    public int getCount() {
        // The count includes the null padding slots, for example 9 for 7 pictures.
        return mListPictureBean.size();
    }


    @Override
    public Object getItem(int pos) {
        return mListPictureBean.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent, false);
        }
        ViewHolder holder;
        if (convertView.getTag() != null && (convertView.getTag() instanceof ViewHolder))
            holder = (ViewHolder) convertView.getTag();
        else
            holder = new ViewHolder();
        holder.mImg = ((SimpleDraweeView) convertView.findViewById(R.id.imageview_content));
        holder.privateIcon = convertView.findViewById(R.id.privateIcon);

        // After a ViewStub is inflated it leaves the layout, so on a reused cell this lookup
        // returns null and the emptyView kept in the reused holder is used instead.
        holder.viewStub = (ViewStub) convertView.findViewById(R.id.viewStub);
        holder.grid_item_content = convertView.findViewById(R.id.grid_item_content);

        convertView.setTag(holder);

        final int itemPosition = pos;

        // A recycled cell may still show the private tip, so the content is made visible again and
        // the tip hidden before deciding.
        holder.grid_item_content.setVisibility(View.VISIBLE);
        if (holder.emptyView != null)
            holder.emptyView.setVisibility(View.GONE);

        // Null padding slots take the else branch, so they never show the private icon or the tip.
        if (mListPictureBean.get(pos) != null && mListPictureBean.get(pos).isPrivate()) {
            if (privatePhotoNum > 0 && !isApproved && !isPrivateViewShown) {
                //use viewStub to show the private photos tip instead of the picture.
                holder.grid_item_content.setVisibility(View.INVISIBLE);
                if (holder.viewStub != null)
                    holder.emptyView = holder.viewStub.inflate();
                holder.emptyView.setVisibility(View.VISIBLE);
                TextView tv = (TextView) holder.emptyView.findViewById(R.id.tv_private_photos);
                // The singular wording is used only when the count is exactly 1.
                if (privatePhotoNum == 1) {
                    tv.setText(privatePhotoNum + " private photo");
                } else {
                    tv.setText(privatePhotoNum + " private photos");
                }

                holder.emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickItemListener != null) {
                            PictureBean pictureBean = mListPictureBean.get(pos);
                            if (pictureBean != null) {
                                mClickItemListener.onClickExtend(itemPosition);
                            }

                        }
                    }
                });
            } else {
                // When access is approved or there are no private photos, the private picture is
                // shown with only the icon over it.
                holder.privateIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.privateIcon.setVisibility(View.GONE);
        }
        Resources resources = mContext.getResources();
        Drawable greyPhoto = resources.getDrawable(R.drawable.grey_photo);
        // The image is loaded even when the tip hides it, with the grey drawable as placeholder.
        PhotoLoader.setCropPictureMedium(holder.mImg, mListPictureBean.get(pos), greyPhoto);
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickItemListener != null) {
                    // Checking the bean makes taps on null padding slots do nothing.
                    PictureBean pictureBean = mListPictureBean.get(pos);
                    if (pictureBean != null) {
                        mClickItemListener.onClickExtend(itemPosition);
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mImg;

        View privateIcon;

        ViewStub viewStub;
        View emptyView;
        View grid_item_content;
    }
}
