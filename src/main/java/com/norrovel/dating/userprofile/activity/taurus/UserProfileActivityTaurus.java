/*
 * Shows another member's profile screen. After the inherited profile request succeeds, it reveals
 * the private and luxury album tabs when they have pictures, opens the public album, and fills the
 * text sections from userProfileBean and userProfileItemBean. Both beans are inherited fields, and
 * nearly every method here reads them. initUI also starts a separate moments request, and
 * onDestroy cancels it. Button clicks and EventBus events from the detail screen go to the
 * inherited message, wink and favorite actions. Album fragments share a single container and are
 * swapped by hiding and showing them inside one transaction.
 */
package com.norrovel.dating.userprofile.activity.taurus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBasicsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileLifestyleBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePersonalinfoBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.UserProfileDetailFaveEvent;
import com.norrovel.dating.lib.event.UserProfileDetailWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TextViewWithMore;
import com.norrovel.dating.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.norrovel.dating.userprofile.adapter.AlbumAdapter;
import com.norrovel.dating.userprofile.fragment.LuxuryAlbumFragment;
import com.norrovel.dating.userprofile.fragment.PrivacyAlbumFragment;
import com.norrovel.dating.userprofile.fragment.PublicAlbumFragment;
import com.norrovel.dating.userprofile.fragment.albumbase.AlbumBaseFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Overrides the base class hooks for favorite, wink, action bar and profile loading with view
 * updates specific to this layout; the profile data and the requests themselves come from
 * UserProfileBaseActivity.
 */
@BindLayoutById(layoutId = "activity_user_profile_taurus")
public class UserProfileActivityTaurus extends UserProfileBaseActivity implements IntentExtraDataKeyConfig {

    /**
     * Each album fragment is created on the first openAlbum call for its type and then kept and
     * re-shown; the three fragment fields start null.
     */
    private LuxuryAlbumFragment mLuxuryAlbumFragment;
    /**
     * Type keys for openAlbum, matched with equals; an unknown key hides the current album and
     * shows nothing new.
     */
    private static final String ALBUM_TYPE_PUBLIC = "public";
    private static final String ALBUM_TYPE_PRIVATE = "private";
    private static final String ALBUM_TYPE_LUXURY = "luxury";
    private PublicAlbumFragment mUserProfilePublicFragment;
    private PrivacyAlbumFragment mPrivacyAlbumFragmentTaurus;
    /**
     * Shared lookup tables that turn the profile's stored codes into display strings such as
     * ethnicity, height or smoking.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * The album fragment currently visible, so the next openAlbum can hide it in the same
     * transaction; null until the first album opens.
     */
    private AlbumBaseFragment currAlbumFragment;

    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;

    @BindViewById(id = "ivIncomeVerify")
    private ImageView ivGolden;
    @BindViewById(id = "ivVerify")
    private ImageView ivVerify;

    @BindViewById(id = "tvLivingWith")
    private TextView tvLivingWith;
    @BindViewById(id = "lnlLivingWith")
    private LinearLayout lnlLivingWith;

    @BindViewById(id = "tvAboutMe")
    private TextViewWithMore tvAboutMe;
    @BindViewById(id = "tvAboutMyMatch")
    private TextViewWithMore tvAboutMyMatch;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "tvEthnicity")
    private TextView tvEthnicity;
    @BindViewById(id = "tvHeight")
    private TextView tvHeight;
    @BindViewById(id = "tvBodyType")
    private TextView tvBodyType;
    @BindViewById(id = "tvHairColor")
    private TextView tvHairColor;

    @BindViewById(id = "tvDetailTitle0")
    private TextView tvDetailTitle0;
    @BindViewById(id = "tvDetailTitle1")
    private TextView tvDetailTitle1;
    @BindViewById(id = "tvDetailTitle2")
    private TextView tvDetailTitle2;
    @BindViewById(id = "tvDetailTitle3")
    private TextView tvDetailTitle3;

    @BindViewById(id = "tvHobbies")
    private TextViewWithMore tvHobbies;
    @BindViewById(id = "ll_bottom")
    private LinearLayout llBottom;
    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton priRadButton;
    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton luxRadButton;
    @BindViewById(id = "rgAlbum")
    private RadioGroup rgAlbum;

    @BindViewById(id = "tvHeadline")
    private TextView tvHeadline;

    @BindViewById(id = "lnlHeadLine")
    private LinearLayout lnlHeadLine;

    @BindViewById(id = "tvLookingFor")
    private TextView tvLookingFor;

    @BindViewById(id = "tvOnline")
    private TextView tvOnline;

    @BindViewById(id = "tvFirstDateIdeas")
    private TextViewWithMore tvFirstDateIdeas;

    @BindViewById(id = "lnlFirstDate")
    private LinearLayout lnlFirstDate;

    @BindViewById(id = "lnlHobbies")
    private LinearLayout lnlHobbies;

    @BindViewById(id = "tvExperience")
    private TextViewWithMore tvExperience;

    @BindViewById(id = "lnlExperience")
    private LinearLayout lnlExperience;

    @BindViewById(id = "tvPositiveFor")
    private TextView tvPositiveFor;

    @BindViewById(id = "lnlPositiveFor")
    private LinearLayout lnlPositiveFor;

    @BindViewById(id = "ivMessage")
    private ImageView ivMessage;
    @BindViewById(id = "ivWink")
    private ImageView ivWink;
    @BindViewById(id = "ivFavorite")
    private ImageView ivFavorite;

    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;

    @BindViewById(id = "lnlMoreActivity")
    private LinearLayout lnlMoreActivity;
    @BindViewById(id = "tvActivityTitle")
    private TextView tvActivityTitle;
    @BindViewById(id = "tvActivityDesc")
    private TextView tvActivityDesc;
    @BindViewById(id = "pcvActivity")
    private ProgressCombineView pcvActivity;
    @BindViewById(id = "ivActivityPic")
    private SimpleDraweeView ivActivityPic;
    /**
     * The moments request started by initActivity, kept so onDestroy can cancel it; each retry
     * replaces it.
     */
    Call call1;
    @BindViewById(id = "moments_gv")
    private GridView mMomentsGridView;
    private AlbumAdapter mAlbumAdapter;
    @BindViewById(id = "iv_acitivity_show")
    private View activiyShow;
    @BindViewById(id = "ll_each_other")
    private LinearLayout ll_each_other;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Tints the back icon while it is pressed and restores the theme colour on release; only
        // DOWN and UP are handled, and returning false lets the touch reach the normal click
        // handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null&&mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ContextCompat.getColor(mContext, R.color.text_theme_disable),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ContextCompat.getColor(mContext, R.color.text_theme),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        // The centre title comes from userProfileItemBean, so that bean must already be set when
        // the top bar is built.
        setCenterTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected ViewGroup getRootView() {
        return mProgressCombineView;
    }

    @Override
    protected void initUI() {
        // The progress view is registered and the moments request started before super.initUI; the
        // album tab listener is attached afterwards.
        setProgressCombineView(mProgressCombineView);
        // The living-with row is hidden only by this resource flag, and no code here shows it
        // again.
        if (!mResources.getBoolean(R.bool.profile_living_with)) {
            lnlLivingWith.setVisibility(View.GONE);
        }
        initActivity();

        super.initUI();
        initAlbumTab();
    }

    private void initAlbumTab() {
        // Maps each radio button id to an album type; ids other than the three album buttons are
        // ignored.
        rgAlbum.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbPublicAlbum) {
                    openAlbum(ALBUM_TYPE_PUBLIC);
                } else if (checkedId == R.id.rbPrivateAlbum) {
                    openAlbum(ALBUM_TYPE_PRIVATE);
                } else if (checkedId == R.id.rbLuxuryAlbum) {
                    openAlbum(ALBUM_TYPE_LUXURY);
                }
            }
        });
    }


    @Override
    protected void delFavoriteBegin() {
        // Disables the button while a delete request is pending, which blocks repeat taps until
        // delFavoriteSuccess enables it again.
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void delFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    protected void showFavorite() {
        // getIsFavorite must be non-null here because equals is called on it; any value other than
        // "1" counts as not favorited.
        ivFavorite.setEnabled(true);
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            ivFavorite.setSelected(true);
        } else {
            ivFavorite.setSelected(false);
            // When not favorited, the item bean is cleared and a FavoriteEvent is posted so
            // subscribers can update their copy of this user.
            userProfileItemBean.setFavorite(false);
            EventUtils.post(new FavoriteEvent(userProfileItemBean));
        }
        // The mutual-like banner uses a null-safe comparison, so a missing value hides it.
        if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
            ll_each_other.setVisibility(View.VISIBLE);
        } else {
            ll_each_other.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideAction() {
        llBottom.setVisibility(View.GONE);
    }

    @Override
    protected void showAction() {
        // The bottom action bar appears only when the profile's privacy flag is "1"; a null flag
        // would throw here.
        if (userProfileBean.getPrivacy().getIsOpenProfile().equals("1")) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestProfileSuccess() {
        // Stops when the activity reference is gone, so a late response does not touch views.
        if (null == mActivity) {
            return;
        }
        boolean isPrivateAblum = false;
        boolean isLuxuryAlbum = false;
        // The private tab counts only when the list is non-null and non-empty.
        if (null != userProfileBean.getPrivate_pictures()) {
            if (userProfileBean.getPrivate_pictures().size() > 0) {
                isPrivateAblum = true;
            }
        }
        // The luxury tab needs the resource flag and a non-empty entry under key "9" in the extra
        // pictures; that entry is cast to LinkedList, so any other type would throw
        // ClassCastException.
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            if (null != userProfileBean.getExtra_pictures()) {
                if (userProfileBean.getExtra_pictures().size() > 0) {
                    if (userProfileBean.getExtra_pictures().get("9") != null
                            && ((LinkedList) (userProfileBean.getExtra_pictures().get("9"))).size() > 0) {
                        isLuxuryAlbum = true;
                    }
                }
            }
        }
        // The tab group and the two optional tabs are only ever made visible here, never hidden
        // again in this code.
        if (isPrivateAblum || isLuxuryAlbum) {
            rgAlbum.setVisibility(View.VISIBLE);
        }
        if (isPrivateAblum) {
            priRadButton.setVisibility(View.VISIBLE);
        }
        if (isLuxuryAlbum) {
            luxRadButton.setVisibility(View.VISIBLE);
        }
        ivMessage.setEnabled(true);
        ivFavorite.setEnabled(true);

        // The public album opens directly, without going through the radio group listener, before
        // the text fields are filled.
        openAlbum(ALBUM_TYPE_PUBLIC);
        initProfileInfo();
    }

    @Override
    protected void requestProfileError(String errorCode) {
        // Only the "125" code is handled; any other code leaves the progress view unchanged.
        if ("125".equals(errorCode)) {
            mProgressCombineView.showCustom();
            // For a deleted profile, the "more" menu item is hidden and the custom empty view
            // shows the deletion tip.
            if (isProfileDelete) {
                menu_2.findItem(R.id.action_user_profile_more).setVisible(false);
                mEmptyContent.setText(getResources().getString(R.string.profile_delete_tips));
            }
        }
    }

    @Override
    protected void showWink() {
        // Only "1" marks the wink as done; a null value would throw.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ivWink.setSelected(true);
        } else {
            ivWink.setSelected(false);
        }
    }

    /**
     * Builds one transaction: it hides the current album, then adds the requested fragment into
     * lnlAlbum the first time or shows the kept one. For example, going public, then private, then
     * public adds public, hides public and adds private, then hides private and shows public.
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    private void openAlbum(String type) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (currAlbumFragment != null) {
            transaction.hide(currAlbumFragment);
        }
        if (type.equals(ALBUM_TYPE_PUBLIC)) {
            if (mUserProfilePublicFragment == null) {
                mUserProfilePublicFragment = PublicAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mUserProfilePublicFragment);
            } else {
                transaction.show(mUserProfilePublicFragment);
            }
            currAlbumFragment = mUserProfilePublicFragment;
        } else if (type.equals(ALBUM_TYPE_PRIVATE)) {
            if (mPrivacyAlbumFragmentTaurus == null) {
                mPrivacyAlbumFragmentTaurus = PrivacyAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mPrivacyAlbumFragmentTaurus);
            } else {
                transaction.show(mPrivacyAlbumFragmentTaurus);
            }
            currAlbumFragment = mPrivacyAlbumFragmentTaurus;
        } else if (type.equals(ALBUM_TYPE_LUXURY)) {
            if (mLuxuryAlbumFragment == null) {
                mLuxuryAlbumFragment = LuxuryAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mLuxuryAlbumFragment);
            } else {
                transaction.show(mLuxuryAlbumFragment);
            }
            currAlbumFragment = mLuxuryAlbumFragment;
        }
        transaction.commitAllowingStateLoss();
    }

    private void initProfileInfo() {
        tvUserName.setText(userProfileItemBean.getUsername());
        ivGolden.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
        // The verify icon needs income_verify equal to "1" and the app_is_mm resource flag; either
        // one failing hides it.
        ivVerify.setVisibility("1".equals(userProfileItemBean.getIncome_verify()) && mContext.getResources().getBoolean(R.bool.app_is_mm) ? View.VISIBLE : View.GONE);
        showUserRegion(userProfileBean, userProfileItemBean);
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        String lookingFor = mMustacheManager.getLookingFor().getData(aboutBean.getLooking_for(), 1);
        String seekingFor = " ";
        // Age bounds and gender are parsed only when match_gender is non-empty, and must then be
        // numeric or parseInt throws. With min 25 and max 35 the range is "25-35"; with both 30 it
        // is just "30".
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            int min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            int max_age = Integer.parseInt(aboutBean.getMatch_age_max());
            String s = min_age == max_age ? min_age + "" : min_age + "-" + max_age;
            seekingFor = " " + getSeekingValue(Integer.parseInt(aboutBean.getMatch_gender())) + getString(R.string.label_ages) + " " + s;
        }
        String lookingForLabel = getString(R.string.seeking);
        // The comma is added only when seekingFor no longer refers to the initial " " literal,
        // which happens only in the match branch. So an empty match_gender gives "label  for X",
        // while a filled one gives "label Men, ages 25-35, for X".
        String lookingForStr = lookingForLabel +
                seekingFor + (seekingFor != " " ? "," : "") + " for " + lookingFor;
        // Only the leading label, from 0 to its length, is coloured black and sized 18 dp by the
        // two spans below.
        int end = lookingForLabel.length();
        /**
         * 加上可以设置标题大小
         */
        SpannableStringBuilder style = new SpannableStringBuilder(lookingForStr);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(18, true), 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvLookingFor.setText(style);

        // Sections with empty text are hidden rather than filled; nothing in this class makes them
        // visible again.
        if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
            tvHeadline.setText(aboutBean.getHeadline());
        } else {
            lnlHeadLine.setVisibility(View.GONE);
        }
        // About-me and about-my-match never hide; empty text shows the Please_ask_me string
        // instead.
        tvAboutMe.setContent(TextUtils.isEmpty(aboutBean.getAbout_me()) ? getResources().getString(R.string.Please_ask_me) : aboutBean.getAbout_me());
        tvAboutMyMatch.setContent(TextUtils.isEmpty(aboutBean.getAbout_my_match()) ? getResources().getString(R.string.Please_ask_me) : aboutBean.getAbout_my_match());

        if (!TextUtils.isEmpty(aboutBean.getFirstidea())) {
            tvFirstDateIdeas.setContent(aboutBean.getFirstidea());
        } else {
            lnlFirstDate.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(aboutBean.getMy_hobby())) {
            tvHobbies.setContent(aboutBean.getMy_hobby());
        } else {
            lnlHobbies.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(aboutBean.getDisability())) {
            // The disability code is parsed as an int and decoded into a ";"-joined string with a
            // default. The default string is shown as is, and anything else first goes through
            // liveWithNoParenthese.
            String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAll(Integer.parseInt(aboutBean.getDisability()), ";", mContext.getResources().getString(R.string.browse_default_living_with_value));
            if (tempLivingWith.equals(mContext.getResources().getString(R.string.browse_default_living_with_value))) {
                tvLivingWith.setText(tempLivingWith);
            } else {
                tvLivingWith.setText(StringUtils.liveWithNoParenthese(tempLivingWith));
            }
        } else {
            tvLivingWith.setText(mResources.getString(R.string.Please_ask_me));
        }

        // The positive-for row is filled when its resource flag is set and hidden otherwise.
        if (getResources().getBoolean(R.bool.app_support_positive_for)) {
            tvPositiveFor.setText(mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for()));
        } else {
            lnlPositiveFor.setVisibility(View.GONE);
        }

        // One flag for each of the four fixed detail rows, in order: ethnicity, height, body type
        // and hair color. A row turns false when its lookup yields "Ask me". If basics is null,
        // all four stay true and no row is replaced.
        boolean[] detailItemsGetContent = {true, true, true, true};

        UserProfileBasicsBean userProfileBasicsBean = userProfileBean.getDetail().getBasics();
        if (userProfileBasicsBean != null) {
            String ethnicity = mMustacheManager.getEthnicity().getData(userProfileBasicsBean.getEthnicity());
            tvEthnicity.setText(ethnicity);
            if ("Ask me".equals(ethnicity)) {
                detailItemsGetContent[0] = false;
            }
            String height = mMustacheManager.getHeight().getData(userProfileBasicsBean.getHeight());
            tvHeight.setText(height);
            if ("Ask me".equals(height)) {
                detailItemsGetContent[1] = false;
            }
            String bodyType = mMustacheManager.getBodyType().getData(userProfileBasicsBean.getBody_type());
            tvBodyType.setText(bodyType);
            if ("Ask me".equals(bodyType)) {
                detailItemsGetContent[2] = false;
            }
            String hairColor = mMustacheManager.getHairColor().getData(userProfileBasicsBean.getHair_color());
            tvHairColor.setText(hairColor);
            if ("Ask me".equals(hairColor)) {
                detailItemsGetContent[3] = false;
            }
        }
        boolean getCompleteValues = false;
        List<KeyValue> list = null;
        int noContentNum = 0;
        // Counts the unfilled rows, and on the first one builds the list of other filled fields
        // exactly once.
        for (boolean z : detailItemsGetContent) {
            if (!z) {
                if (!getCompleteValues) {
                    list = getTitleAndValue();
                    getCompleteValues = true;
                }
                noContentNum++;
            }
        }
        if (noContentNum > 0 && list != null) {
            if (list.size() > 0) {
                // 获取对应的填写的个数
                int min = noContentNum;
                if (list.size() > noContentNum) {
                    min = noContentNum;
                } else {
                    min = list.size();
                }

                for (int i = 0; i < detailItemsGetContent.length; i++) {
                    if (min == 0) {
                        break;
                    }
                    if (!detailItemsGetContent[i]) {
                        // 替换
                        KeyValue kv = list.remove(0);
                        if (i == 0) {
                            tvDetailTitle0.setText(kv.getKey());
                            tvEthnicity.setText(kv.getValue());
                        } else if (i == 1) {
                            tvDetailTitle1.setText(kv.getKey());
                            tvHeight.setText(kv.getValue());
                        } else if (i == 2) {
                            tvDetailTitle2.setText(kv.getKey());
                            tvBodyType.setText(kv.getValue());
                        } else if (i == 3) {
                            tvDetailTitle3.setText(kv.getKey());
                            tvHairColor.setText(kv.getValue());
                        }
                        min--;
                    }


                }
            }
        }
        // Experience
        if (userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null &&
                !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience()) &&
                getResources().getBoolean(R.bool.app_support_experience)) {
            // Reached only when detail and other are non-null, the experience text is non-empty
            // and the feature flag is set; otherwise the section is hidden.
            tvExperience.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
        } else {
            lnlExperience.setVisibility(View.GONE);
        }

        // ONLINE
        if (userProfileItemBean.getOnline() != null) {
            // Visibility changes only when the online field is present; a null value leaves the
            // label as the layout set it.
            tvOnline.setVisibility("1".equals(userProfileItemBean.getOnline()) ? View.VISIBLE : View.GONE);
        }

        if (!"0".equals(userProfileBean.getStatus().getIsBlocked())) {
            // Any value other than "0", including null, counts as blocked. The block tip is added
            // to the root view, and the child at index 1 gets bottom padding of mBlockHeight.
            getRootView().addView(mBlockTip, lp);
            getRootView().getChildAt(1).setPadding(0, 0, 0, mBlockHeight);

        }
        // This test is stricter than showAction: the bar also needs isBlocked to be exactly "0".
        if (userProfileBean.getPrivacy().getIsOpenProfile().equals("1") && "0".equals(userProfileBean.getStatus().getIsBlocked())) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the gender code as a sum of 16 (Couple), 2 (Men) and 1 (Women), dividing greedily from
     * the largest value. For 3: 3/16 is 0, 3/2 is 1 leaving 1 and adding "Men, ", then 1/1 is 1
     * adding "Women, ", which returns "Men, Women, ". Zero or a negative code returns "".
     */
    private String getSeekingValue(int total) {
        String seekingFor = "";
        int[] seekingArry = {16, 2, 1};
        String[] sexString = {mResources.getString(R.string.Couple), mResources.getString(R.string.Men), mResources.getString(R.string.Women)};
        if (total > 0) {
            for (int i = 0, len = seekingArry.length; i < len; i++) {

                if (total / seekingArry[i] > 0) {
                    total = total % seekingArry[i];
                    seekingFor += sexString[i] + ", ";
                }
            }
        } else if (total == 0) {
            seekingFor = "";
        }

        if (seekingFor.endsWith(",")) {
            seekingFor = seekingFor.substring(0, seekingFor.length() - 1);
        }
        return seekingFor;
    }

    /**
     * Looks up the item and shows Please_ask_me when the result is empty; the lookup runs twice,
     * once for the test and once for the value.
     */
    private void showDetail(TextView textView, int mustacheConstant, String content) {
        textView.setText(TextUtils.isEmpty(MustacheData.getDataItem(mActivity, mustacheConstant, content)) ? getResources().getString(R.string.Please_ask_me) : MustacheData.getDataItem(mActivity, mustacheConstant, content));
    }

    /**
     * Builds "age, gender, relationship | address"; for example "30, Man, Single | " followed by
     * the address string. Gender "1" is Woman, "2" is Man and any other non-empty value is Couple.
     */
    private void showUserRegion(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            buffer.append(userProfileItemBean.getAge() + ", ");
        }

        String gender = userProfileItemBean.getGender();
        if (!TextUtils.isEmpty(gender)) {
            buffer.append(gender.equals("1") ? mResources.getString(R.string.Woman)
                    : (gender.equals("2") ? mResources
                    .getString(R.string.Man) : mResources
                    .getString(R.string.Couple)));
        }

        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        // The relationship status is appended only when gender was written; an empty or "-" status
        // adds a single space instead.
        String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
        if (!TextUtils.isEmpty(relationshipStatus)) {
            if (!"-".equals(relationshipStatus)) {
                buffer.append(TextUtils.isEmpty(gender) ? "" : (", " + relationshipStatus));
            } else {
                buffer.append(" ");
            }
        } else {
            buffer.append(" ");
        }
        buffer.append(" | ");

        buffer.append(StringFormatUtils.getAddressString(
                userProfileItemBean.getCountry(),
                userProfileItemBean.getState(),
                userProfileItemBean.getCity()));
        tvUserRegion.setText(buffer);
    }

    private void initActivity() {
        // The activity type filter is sent only when luxury show is supported; otherwise null is
        // passed.
        String activityType = "2, 11, 12, 21, 31, 46, 47, 53";
        if (!getResources().getBoolean(R.bool.app_support_luxury_show)) {
            activityType = null;
        }
        call1 = RestClient.getMoments(userId + "", activityType, "", -1, 0, 3, null);
        call1.enqueue(new CustomCallBack<ActivityBean>() {

            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean bean) {
                // A null body returns without changing any view, so the activity section stays as
                // it was.
                if (bean == null) {
                    return;
                }
                List<ActivityItemBean> activityList = bean.getRes();
                if (activityList == null) {
                    activiyShow.setVisibility(View.GONE);
                    return;
                }
                // A null or empty list hides the whole activity section.
                if (activityList.size() > 0) {
                    pcvActivity.showContent();
                } else {
                    activiyShow.setVisibility(View.GONE);
                    return;
                }
                // Starts from the first activity and takes instead the first non-null entry with
                // at least one new image, if any.
                ActivityItemBean activityItemBean = activityList.get(0);
                // prefer the first activity that carries images
                for (ActivityItemBean bean2 : activityList) {
                    if (bean2 != null) {
                        if (bean2.getNew_images() != null) {
                            if (bean2.getNew_images().size() > 0) {
                                activityItemBean = bean2;
                                break;
                            }
                        }
                    }
                }
                String title = activityItemBean.getActivity_title();
                tvActivityTitle.setText(title);

                // The description is hidden when it is null, empty, or matches either upload-photo
                // text, compared case-insensitively.
                if (activityItemBean.getActivity_desc() == null
                        || "".equals(activityItemBean.getActivity_desc())
                        || activityItemBean.getActivity_desc().equalsIgnoreCase(mResources.getString(R.string.Upload_a_new_photo_activity))
                        || activityItemBean.getActivity_desc().equalsIgnoreCase("uploaded new photos")) {
                    tvActivityDesc.setVisibility(View.GONE);
                } else {
                    tvActivityDesc.setVisibility(View.VISIBLE);
                    tvActivityDesc.setText(activityItemBean.getActivity_desc());
                }
                // Only the first new image becomes the preview; pictureBean stays null when there
                // are no images, and then the grid is left untouched.
                PictureBean pictureBean = null;
                if (activityItemBean.getNew_images() != null) {
                    if (activityItemBean.getNew_images().size() >= 1) {
                        pictureBean = activityItemBean.getNew_images().get(0);
                    } else {
                        pictureBean = null;
                    }

                }
                if (pictureBean != null) {
                    mMomentsGridView.setVisibility(View.VISIBLE);
                    PhotoLoader.setCropPictureMedium(ivActivityPic, pictureBean.getPicture(), null, null);
                    // The image list is cast to ArrayList, so it must be one or the cast throws.
                    ArrayList<PictureBean> momentsPublicBean = (ArrayList<PictureBean>) activityItemBean.getNew_images();
                    mAlbumAdapter = new AlbumAdapter(UserProfileActivityTaurus.this, momentsPublicBean, 5, null);
                    mMomentsGridView.setAdapter(mAlbumAdapter);
                }
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // The error view's retry button calls initActivity, which issues a new request and
                // replaces call1.
                pcvActivity.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initActivity();
                    }
                });
                activiyShow.setVisibility(View.GONE);

            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server-side error hides the section without offering a retry.
                activiyShow.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending moments request before the activity is torn down.
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroy();
    }

    @OnClickEvent(ids = {
            "lnlDetailProfiles",
            "lnlMoreActivity",//查看更多动态

    })
    public void onClickEvent(View view) {
        // Clicks are ignored until the inherited isProfileLoaded flag is set, so the beans passed
        // on are filled.
        if (!isProfileLoaded) {
            return;
        }

        int id = view.getId();
        if (id == R.id.lnlDetailProfiles) {
            Bundle bundle = new Bundle();
            // The detail screen gets both beans, while the activity list screen gets only the item
            // bean under the same key.
            bundle.putSerializable("user_profile", userProfileBean);
            bundle.putSerializable("user_profile_item", userProfileItemBean);
            ActivityUtils.getInstance().switchActivity(mContext, UserProfileDetailActivityTaurus.class, bundle);
        } else if (id == R.id.lnlMoreActivity) {
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("user_profile_item", userProfileItemBean);
            ActivityUtils.getInstance().switchActivity(mContext, UserProfileActivityActivityTaurus.class, bundle1);
        }
    }

    @Override
    @OnClickEvent(ids = {
            "ivMessage",
            "ivWink",
            "ivFavorite",
            "btnBrowse"
    })
    public void onClick(View v) {
        // Browse opens the match screen and finishes this one; the other three buttons call the
        // inherited actions.
        int id = v.getId();
        if (id == R.id.ivMessage) {
            openMessage();
        } else if (id == R.id.ivWink) {
            beforeWink();
        } else if (id == R.id.ivFavorite) {
            addDelFavorite();
        } else if (id == R.id.btnBrowse) {
            openMatch();
            finish();
        }
    }

    @Override
    protected void addFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void addFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    /**
     * Collects the filled optional fields as label/value pairs in a fixed order: weight, eyes,
     * smoking, drinking, children, pets, language, religion, education, occupation, political. A
     * field is kept when its lookup is not "Ask me", and weight also needs its resource flag.
     * Basics, lifestyle and personalinfo must all be non-null.
     */
    public List<KeyValue> getTitleAndValue() {

        UserProfileBasicsBean basicsBean = userProfileBean.getDetail().getBasics();
        List<KeyValue> list = new ArrayList<>();
        // weight
        if (!"Ask me".equals(mMustacheManager.getWeight().getData(basicsBean.getWeight()))
                && getResources().getBoolean(R.bool.app_support_weight)) {
            list.add(new KeyValue("Weight", mMustacheManager.getWeight().getData(basicsBean.getWeight())));
        }
        // eye color

        if (!"Ask me".equals(mMustacheManager.getEyeColor().getData(basicsBean.getEyes_color()))) {
            list.add(new KeyValue("Eyes color", mMustacheManager.getEyeColor().getData(basicsBean.getEyes_color())));
        }


        UserProfileLifestyleBean lifestyleBean = userProfileBean.getDetail().getLifestyle();
        if (!"Ask me".equals(mMustacheManager.getSmoking().getData(lifestyleBean.getSmoking()))) {
            list.add(new KeyValue("Smoking", mMustacheManager.getSmoking().getData(lifestyleBean.getSmoking())));
        }

        if (!"Ask me".equals(mMustacheManager.getDrinking().getData(lifestyleBean.getDrinking()))) {
            list.add(new KeyValue("Drinking", mMustacheManager.getDrinking().getData(lifestyleBean.getDrinking())));
        }

        if (!"Ask me".equals(mMustacheManager.getHaveChildren().getData(lifestyleBean.getHave_children()))) {
            list.add(new KeyValue("Have children", mMustacheManager.getHaveChildren().getData(lifestyleBean.getHave_children())));
        }

        if (!"Ask me".equals(mMustacheManager.getWantChildren().getData(lifestyleBean.getWant_children()))) {
            list.add(new KeyValue("Want(more) children", mMustacheManager.getWantChildren().getData(lifestyleBean.getWant_children())));
        }

        if (!"Ask me".equals(mMustacheManager.getHavePets().getData(lifestyleBean.getHave_pets()))) {
            list.add(new KeyValue("Have pets", mMustacheManager.getHavePets().getData(lifestyleBean.getHave_pets())));
        }

        UserProfilePersonalinfoBean personalinfoBean = userProfileBean.getDetail().getPersonalinfo();

        // The language code is skipped when empty, and otherwise parsed as an int and decoded into
        // a ","-joined list, using the mustache default value.
        if (!TextUtils.isEmpty(personalinfoBean.getLanguage()) && !"Ask me".equals(
                mMustacheManager.getLanguage().getMustacheDataStrAll(
                        Integer.parseInt(personalinfoBean.getLanguage()),
                        ",", getString(R.string.mustache_data_default_value)))) {
            list.add(new KeyValue("Language",
                    mMustacheManager.getLanguage().getMustacheDataStrAll(
                            Integer.parseInt(personalinfoBean.getLanguage()),
                            ",", getString(R.string.mustache_data_default_value))));
        }

        if (!"Ask me".equals(mMustacheManager.getReligion().getData(personalinfoBean.getReligion()))) {
            list.add(new KeyValue("Religion", mMustacheManager.getReligion().getData(personalinfoBean.getReligion())));
        }

        if (!"Ask me".equals(mMustacheManager.getEducation().getData(personalinfoBean.getEducation()))) {
            list.add(new KeyValue("Education", mMustacheManager.getEducation().getData(personalinfoBean.getEducation())));
        }

        if (!"Ask me".equals(mMustacheManager.getOccupation().getData(personalinfoBean.getOccupation()))) {
            list.add(new KeyValue("Occupation", mMustacheManager.getOccupation().getData(personalinfoBean.getOccupation())));
        }

        if (!"Ask me".equals(mMustacheManager.getPolitical().getData(personalinfoBean.getPolitical()))) {
            list.add(new KeyValue("Political", mMustacheManager.getPolitical().getData(personalinfoBean.getPolitical())));
        }
        return list;
    }

    /**
     * 用于通过Detail页面Wink事件
     *
     * @param event
     */
    @Subscribe
    public void userProfileDetailWink(UserProfileDetailWinkEvent event) {
        // Runs the inherited wink action when the detail screen posts a wink event.
        doWink();
    }

    /**
     * 用于通过Detail页面Fave事件
     *
     * @param event
     */
    @Subscribe
    public void userProfileDetailFave(UserProfileDetailFaveEvent event) {
        // isFave chooses between adding and deleting the favorite, and both paths use the
        // inherited request flow.
        if (event.isFave) {
            addFavorite();
        } else {
            delFavorite();
        }
    }

    /**
     * Immutable label/value pair used to fill the detail rows; as a non-static inner class, each
     * instance holds a reference to this activity.
     */
    public class KeyValue {
        private String key;
        private String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
