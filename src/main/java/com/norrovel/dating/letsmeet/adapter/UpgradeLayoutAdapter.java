/*
 * Binds a list of user profiles to list rows, each drawn either as a full row with avatar, name,
 * age, region and badges, or as a reduced card. getItemViewType picks the row kind from the
 * position and the list size. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it from the UserProfileItemBean at that position. Both holders tag their
 * root view with the position and forward root clicks to the inherited itemClickListener.
 */
package com.norrovel.dating.letsmeet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UpgradeLayoutAdapter extends UpgradeLockLayoutAdapter {
    private List<UserProfileItemBean> profileItemList = new ArrayList<>();
    private Context mContext;
    private String strDot;
    /**
     * Gates the lnlMoreLikes banner in both row kinds; see the position test in onBindViewHolder.
     */
    private boolean hasCard = false;

    public UpgradeLayoutAdapter(Context context, List<UserProfileItemBean> profileItemList) {
        this.mContext = context;
        // Keeps a reference to the caller's list rather than a copy, so getItemCount and binding
        // see any later changes the caller makes to it.
        this.profileItemList = profileItemList;
        if (!App.getUser_2().isGolden() && App.getInstance().cache_noticeBean.getMeet_like_me_count() != 0) {
            hasCard = false;
        }
        // Separator placed between the age/gender part and the address, padded with one space on
        // each side.
        strDot = " " + ViewUtils.getString(R.string.dot) + " ";
    }


    @Override
    public int getItemViewType(int position) {
        if (profileItemList.size() != 1 && position == 0)
            return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        return profileItemList.size();
    }

    @Override
    public RecycleBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecycleBaseViewHolder viewHolder = null;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sprak_unlock, parent, false);
            viewHolder = new UnlockItemViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spark_lock, parent, false);
            viewHolder = new LockedItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecycleBaseViewHolder holder, int position) {
        UserProfileItemBean profileItemBean = profileItemList.get(position);
        if (holder instanceof UnlockItemViewHolder) {
            UnlockItemViewHolder viewHolder = (UnlockItemViewHolder) holder;
            // The position is stored as the tag on views that take clicks, so a handler that is
            // given only the View can find the profile.
            viewHolder.lnlRootView.setTag(position);
            viewHolder.sdvAvatar.setTag(position);
            // A hidden photo falls back to the default avatar for the profile's gender instead of
            // loading its picture.
            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(viewHolder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, profileItemBean.getGender(), profileItemBean.getPicture());
            }
            // vNewVisitor is shown for profiles not yet seen.
            if (!profileItemBean.isSeen()) {
                viewHolder.vNewVisitor.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vNewVisitor.setVisibility(View.GONE);
            }
            viewHolder.tvUserName.setText(profileItemBean.getUsername());
            // The income badge needs both the app_is_mm resource flag and an income_verify value
            // of exactly "1"; null or any other string hides it.
            if (ViewUtils.getBoolean(R.bool.app_is_mm) && "1".equals(profileItemBean.getIncome_verify())) {
                viewHolder.ivIncomeVerify.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivIncomeVerify.setVisibility(View.GONE);
            }
            if (profileItemBean.getProfileHidden()) {
                viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
            } else {
                // Made visible first so a row recycled from a hidden state shows again; it is
                // hidden below when age or address is missing.
                viewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                String address = StringFormatUtils.getAddressString(profileItemBean.getCountry(), profileItemBean.getState(), profileItemBean.getCity());
                stringBuilder.append(address);
                // Text is shown only when both age and the formatted address are non-empty. With
                // age "28", gender text "Female" and address "Lyon", the text is "28, Female",
                // then strDot, then "Lyon"; with empty gender text the ", Female" part is dropped.
                if (!TextUtils.isEmpty(profileItemBean.getAge()) && !TextUtils.isEmpty(stringBuilder.toString())) {
                    String gender = MustacheManager.getInstance().getGender().getData(profileItemBean.getGender(), "");
                    if (!TextUtils.isEmpty(gender)) {
                        viewHolder.tvAgeAndRegion.setText(profileItemBean.getAge() + ", " + gender + strDot + stringBuilder.toString());
                    } else {
                        viewHolder.tvAgeAndRegion.setText(profileItemBean.getAge() + strDot + stringBuilder.toString());
                    }
                } else {
                    viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(profileItemBean.getAge()) && !TextUtils.isEmpty(stringBuilder.toString())) {
                    String gender = MustacheManager.getInstance().getGender().getData(profileItemBean.getGender(), "");
                    if (!TextUtils.isEmpty(gender)) {
                        viewHolder.tvAgeAndRegion.setText(profileItemBean.getAge() + ", " + gender + strDot + stringBuilder.toString());
                    } else {
                        viewHolder.tvAgeAndRegion.setText(profileItemBean.getAge() + strDot + stringBuilder.toString());
                    }
                } else {
                    viewHolder.tvAgeAndRegion.setVisibility(View.GONE);
                }
            }
            // Needs the profile_living_with flag and a visible profile. The abbreviations are
            // joined with ",", and an empty result hides the view even though its text is still
            // set.
            if (ViewUtils.getBoolean(R.bool.profile_living_with) && !profileItemBean.getProfileHidden()) {
                viewHolder.tvDisability.setVisibility(View.VISIBLE);
                String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profileItemBean.getDisability(), ",", "");
                if (TextUtils.isEmpty(livingWith)) {
                    viewHolder.tvDisability.setVisibility(View.GONE);
                }
                viewHolder.tvDisability.setText(livingWith);
            } else {
                viewHolder.tvDisability.setVisibility(View.GONE);
            }
            // A getMutually_like value of exactly 1 selects the mutual-like icon; any other value,
            // including 0, shows the one-sided icon.
            if (profileItemBean.getMutually_like() == 1) {
                viewHolder.ivLike.setImageResource(R.drawable.you_like_each_other);
            } else {
                viewHolder.ivLike.setImageResource(R.drawable.they_like_you);
            }
            // The banner shows only when the list has more than three items, hasCard is set, and
            // the position is 2, 32, 62 and so on. Positions 0 and 1 give a negative remainder and
            // fail the test.
            if (profileItemList.size() > 3 && (position - 2) % 30 == 0 && hasCard)
                viewHolder.lnlMoreLikes.setVisibility(View.VISIBLE);
            else
                viewHolder.lnlMoreLikes.setVisibility(View.GONE);
        } else if (holder instanceof LockedItemViewHolder) {
            // Reduced card: only the avatar, placeholder blocks, like icon and banner are bound,
            // with no name or text.
            LockedItemViewHolder viewHolder = (LockedItemViewHolder) holder;
            viewHolder.lnlRootView.setTag(position);
            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(viewHolder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(viewHolder.sdvAvatar, profileItemBean.getGender(), profileItemBean.getPicture());
            }
            if (profileItemBean.getProfileHidden()) {
                viewHolder.vAgeAndRegion.setVisibility(View.GONE);
            } else {
                viewHolder.vAgeAndRegion.setVisibility(View.GONE);
            }
            // vLiveWith follows the same flag-and-visibility rule as tvDisability in the full row
            // but carries no text.
            if (ViewUtils.getBoolean(R.bool.profile_living_with) && !profileItemBean.getProfileHidden()) {
                viewHolder.vLiveWith.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vLiveWith.setVisibility(View.GONE);
            }
            if (profileItemBean.getMutually_like() == 1) {
                viewHolder.ivLike.setImageResource(R.drawable.you_like_each_other);
            } else {
                viewHolder.ivLike.setImageResource(R.drawable.they_like_you);
            }
            // The icon is chosen and then made INVISIBLE, which hides it while keeping its space
            // in the layout.
            viewHolder.ivLike.setVisibility(View.INVISIBLE);
            if (profileItemList.size() > 3 && (position - 2) % 30 == 0 && hasCard)
                viewHolder.lnlMoreLikes.setVisibility(View.VISIBLE);
            else
                viewHolder.lnlMoreLikes.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for the reduced card inflated from item_spark_lock.
     */
    public class LockedItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public View lnlRootView;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageView ivLike;
        @BindViewById
        public View vAgeAndRegion;
        @BindViewById
        public View vLiveWith;
        @BindViewById
        public View lnlMoreLikes;

        public LockedItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Forwards taps on the root to the inherited itemClickListener; with none set, the tap is
         * ignored. The view passed on carries the position tag set during binding.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onClick(v);
        }
    }

    /**
     * Holder for the full row inflated from item_sprak_unlock; its click handling matches
     * LockedItemViewHolder.
     */
    public class UnlockItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public View lnlRootView;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageView ivLike;
        @BindViewById
        private View vNewVisitor;
        @BindViewById
        public TextView tvUserName;
        @BindViewById
        public ImageView ivIncomeVerify;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvDisability;
        @BindViewById
        public LinearLayout lnlMoreLikes;

        public UnlockItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onItemClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onClick(v);
        }
    }
}
