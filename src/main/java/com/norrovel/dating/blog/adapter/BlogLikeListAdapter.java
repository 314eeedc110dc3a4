/*
 * Adapter that fills a RecyclerView with the users who liked a blog post, one row per BlogLikeBean
 * in the list it is given. Each row shows a circular avatar, the username and a line built from
 * age, gender and region. Tapping a row opens that user's profile. The row of the signed-in user
 * takes gender and region from App.getUser_2() and StringFormatUtils.getMyBaseRegion() and is
 * never hidden. Other rows use the bean's own fields and drop the line when the profile is marked
 * hidden. The list is kept by reference, so the caller must notify the adapter after changing it.
 */
package com.norrovel.dating.blog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.db.LocationDao;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BlogLikeListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, and getItemCount calls
     * size() on it, so passing null would throw.
     */
    private List<BlogLikeBean> likeBeanList = new ArrayList<BlogLikeBean>();
    private LayoutInflater mLayoutInflater;

    public BlogLikeListAdapter(Context context, List<BlogLikeBean> list) {
        this.mContext = context;
        this.likeBeanList = list;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's own root params are not applied; the next lines
        // set full width and wrapped height by hand.
        View view = mLayoutInflater.inflate(R.layout.blog_item_like_list, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        BlogLikeBean blogLikeBean = likeBeanList.get(position);

        // Kept on the holder so onItemClick can read the bean of the row that is bound when the
        // tap happens.
        holder.blogLikeBean = blogLikeBean;
        String age = holder.blogLikeBean.getAge();

        // Matching ids mark the signed-in user's own row. Its gender and region come from the user
        // object, but age still comes from the bean, and the hidden flag is not checked.
        if (blogLikeBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            String address = StringFormatUtils.getMyBaseRegion();
            // Empty parts are left out of the line along with their separator. With age 28, gender
            // text G and region R it reads "28, G · R". Without gender it reads "28 · R", without
            // age "G · R", and with neither just "R".
            if (TextUtils.isEmpty(age)) {
                if (TextUtils.isEmpty(App.getUser_2().getGender())) {
                    holder.tvAgeAndRegion.setText(address);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(App.getUser_2().getGender(), "");
                    holder.tvAgeAndRegion.setText(gender + " · " + address);
                }
            } else {
                if (TextUtils.isEmpty(App.getUser_2().getGender())) {
                    holder.tvAgeAndRegion.setText(age + " · " + address);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(App.getUser_2().getGender(), "");
                    holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
                }
            }
        } else {
            // Details are shown only when the flag is exactly "0"; any other value hides them.
            if (blogLikeBean.getIs_profile_hidden().equals("0")) {
                holder.tvAgeAndRegion.setVisibility(View.VISIBLE);

                String address = StringFormatUtils.getAddressString(
                        blogLikeBean.getCountry(), blogLikeBean.getState(), blogLikeBean.getCity());

                if (TextUtils.isEmpty(age)) {
                    if (TextUtils.isEmpty(blogLikeBean.getGender())) {
                        holder.tvAgeAndRegion.setText(address);
                    } else {
                        String gender = MustacheManager.getInstance().getGender().getData(blogLikeBean.getGender(), "");
                        holder.tvAgeAndRegion.setText(gender + " · " + address);
                    }
                } else {
                    if (TextUtils.isEmpty(blogLikeBean.getGender())) {
                        holder.tvAgeAndRegion.setText(age + " · " + address);
                    } else {
                        String gender = MustacheManager.getInstance().getGender().getData(blogLikeBean.getGender(), "");
                        holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
                    }
                }
            } else {
                // The text is cleared as well as hidden, because the holder is recycled and would
                // otherwise keep the previous row's text.
                holder.tvAgeAndRegion.setText("");
                holder.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }

        holder.tvUserName.setText(blogLikeBean.getUsername());

        // A new circular hierarchy is built on every bind and set before the avatar is loaded, so
        // the loaded picture is drawn as a circle.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);
        holder.ivHeader.setHierarchy(hierarchy);
        PhotoLoader.setUserAvatar(holder.ivHeader, blogLikeBean.getGender(), blogLikeBean.getPicture());
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return likeBeanList.size();
    }

    /**
     * The three views are annotated with the view ids they bind to; blogLikeBean is set in
     * onBindViewHolder.
     */
    class ViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "ivHeader")
        public SimpleDraweeView ivHeader;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        public BlogLikeBean blogLikeBean;
        public LocationDao locationDao = new LocationDao(mContext);


        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Bound to the row's root view. Taps are ignored before the first bind and when they come
         * too quickly after the last one. Only the identity fields that the profile screen is
         * given are copied into a UserProfileItemBean.
         */
        @OnClickEvent(ids = {"lnlRootView"})
        public void onItemClick(View v) {
            if (blogLikeBean == null || Utils.isFastClick()) {
                return;
            }
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(blogLikeBean.getUsername());
            itemBean.setUsr_id(blogLikeBean.getUsr_id());
            itemBean.setPicture(blogLikeBean.getPicture());
            itemBean.setGender(blogLikeBean.getGender());
            itemBean.setIsGuest(blogLikeBean.getIsGuest());

            IntentUtils.toUserProfile(mContext, itemBean);
        }
    }
}
