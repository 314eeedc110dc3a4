package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.lib.xmpp.WinkCallback;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyFavoriteAdapter extends BaseAdapter<UserProfileItemBean> {

    Context mContext;

    private WinkPopWindow mWinkPopWindow;
    private View mContentView;

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public MyFavoriteAdapter(Context context, List<UserProfileItemBean> data) {
        super(data);
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favd_me, parent, false);
        return new MyFavoriteItemViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder h, UserProfileItemBean item, final int position) {
        final MyFavoriteItemViewHolder holder = (MyFavoriteItemViewHolder) h;
        holder.mTextViewUsername.setText(item.getUsername());
        if (position == 0) {
            holder.mVisitDivideLine.setVisibility(View.GONE);
        } else {
            holder.mVisitDivideLine.setVisibility(View.VISIBLE);
        }

        if (position == mData.size() - 1) {
            holder.mDivideLineNoMargin.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLineNoMargin.setVisibility(View.GONE);
        }
        String time = item.getTimeStr();
        holder.mTextViewVisitTime.setText(time);
        if (!TextUtils.isEmpty(time)) {
            holder.mTextViewVisitTime.setVisibility(View.VISIBLE);
            holder.mTimeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewVisitTime.setVisibility(View.GONE);
            holder.mTimeLayout.setVisibility(View.GONE);
        }
        if (item.isHasDivideLine()) {
            holder.mDivideLine.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLine.setVisibility(View.GONE);
        }
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && !item.getProfileHidden()) {
            holder.mTextViewLivingWith.setVisibility(View.VISIBLE);
            String str = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(item.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));

            if (TextUtils.isEmpty(str))
                holder.mTextViewLivingWith.setVisibility(View.GONE);
            holder.mTextViewLivingWith.setText(str);
        } else {
            holder.mTextViewLivingWith.setVisibility(View.GONE);
        }

        if (item.getProfileHidden()) {
            holder.mTextViewRegion.setText("");
            holder.mTextViewAge.setText("");
            holder.mTextViewDot.setVisibility(View.GONE);
            holder.mImageViewWink.setVisibility(View.GONE);
            holder.mLinearlayoutPersonAgeAndRegion.setVisibility(View.GONE);
        } else {
            holder.mImageViewWink.setVisibility(View.VISIBLE);
            String region = StringFormatUtils.getAddressString(item.getCountry(), item.getState(), item.getCity());
            holder.mTextViewRegion.setText(region);
            String gender = MustacheManager.getInstance().getGender().getData(item.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.mTextViewAge.setText(item.getAge() + ", " + gender);
            } else {
                holder.mTextViewAge.setText(item.getAge());
            }
            holder.mTextViewDot.setVisibility(View.VISIBLE);
            holder.mLinearlayoutPersonAgeAndRegion.setVisibility(View.VISIBLE);
            holder.mTextViewRegion.setVisibility(View.VISIBLE);
            holder.mTextViewAge.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getState()) && TextUtils.isEmpty(item.getCountry())) {
                holder.mTextViewRegion.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(item.getAge())) {
                holder.mTextViewAge.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(item.getState()) && TextUtils.isEmpty(item.getCountry()) && TextUtils.isEmpty(item.getAge())) {
                holder.mTextViewDot.setVisibility(View.GONE);
            }
        }

        if (item.isPhotoHidden()) {
            PhotoLoader.setDefaultAvatar(holder.mImageViewAvatar, item.getGender());
        } else {
            PhotoLoader.setUserAvatar(holder.mImageViewAvatar, item.getGender(), item.getPicture());
        }

        if (item.isWinked()) {
            holder.mImageViewWink.setSelected(true);
        } else {
            holder.mImageViewWink.setSelected(false);
        }
        holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isWinked()) {
                    ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                } else {
                    if (LockSharedpreferences.getHideToAll(mContext)) {
                        showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                        return;

                    } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !item.isFavorited()) {
                        showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                        return;
                    }
                    item.setIsWinked();
                    holder.mImageViewWink.setSelected(true);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
                    holder.mImageViewWink.startAnimation(animation);
                    App app = App.getInstance();
                    if (app.winkMessageList == null || app.winkMessageList.size() <= 0) {
                        return;
                    }
                    mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, item, new WinkCallback() {
                        @Override
                        public void onError() {
                            item.setUnWinked();
                            holder.mImageViewWink.setSelected(false);
                            CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                @Override
                                public void run() {
                                    holder.mImageViewWink.callOnClick();
                                }
                            }).setMsg(R.string.open_profile_to_use_feature).show();
                        }

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onNetworkError() {
                            item.setUnWinked();
                            holder.mImageViewWink.setSelected(false);
                        }
                    }, EventBus.getDefault());

                    mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                        @Override
                        public void cancel() {
                            item.setUnWinked();
                            holder.mImageViewWink.setSelected(false);
                        }
                    });

                    mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                }
            }
        });

        holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.toChat(mContext, item);
            }
        });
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

        if (!item.isSeen()) {
            showRedPoint(holder.mImageViewAvatar, 1);
        } else {
            showRedPoint(holder.mImageViewAvatar, 0);
        }

        if (item.getMutually_like() == 1) {
            holder.mLinearLayoutLikeEachother.setVisibility(View.VISIBLE);
        } else {
            holder.mLinearLayoutLikeEachother.setVisibility(View.GONE);
        }

        if (item.getIs_chatted() == 1) {
            holder.mImageViewMessage.setSelected(true);
            holder.mImageViewMessage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.user_profile_item_message_click));
        } else {
            holder.mImageViewMessage.setSelected(false);
            holder.mImageViewMessage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.user_profile_item_message_normal));
        }
    }

    private void showOpenProfile(String s, @Nullable Runnable r) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, r).setMsg(s).show();
    }

    private void showRedPoint(View targetView, int number) {
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);
            targetView.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0);
            int wh = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(wh);
            badgeView.setHeight(wh);
        }
        if (number == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    public void hidePoint(int index) {
        getData().get(index).setSeen(true);
        notifyDataSetChanged();
    }

    public static class MyFavoriteItemViewHolder extends BaseViewHolder {

        TextView mTextViewVisitTime;
        SimpleDraweeView mImageViewAvatar;
        TextView mTextViewUsername;
        ImageView mImageViewGender;
        TextView mTextViewAge;
        TextView mTextViewRegion;
        TextView mTextViewDot;
        TextView mTextViewLivingWith;
        ImageView mImageViewWink;
        ThemeImageView mImageViewMessage;
        LinearLayout mLinearLayoutLikeEachother;
        View mTimeLayout;
        View mDivideLine;
        View mVisitDivideLine;
        View mDivideLineNoMargin;
        View mLinearlayoutPersonAgeAndRegion;

        public MyFavoriteItemViewHolder(View itemView) {
            super(itemView);
            mImageViewAvatar = (SimpleDraweeView) itemView.findViewById(R.id.imageView_avatar);
            mTextViewVisitTime = (TextView) itemView.findViewById(R.id.textview_visit_time);
            mTextViewUsername = (TextView) itemView.findViewById(R.id.textview_username);
            mImageViewGender = (ImageView) itemView.findViewById(R.id.imageview_gender);
            mTextViewAge = (TextView) itemView.findViewById(R.id.textview_age);
            mTextViewRegion = (TextView) itemView.findViewById(R.id.textview_region);
            mTextViewDot = (TextView) itemView.findViewById(R.id.textview_dot);
            mTextViewLivingWith = (TextView) itemView.findViewById(R.id.live_with_textview);
            mImageViewWink = (ImageView) itemView.findViewById(R.id.iv_wink);
            mImageViewMessage = (ThemeImageView) itemView.findViewById(R.id.iv_message);
            mLinearLayoutLikeEachother = (LinearLayout) itemView.findViewById(R.id.ll_like_each_other);
            mTimeLayout = itemView.findViewById(R.id.time_layout);
            mDivideLine = itemView.findViewById(R.id.divide_line);
            mVisitDivideLine = itemView.findViewById(R.id.visit_time_divide_line);
            mDivideLineNoMargin = itemView.findViewById(R.id.divide_line_no_margin);
            mLinearlayoutPersonAgeAndRegion = itemView.findViewById(R.id.linearlayout_person_age_and_region);
        }
    }

}
