/*
 * Builds the swipeable photo album for a viewed profile. createView counts public, luxury (the
 * extra-pictures list under key "9", only when the app_support_luxury_show resource flag is on)
 * and private pictures, then initParams fills listView in the order public, luxury, private.
 * Private pictures show as pages when access is approved. Otherwise they collapse into one locked
 * request page, and viewers who are not golden and see a profile with no private pictures get an
 * upgrade page instead. PageChangeListener keeps the counter, album badge, quality icon and swipe
 * hint in step with that order. The owner must call createView only after userProfileBean and
 * userProfileItemBean are set, and OnDestroy to unregister from EventBus and cancel pending calls.
 */
package com.norrovel.dating.userprofile.album;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.QualityDialog;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.QualityPictrueEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.userprofile.adapter.aries.UserProfileAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.userprofile.dialog.GalleryDialogFragmentAries;
import com.norrovel.dating.userprofile.event.NoPhotoEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class AllAlbum extends BaseAlbum {
    private Button btnRequestAccess;
    private TextView tvError;
    private ThemeImageView imageViewAlbumLockIcon;
    protected GridView gvContent;

    /**
     * Set in initParams only when the status value is exactly "1"; it decides whether private
     * pictures become pages or collapse into a single request page, and createView's swipe-hint
     * rule reads it afterwards.
     */
    private boolean isApproved = false;  // 是否已经批准被调用去看照片

    /**
     * call1 holds the private-album request, call2 the unblock call and call3 the low-quality
     * report; they are kept only so OnDestroy can cancel whichever is still pending.
     */
    private Call call1;
    private Call call2;
    private Call call3;

    /**
     * Recreated on every initParams run over the current listView.
     */
    private UserProfileAlbumWithPrivateViewPagerAdapter mUserProfileAlbumWithPrivateViewPagerAdapter;
    /**
     * Holds the page built by addRequestPrivateView(1). It is appended to listView only for
     * non-golden viewers of a profile without private pictures, and set back to null otherwise.
     */
    private View mUpgradView;
    private ThemeImageView iv_quality; //quality质量
    /**
     * These counts are reset at the start of createView; onPageSelected assumes pages follow the
     * order public, luxury, private, so the three counts locate each page type.
     */
    private int publicPhotoNum = 0;   //各个相片数量
    private int privatePhotoNum = 0;
    private int luxuryPhotoNum = 0;
    private int index = 0; // 当前页，0开始
    /**
     * Serves both as the ACache name and as the key prefix; the username is appended, so the swipe
     * hint is remembered separately for each logged-in user.
     */
    private final String SWIPE_TO_MORE = "swipe_to_more_cache"; //翻页提示
    private View mSwipeLayout;
    private TextView mSwipeTv;
    /**
     * Blocks repeated quality reports while one is in flight; cleared in doQualite's onSuccess
     * (when mContext is set) and in onFailure.
     */
    private boolean isLoading_quality = false;
    /**
     * True only when the profile photo's notified_low_quality is 0; showorHide_quality needs it
     * and at least one public picture to show the icon.
     */
    private boolean isneedShowQuality;
    /**
     * Set once the upgrade page is appended; onPageSelected then hides the counter on pages at or
     * beyond publicPhotoNum + luxuryPhotoNum.
     */
    private boolean isShowUpgrade = false;
    public AllAlbum(Context c) {
        super();
        isneedShowQuality = false;
        mContext = c;
        // Inflated without a parent; createView attaches it to the container it receives.
        rootView = (ViewGroup) LayoutInflater.from(c).inflate(R.layout.fragment_user_profile_public_aries, null, false);
    }


    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    public void OnDestroy() {
        super.OnDestroy();
        // Unregisters first, so a RequestPrivatePhotoEvent posted after this point no longer
        // reaches uploadPhotoCallBack.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if(call3 != null){
            call3.cancel();
        }
    }

    @Override
    public void createView(ViewGroup view) {
        // Registration comes before the null check, so even an early return leaves this object
        // subscribed until OnDestroy.
        EventBus.getDefault().register(this);
        if (userProfileBean == null || userProfileItemBean == null) return;
        view.addView(rootView);
        // Reset so a second createView call does not add to counts left from an earlier profile.
        publicPhotoNum = 0;
        privatePhotoNum = 0;
        luxuryPhotoNum = 0;
        initUI();
        // Picks the placeholder background: male, female, or the couple image for any other gender
        // value.
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        if (gender.isMale(userProfileItemBean.getGender())) {
            mAvatarImageViewPublicBg.setImageResource(R.drawable.man_profile);
        } else if (gender.isFemale(userProfileItemBean.getGender())) {
            mAvatarImageViewPublicBg.setImageResource(R.drawable.woman_profile);
        } else {
            mAvatarImageViewPublicBg.setImageResource(R.drawable.couple_profile);
        }
        // Only an exact "1" hides photos; a null or empty flag counts as not hidden.
        isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && userProfileBean.getPrivacy().getIsPhotoHidden().equals("1");
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            publicPhotoNum = userProfileBean.getPictures().size();
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }
        if (mContext.getResources().getBoolean(R.bool.app_support_luxury_show) && userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
            luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
        }
        // With no public pictures the empty layout comes first, but initParams still runs when
        // private or luxury pictures exist and may switch back to content. Example: public 0,
        // luxury 2 gives two luxury pages and the content view.
        if(publicPhotoNum == 0){
            showEmptyLayout();
            if(privatePhotoNum+luxuryPhotoNum > 0){
                initParams();
            }
        }else {
            initParams();
        }

        // Runs after initParams, so a hidden profile ends on the empty layout even if pages were
        // built.
        if (isHiddenPhoto) {
            requestPhoto.setText("Photo is hidden");
            requestPhoto.setEnabled(false);
            requestPhoto.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
            showEmptyLayout();
        }


        if (requestPhoto != null) {
            // The cache keyed by user id is written by mCustomRequestCallBack on success, so a
            // request already sent keeps the button disabled on later visits.
            if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                requestPhoto.setText("Request sent");
                requestPhoto.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
                requestPhoto.setEnabled(false);
            } else {
                requestPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The returned list is not used.
                        App.getUser_2().getComplete_profile_info().getPictures();
                        // Checks run in order: profile hidden to all, then favorites-only while
                        // the viewed user is not a favorite (both show the open-profile dialog),
                        // then blocked (offers unblocking), and only otherwise sends the photo
                        // request.
                        if (LockSharedpreferences.getHideToAll(mContext)) {
                            showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) &&
                                !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                            showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                        } else if (isBlocked()) {
                            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                                }
                            }).show();
                        } else {
                            RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(mCustomRequestCallBack);
                        }
                    }
                });
            }
        }
        //滑动切换所有
        mSwipeTv = (TextView) rootView.findViewById(R.id.swipe_text);
        mSwipeLayout  = (View)rootView.findViewById(R.id.swipe_layout);
        iv_quality=(ThemeImageView)rootView.findViewById(R.id.iv_quality);

        // Reads whether the swipe hint was already dismissed; onPageSelected writes the value on
        // the first page change.
        ACache cache = ACache.get(mContext, SWIPE_TO_MORE);
        String key = SWIPE_TO_MORE + "_" + App.getUser_2().getUsername();
        String showed = cache.getAsString(key);
        //0 张相片
        //1 张公共照片
        //2张或以上覆盖上面所有
        if (showed == null) {
            // With one picture or none, every combination (one public or luxury, none at all, one
            // private) hides the hint because there is nothing to swipe to.
            if (publicPhotoNum + luxuryPhotoNum + privatePhotoNum <= 1) {
                if ((publicPhotoNum + luxuryPhotoNum) == 1 && (privatePhotoNum == 0)) {
                    mSwipeLayout.setVisibility(View.GONE);
                }else if((publicPhotoNum + luxuryPhotoNum+privatePhotoNum) == 0){
                    mSwipeLayout.setVisibility(View.GONE);
                }else if((publicPhotoNum + luxuryPhotoNum)==0&&privatePhotoNum==1){
                    mSwipeLayout.setVisibility(View.GONE);
                }
            } else {
                // With more than one picture the hint is hidden only when all are private and
                // unapproved, since they collapse to one request page. Example: public 0, luxury
                // 0, private 3, not approved gives a single page and no hint.
                if ((publicPhotoNum + luxuryPhotoNum) == 0 && privatePhotoNum > 1&&isApproved == false) {
                    mSwipeLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // A stored value means the hint was already dismissed, so it stays hidden.
            mSwipeLayout.setVisibility(View.GONE);
        }
        iv_quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected icon means a report was already recorded, so tapping it again sends
                // nothing.
                if(!isLoading_quality){
                    isLoading_quality=true;
                    if(userProfileBean!=null&&!iv_quality.isSelected()){
                        doQualite(userProfileBean.getAccount().getUsr_id(),userProfileBean.getPhoto().getItem_id());
                    }
                }
            }
        });
        //提示该如何操作
        isneedShowQuality=(userProfileBean.getPhoto().getNotified_low_quality()==0?true:false);
        // With notified_low_quality at 0 the icon starts unselected; doQualite selects it after a
        // successful report.
        showorHide_quality();
        // The explanatory dialog appears once per install: the quality-enabled flag is still off,
        // there are public pictures, and the photo is not yet reported. It is marked shown only in
        // that last case.
        if(!CacheUtils.getInstance().getQualityEnable()&&publicPhotoNum>0){
            QualityDialog qualityDialog = new QualityDialog(mContext);
            if(userProfileBean.getPhoto().getNotified_low_quality()==0){
                qualityDialog.setCanceledEnable(false).
                        setContent(mContext.getResources().getString(R.string.profile_show_firstopen_qualitymessage)).
                        setSureContent(mContext.getResources().getString(R.string.profile_got_it)).
                        setOnSureClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
                CacheUtils.getInstance().setQualityEnable();
            }


        }
    }
    /**
     * Keeps the per-page widgets in step with the pager; only page selection is handled.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            index = i;
            // Example: public 2 and luxury 1 give pages 0 to 2 without a badge (-1) and the
            // private badge from page 3 on.
            int publicAndLuxurySum = publicPhotoNum + luxuryPhotoNum; //换标页
            if (index < publicAndLuxurySum && publicAndLuxurySum > 0) {
                setAlbumDrawable(-1);
            } else {
                setAlbumDrawable(R.drawable.user_profile_album_private);
            }
            // Example: public 2, luxury 0, no private pictures, upgrade page at index 2, so the
            // counter is hidden there.
            if (isShowUpgrade && index >= (publicPhotoNum + luxuryPhotoNum)) {
                tvIndex.setVisibility(View.GONE);
            } else {
                // allCount includes private pictures even when they collapse to one request page,
                // so public 1 and private 4 unapproved shows "1/5" on the first page.
                int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
                if (index == 0) {
                    if (allCount > 1) {
                        tvIndex.setVisibility(View.VISIBLE);
                        tvIndex.setText(index + 1 + "/" + (allCount));
                    } else {
                        tvIndex.setVisibility(View.GONE);
                    }

                } else {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText(index + 1 + "/" + (allCount));
                }

            }
            // The quality icon belongs to the first public picture, so it is shown only on page 0
            // and only if showorHide_quality allows it.
            if(index==0){
                showorHide_quality();
            }else{
                iv_quality.setVisibility(View.GONE);
            }
            ACache  cache = ACache.get(mContext, SWIPE_TO_MORE);
            //滑动提示
            String key = SWIPE_TO_MORE + "_" + App.getUser_2().getUsername();
            String showed = cache.getAsString(key);
            // The first page change records the hint as seen and hides it; later createView calls
            // then hide it immediately.
            if (showed == null) {
                mSwipeLayout.setVisibility(View.GONE);
                cache.put(key, "swipe_tip_showed");
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
    /*设置隐藏quality*/
    private void showorHide_quality(){

        // Needs both a public picture and isneedShowQuality; selection mirrors whether the
        // low-quality report is already stored on the profile photo.
        if(publicPhotoNum>0&&isneedShowQuality){
            iv_quality.setVisibility(View.VISIBLE);
            if(userProfileBean.getPhoto().getNotified_low_quality()==0){
                iv_quality.setSelected(false);
            }else{
                iv_quality.setSelected(true);
            }
        }else{
            iv_quality.setVisibility(View.GONE);
        }
    }
    private void showOpenProfile(String content, @Nullable final Runnable runnable) {
        // runnable may be null; it is passed as is to the open-profile dialog.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    private void unBlockRequestPhoto(final String userId) {
        // Sends the unblock only while the local status is exactly "1"; any other value makes this
        // a no-op.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            call2 = RestClient.block("un_block", userId);
            call2.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, mContext.getResources().getString(R.string.unblock_success));
                        // Flips the local status so isBlocked is false on the next tap, then posts
                        // ProfileRequestPrivateAlbumEvent and updates the stored block state;
                        // userId must parse as an int, otherwise parseInt throws
                        // NumberFormatException.
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                        Utils.upBlockStatus(Integer.parseInt(userId),0);
                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }


            });
        }
    }

    /**
     * Callback for the photo request sent from the requestPhoto button. Success stores the request
     * per user id, which createView reads to keep the button disabled, and an error posts
     * NoPhotoEvent(true).
     */
    protected CustomCallBack mCustomRequestCallBack = new CustomCallBack<BaseBean>() {

        @Override
        public void onSuccess(Call<BaseBean> call, BaseBean response) {
            if (mContext != null) {
                CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                if (requestPhoto != null) {
                    requestPhoto.setEnabled(false);
                    requestPhoto.setText("Request sent");
                    requestPhoto.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
                }
            }
        }

        @Override
        public void onError(BaseBean errorBean) {
            EventBus.getDefault().post(new NoPhotoEvent(true));
        }
    };

    public void showEmptyLayout() {
        // Swaps the album container for the empty placeholder; hideEmptyLayout does the reverse
        // and isEmptyLayoutShow reports which is visible.
        rlAlbumContent.setVisibility(View.GONE);
        flEmpty.setVisibility(View.VISIBLE);

    }
    public boolean isEmptyLayoutShow(){
        return flEmpty.getVisibility()==View.VISIBLE;
    }

    public void hideEmptyLayout() {
        rlAlbumContent.setVisibility(View.VISIBLE);
        flEmpty.setVisibility(View.GONE);
    }

    @Override
    protected void initParams() {
        // Clears picture data from any earlier run before rebuilding it.
        if (listPictures.size() > 0) {
            listPictures.clear();
        }
        isApproved = userProfileBean.getStatus().getRequested_private_album_approved().equals("1");
        // Always builds the upgrade page into mUpgradView, but it enters listView only at the
        // golden check below.
        addRequestPrivateView(1);  //add 会员状态

        // Prevents the pictures from being turned into pages a second time when the
        // unapproved-private branch has already added them.
        boolean showedPicList = false;  //是否已经显示公共 加have lux 照片
        if (publicPhotoNum > 0) {
            listPictures.addAll(userProfileBean.getPictures());
        }
        if (luxuryPhotoNum > 0) {
            List<PictureBean> luxuries = userProfileBean.getExtra_pictures().get("9");
            if (luxuries != null && luxuries.size() > 0) {
                listPictures.addAll(luxuries);
            }
        }
        if (privatePhotoNum > 0) {
            // Approved private pictures are flagged private and appended after public and luxury
            // ones, matching the index math in onPageSelected.
            if (isApproved) {
                List<PictureBean> list = userProfileBean.getPrivate_pictures();
                for (PictureBean bean : list) {
                    bean.setPrivate(true);
                }
                listPictures.addAll(list);
            } else {
                // Unapproved: picture pages are added first and the locked request page after
                // them, so the request page is always last.
                if (listPictures.size() > 0) {   //公共照片大于0
                    rlAlbumContent.setVisibility(View.VISIBLE);
                    flEmpty.setVisibility(View.GONE);
                    addViewList(listPictures);
                    showedPicList = true;
                }
                //生成 对应的 view
                addRequestPrivateView(0); //添加 非会员 私密照片
            }
        }
        if (!showedPicList) {
            if (listPictures.size() > 0) {
                rlAlbumContent.setVisibility(View.VISIBLE);
                flEmpty.setVisibility(View.GONE);
                addViewList(listPictures);
            } else if (listPictures.size() == 0) {
                rlAlbumContent.setVisibility(View.GONE);
                flEmpty.setVisibility(View.VISIBLE);
            }
        }

        //非黄金徽章
        UserBean user = App.getUser_2();
        // Example: a non-golden viewer and 3 public pictures with no private ones give four pages,
        // the last being the upgrade page, and isShowUpgrade becomes true.
        if (!user.isGolden() && listPictures.size() > 0 && privatePhotoNum == 0) {
            listView.add(mUpgradView);
            isShowUpgrade = true;
        } else {
            mUpgradView = null;
        }

        // mContext must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity ba = (BaseActivity) mContext;
        mUserProfileAlbumWithPrivateViewPagerAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(mContext
                , listView, ba.getSupportFragmentManager(), userProfileBean, null);

        mUserProfileAlbumWithPrivateViewPagerAdapter.mOnDismissListener = new GalleryDialogFragmentAries.OnDismissListener() {
            @Override
            public void onDismiss(int index1) {
                // Returns the pager, without animation, to the picture the gallery was showing
                // when it closed.
                vpAlbum.setCurrentItem(index1, false);
            }
        };
        vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new PageChangeListener());
        if (listView.size() > 0) {
            //第一个
            if (listView.size() == 1) {
                tvIndex.setVisibility(View.GONE);
            } else {
                int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
                if (allCount > 1) {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText("1/" + (allCount));
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            // The first page gets the private badge only when there are no public or luxury
            // pictures.
            if (publicPhotoNum > 0) {
                setAlbumDrawable(-1);
            } else if (luxuryPhotoNum > 0) {
                setAlbumDrawable(-1);
            } else if (privatePhotoNum > 0) {
                setAlbumDrawable(R.drawable.user_profile_album_private);
            }
        } else {
            rlAlbumContent.setVisibility(View.GONE);
        }
        mUserProfileAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();
    }


    public View getRequestPrivateView() {
        // Inflates a new page on every call, so each call yields a separate view.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }


    /**
     * @param type 0 非会员 1 会员
     */
    private void addRequestPrivateView(int type) {
        View view = getRequestPrivateView();
        // These fields are overwritten on every call and so refer to the last page built.
        btnRequestAccess = (Button) view.findViewById(R.id.btnRequestAccess);
        tvError = ((TextView) view.findViewById(R.id.tvError));
        imageViewAlbumLockIcon = (ThemeImageView) view.findViewById(R.id.imageViewAlbumLockIcon);
        View title = view.findViewById(R.id.__tvTitle);
        View maskView = view.findViewById(R.id.album_mask);
        // Type 1 only prepares the upgrade page and stores it in mUpgradView; initParams decides
        // whether to add it.
        if (type == 1) {
            mUpgradView = view;
            maskView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            tvError.setText(R.string.upgrade_msg);
            RelativeLayout.LayoutParams lpBtn = (RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams();
            lpBtn.topMargin = Utils.dip2px(mContext, 20);
            RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) tvError.getLayoutParams();
            lpTitle.topMargin = Utils.dip2px(mContext, 10);
            imageViewAlbumLockIcon.setVisibility(View.GONE);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(mContext.getResources().getColor(R.color.white));
            btnRequestAccess.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme_button_bg));
            btnRequestAccess.setText(R.string.upgrade_now);
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade");
                }
            });
            // Both branches tag the container with true.
            view.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
        } else {
            imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
            String requestedPrivate = userProfileBean.getStatus().getRequsted_private_album();
            // The button can send a request only when the status value is exactly "0"; any other
            // value, including empty, is shown as already sent.
            if (!TextUtils.isEmpty(requestedPrivate) && "0".equals(requestedPrivate)) {
                btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestAccess();
                    }
                });
                btnRequestAccess.setVisibility(View.VISIBLE);
            } else {
                btnRequestAccess.setEnabled(false);
                tvError.setText(R.string.You_will_be_notified);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
            }
            view.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
            // Only the request page is added to listView here.
            listView.add(view);
        }
    }


    private void addViewList(List list) {
        if (list != null) {
            int size = list.size();
            // Builds one image page for each list entry, loading the URI of the picture at the
            // same position in listPictures.
            for (int i = 0; i < size; i++) {
                View view = getAlbumItemView();
                LoadingDraweeView loadingDraweeViewAlbumItem = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
                loadingDraweeViewAlbumItem.loadImageUri(listPictures.get(i).getPicture());
                listView.add(view);
            }
        }
    }

    @Override
    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    /*
    处理请求私密页面
     */
    private void requestAccess() {  // 点击事件
        // A blocked profile is offered unblocking only; the access request is not retried after
        // unblocking.
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else {
            boolean isShowOpenProfile = false;
            boolean isSetFavrItes = LockSharedpreferences.getShowtofavoriteonly(mContext);
            boolean isFavrites = (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()) && userProfileBean.getStatus().getIsFavorite().equals("1"));
            if (isSetFavrItes) {
                if (!isFavrites) { //没有加入最爱
                    // The dialog's runnable calls requestAccess again, so the favorite check runs
                    // anew after the profile is opened.
                    CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                        @Override
                        public void run() {
                            requestAccess();
                        }
                    }).show();
                    isShowOpenProfile = true;
                }
            }
            if (!isShowOpenProfile) {
                // The button switches to sent before the server answers; the failure and error
                // callbacks restore it.
                requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
                btnRequestAccess.setEnabled(false);
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(R.string.You_will_be_notified);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
            }
        }
    }

    //请求开启私密页面
    private void requestPrivateAlbumAccess(final String userid) {
        // Stored in call1 so OnDestroy can cancel it.
        call1 = RestClient.requestPrivateAlbum(userid);
        call1.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (mContext != null) {
                    // Marks the request locally so a rebuilt request page shows it as sent.
                    userProfileBean.getStatus().setRequsted_private_album("1");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                if (mContext != null) {
                    // Restores the button and shows the no-access message, undoing the early
                    // update made in requestAccess.
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tvError.setText(mContext.getString(R.string.NO_ACCESS));
                    tvError.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mContext != null) {
                    // Error code "200" reopens the open-profile dialog with requestAccess as
                    // retry; any other code shows a toast. The button is restored in both cases.
                    if ("200".equals(errorBean.getErrcode())) {
                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                            @Override
                            public void run() {
                                requestAccess();
                            }
                        }).show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tvError.setText(mContext.getString(R.string.NO_ACCESS));
                    tvError.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void unBlock(final String userId) {
        // Same flow as unBlockRequestPhoto: acts only on a local blocked status of exactly "1",
        // and on success updates the local status, posts ProfileRequestPrivateAlbumEvent and
        // parses userId as an int.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            call2 = RestClient.block("un_block", userId);
            call2.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, mContext.getResources().getString(R.string.unblock_success));
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                        Utils.upBlockStatus(Integer.parseInt(userId),0);
                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }


            });
        }
    }

    private void doQualite(final   String profileId,String pictrueId){
        // Stored in call3 so OnDestroy can cancel it.
        call3=RestClient.notify_Low_quality(profileId,pictrueId);
        call3.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

                if (mContext != null) {
                    // Stores the report on the profile photo so showorHide_quality keeps the icon
                    // selected, then posts QualityPictrueEvent.
                    userProfileBean.getPhoto().setNotified_low_quality(1);
                    iv_quality.setSelected(true);
                    isLoading_quality=false;
                    EventBus.getDefault().post(new QualityPictrueEvent());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                isLoading_quality=false;
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * 请求私密照片 request private photo
     *
     * @param event RequestPrivatePhotoEvent
     */
    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent event) {
        // Both fields are set only once initParams has built a page, so an event arriving before
        // that is ignored; otherwise the current request page is shown as sent.
        if (btnRequestAccess != null && tvError != null) {
            btnRequestAccess.setEnabled(false);
            tvError.setText(R.string.You_will_be_notified);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.text_common));
            btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }

    private boolean isBlocked() {
        // A missing profile counts as blocked; otherwise only an exact "1" status does.
        return userProfileBean != null ? userProfileBean.getStatus().getIsBlocked().equals("1") : true;
    }
}
