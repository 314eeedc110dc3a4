/*
 * Binds user profiles into a two-column grid of square avatar cells, each showing an online badge,
 * name, address, age and a favourite icon. Favourite icon visibility depends on the other cell in
 * the same row, so both cells in a row keep their text aligned. The main layout of each cell
 * carries its holder as a tag and is registered with `DoubltClickUtils`. A single tap opens the
 * profile; a double tap on an item that is not yet a favourite sends an add-favourite request and
 * updates the bean and icon from its result.
 */
package com.norrovel.dating.browse.adapter.aries;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.DoubltClickUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BrowserAdapterAries extends RecyclerView.Adapter<BrowseItemViewHolderAries> implements DoubltClickUtils.OnDoubleClickListener {
    /**
     * After construction this is the caller's own list, not a copy, so `clearData` empties the
     * caller's list too.
     */
    List<UserProfileItemBean> browseItemBeanList = Collections.emptyList();
    BaseFragment fragment;

    /**
     * Width and height use the same formula, which keeps each avatar square.
     */
    private int defalut_item_width;
    private int defalut_item_height;

    LayoutInflater mLayoutInflater;
    Context context;

    Intent mIntentFavor;

    private int item_width;
    /**
     * Starts at -1 for no selection; this class only stores and returns it.
     */
    private int selectedItemPos = -1;

    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    public void setSelectedItemPos(int selectedItemPos) {
        this.selectedItemPos = selectedItemPos;
    }

    public BrowserAdapterAries(Context context, List<UserProfileItemBean> list, BaseFragment fragment) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        browseItemBeanList = list;
        this.fragment = fragment;
        mIntentFavor = new Intent("android.intent.action.SOMEONE_INTERESTED_IN_YOU");

        // Half of the screen width left after a 2dp gap. Example: a 1080px screen at density 3
        // loses 6px, giving (1080 - 6) / 2 = 537px per column, with integer division dropping any
        // remainder.
        item_width = (ScreenUtils.getScreenWidth(context) - Utils.dip2px(context, 2.0F)) / 2;
        defalut_item_width = (ScreenUtils.getScreenWidth(context) -  Utils.dip2px(context, 2.0F)) / 2;
        defalut_item_height = (ScreenUtils.getScreenWidth(context) - Utils.dip2px(context, 2.0F)) / 2;

    }

    @Override
    public BrowseItemViewHolderAries onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        rootView = mLayoutInflater.inflate(R.layout.item_browse_aries, parent, false);
        BrowseItemViewHolderAries browseItemViewHolderAries = new BrowseItemViewHolderAries(rootView);
        return browseItemViewHolderAries;
    }

    @Override
    public void onBindViewHolder(final BrowseItemViewHolderAries holder, final int position) {
        final UserProfileItemBean data = browseItemBeanList.get(position);

        BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
        displayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);

        String gender = data.getGender();
        // Starts as the male placeholder; the couple check runs last, so it wins if more than one
        // check matches.
        int defaultIcon = R.drawable.main_avartar_male;
        if (MustacheManager.getInstance().getGender().isMale(gender)) {
            defaultIcon = R.drawable.main_avartar_male;
        }
        if (MustacheManager.getInstance().getGender().isFemale(gender)) {
            defaultIcon = R.drawable.main_avartar_female;
        }
        if (MustacheManager.getInstance().getGender().isCouple(gender)) {
            defaultIcon = R.drawable.main_avartar_couple;
        }
        Drawable drawable = App.getInstance().getResources().getDrawable(defaultIcon);
        displayConfig.setLoadingDrawable(drawable);
        displayConfig.setLoadFailedDrawable(drawable);


        // The bean and tag are set before the listener is registered, so the tap handlers reach
        // this bind's data through `v.getTag()`.
        holder.data = data;
        holder.mLinearLayoutMain.setTag(holder);
        DoubltClickUtils.registerDoubleClickListener(holder.mLinearLayoutMain, this);

        if (data.getOnline().equals("1")) {
            showGreenPoint(holder.mImageViewAvatar, 1);
        } else {
            showGreenPoint(holder.mImageViewAvatar, 0);
        }

        // New layout params on every bind force the square size, even on a recycled cell.
        FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(defalut_item_width, defalut_item_height);
        holder.mImageViewAvatar.setLayoutParams(picParams);
        PhotoLoader.setUserAvatar(holder.mImageViewAvatar, data.getGender(), data.getPicture());
        holder.mTextViewPhotoCount.setVisibility(View.GONE);
        holder.mTextViewPhotoCount.setText(data.getNumberofpictures());

        holder.mTextViewUserName.setText(data.getUsername());
        String address = StringFormatUtils.getAddressString(data.getCountry(),
                data.getState(), data.getCity());
        holder.mTextViewUserAddress.setText(address);

        holder.mTextViewUserAge.setText(data.getAge());

        // The position is passed so the favourite icon can look at the other cell in the same row.
        setFavoriteView(holder, data, position);
    }

    /**
     * Used after a double-tap request finishes: it only switches the icon between visible and
     * invisible, with no row-neighbour check and no selected state.
     */
    private void setFavoriteView(BrowseItemViewHolderAries holder, UserProfileItemBean data) {
        if (data.getIsFavorited() == 1) {
            holder.mImageViewFav.setVisibility(View.VISIBLE);
            holder.mTextViewFav.setVisibility(View.GONE);
        } else {
            holder.mImageViewFav.setVisibility(View.INVISIBLE);
            holder.mTextViewFav.setVisibility(View.GONE);
        }
    }

    /**
     * A favourited item shows a selected icon. Otherwise the icon is INVISIBLE, keeping its space,
     * when the other cell in the row is favourited, and GONE when it is not, so both cells line
     * up. The partner is position - 1 for the right-hand cell and position + 1 for the left-hand
     * cell. A left-hand cell that is the last item has no partner. Example: at position 3, item 2
     * is favourited, so the icon is INVISIBLE. At position 4, the last of five items, the icon is
     * GONE.
     */
    private void setFavoriteView(BrowseItemViewHolderAries holder, UserProfileItemBean data, int position) {
        if (data.getIsFavorited() == 1) {
            holder.mImageViewFav.setVisibility(View.VISIBLE);
            holder.mImageViewFav.setSelected(true);
            holder.mTextViewFav.setVisibility(View.GONE);
        } else {
            if ((position + 1) % 2 == 0) {
                //是偶数项

                if (browseItemBeanList.get(position - 1).getIsFavorited() == 1) {
                    holder.mImageViewFav.setVisibility(View.INVISIBLE);
                } else {
                    holder.mImageViewFav.setVisibility(View.GONE);
                }

            } else {
                //是奇数项
                if (position == browseItemBeanList.size() - 1) {
                    holder.mImageViewFav.setVisibility(View.GONE);

                } else {
                    if (browseItemBeanList.get(position + 1).getIsFavorited() == 1) {

                        holder.mImageViewFav.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mImageViewFav.setVisibility(View.GONE);
                    }
                }
            }
            holder.mTextViewFav.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the list in place rather than replacing it, then redraws the whole grid.
     */
    public void clearData() {
        this.browseItemBeanList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Ids are plain positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return browseItemBeanList.size();
    }

    /**
     * Called by `DoubltClickUtils` for a single tap; opens the profile of the bean bound to the
     * tapped cell.
     */
    @Override
    public void OnSingleClick(View v) {
        UserProfileItemBean data = ((BrowseItemViewHolderAries) v.getTag()).data;
        IntentUtils.toUserProfile(context, data);
    }

    /**
     * Only acts on items not yet favourited; a double tap on a favourite does nothing. On success
     * it broadcasts locally, marks the bean favourited, refreshes the icon, shows a toast and
     * posts a `FavoriteEvent`. On a failed call or an error response, the bean is set back to not
     * favourited and the icon is redrawn.
     */
    @Override
    public void OnDoubleClick(View v) {
        final BrowseItemViewHolderAries holder = ((BrowseItemViewHolderAries) v.getTag());
        if (!holder.data.isFavorited()) {   // 当前未收藏
            RestClient.addFavor(holder.data.getUsr_id())
                    .enqueue(new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                            Intent intentFavor = new Intent("android.intent.action.SOMEONE_INTERESTED_IN_YOU");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentFavor);
                            // 收藏成功，更新收藏图标
                            holder.data.setIsFavorited();
                            setFavoriteView(holder, holder.data);
                            ToastUtils.textToast(context, R.string.browse_favorited);

                            //通知 收藏页
                            FavoriteEvent event = new FavoriteEvent(holder.data);
                            event.itemBean = holder.data;
                            EventBus.getDefault().post(event);

                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            super.onFailure(call, t);
                            holder.data.setIsUnFavorited();
                            setFavoriteView(holder, holder.data);
                        }

                        @Override
                        public void onFinish(Call<BaseBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            holder.data.setIsUnFavorited();
                            setFavoriteView(holder, holder.data);
                        }
                    });

        }
    }

    /**
     * The badge is cached in the avatar view's own tag, so each avatar view creates it once and
     * reuses it across binds. It is an empty-text green dot; a count of 0 hides it and any other
     * count shows it.
     */
    private void showGreenPoint(View targetView, int count) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(context, targetView);
            targetView.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgeBackgroundColor(Color.rgb(105, 221, 135));
            badgeView.setBadgePosition(1);
            badgeView.setBadgeMargin(20, 13);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        }
        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

}
