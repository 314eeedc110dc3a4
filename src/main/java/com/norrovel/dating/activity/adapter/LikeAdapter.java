/*
 * Supplies a row of at most eight circular avatars of users who liked a moment. In the last
 * allowed slot, an "ivMore" image replaces the avatar. With 10 likes, seven avatars and the more
 * image appear; with 5 likes, five avatars appear and no more image. Cells reuse their views
 * through a tagged ViewHolder, and resetList swaps in a new list and redraws.
 */
package com.norrovel.dating.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LikeAdapter extends BaseAdapter {
    public static final int LIMIT_SIZE = 8;
    private Context context;
    private List<MomentLikeBean> likeList;
    /**
     * This single square size, taken from activity_list_avatar_size, is applied to both the avatar
     * and the more image of every cell.
     */
    private RelativeLayout.LayoutParams params;
    private LayoutInflater mInflater;

    public LikeAdapter(Context context, List<MomentLikeBean> likeList) {
        this.context = context;
        this.likeList=likeList;
        mInflater = LayoutInflater.from(context);

        int size = ViewUtils.getDimensionPixelSize(R.dimen.activity_list_avatar_size);

        params = new RelativeLayout.LayoutParams(size, size);
    }

    @Override
    public int getCount() {
        // The count is capped at LIMIT_SIZE, so 3 likes give 3 cells and 12 give 8.
        return likeList.size() <= LIMIT_SIZE ? likeList.size() : LIMIT_SIZE;
    }

    @Override
    public MomentLikeBean getItem(int position) {
        return likeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LikeAdapter.ViewHolder viewHolder;
        // A new cell inflates the layout and caches its two views in a ViewHolder on the tag. A
        // recycled cell reads them back instead of searching again.
        if (convertView == null) {
            viewHolder = new LikeAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.item_activity_like, null);
            viewHolder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
            viewHolder.ivAvatar.setLayoutParams(params);
            viewHolder.ivMore.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LikeAdapter.ViewHolder) convertView.getTag();
        }

        // This local rounding object hides the layout-params field of the same name within this
        // method. A new circle hierarchy is set on each call.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
        viewHolder.ivAvatar.setHierarchy(hierarchy);

        // Index 7 is always the more image once eight or more likes exist. That cell never loads
        // the eighth liker's avatar.
        if (position == LIMIT_SIZE - 1) {
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            viewHolder.ivAvatar.setVisibility(View.GONE);
        } else {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.ivAvatar.setVisibility(View.VISIBLE);
            MomentLikeBean likeBean = getItem(position);
            PhotoLoader.setUserAvatar(viewHolder.ivAvatar, likeBean.getUser_item().getGender(), likeBean.getUser_item().getPicture());
        }
        return convertView;
    }

    /**
     * A null argument becomes an empty list, so getCount stays safe to call afterwards.
     */
    public void resetList(List likeList) {
        this.likeList = likeList == null ? new ArrayList() : likeList;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        public SimpleDraweeView ivAvatar;
        public ImageView ivMore;
    }
}
