/*
 * Shows a flat list of user profiles as a two-column grid in a RecyclerView, where adapter row N
 * holds the profiles at list indices 2N and 2N+1, and an optional footer row follows the last row
 * when the bottom flag is set. Binding fills both halves of a row, toggles an upgrade card and a
 * rate-us card on fixed rows, and redraws the favorite markers through dealBottomFav. Each half
 * uses a double-click helper: a single tap opens that profile, and a double tap adds or removes it
 * from favorites over the REST client. On success it updates the bean, redraws the markers and
 * posts a FavoriteEvent.
 */
package com.norrovel.dating.browse.adapter.taurus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DoubltClickUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class BrowserAdapterTaurus extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * Flat list of profiles, not of rows. The constructor keeps the caller's reference, so later
     * changes to that list show up on the next bind and need a notify call from the caller.
     */
    private List<UserProfileItemBean> browseItemBeanList = Collections.emptyList();
    private Context mContext;

    /**
     * View type values: LEFT marks an ordinary two-profile row and RIGHT marks the footer,
     * whatever the names suggest.
     */
    private final int LEFT = 0;
    private final int RIGHT = 1;

    /**
     * When true, getItemCount adds one row and getItemViewType maps the last position to the
     * footer. The setter does not notify the RecyclerView.
     */
    private boolean isBottom;
    /**
     * Gates the rate-us card on row 10. It starts false and is cleared by the card's own buttons
     * once the user answers.
     */
    private boolean needRateUs;

    /**
     * The context is cast to BaseActivity when the learn-more card is tapped, so those taps need
     * an activity of that type.
     */
    public BrowserAdapterTaurus(Context context, List<UserProfileItemBean> listBean) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.browseItemBeanList = listBean;
        mContext = context;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    @Override
    public int getItemViewType(int position) {
        // Whenever isBottom is true the count is at least 1, so this reduces to the bottom flag.
        // Example: with 5 profiles and isBottom set, the count is 3 + 1 = 4, and position 3
        // becomes the footer.
        if (getItemCount() > 0 && isBottom()) {
            // 最后一行
            if (position == getItemCount() - 1) {
                return RIGHT;
            }
        }
        return LEFT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LEFT) {
            View rootView = mLayoutInflater.inflate(R.layout.item_browse_taurus, parent, false);
            return new BrowseItemViewHolderTaurus(rootView);
        } else {
            // The footer is inflated without a parent, so its XML root layout params are not
            // applied. Full width and content height are set explicitly instead.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View myView = View.inflate(mContext, R.layout.fragment_browse_footer, null);
            myView.setLayoutParams(layoutParams);
            MyFooterHolder myFooterHolder = new MyFooterHolder(myView);
            return myFooterHolder;
        }
    }

    /**
     * Holds no bound views, since footer rows are skipped during binding.
     */
    public class MyFooterHolder extends RecyclerView.ViewHolder {

        public MyFooterHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer rows need no data, so nothing is bound for them.
        if (getItemViewType(position) == RIGHT) {
        } else {
            /**
             * 每两列恰好显示left right
             * 最后行可能出现空列 right需要做占位处理
             */
            final BrowseItemViewHolderTaurus holder = (BrowseItemViewHolderTaurus) viewHolder;

            // Holders are recycled, so every visibility toggle sets both states. The upgrade card
            // appears on rows 3, 31, 59 and so on, every 28 rows, and only for users who are not
            // golden. Rows below 3 give a negative non-zero remainder, so they never show it.
            if ((position - 3) % 28 == 0 && !App.getUser_2().isGolden()) {
                holder.learn_more.setVisibility(View.VISIBLE);
            }else {
                holder.learn_more.setVisibility(View.GONE);
            }

            // The rate-us card appears only on row 10 and only while needRateUs is true. Its title
            // is the formatted question with the app name filled in.
            if (position == 10 && needRateUs){
                holder.rate_us.setVisibility(View.VISIBLE);
                holder.rate_us_title.setText(String.format(mContext.getString(R.string.do_you_like_app), mContext.getString(R.string.mason_app_name)));
            }else {
                holder.rate_us.setVisibility(View.GONE);
            }

            // Maps a row to its two list indices. Example: with 9 profiles, row 4 reads index 8
            // for the left half, and index 9 is out of range, so dataRight stays null.
            UserProfileItemBean dataLeft = null;
            UserProfileItemBean dataRight = null;
            if (position * 2 < browseItemBeanList.size()) {
                dataLeft = browseItemBeanList.get(position * 2);
            }
            if (position * 2 + 1 < browseItemBeanList.size()) {
                dataRight = browseItemBeanList.get(position * 2 + 1);
            }

            // On profile rows the count rounds up, so 2*position is always a valid index and
            // dataLeft is never null here.
            if (dataLeft != null) {
                holder.dataL = dataLeft;
                holder.mLinearLayoutMainL.setTag(holder);
                PhotoLoader.setUserAvatar(holder.mImageViewAvatarL, dataLeft.getGender(), dataLeft.getPicture(), 300, false);
                // The badge shows only when income_verify is exactly "1" and the boolean resource
                // app_is_mm is true.
                if (dataLeft.getIncome_verify().equals("1") && (mContext.getResources().getBoolean(R.bool.app_is_mm))) {
                    holder.mImageViewVerifyL.setVisibility(View.VISIBLE);
                } else {
                    holder.mImageViewVerifyL.setVisibility(View.GONE);
                }
                if (dataLeft.getOnline().equals("1")) {
                    holder.mGreendotL.setVisibility(View.VISIBLE);
                } else {
                    holder.mGreendotL.setVisibility(View.GONE);
                }
                holder.mTextViewUserNameL.setText(dataLeft.getUsername());
                // A non-empty address gets a " · " separator prefix. An empty one clears the text
                // so a recycled holder does not keep the previous profile's address.
                String userAddress = StringFormatUtils.getAddressString(dataLeft.getCountry(), dataLeft.getState(), dataLeft.getCity());
                if (!TextUtils.isEmpty(userAddress)) {
                    holder.mTextViewUserAddressL.setText(" · " + userAddress);
                } else {
                    holder.mTextViewUserAddressL.setText("");
                }
                // With no gender the age is shown alone. Otherwise the looked-up gender text is
                // appended, so age "30" with text "X" gives "30, X". An unknown gender falls back
                // to an empty string, giving "30, ".
                if (TextUtils.isEmpty(dataLeft.getGender())) {
                    holder.mTextViewUserAgeL.setText(dataLeft.getAge());
                } else {
                    String text = MustacheManager.getInstance().getGender().getData(dataLeft.getGender(), "");
                    holder.mTextViewUserAgeL.setText(dataLeft.getAge() + ", " + text);
                }
                // The boolean resource profile_living_with decides whether the line is shown.
                // Disability values are joined with "," and fall back to the default string
                // resource.
                if (mContext.getResources().getBoolean(R.bool.profile_living_with)) {
                    String disabilities = MustacheManager.getInstance().getDisability()
                            .getMustacheDataAllAbbr(dataLeft.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
                    holder.mTextViewLivingWithL.setText(disabilities);
                    holder.mTextViewLivingWithL.setVisibility(View.VISIBLE);
                } else {
                    holder.mTextViewLivingWithL.setVisibility(View.GONE);
                }

                // Sets the favorite markers for both halves in one call, which is why the right
                // branch below does not touch mImageViewFavR.
                dealBottomFav(dataLeft, dataRight, holder.mImageViewFavL, holder.mImageViewFavR);
                // The centre hearts stay hidden on bind. showFavAnim makes one visible only for
                // the length of its animation.
                holder.mImageViewCenterHeartL.setVisibility(View.GONE);

                if (dataLeft.getMutually_like() == 1) {
                    holder.mLinearLayoutLikeEachOtherL.setVisibility(View.VISIBLE);
                } else {
                    holder.mLinearLayoutLikeEachOtherL.setVisibility(View.GONE);
                }

            }

            if (dataRight != null) {
                // Restored to VISIBLE because a recycled holder may have last served as a row with
                // an empty right column.
                holder.mLinearLayoutMainR.setVisibility(View.VISIBLE);
                holder.dataR = dataRight;
                holder.mLinearLayoutMainR.setTag(holder);
                PhotoLoader.setUserAvatar(holder.mImageViewAvatarR, dataRight.getGender(), dataRight.getPicture(), 300, false);
                if (dataRight.getIncome_verify().equals("1") && (mContext.getResources().getBoolean(R.bool.app_is_mm))) {
                    holder.mImageViewVerifyR.setVisibility(View.VISIBLE);
                } else {
                    holder.mImageViewVerifyR.setVisibility(View.GONE);
                }
                if (dataRight.getOnline().equals("1")) {
                    holder.mGreendotR.setVisibility(View.VISIBLE);
                } else {
                    holder.mGreendotR.setVisibility(View.GONE);
                }
                holder.mTextViewUserNameR.setText(dataRight.getUsername());
                String userAddress = StringFormatUtils.getAddressString(dataRight.getCountry(), dataRight.getState(), dataRight.getCity());
                if (!TextUtils.isEmpty(userAddress)) {
                    holder.mTextViewUserAddressR.setText(" · " + userAddress);
                } else {
                    holder.mTextViewUserAddressR.setText("");
                }
                if (TextUtils.isEmpty(dataRight.getGender())) {
                    holder.mTextViewUserAgeR.setText(dataRight.getAge());
                } else {
                    String text = MustacheManager.getInstance().getGender().getData(dataRight.getGender(), "");
                    holder.mTextViewUserAgeR.setText(dataRight.getAge() + ", " + text);
                }
                if (mContext.getResources().getBoolean(R.bool.profile_living_with)) {
                    String disabilities = MustacheManager.getInstance().getDisability()
                            .getMustacheDataAllAbbr(dataRight.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
                    holder.mTextViewLivingWithR.setText(disabilities);
                    holder.mTextViewLivingWithR.setVisibility(View.VISIBLE);
                } else {
                    holder.mTextViewLivingWithR.setVisibility(View.GONE);
                }

                if (dataRight.getMutually_like() == 1) {
                    holder.mLinearLayoutLikeEachOtherR.setVisibility(View.VISIBLE);
                } else {
                    holder.mLinearLayoutLikeEachOtherR.setVisibility(View.GONE);
                }
            } else {
                // INVISIBLE rather than GONE keeps the right column's space, so a last row with an
                // odd profile shows an empty placeholder column.
                holder.mLinearLayoutMainR.setVisibility(View.INVISIBLE);
            }
            holder.mImageViewCenterHeartR.setVisibility(View.GONE);

            // Listeners are reassigned on every bind so they capture this bind's holder. Answering
            // "no" opens the Feedback page flagged as advice, hides the card, stores the answer in
            // RateUsPreferences and clears needRateUs, so binding row 10 again will not bring the
            // card back.
            holder.rate_us_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isbelong_advice",true);
                    ActivityUtils.getInstance().openPage(mContext,"Feedback",bundle);

                    holder.rate_us.setVisibility(View.GONE);
                    RateUsPreferences.store(mContext);
                    setNeedRateUs(false);
                }
            });

            // Works in two steps. The first tap swaps the card to the "would you mind rating us"
            // prompt and returns. A second tap, detected because the title now equals that string,
            // opens the store page.
            holder.rate_us_yes_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.rate_us_title.getText().toString().equals(mContext.getString(R.string.would_you_mind_rating_us))){
                        holder.rate_us_title.setText(mContext.getString(R.string.would_you_mind_rating_us));
                        holder.rate_us_no.setText(mContext.getString(R.string.no__thank));
                        holder.rate_us_yes_bottom_tv.setText(mContext.getString(R.string.no__thank));
                        holder.rate_us_yes_up_tv.setText(mContext.getString(R.string.OK));
                        return;
                    }

                    // Builds a market: URI for this app's package. FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity succeed even when mContext is not an Activity.
                    String url = "market://details?id=" + mContext.getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app can handle the market URI the exception is swallowed. The card is
                    // still dismissed and the answer stored below.
                    try {
                        mContext.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // no app available to open the store page
                    }

                    holder.rate_us.setVisibility(View.GONE);
                    RateUsPreferences.store(mContext);
                    setNeedRateUs(false);
                }
            });
        }
    }

    /**
     * Shows a selected marker on each favorited half. When exactly one half is favorited, the
     * other marker is made INVISIBLE so it keeps its space. When neither is, both become GONE.
     * With no right profile, only the left marker is touched: it stays visible if favorited and
     * becomes GONE otherwise.
     */
    private void dealBottomFav(UserProfileItemBean dataL, UserProfileItemBean dataR, View mImageViewFavL, View mImageViewFavR) {
        if (dataL.isFavorited()) {
            mImageViewFavL.setVisibility(View.VISIBLE);
            mImageViewFavL.setSelected(true);
            if (dataR != null) {
                if (dataR.isFavorited()) {
                    mImageViewFavR.setVisibility(View.VISIBLE);
                    mImageViewFavR.setSelected(true);
                } else {
                    mImageViewFavR.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (dataR != null) {
                if (dataR.isFavorited()) {
                    mImageViewFavL.setVisibility(View.INVISIBLE);
                    mImageViewFavR.setVisibility(View.VISIBLE);
                    mImageViewFavR.setSelected(true);
                } else {
                    mImageViewFavL.setVisibility(View.GONE);
                    mImageViewFavR.setVisibility(View.GONE);
                }
            } else {
                mImageViewFavL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ids are row positions, so they shift whenever the list changes length.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Row count is the number of profiles divided by two, rounded up, plus one footer row when
        // isBottom is set. Example: 7 profiles with isBottom gives 3 + 1 + 1 = 5.
        int num = browseItemBeanList.size() / 2;
        // 如果还剩一列
        if (browseItemBeanList.size() % 2 != 0) {
            num++;
        }
        if (isBottom) {
            num++;
        }
        return num;
    }

    /**
     * Opens the tapped profile through IntentUtils.
     */
    private void singleClick(View view, UserProfileItemBean data) {
        IntentUtils.toUserProfile(mContext, data);
    }

    /**
     * direction 0 picks the left half and 1 picks the right. The heart view is found inside the
     * tapped half, and both markers are found in that half's parent, which must be a LinearLayout.
     * Removing a favorite is never blocked, and its errors are ignored. Adding one shows the
     * heartbeat animation on success and toasts the server's errmsg on failure. Both successful
     * paths redraw the markers with the same two beans.
     */
    private void doubleClick(View view, UserProfileItemBean dataL, UserProfileItemBean dataR, int direction) {
        final ImageView heartView = (ImageView) (direction == 0 ? view.findViewById(R.id.heart_iv_left) : view.findViewById(R.id.heart_iv_right));
        UserProfileItemBean data = (direction == 0) ? dataL : dataR;
        View viewL = ((LinearLayout) view.getParent()).findViewById(R.id.browse_item_fav_left);
        View viewR = ((LinearLayout) view.getParent()).findViewById(R.id.browse_item_fav_right);

        if (data.isFavorited()) {
            final UserProfileItemBean bean = data;
            RestClient.removeFavor(data.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    bean.setIsUnFavorited();
                    dealBottomFav(dataL, dataR, viewL, viewR);
                    EventUtils.post(new FavoriteEvent(bean));
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        } else {
            // Adding a favorite is blocked while the profile is hidden from everyone. In that case
            // a dialog asks the user to open their profile, and no request is sent.
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(mContext.getString(R.string.open_profile_to_use_feature), null);
            } else {
                final UserProfileItemBean bean = data;
                RestClient.addFavor(data.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        bean.setIsFavorited();
                        showFavAnim(heartView);
                        dealBottomFav(dataL, dataR, viewL, viewR);
                        EventUtils.post(new FavoriteEvent(bean));
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                });
            }
        }
    }

    /**
     * Builds the open-profile dialog with the given message. The runnable is optional, and the one
     * caller here passes null.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * Loads the heartbeat animation and overrides its duration to 600 ms. The heart is shown for
     * the animation and hidden again when it ends.
     */
    private void showFavAnim(final ImageView imageView) {
        Animation favAnim = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
        favAnim.setDuration(600);
        favAnim.setAnimationListener(new com.androidadvance.topsnackbar.AnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.GONE);
            }
        });
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(favAnim);
    }

    /**
     * Looks up every view of both halves and both cards once, in the constructor. Click listeners
     * are also registered once here and read dataL and dataR only when tapped.
     */
    public class BrowseItemViewHolderTaurus extends RecyclerView.ViewHolder {

        // left
        LinearLayout mLinearLayoutMainL;
        SimpleDraweeView mImageViewAvatarL;
        TextView mTextViewUserNameL;
        TextView mTextViewUserAgeL;
        TextView mTextViewUserAddressL;
        TextView mTextViewLivingWithL;
        ImageView mImageViewVerifyL;
        ImageView mImageViewFavL;
        View mGreendotL;
        ImageView mImageViewCenterHeartL;
        LinearLayout mLinearLayoutLikeEachOtherL;


        //right
        LinearLayout mLinearLayoutMainR;
        SimpleDraweeView mImageViewAvatarR;
        TextView mTextViewUserNameR;
        TextView mTextViewUserAgeR;
        TextView mTextViewUserAddressR;
        TextView mTextViewLivingWithR;
        ImageView mImageViewVerifyR;
        ImageView mImageViewFavR;
        View mGreendotR;
        ImageView mImageViewCenterHeartR;
        LinearLayout mLinearLayoutLikeEachOtherR;

        /**
         * Reassigned on each bind. Because the listeners read these fields at tap time, a tap
         * always acts on the profiles last bound to this holder.
         */
        UserProfileItemBean dataL;
        UserProfileItemBean dataR;

        CardView learn_more;
        CardView rate_us;

        TextView rate_us_title;
        Button rate_us_no;
        FrameLayout rate_us_yes_fl;
        TextView rate_us_yes_bottom_tv;
        TextView rate_us_yes_up_tv;

        public BrowseItemViewHolderTaurus(View itemView) {
            super(itemView);

            mLinearLayoutMainL = (LinearLayout) itemView.findViewById(R.id.left_ll);
            mImageViewAvatarL = (SimpleDraweeView) itemView.findViewById(R.id.browse_item_imageview_avatar_left);
            mTextViewUserNameL = (TextView) itemView.findViewById(R.id.browse_item_textview_user_name_left);
            mTextViewUserAgeL = (TextView) itemView.findViewById(R.id.browse_item_textview_user_age_left);
            mTextViewUserAddressL = (TextView) itemView.findViewById(R.id.browse_item_textview_user_address_left);
            mTextViewLivingWithL = (TextView) itemView.findViewById(R.id.browse_item_textview_living_with_left);
            mImageViewVerifyL = (ImageView) itemView.findViewById(R.id.browse_item_verify_image_left);
            mImageViewFavL = (ImageView) itemView.findViewById(R.id.browse_item_fav_left);
            mGreendotL = itemView.findViewById(R.id.vGreendot_left);
            mImageViewCenterHeartL = (ImageView) itemView.findViewById(R.id.heart_iv_left);
            mLinearLayoutLikeEachOtherL = (LinearLayout) itemView.findViewById(R.id.ll_like_each_other_left);

            mLinearLayoutMainR = (LinearLayout) itemView.findViewById(R.id.right_ll);
            mImageViewAvatarR = (SimpleDraweeView) itemView.findViewById(R.id.browse_item_imageview_avatar_right);
            mTextViewUserNameR = (TextView) itemView.findViewById(R.id.browse_item_textview_user_name_right);
            mTextViewUserAgeR = (TextView) itemView.findViewById(R.id.browse_item_textview_user_age_right);
            mTextViewUserAddressR = (TextView) itemView.findViewById(R.id.browse_item_textview_user_address_right);
            mTextViewLivingWithR = (TextView) itemView.findViewById(R.id.browse_item_textview_living_with_right);
            mImageViewVerifyR = (ImageView) itemView.findViewById(R.id.browse_item_verify_image_right);
            mImageViewFavR = (ImageView) itemView.findViewById(R.id.browse_item_fav_right);
            mGreendotR = itemView.findViewById(R.id.vGreendot_right);
            mImageViewCenterHeartR = (ImageView) itemView.findViewById(R.id.heart_iv_right);
            mLinearLayoutLikeEachOtherR = (LinearLayout) itemView.findViewById(R.id.ll_like_each_other_right);

            learn_more = (CardView) itemView.findViewById(R.id.lear_more);

            //rate us
            rate_us = (CardView) itemView.findViewById(R.id.rate_us);

            rate_us_title = (TextView) itemView.findViewById(R.id.tv_title);
            rate_us_no = (Button) itemView.findViewById(R.id.bt_no);
            rate_us_yes_fl = (FrameLayout) itemView.findViewById(R.id.fl_yes);
            rate_us_yes_bottom_tv = (TextView) itemView.findViewById(R.id.tv_yes_bottom);
            rate_us_yes_up_tv = (TextView) itemView.findViewById(R.id.tv_yes_up);

            // The helper tells single taps from double taps on the left half. Both callbacks pass
            // the holder's current beans.
            DoubltClickUtils.registerDoubleClickListener(mLinearLayoutMainL, new DoubltClickUtils.OnDoubleClickListener() {
                @Override
                public void OnSingleClick(View v) {
                    singleClick(v, dataL);
                }

                @Override
                public void OnDoubleClick(View v) {
                    doubleClick(v, dataL, dataR, 0);
                }
            });

            // Same wiring for the right half, with direction 1 for double taps.
            DoubltClickUtils.registerDoubleClickListener(mLinearLayoutMainR, new DoubltClickUtils.OnDoubleClickListener() {
                @Override
                public void OnSingleClick(View v) {
                    singleClick(v, dataR);
                }

                @Override
                public void OnDoubleClick(View v) {
                    doubleClick(v, dataL, dataR, 1);
                }
            });
            // Logs the upgrade event, then opens the Upgrade page when getWebPay() is 0 and
            // UpgradeWeb for any other value.
            learn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_BROWSE_LEARN_MORE");
                    if (CacheUtils.getInstance().getWebPay() == 0) {
                        ((BaseActivity) mContext).openPage("Upgrade");
                    } else {
                        ((BaseActivity) mContext).openPage("UpgradeWeb");
                    }
                }
            });
            // The inner button gets its own listener with the same action, so taps on it upgrade
            // just like taps on the card.
            learn_more.findViewById(R.id.bt_learn_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_BROWSE_LEARN_MORE");
                    if (CacheUtils.getInstance().getWebPay() == 0) {
                        ((BaseActivity) mContext).openPage("Upgrade");
                    } else {
                        ((BaseActivity) mContext).openPage("UpgradeWeb");
                    }
                }
            });
        }

    }

    /**
     * Does not notify the adapter. The change takes effect the next time row 10 is bound.
     */
    public void setNeedRateUs(boolean needRateUs) {
        this.needRateUs = needRateUs;
    }
}
