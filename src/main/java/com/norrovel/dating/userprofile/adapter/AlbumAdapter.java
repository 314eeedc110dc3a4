/*
 * Feeds a short preview of pictures to a list or grid view. Each cell inflates an album item,
 * loads its picture at medium crop size with no placeholder, and reports a tap to the listener by
 * position. getCount caps the number of cells at showNum, so only the first showNum pictures ever
 * appear.
 */
package com.norrovel.dating.userprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private List<PictureBean> mListPictureBean;
    private Context mContext;
    onClickItemListener mClickItemListener;
    /**
     * The LinkedList constructor keeps this default of 3, while the ArrayList constructor
     * overwrites it with its argument.
     */
    private int showNum = 3;


    public interface onClickItemListener {
        abstract void onClickExtend(int pos);
    }

    public AlbumAdapter(Context mContext, ArrayList<PictureBean> listPictureBean,int showNum,
                        onClickItemListener mClickItemListener) {
        this.showNum = showNum;
        this.mContext = mContext;

        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (listPictureBean == null)
            mListPictureBean = new LinkedList<>();
        else
            this.mListPictureBean = listPictureBean;
        this.mClickItemListener = mClickItemListener;

    }

    public AlbumAdapter(Context mContext, LinkedList<PictureBean> listPictureBean,
                        onClickItemListener mClickItemListener) {
        this.mContext = mContext;
        if (listPictureBean == null)
            mListPictureBean = new LinkedList<>();
        else
            this.mListPictureBean = listPictureBean;
        this.mClickItemListener = mClickItemListener;

    }

    @Override
    public int getCount() {

        // With 5 pictures and showNum 3 this returns 3; with 2 pictures it returns 2.
        return mListPictureBean.size() > showNum ? showNum : mListPictureBean.size();
    }

    /**
     * The view refreshes only after notifyDataSetChanged, and a null argument is stored as is
     * rather than swapped for an empty list as the constructors do.
     */
    public void setPictureBeans(LinkedList<PictureBean> listPictureBean) {
        this.mListPictureBean = listPictureBean;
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
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.userprofile_moments_item_album, parent, false);
        }
        // A fresh holder is built on every bind and the tag is never read back, so recycled views
        // gain nothing from it.
        ViewHolder holder = new ViewHolder();
        holder.mImg = (SimpleDraweeView) convertView.findViewById(R.id.imageview_content);
        convertView.setTag(holder);

        PhotoLoader.setCropPictureMedium(holder.mImg, mListPictureBean.get(pos), null);

        // The listener is set again on each bind so that the captured pos matches the row that a
        // recycled view now shows.
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickItemListener != null)
                    mClickItemListener.onClickExtend(pos);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mImg;
    }
}
