/*
 * Shows up to three photos from a picture list as square crops and reports image taps to a
 * listener with the cell's index. It marks the first cell by showing its "main" text view. A null
 * list passed to the constructor becomes an empty one. The list is kept by reference, not copied.
 */
package com.norrovel.dating.myprofile.adapter.taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class PublicAlbumAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<PictureBean> mListPictureBean;
    onClickItemListener mClickItemListener;
    /**
     * Shared across calls and overwritten on each getView, so it refers to the last cell bound.
     */
    protected ViewHolder holder;

    protected int showNum = 3;

    public PublicAlbumAdapter(Context context, LinkedList<PictureBean> mListBean, onClickItemListener clickItemListener) {
        mContext = context;
        if (mListBean == null) {
            mListPictureBean = new LinkedList<PictureBean>();
        } else {
            mListPictureBean = mListBean;
        }

        mClickItemListener = clickItemListener;
    }

    @Override
    public int getCount() {
        // Returns the smaller of list size and 3. With 5 photos it returns 3, so indexes 3 and 4
        // never appear.
        return mListPictureBean.size() > showNum ? showNum : mListPictureBean.size();
    }

    /**
     * Stores the reference as given: null is not replaced and nothing is notified, so callers must
     * refresh the view.
     */
    public void setPictureBeans(LinkedList<PictureBean> list) {
        mListPictureBean = list;
    }

    @Override
    public Object getItem(int arg0) {
        return mListPictureBean.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int pos, View root, ViewGroup parent) {
        if (root == null) {
            root = LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false);
            holder = new ViewHolder();
            holder.mImg = (SimpleDraweeView) root.findViewById(R.id.imageview_content);
            holder.mMainTv = (TextView) root.findViewById(R.id.main);
            root.setTag(holder);
        } else {
            holder = (ViewHolder) root.getTag();
        }

        PhotoLoader.setCropPictureMedium(holder.mImg, mListPictureBean.get(pos), null);

        // Reattached on every bind so a recycled view reports its current pos.
        holder.mImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mClickItemListener != null) {
                    mClickItemListener.onClickExtend(pos);
                }
            }

        });

        // Set in both branches so a recycled view that was once at index 0 loses the label.
        if (pos == 0) {
            holder.mMainTv.setVisibility(View.VISIBLE);
        } else {
            holder.mMainTv.setVisibility(View.GONE);
        }

        return root;
    }

    public interface onClickItemListener {
        void onClickExtend(int position);
    }

    class ViewHolder {
        SimpleDraweeView mImg;
        TextView mMainTv;
    }

}
