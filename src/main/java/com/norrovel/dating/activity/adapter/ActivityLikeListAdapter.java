/*
 * RecyclerView adapter that lists the users who liked a moment, one row per MomentLikeBean in the
 * list given to the constructor. Each row shows the username and avatar, plus an "age, gender ·
 * region" line. That line uses the signed-in user's own data for their own row, the liker's data
 * when their profile is not hidden, and is hidden otherwise. The row's holder keeps its bean so
 * that a tap can open that user's profile through IntentUtils.toUserProfile.
 */
package com.norrovel.dating.activity.adapter;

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
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ActivityLikeListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this empty list with the caller's list reference, so the item count
     * and contents follow whatever the caller puts in that list.
     */
    private List<MomentLikeBean> likeBeanList = new ArrayList<>();

    public ActivityLikeListAdapter(Context context, List<MomentLikeBean> list) {
        this.mContext = context;
        this.likeBeanList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so its root layout attributes are not applied.
        // The params set next make each row fill the width and wrap its height.
        View view = mLayoutInflater.inflate(R.layout.activity_item_like_list, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        MomentLikeBean momentLikeBean = likeBeanList.get(position);
        // The bean is stored on the holder so the click handler knows which user this row belongs
        // to.
        holder.mMomentLikeBean = momentLikeBean;
        String age = holder.mMomentLikeBean.getUser_item().getAge();
        // The signed-in user's row takes its region from StringFormatUtils.getMyBaseRegion and its
        // gender from App.getUser_2 rather than from the like entry.
        if (momentLikeBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
            String address = StringFormatUtils.getMyBaseRegion();
            if (TextUtils.isEmpty(App.getUser_2().getGender())) {
                // With no gender, the line reads, for example, "25 · " followed by the region.
                // With a gender it becomes "25, " plus the gender label, then " · " and the
                // region.
                holder.tvAgeAndRegion.setText(age + " \u00b7 " + address);
            } else {
                String gender = MustacheManager.getInstance().getGender().getData(App.getUser_2().getGender(), "");
                holder.tvAgeAndRegion.setText(age + ", " + gender + " \u00b7 " + address);
            }
        } else if (momentLikeBean.getUser_item().getIs_profile_hidden() == 0) {
            holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            String address = StringFormatUtils.getAddressString(momentLikeBean.getUser_item().getCountry(), momentLikeBean.getUser_item().getState(), momentLikeBean.getUser_item().getCity());
            if (TextUtils.isEmpty(momentLikeBean.getUser_item().getGender())) {
                holder.tvAgeAndRegion.setText(age + " \u00b7 " + address);
            } else {
                String gender = MustacheManager.getInstance().getGender().getData(momentLikeBean.getUser_item().getGender(), "");
                holder.tvAgeAndRegion.setText(age + ", " + gender + " \u00b7 " + address);
            }
        } else {
            holder.tvAgeAndRegion.setText("");
            holder.tvAgeAndRegion.setVisibility(View.GONE);
        }
        holder.tvUserName.setText(momentLikeBean.getUser_item().getUsername());
        // PhotoLoader receives both the gender and the picture for the avatar view.
        PhotoLoader.setUserAvatar(holder.ivHeader, momentLikeBean.getUser_item().getGender(), momentLikeBean.getUser_item().getPicture());
    }

    @Override
    public long getItemId(int position) {
        // The item id is the adapter position, so ids follow row positions rather than identifying
        // users.
        return position;
    }

    @Override
    public int getItemCount() {
        return likeBeanList.size();
    }

    class ViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "ivHeader")
        public SimpleDraweeView ivHeader;
        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;

        public MomentLikeBean mMomentLikeBean;
        public LocationDao locationDao = new LocationDao(mContext);

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View view) {
            // Ignores taps on a holder that has not been bound yet and rapid repeat taps caught by
            // Utils.isFastClick. Otherwise it copies the username, id, picture and gender into a
            // new UserProfileItemBean for the profile screen.
            if (mMomentLikeBean != null && !Utils.isFastClick()) {
                UserProfileItemBean itemBean = new UserProfileItemBean();
                itemBean.setUsername(mMomentLikeBean.getUser_item().getUsername());
                itemBean.setUsr_id(mMomentLikeBean.getUser_item().getUsr_id());
                itemBean.setPicture(mMomentLikeBean.getUser_item().getPicture());
                itemBean.setGender(mMomentLikeBean.getUser_item().getGender());
                IntentUtils.toUserProfile(mContext, itemBean);
            }
        }
    }
}
