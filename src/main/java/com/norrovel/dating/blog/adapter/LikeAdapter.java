/*
 * Supplies a capped set of circular avatar cells for users who liked a blog, for a list-style
 * AdapterView. getView reuses a ViewHolder stored in the cell's tag. It sizes the avatar and the
 * "more" icon with one LayoutParams built from the list avatar dimension, and turns the last
 * allowed cell into the more icon. resetList swaps the backing list and triggers a refresh.
 */
package com.norrovel.dating.blog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LikeAdapter extends BaseAdapter {

    private List<BlogLikeBean> likeList;
    private Context context;
    private RelativeLayout.LayoutParams params;
    private LayoutInflater mInflater;
    /**
     * Maximum number of cells. Index LIMIT_SIZE - 1 is reserved for the more icon, so at most
     * seven avatars appear.
     */
    public static final int LIMIT_SIZE = 8;

    public LikeAdapter(Context context, List<BlogLikeBean> likeList) {
        this.context = context;
        this.likeList = likeList;
        this.mInflater = LayoutInflater.from(context);
        int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.activity_list_avatar_size);
        this.params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
    }

    @Override
    public int getCount() {
        // With 3 likes this returns 3; with 20 it returns 8. likeList must be non-null, which
        // resetList guarantees but the constructor does not.
        return likeList.size() <= LIMIT_SIZE ? likeList.size() : LIMIT_SIZE;
    }

    @Override
    public BlogLikeBean getItem(int position) {
        return likeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_blog_like, null);
            viewHolder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);

            // The same LayoutParams instance is shared by the avatar and the icon in every cell.
            viewHolder.ivAvatar.setLayoutParams(this.params);
            viewHolder.ivMore.setLayoutParams(this.params);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A fresh circular hierarchy is set on every call, including for recycled views.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
        viewHolder.ivAvatar.setHierarchy(hierarchy);

        // The last visible slot shows the "more" icon instead of an avatar
        if (position == LIMIT_SIZE - 1) {
            // This holds whenever the position is 7, so with exactly eight likes the eighth liker
            // is also hidden behind the icon.
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            viewHolder.ivAvatar.setVisibility(View.GONE);
        } else {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.ivAvatar.setVisibility(View.VISIBLE);

            BlogLikeBean likeBean = getItem(position);
            PhotoLoader.setUserAvatar(viewHolder.ivAvatar, likeBean.getGender(), likeBean.getPicture());
        }
        return convertView;
    }

    public void resetList(List list) {
        // A null list becomes an empty one, so getCount then returns 0 instead of throwing.
        likeList = list == null ? new ArrayList<BlogLikeBean>() : list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public SimpleDraweeView ivAvatar;
        public ImageView ivMore;

    }


}
