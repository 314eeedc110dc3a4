/*
 * Binds a list of UserProfileItemBean to rows inflated from item_favd_me, filling each row's name,
 * time header, age and gender, region, disability abbreviations, avatar, unseen badge, mutual-like
 * marker and chat icon. The wink button marks the item as winked at once, then opens a
 * WinkPopWindow built from the app's wink messages. That window's error, network-error and cancel
 * callbacks put the flag and icon back. The list passed to the constructor is read directly on
 * every bind, and setContentView has to be called before any wink, because the pop window is
 * anchored to that view. hidePoint marks an item seen and hides its badge.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.lib.xmpp.WinkCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WinkedMeAdapter extends RecyclerView.Adapter<WinkedMeViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position, UserProfileItemBean item);

        void onItemLongClick(View view, int position, UserProfileItemBean item);
    }

    /**
     * Read at bind time, so rows bound before a listener is set get no click or long-click
     * handlers until they are bound again.
     */
    private OnItemClickLitener mOnItemClickLitener;
    Context context;
    LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> mWinkedListBean;
    /**
     * Anchor passed unchanged to showAtLocation when a wink pop window opens; only setContentView
     * assigns it.
     */
    private View mContentView;
    /**
     * Holds only the most recently created pop window; each wink click on any row replaces the
     * reference.
     */
    private WinkPopWindow mWinkPopWindow;

    public void setContentView(View view) {
        this.mContentView = view;
    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list show
     * up in getItemCount and binds once the adapter is notified.
     */
    public WinkedMeAdapter(Context context, List<UserProfileItemBean> mWinkedListBean) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mWinkedListBean = mWinkedListBean;
    }

    @Override
    public WinkedMeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_favd_me, parent, false);
        final WinkedMeViewHolder winkedMeViewHolder = new WinkedMeViewHolder(rootView);
        return winkedMeViewHolder;
    }

    @Override
    public void onBindViewHolder(final WinkedMeViewHolder holder, final int position) {
        // getItem returns Object, so the cast relies on the list holding only UserProfileItemBean.
        final UserProfileItemBean data = (UserProfileItemBean) getItem(position);

        // The position captured here is the one at bind time, and that value is what the listener
        // receives.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position, data);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickLitener.onItemLongClick(holder.itemView, position, data);
                    // Returning true consumes the long press, so it is not also delivered as a
                    // click.
                    return true;
                }
            });
        }
        holder.mTextViewUsername.setText(data.getUsername());
        // The first row has no divider above its time header; every later row shows one.
        if (position == 0) {
            holder.mVisitTimeDivideLine.setVisibility(View.GONE);

        } else {
            holder.mVisitTimeDivideLine.setVisibility(View.VISIBLE);
        }
        // Only the last row, index size - 1 (4 in a list of 5), shows the full-width bottom
        // divider.
        if (position == mWinkedListBean.size() - 1) {
            holder.mDivideLineNoMargin.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLineNoMargin.setVisibility(View.GONE);
        }
        if (data.isHasDivideLine()) {
            holder.mDivideLine.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLine.setVisibility(View.GONE);
        }
        String time = data.getTimeStr();
        holder.mTextViewVisitTime.setText(time);
        // TextUtils.isEmpty treats null as empty, so a null or empty time hides both the text and
        // its header layout.
        if (!TextUtils.isEmpty(time)) {
            holder.mTextViewVisitTime.setVisibility(View.VISIBLE);
            holder.mTimeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewVisitTime.setVisibility(View.GONE);
            holder.mTimeLayout.setVisibility(View.GONE);
        }

        //living with
        if (context.getResources().getBoolean(R.bool.profile_living_with)) {
            // The disability line shows only when the boolean resource enables it, the profile is
            // not hidden and the joined abbreviations are non-empty; the text is still set when
            // the view ends up hidden.
            if (data.getProfileHidden()) {
                holder.mTextViewLivingWith.setVisibility(View.GONE);
            } else {
                holder.mTextViewLivingWith.setVisibility(View.VISIBLE);
                String disability = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(data.getDisability(), ",", "");
                if (TextUtils.isEmpty(disability)) {
                    holder.mTextViewLivingWith.setVisibility(View.GONE);
                }
                holder.mTextViewLivingWith.setText(disability);
            }
        } else {
            holder.mTextViewLivingWith.setVisibility(View.GONE);
        }


        // A hidden profile clears age and region and hides the wink button, so no wink can be
        // started from that row.
        if (data.getProfileHidden()) {
            holder.mTextViewRegion.setText("");
            holder.mTextViewAge.setText("");
            holder.mTextViewDot.setVisibility(View.GONE);
            holder.mImageViewWink.setVisibility(View.GONE);
            holder.mLinearlayoutPersonAgeAndRegion.setVisibility(View.GONE);
        } else {
            holder.mImageViewWink.setVisibility(View.VISIBLE);
            String regionText = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
            holder.mTextViewRegion.setText(regionText);
            // The gender lookup falls back to "", so an age of "29" reads "29, " plus the gender
            // text when one is found and just "29" otherwise.
            String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.mTextViewAge.setText(data.getAge() + ", " + gender);
            } else {
                holder.mTextViewAge.setText(data.getAge());
            }
            holder.mTextViewDot.setVisibility(View.VISIBLE);
            holder.mLinearlayoutPersonAgeAndRegion.setVisibility(View.VISIBLE);
            holder.mTextViewRegion.setVisibility(View.VISIBLE);
            holder.mTextViewAge.setVisibility(View.VISIBLE);
            // The region hides when state and country are both empty, even if a city is present;
            // the dot hides only when state, country and age are all empty.
            if (TextUtils.isEmpty(data.getState()) && TextUtils.isEmpty(data.getCountry())) {
                holder.mTextViewRegion.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getAge())) {
                holder.mTextViewAge.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getState()) && TextUtils.isEmpty(data.getCountry()) && TextUtils.isEmpty(data.getAge())) {
                holder.mTextViewDot.setVisibility(View.GONE);
            }
        }

        if (data.isPhotoHidden()) {
            PhotoLoader.setDefaultAvatar(holder.mImageViewAvatar, data.getGender());
        } else {
            PhotoLoader.setUserAvatar(holder.mImageViewAvatar, data.getGender(), data.getPicture());
        }
        // Selected state draws the winked icon; it is reset on every bind because holders are
        // reused across items.
        if (data.isWinked()) {
            holder.mImageViewWink.setSelected(true);
        } else {
            holder.mImageViewWink.setSelected(false);
        }
        holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: an item already winked only gets a toast, the
                // hide-to-all preference opens the open-profile dialog, and favourites-only mode
                // allows a wink only on favourited users; otherwise anyone can be winked.
                if (data.isWinked()) {
                    ToastUtils.textToast(context, R.string.Wink_once_a_week);
                } else if (LockSharedpreferences.getHideToAll(context)) {
                    showOpenProfile(context.getString(R.string.unhidden_profile_use_feature), null);

                } else if (LockSharedpreferences.getShowtofavoriteonly(context)) {
                    //show to favorite
                    if (!data.isFavorited()) {
                        showOpenProfile(context.getString(R.string.unhidden_profile_use_feature), null);
                    } else {
                        // The flag and icon change before the pop window appears; if the app's
                        // wink message list is null or empty, no window is created and the item
                        // stays marked as winked.
                        data.setIsWinked();
                        holder.mImageViewWink.setSelected(true);
                        Animation diss = AnimationUtils.loadAnimation(context, R.anim.heartbeat);
                        holder.mImageViewWink.startAnimation(diss);
                        App app = App.getInstance();
                        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                            mWinkPopWindow = new WinkPopWindow(context, app.winkMessageList, data, new WinkCallback() {

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    // The dialog's action calls callOnClick on the wink button,
                                    // which runs this click handler again now that the flag is
                                    // cleared.
                                    data.setUnWinked();
                                    holder.mImageViewWink.setSelected(false);
                                    CustomAlertDialogUtil.getOpenProfileDialog(context, new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.mImageViewWink.callOnClick();
                                        }
                                    }).setMsg(R.string.open_profile_to_use_feature).show();
                                }

                                @Override
                                public void onNetworkError() {
                                    // A network failure reverts the wink without any dialog.
                                    data.setUnWinked();
                                    holder.mImageViewWink.setSelected(false);
                                }
                            }, EventBus.getDefault());

                            mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                                @Override
                                public void cancel() {
                                    // Closing the window without sending also reverts the
                                    // optimistic wink.
                                    data.setUnWinked();
                                    holder.mImageViewWink.setSelected(false);
                                }
                            });
                            mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                        }
                    }
                } else {
                    //show to everyone
                    data.setIsWinked();
                    holder.mImageViewWink.setSelected(true);
                    Animation diss = AnimationUtils.loadAnimation(context, R.anim.heartbeat);
                    holder.mImageViewWink.startAnimation(diss);
                    // Same flow as the favourites-only branch, without the favourite check.
                    App app = App.getInstance();
                    if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                        mWinkPopWindow = new WinkPopWindow(context, app.winkMessageList, data, new WinkCallback() {

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                data.setUnWinked();
                                holder.mImageViewWink.setSelected(false);
                                CustomAlertDialogUtil.getOpenProfileDialog(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.mImageViewWink.callOnClick();
                                    }
                                }).setMsg(R.string.open_profile_to_use_feature).show();
                            }

                            @Override
                            public void onNetworkError() {
                                data.setUnWinked();
                                holder.mImageViewWink.setSelected(false);
                            }
                        }, EventBus.getDefault());

                        mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                            @Override
                            public void cancel() {
                                data.setUnWinked();
                                holder.mImageViewWink.setSelected(false);
                            }
                        });
                        mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
        holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message button opens a chat with this row's user whatever the wink or
                // visibility state.
                IntentUtils.toChat(context, data);
            }
        });

        // Returning true here, together with the empty click listener below that makes the view
        // clickable, means taps and long presses on the time text are taken by it and do not reach
        // the row's listeners.
        holder.mTextViewVisitTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        holder.mTextViewVisitTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // An unseen item gets count 1, which shows the badge; a seen one gets 0, which hides it.
        if (!data.isSeen()) {
            showRedPoint(holder.mImageViewAvatar, 1);
        } else {
            showRedPoint(holder.mImageViewAvatar, 0);
        }
        if (data.getMutually_like() == 1) {
            holder.mLinearLayoutLikeEachother.setVisibility(View.VISIBLE);
        } else {
            holder.mLinearLayoutLikeEachother.setVisibility(View.GONE);
        }
        // The flag is compared to 1; any other value, including 0, draws the normal, unselected
        // message icon.
        if (data.getIs_chatted() == 1) {
            holder.mImageViewMessage.setSelected(true);
            holder.mImageViewMessage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.user_profile_item_message_click));

        } else {
            holder.mImageViewMessage.setSelected(false);
            holder.mImageViewMessage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.user_profile_item_message_normal));
        }
    }

    /**
     * The click runnable may be null; it is handed to the dialog builder unchanged.
     */
    private void showOpenProfile(String msg, @Nullable Runnable click) {
        CustomAlertDialogUtil.getOpenProfileDialog(context, click).setMsg(msg).show();
    }

    @Override
    public int getItemCount() {
        return mWinkedListBean.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size - 1.
     */
    public Object getItem(int position) {
        return mWinkedListBean.get(position);
    }


    /**
     * Shows the item's time unless it equals the previous item's time, so for times "Today",
     * "Today", "Monday" only rows 0 and 2 show it; row 0 always shows it.
     */
    private void showTime(TextView textView, UserProfileItemBean data, int position) {
        textView.setText(data.getTimeStr());
        if (position != 0
                && data.getTimeStr().equals(((UserProfileItemBean) getItem(position - 1)).getTimeStr())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The BadgeView is cached in the target view's tag, so each avatar view gets exactly one
     * badge, created and sized on first use and reused when the holder is recycled; a count of 0
     * hides it and any other count shows it.
     */
    private void showRedPoint(View targetView, int msgCount) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(context, targetView);
            targetView.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0);
            // The 10dp badge size is converted to pixels for the current screen density.
            int badgeSize = (int) ViewUtil.dip2px(context, 10);
            badgeView.setWidth(badgeSize);
            badgeView.setHeight(badgeSize);
        }
        if (msgCount == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    /**
     * Sets seen on the list item itself so later binds keep the badge hidden; the view passed in
     * must contain the imageView_avatar child, which is the row root.
     */
    public void hidePoint(View view, int position) {
        UserProfileItemBean data = mWinkedListBean.get(position);
        data.setSeen(true);
        View targetView = (View) view.findViewById(R.id.imageView_avatar);
        showRedPoint(targetView, 0);
    }
}
