/*
 * Builds a preview strip of four cells for one album. handleList turns the caller's photos into an
 * internal list in which null marks a placeholder. When the album is below its limit, slot 0 is a
 * null that becomes the "add photo" cell, followed by up to three photos and then null padding.
 * Once the limit is reached, the first four photos fill the slots. onBindViewHolder makes each
 * slot an add cell, a photo or, at index 3, a summary showing the total count and album type.
 * Every tap reports to the listener whether it was the add cell.
 */
package com.norrovel.dating.myprofile.adapter.taurus;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;

public class MyProfilePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinkedList<PictureBean> mListPictureBean;
    /**
     * Album label ("public", "private" or "luxury") shown in the index-3 summary cell.
     */
    private String abumType;
    /**
     * 26 for public and private albums, and unbounded for the luxury album. A list at or above
     * this size gets no add cell.
     */
    private int limitNum = Integer.MAX_VALUE;//最大显示数量
    /**
     * Size of the list passed to handleList, or 0 when that list was null. It is shown in the
     * summary cell rather than the number of cells.
     */
    private int countAll = 0;//总数量

    private boolean isShowAdd;//是否显示" add photo"

    public static final int ALBUM_PUBLIC = 1;
    public static final int ALBUM_PRIVATE = 2;
    public static final int ALBUM_LUXURY = 3;
    private OnItemClickListener itemClickListener;

    @IntDef({
            ALBUM_PUBLIC,
            ALBUM_PRIVATE,
            ALBUM_LUXURY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlbumType {
    }

    /**
     * Any value other than public or private is treated as luxury and keeps limitNum at
     * Integer.MAX_VALUE.
     */
    public MyProfilePhotoAdapter(Context context, List<PictureBean> listBean, @AlbumType int albumType, OnItemClickListener onItemClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        itemClickListener = onItemClickListener;
        if (albumType == ALBUM_PUBLIC) {
            limitNum = 26;
            abumType = "public";
        } else if (albumType == ALBUM_PRIVATE) {
            limitNum = 26;
            abumType = "private";
        } else {
            abumType = "luxury";
        }
        handleList(listBean);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Every cell uses one layout; binding decides which of its sub-layouts is visible.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_myprofile_album, parent, false);
        ViewHolderAlbum viewHolder = new ViewHolderAlbum(view);
        return viewHolder;
    }

    /**
     * Rebuilds the internal list but does not notify the RecyclerView.
     */
    public void setPictureBeans(LinkedList<PictureBean> list) {
        handleList(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount never exceeds 4, so every bound position passes this check.
        if (position <= 3) {
            ViewHolderAlbum viewHolderAlbum = (ViewHolderAlbum) holder;
            // All four sub-layouts are hidden first so a recycled cell loses what it showed
            // before, and then exactly one of them is made visible.
            viewHolderAlbum.layoutAddPhoto.setVisibility(View.GONE);
            viewHolderAlbum.layoutPhotoCount.setVisibility(View.GONE);
            viewHolderAlbum.layoutPhotoEndCount.setVisibility(View.GONE);
            viewHolderAlbum.imageViewAlbum.setVisibility(View.GONE);

            if (position == 0) {
                //第一个图片
                if (isShowAdd) {
                    viewHolderAlbum.layoutAddPhoto.setVisibility(View.VISIBLE);

                    viewHolderAlbum.layoutAddPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onClick(true);
                            }
                        }
                    });
                } else {
                    // With no add cell (limit reached), slot 0 holds the first photo instead.
                    viewHolderAlbum.imageViewAlbum.setVisibility(View.VISIBLE);
                    PhotoLoader.setCropPictureMedium(viewHolderAlbum.imageViewAlbum, mListPictureBean.get(position), null);

                    viewHolderAlbum.imageViewAlbum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onClick(false);
                            }
                        }
                    });
                }
            } else {

                // May be a null padding entry for albums with fewer than three photos.
                PictureBean bean = mListPictureBean.get(position);
                if (position < 3) {

                    if (bean != null) {
                        viewHolderAlbum.imageViewAlbum.setVisibility(View.VISIBLE);
                        PhotoLoader.setCropPictureMedium(viewHolderAlbum.imageViewAlbum, bean, null);

                        viewHolderAlbum.imageViewAlbum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onClick(false);
                                }
                            }
                        });
                    } else {
                        // An empty padding slot still opens the album when its whole cell is
                        // tapped.
                        viewHolderAlbum.layoutItemMyProfileAlbum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onClick(false);
                                }
                            }
                        });
                    }
                } else {
                    //最后一个item.显示类型和数量.
                    if (bean != null) {
                        // Index 3 holds the third photo when the album has at least three. The
                        // photo is drawn under an overlay with the count and type.
                        viewHolderAlbum.imageViewAlbum.setVisibility(View.VISIBLE);
                        PhotoLoader.setCropPictureMediumUntilShow(viewHolderAlbum.imageViewAlbum, bean, null);
                        viewHolderAlbum.layoutPhotoCount.setVisibility(View.VISIBLE);
                        viewHolderAlbum.textViewPhotoCount.setText(countAll + "");
                        viewHolderAlbum.textViewPhotoType.setText(abumType);

                        viewHolderAlbum.layoutPhotoCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onClick(false);
                                }
                            }
                        });
                        // "photo" for a count of 0 or 1, otherwise "photos".
                        if (countAll <= 1) {
                            viewHolderAlbum.tvPhoto.setText("photo");
                        } else {
                            viewHolderAlbum.tvPhoto.setText("photos");
                        }

                    } else {//点击显示全部photo.
                        // Index 3 is null when the album has fewer than three photos, so only the
                        // count and type are shown, without an image.
                        viewHolderAlbum.layoutPhotoEndCount.setVisibility(View.VISIBLE);
                        viewHolderAlbum.textViewPhotoEndCount.setText(countAll + "");
                        viewHolderAlbum.textViewPhotoEndType.setText(abumType);

                        viewHolderAlbum.layoutPhotoEndCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onClick(false);
                                }
                            }
                        });
                        if (countAll <= 1) {
                            viewHolderAlbum.textViewPhoto.setText("photo");
                        } else {
                            viewHolderAlbum.textViewPhoto.setText("photos");
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // With a non-null list, handleList always leaves exactly four entries, so this returns 4;
        // with a null list it leaves none and returns 0.
        if (mListPictureBean == null) {
            return 0;
        } else if (mListPictureBean.size() >= limitNum || mListPictureBean.size() >= 5) {
            return 4;
        } else {
            return mListPictureBean.size();
        }
    }

    /**
     * Example with public limit 26 and 2 photos: [null, p0, p1] gets one more null, giving [null,
     * p0, p1, null]. With 0 photos the result is four nulls. With 5 photos it is [null, p0, p1,
     * p2]. With 26 or more it is [p0, p1, p2, p3].
     */
    private void handleList(List<PictureBean> listPictureBean) {
        if (mListPictureBean != null) {
            // Cleared in place so the same list object is reused across updates.
            mListPictureBean.clear();
        }
        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<>();
        }

        isShowAdd = false;
        countAll = 0;
        if (listPictureBean != null) {
            countAll = listPictureBean.size();
            if (listPictureBean.size() < limitNum) {
                mListPictureBean.add(null);
                isShowAdd = true;
                if (listPictureBean.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        mListPictureBean.add(listPictureBean.get(i));
                    }
                } else {
                    mListPictureBean.addAll(listPictureBean);
                }

                // Pads with 3 - size nulls so the strip always has four slots. A list of 3 or more
                // already fills them.
                if (listPictureBean.size() < 3 && mListPictureBean.size() < 4) {
                    int num = 3 - listPictureBean.size();
                    if (num > 0) {

                        for (int i = 0; i < num; i++) {
                            mListPictureBean.add(null);
                        }
                    }
                }
            } else {
                // At the limit there is no add cell, so all four slots take photos.
                for (int i = 0; i < 4; i++) {
                    mListPictureBean.add(listPictureBean.get(i));
                }
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * isAdd is true only when the "add photo" cell is tapped.
         */
        void onClick(boolean isAdd);
    }

    /**
     * A single cell holds the image, the add button and both count overlays; binding toggles which
     * one is visible.
     */
    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        FrameLayout layoutItemMyProfileAlbum;
        SimpleDraweeView imageViewAlbum;
        RelativeLayout layoutAddPhoto;
        RelativeLayout layoutPhotoCount;
        TextView textViewPhotoCount;
        TextView textViewPhotoType;

        RelativeLayout layoutPhotoEndCount;
        TextView textViewPhotoEndCount;
        TextView textViewPhotoEndType;
        //photo|photos 文本
        TextView tvPhoto;
        TextView textViewPhoto;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            layoutItemMyProfileAlbum = (FrameLayout) itemView.findViewById(R.id.layoutItemMyProfileAlbum);
            imageViewAlbum = (SimpleDraweeView) itemView.findViewById(R.id.imageViewAlbum);
            layoutAddPhoto = (RelativeLayout) itemView.findViewById(R.id.layoutAddPhoto);
            layoutPhotoCount = (RelativeLayout) itemView.findViewById(R.id.layoutPhotoCount);
            textViewPhotoCount = (TextView) itemView.findViewById(R.id.textViewPhotoCount);
            textViewPhotoType = (TextView) itemView.findViewById(R.id.textViewPhotoType);

            layoutPhotoEndCount = (RelativeLayout) itemView.findViewById(R.id.layoutPhotoEndCount);
            textViewPhotoEndCount = (TextView) itemView.findViewById(R.id.textViewPhotoEndCount);
            textViewPhotoEndType = (TextView) itemView.findViewById(R.id.textViewPhotoEndType);
            tvPhoto = (TextView) itemView.findViewById(R.id.tv_photo);
            textViewPhoto = (TextView) itemView.findViewById(R.id.textViewPhoto);
        }
    }
}
