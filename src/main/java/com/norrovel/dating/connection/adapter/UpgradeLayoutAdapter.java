/*
 * Shows a list of profile entries in a RecyclerView, where the first row can appear unlocked with
 * full details and the remaining rows appear locked with only an avatar and a visit time.
 * getItemViewType decides which rows are unlocked, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills each holder from the bean at its position. Both holder
 * types forward taps on their root view to itemClickListener. The bound position is stored as that
 * root view's tag, so the listener receives a view that carries its row index.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UpgradeLayoutAdapter extends UpgradeLockLayoutAdapter {
    /**
     * The constructor replaces this empty list with the caller's list object. Item count and
     * binding therefore read the caller's list as it stands when RecyclerView asks for them.
     */
    protected List<UserProfileItemBean> profileItemList = new ArrayList<>();
    private WinkPopWindow mWinkPopWindow;
    /**
     * Used to load the message drawables, read resource flags and build the open-profile dialog.
     */
    private Context mContext;

    public UpgradeLayoutAdapter(Context context, List<UserProfileItemBean> profileItemBeen) {
        this.mContext = context;
        this.profileItemList = profileItemBeen;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 1 only for position 0, and only when the list holds more than one item.
        // With 3 items, position 0 gives 1 and positions 1 and 2 give 2. With a single item,
        // position 0 gives 2, so that lone row is shown locked.
        if (profileItemList.size() == 1 || position != 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return profileItemList.size();
    }

    @Override
    public RecycleBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecycleBaseViewHolder holder;
        // Type 1 gets the unlocked layout. Every other type value falls through to the locked
        // layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_unlock, parent, false);
            holder = new UnlockItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_lock, parent, false);
            holder = new LockedItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleBaseViewHolder h, final int position) {
        // The branch below is chosen by holder class rather than by view type. The two always
        // agree because onCreateViewHolder pairs each layout with its holder class.
        final UserProfileItemBean profileItemBean = profileItemList.get(position);

        if (h instanceof UnlockItemViewHolder) {
            final UnlockItemViewHolder holder = (UnlockItemViewHolder) h;

            // The position tag is what the click handlers pass along through the root view.
            holder.lnlRootView.setTag(position);

            String time = profileItemBean.getTimeStr();
            holder.tvVisitTime.setText(time);
            if (TextUtils.isEmpty(time)) {
                holder.tvVisitTime.setVisibility(View.GONE);
                holder.tvVisitTime.setVisibility(View.GONE);
            }

            // A hidden photo falls back to a gender-based default avatar instead of the bean's
            // picture.
            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(holder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(holder.sdvAvatar, profileItemBean.getGender(), profileItemBean.getPicture());
            }

            holder.tvUserName.setText(profileItemBean.getUsername());
            // A hidden profile blanks the age and region text and hides the whole age-and-region
            // row, including the separator dot.
            if (profileItemBean.getProfileHidden()) {
                holder.tvRegion.setText("");
                holder.tvAge.setText("");
                holder.tvDot.setVisibility(View.GONE);
                holder.lnlAgeAndRegion.setVisibility(View.GONE);
            } else {
                String region = StringFormatUtils.getAddressString(profileItemBean.getCountry(), profileItemBean.getState(), profileItemBean.getCity());
                holder.tvRegion.setText(region);
                // Looks up the gender label with "" as the default. When a label is found and the
                // age is "28", the text becomes "28, " followed by the label. When no label is
                // found, only the age is shown.
                String gender = MustacheManager.getInstance().getGender().getData(profileItemBean.getGender(), "");
                if (!TextUtils.isEmpty(gender)) {
                    holder.tvAge.setText(profileItemBean.getAge() + ", " + gender);
                } else {
                    holder.tvAge.setText(profileItemBean.getAge());
                }

                holder.tvDot.setVisibility(View.VISIBLE);
                holder.lnlAgeAndRegion.setVisibility(View.VISIBLE);

                // Region is hidden only when both state and country are empty. A city on its own
                // does not keep it visible.
                if (TextUtils.isEmpty(profileItemBean.getState()) && TextUtils.isEmpty(profileItemBean.getCountry())) {
                    holder.tvRegion.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(profileItemBean.getAge())) {
                    holder.tvAge.setVisibility(View.GONE);
                }
                // The dot between age and region is hidden only when state, country and age are
                // all empty.
                if (TextUtils.isEmpty(profileItemBean.getState()) && TextUtils.isEmpty(profileItemBean.getCountry()) && TextUtils.isEmpty(profileItemBean.getAge())) {
                    holder.tvDot.setVisibility(View.GONE);
                }
            }

            // The living-with line needs both the resource flag and a visible profile. Its text is
            // the disability abbreviations joined with ",", and the line is hidden again when that
            // joined text comes out empty.
            if (ViewUtils.getBoolean(R.bool.profile_living_with) && !profileItemBean.getProfileHidden()){
                holder.tvLiveWith.setVisibility(View.VISIBLE);
                String str = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profileItemBean.getDisability(), ",", "");
                if (TextUtils.isEmpty(str)) holder.tvLiveWith.setVisibility(View.GONE);
                holder.tvLiveWith.setText(str);
            }else {
                holder.tvLiveWith.setVisibility(View.GONE);
            }

            // Only a value of exactly 1 shows the mutual-like banner. Any other value hides it.
            if (profileItemBean.getMutually_like() == 1) {
                holder.lnlLikeEachOther.setVisibility(View.VISIBLE);
            } else {
                holder.lnlLikeEachOther.setVisibility(View.GONE);
            }

            if (profileItemBean.isWinked()) {
                holder.mImageViewWink.setSelected(true);
            } else {
                holder.mImageViewWink.setSelected(false);
            }

            // A chatted value of 1 switches both the selected state and the drawable to the
            // clicked icon. Any other value restores the normal icon.
            if (profileItemBean.getIs_chatted() == 1) {
                holder.mImageViewMessage.setSelected(true);
                holder.mImageViewMessage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.user_profile_item_message_click));
            } else {
                holder.mImageViewMessage.setSelected(false);
                holder.mImageViewMessage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.user_profile_item_message_normal));
            }
        } else if (h instanceof LockedItemViewHolder) {
            // Locked rows bind only the visit time, the avatar, and the visibility of the
            // age-region and living-with views. No name or age text is set on them.
            final LockedItemViewHolder holder = (LockedItemViewHolder) h;

            holder.lnlRootView.setTag(position);

            String time = profileItemBean.getTimeStr();
            holder.tvVisitTime.setText(time);
            // Unlike the unlocked branch, a non-empty time here sets the view visible again, so a
            // recycled row whose time was hidden shows it once more.
            if (TextUtils.isEmpty(time)) {
                holder.tvVisitTime.setVisibility(View.GONE);
                holder.tvVisitTime.setVisibility(View.GONE);
            } else {
                holder.tvVisitTime.setVisibility(View.VISIBLE);
            }

            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(holder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(holder.sdvAvatar, profileItemBean.getGender(), profileItemBean.getPicture());
            }

            if (profileItemBean.getProfileHidden()) {
                holder.vAgeAndRegion.setVisibility(View.GONE);
            } else {
                holder.vAgeAndRegion.setVisibility(View.GONE);
            }

            // Reads the flag straight from the context's resources. tvLiveWith is a plain View in
            // this holder, so only its visibility is changed.
            if (mContext.getResources().getBoolean(R.bool.profile_living_with) && !profileItemBean.getProfileHidden()){
                holder.tvLiveWith.setVisibility(View.VISIBLE);
            }else {
                holder.tvLiveWith.setVisibility(View.GONE);
            }
        }
    }

    private void showOpenProfile(String s, @Nullable Runnable r) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, r).setMsg(s).show();
    }

    /**
     * Holder for the type 1 layout. Its annotated public fields are the views that
     * onBindViewHolder fills.
     */
    public class UnlockItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public TextView tvVisitTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvUserName;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvRegion;
        @BindViewById
        public TextView tvDot;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public ThemeImageView mImageViewMessage;
        @BindViewById
        public ThemeImageView mImageViewWink;
        @BindViewById
        public LinearLayout lnlAgeAndRegion;
        @BindViewById
        public LinearLayout lnlLikeEachOther;
        @BindViewById
        public View vDivideTime;
        @BindViewById
        public View lnlRootView;

        public UnlockItemViewHolder(View view) {
            super(view);
        }

        /**
         * Tapping the root forwards the root view, which is tagged with its position, to
         * itemClickListener. The tap does nothing when no listener is set.
         */
        @OnClickEvent(ids = {"lnlRootView"})
        public void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }

    /**
     * Holder for the locked layout. It exposes only the few views that the locked branch of
     * onBindViewHolder touches.
     */
    public class LockedItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public TextView tvVisitTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public View vAgeAndRegion;
        @BindViewById
        public View tvLiveWith;
        @BindViewById
        public View lnlRootView;

        public LockedItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Same forwarding as in the unlocked holder: the tagged root view goes to
         * itemClickListener when a listener is set.
         */
        @OnClickEvent(ids = {"lnlRootView"})
        public void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }

}
