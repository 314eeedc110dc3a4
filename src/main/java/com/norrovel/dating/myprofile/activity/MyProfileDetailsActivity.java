/*
 * Shows the user's profile details as a list of tappable rows and lets each row be edited through
 * a picker dialog, with every change saved to the server at once. The profile arrives as a
 * serialized UserProfileBean in the launching intent. initData copies each field into the matching
 * mustache's selected value on the MustacheManager instance and shows the looked-up text, or the
 * Edit label in the primary color when nothing usable is found. A tap goes through onClick to
 * setProfileDetails, which opens the picker; on a pick the bean is updated in place, an
 * UpdateMyProfileDetailEvent is posted and RestClient.updateProfile is queued, and a failed or
 * rejected call puts back the value read at tap time. The activity also listens on EventBus for
 * gold-service changes and relaunches itself when one arrives while it is paused.
 */
package com.norrovel.dating.myprofile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditTextview;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The layout comes from the activity_my_profile_details resource, and each BeautifulEditTextview
 * field below is bound by the id in its BindViewById annotation. tvPersonality and
 * tvAstrologicalSign give no id, and onClick lists their ids spelled exactly like the field names.
 */
@BindLayoutById(layoutId = "activity_my_profile_details")
public class MyProfileDetailsActivity extends ToolbarActivity {

    /**
     * Each row view shows one profile field and opens that field's picker when tapped. initData
     * hides several rows according to boolean resources, and a hidden row is never given content.
     */
    @BindViewById(id = "tv_ethnicity")
    private BeautifulEditTextview mTextViewEthnicity;
    @BindViewById(id = "tv_height")
    private BeautifulEditTextview mTextViewHeight;
    @BindViewById(id = "tv_weight")
    private BeautifulEditTextview mTextViewWeight;
    @BindViewById(id = "tv_smoking")
    private BeautifulEditTextview mTextViewSmoking;
    @BindViewById(id = "tv_music_type")
    private BeautifulEditTextview mMusicTextView;
    @BindViewById(id = "tv_drinking")
    private BeautifulEditTextview mTextViewDrinking;
    @BindViewById(id = "tv_have_children")
    private BeautifulEditTextview mTextViewChildren;
    @BindViewById(id = "tv_living_with")
    private BeautifulEditTextview mTextViewLivingWith;
    @BindViewById(id = "tv_want_children")
    private BeautifulEditTextview mTextViewWantChildren;
    @BindViewById(id = "tv_bike_type")
    private BeautifulEditTextview mTextViewBikeType;
    @BindViewById(id = "tv_riding_habits")
    private BeautifulEditTextview mTextViewRidingHabits;
    @BindViewById(id = "tv_net_worth")
    private BeautifulEditTextview mTextViewNetWorth;
    @BindViewById(id = "tv_have_pet")
    private BeautifulEditTextview mTextViewHavePets;
    @BindViewById(id = "tv_language")
    private BeautifulEditTextview mTextViewLanguage;
    @BindViewById(id = "tv_hair_color")
    private BeautifulEditTextview mTextViewHairColor;
    @BindViewById(id = "tv_eye_color")
    private BeautifulEditTextview mTextViewEyeColor;
    @BindViewById(id = "tv_body_type")
    private BeautifulEditTextview mTextViewBodyType;
    @BindViewById(id = "tv_car_owner")
    private BeautifulEditTextview mTextViewCarOwner;
    @BindViewById(id = "tv_occupation")
    private BeautifulEditTextview mTextViewOccupation;
    /**
     * Bound without an explicit id; onClick refers to this row as tvPersonality and opens a
     * multi-select picker for it, capped at 5 choices.
     */
    @BindViewById
    private BeautifulEditTextview tvPersonality;
    @BindViewById
    private BeautifulEditTextview tvAstrologicalSign;
    @BindViewById(id = "tv_political_beliefs")
    private BeautifulEditTextview mTextViewPoliticalBeliefs;
    @BindViewById(id = "tv_positiver_for")
    private BeautifulEditTextview mTextViewPositiveFor;
    /**
     * The income row is the one row for which setProfileDetails may ask the picker to require
     * gold; it finds this row by comparing against this field with equals.
     */
    @BindViewById(id = "btvIncome")
    private BeautifulEditTextview btvIncome;
    @BindViewById(id = "tv_education")
    private BeautifulEditTextview mTextViewEducation;
    @BindViewById(id = "tv_religion")
    private BeautifulEditTextview mTextViewReligion;
    /**
     * Distance preference reads from the about section of the bean rather than detail. Its picker
     * falls back to the literal text Ask me when nothing is chosen.
     */
    @BindViewById(id = "tv_distance_preference")
    private BeautifulEditTextview mTextViewDistancePreference;

    /**
     * Every picker comes from here. Each mustache object it hands out carries a mutable selected
     * value, which this activity overwrites in initData, in onClick, on each pick and on revert,
     * so that value is not owned by this screen alone.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Holds the most recent profile update request. Each pick replaces it, so only the latest call
     * can be reached from this field.
     */
    private Call call1;
    /**
     * Working copy of the profile taken from the launching intent. It is changed in place when a
     * value is picked or reverted, it is what update events carry, and it is what a relaunch
     * passes on. It stays null when the intent has no user_profile extra, and in that case
     * initData draws nothing.
     */
    private UserProfileBean userProfileBean;
    /**
     * True between onPause and onResume. onUserGoldServiceEvent relaunches the screen only while
     * this is set.
     */
    private boolean thisIsPause = false;

    /**
     * Registers with EventBus before the view is built, so a gold-service event posted after this
     * point reaches onUserGoldServiceEvent. Registration happens even when initView closes the
     * screen at once, and onDestroy removes it in every case.
     */
    @Override
    protected void initUI(){
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Sets the back-arrow icon and clears the toolbar's own title in favour of a centred one. It
     * also adds press feedback to the navigation button.
     */
    @Override
    protected void initTopBar(){
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Tints the navigation icon while the first toolbar child is held. DOWN applies the
        // disabled text color and UP restores the theme text color, both with SRC_IN so only the
        // icon's opaque pixels take the color. Other actions, including cancel, leave the current
        // tint. Returning false lets the touch go on to normal handling, so the back click still
        // fires.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Skips tinting when there is no toolbar or no navigation icon to tint.
                if (mToolbar != null && mToolbar.getNavigationIcon() != null){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 按下
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP: // 手指松开
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.Detail);
    }

    /**
     * Unregistering before super.onDestroy stops EventBus from keeping a reference to this
     * activity and delivering events to it after it is gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The screen needs a current user. Without one it finishes before reading the intent, so
     * userProfileBean stays null.
     */
    private void initView(){
        if (App.getUser_2() == null){
            finish();
        }else{
            initData();
        }
    }

    /**
     * Lists every row view that sends its clicks here. A row id added to the layout must also be
     * added to this list and given a branch below, or taps on it do nothing.
     */
    @OnClickEvent(ids = {
            "tv_ethnicity", "tv_height", "tv_smoking",
            "tv_drinking", "tv_have_children", "tv_want_children",
            "tv_have_pet", "tv_language", "tv_hair_color",
            "tv_eye_color", "tv_body_type", "tv_religion",
            "tvAstrologicalSign","tvPersonality","tv_education", "tv_occupation", "btvIncome",
            "tv_political_beliefs","tv_living_with","tv_net_worth",
            "tv_positiver_for", "tv_car_owner", "tv_weight", "tv_bike_type",
            "tv_riding_habits", "tv_distance_preference","tv_music_type"})
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped through Utils.isFastClick, and nothing opens once
        // mActivity is null. Each branch reads the row's current value from userProfileBean, which
        // initData filled and each pick updates, so the value passed as originalValue is the one
        // restored if saving fails. The arguments to setProfileDetails are, in order: the row
        // view, dialog title, multi-select flag, picker, original value, whether to send the
        // selection total instead of the keys, and the text to show on an empty pick.
        if (!Utils.isFastClick() && mActivity != null){
            int i = v.getId();
            if (i == R.id.tv_ethnicity){
                String ethnicityVal = userProfileBean.getDetail().getBasics().getEthnicity();
                // Single-select rows like this one pass isTotal false and an empty default. The
                // picked key itself is sent to the server, and an empty pick leaves the row blank.
                setProfileDetails(mTextViewEthnicity, R.string.Ethnicity, false, mMustacheManager.getEthnicity(), ethnicityVal, false, "");
            } else if (i == R.id.tv_height){
                String heightVal = userProfileBean.getDetail().getBasics().getHeight();
                setProfileDetails(mTextViewHeight, R.string.Height, false, mMustacheManager.getHeight(), heightVal, false, "");
            } else if (i == R.id.tv_smoking){
                String smokingVal = userProfileBean.getDetail().getLifestyle().getSmoking();
                setProfileDetails(mTextViewSmoking, R.string.Smoking, false, mMustacheManager.getSmoking(), smokingVal, false, "");
            } else if (i == R.id.tv_drinking){
                String drinkVal = userProfileBean.getDetail().getLifestyle().getDrinking();
                setProfileDetails(mTextViewDrinking, R.string.Drinking, false, mMustacheManager.getDrinking(), drinkVal, false, "");
            } else if (i == R.id.tv_have_children){
                // Have children is single-select; the listener strips line breaks from its picked
                // text before showing it, as it does for have pets.
                String haveChildVal = userProfileBean.getDetail().getLifestyle().getHave_children();
                setProfileDetails(mTextViewChildren, R.string.Have_Children, false, mMustacheManager.getHaveChildren(), haveChildVal, false, "");
            } else if (i == R.id.tv_want_children){
                String wantChildrenVal = userProfileBean.getDetail().getLifestyle().getWant_children();
                setProfileDetails(mTextViewWantChildren, R.string.Want_Children, false, mMustacheManager.getWantChildren(), wantChildrenVal, false, "");
            } else if (i == R.id.tv_music_type) {
                String music = userProfileBean.getDetail().getPersonalinfo().enjoy_music;
                // Music is multi-select and sends the combined total. An empty pick shows the Edit
                // label as plain text rather than in the primary color, because the listener calls
                // showContent(defaultContent, false).
                setProfileDetails(mMusicTextView, R.string.music, true, mMustacheManager.getMusic(), music, true, getString(R.string.Edit));
            } else if (i == R.id.tv_have_pet){
                String havePetsVal = userProfileBean.getDetail().getLifestyle().getHave_pets();
                setProfileDetails(mTextViewHavePets, R.string.Have_Pets, false, mMustacheManager.getHavePets(), havePetsVal, false, "");
            } else if (i == R.id.tv_language){
                // Languages presets the picker's selected value from the bean before opening it,
                // then uses the overload with a selection maximum of 5; personality below does the
                // same.
                mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
                String lanVal = userProfileBean.getDetail().getPersonalinfo().getLanguage();
                setProfileDetails(mTextViewLanguage, R.string.Languages, true, mMustacheManager.getLanguage(), lanVal, true, getString(R.string.Please_ask_me), 5);
            } else if (i == R.id.tv_hair_color){
                String colorHairVal = userProfileBean.getDetail().getBasics().getHair_color();
                setProfileDetails(mTextViewHairColor, R.string.Hair_Color, false, mMustacheManager.getHairColor(), colorHairVal, false, "");
            } else if (i == R.id.tv_eye_color){
                String eyeColorVal = userProfileBean.getDetail().getBasics().getEyes_color();
                setProfileDetails(mTextViewEyeColor, R.string.Eyes_Color, false, mMustacheManager.getEyeColor(), eyeColorVal, false, "");
            } else if (i == R.id.tv_body_type){
                String bodyTypeVal = userProfileBean.getDetail().getBasics().getBody_type();
                setProfileDetails(mTextViewBodyType, R.string.Body_Type, false, mMustacheManager.getBodyType(), bodyTypeVal, false, "");
            } else if (i == R.id.tv_religion){
                String religionVal = userProfileBean.getDetail().getPersonalinfo().getReligion();
                // Religion, astrological sign, education, occupation and political beliefs all
                // read from the personalinfo section of the detail.
                setProfileDetails(mTextViewReligion, R.string.Religion, false, mMustacheManager.getReligion(), religionVal, false, "");
            } else if (i == R.id.tvAstrologicalSign){
                String signVal = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
                setProfileDetails(tvAstrologicalSign, R.string.label_astrological_sign, false, mMustacheManager.getAstrologicalSign(), signVal, false, "");
            } else if (i == R.id.tvPersonality){
                // Like languages, personality is multi-select, presets selected, caps the pick at
                // 5 and sends the total rather than the keys.
                mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
                String lanVal = userProfileBean.getDetail().getPersonalinfo().getPersonality();
                setProfileDetails(tvPersonality, R.string.label_personality, true, mMustacheManager.getPersonality(), lanVal, true, getString(R.string.Please_ask_me), 5);
            } else if (i == R.id.tv_education){
                String educationVal = userProfileBean.getDetail().getPersonalinfo().getEducation();
                setProfileDetails(mTextViewEducation, R.string.Education, false, mMustacheManager.getEducation(), educationVal, false, "");
            } else if (i == R.id.tv_occupation){
                String occupationVal = userProfileBean.getDetail().getPersonalinfo().getOccupation();
                setProfileDetails(mTextViewOccupation, R.string.Occupation, false, mMustacheManager.getOccupation(), occupationVal, false, "");
            } else if (i == R.id.btvIncome){
                String incomeVal = userProfileBean.getDetail().getWorth().getIncome();
                setProfileDetails(btvIncome, R.string.Income, false, mMustacheManager.getIncome(), incomeVal, false, "");
            } else if (i == R.id.tv_political_beliefs){
                String politicalVal = userProfileBean.getDetail().getPersonalinfo().getPolitical();
                setProfileDetails(mTextViewPoliticalBeliefs, R.string.Political_beliefs, false, mMustacheManager.getPolitical(), politicalVal, false, "");
            } else if (i == R.id.tv_distance_preference){
                String distanceVal = userProfileBean.getAbout().getDistance();
                // Distance is single-select, but it has a non-empty fallback: the literal Ask me
                // is shown if the picker returns no text.
                setProfileDetails(mTextViewDistancePreference, R.string.Distance_preference, false, mMustacheManager.getDistance(), distanceVal, false, "Ask me");
            } else if (i == R.id.tv_living_with){
                // The living-with row edits the about section's disability value. It is
                // multi-select and sends the total, and its listener can also raise a toast for
                // one particular key.
                String disabilityVal = userProfileBean.getAbout().getDisability();
                setProfileDetails(mTextViewLivingWith, R.string.Living_with, true, mMustacheManager.getDisability(), disabilityVal, true, getString(R.string.Please_ask_me));
            } else if (i == R.id.tv_net_worth){
                String netWorth = userProfileBean.getDetail().getWorth().getNet_worth();
                // Net worth sits in the worth section next to income but has no gold check.
                setProfileDetails(mTextViewNetWorth, R.string.Net_Worth, false, mMustacheManager.getNetWorth(), netWorth, false, "");
            } else if (i == R.id.tv_positiver_for){
                String positiveForVal = userProfileBean.getAbout().getPositive_for();
                setProfileDetails(mTextViewPositiveFor, R.string.I_have_been_positive_for, false, mMustacheManager.getBeenPositiveFor(), positiveForVal, false, "");
            } else if (i == R.id.tv_car_owner){
                // Car owner and bike type take the same fallback text from a resource string, and
                // both send the total of a multi-select pick.
                String defaultContent = mResources.getString(R.string.STDs);
                String carType = userProfileBean.getDetail().getOther().getCar_owner();
                setProfileDetails(mTextViewCarOwner, R.string.Car_Owner, true, mMustacheManager.getCarBrand(), carType, true, defaultContent);
            } else if (i == R.id.tv_weight){
                String weightVal = userProfileBean.getDetail().getBasics().getWeight();
                // Weight is read from basics. initData sets this row to GONE when
                // app_support_weight is false, so the branch is reached only when the row is
                // shown.
                setProfileDetails(mTextViewWeight, R.string.Weight, false, mMustacheManager.getWeight(), weightVal, false, "");
            } else if (i == R.id.tv_bike_type){
                String defaultContent = mResources.getString(R.string.STDs);
                String bikeType = userProfileBean.getAbout().getM_type();
                setProfileDetails(mTextViewBikeType, R.string.Bike_type, true, mMustacheManager.getBikeType(), bikeType, true, defaultContent);
            } else if (i == R.id.tv_riding_habits){
                // Riding habits is single-select and is read from the about section's passenger
                // type.
                String ridingHabits = userProfileBean.getAbout().getPassenger_type();
                setProfileDetails(mTextViewRidingHabits, R.string.Riding_habits, false, mMustacheManager.getRidingHabits(), ridingHabits, false, "");
            }
        }
    }

    /**
     * Draws every row from the intent's profile. Each visible row follows one rule: the looked-up
     * text is shown as plain content unless it is empty or equals the mustache_data_default_value
     * string, in which case the Edit label is shown in the primary color. Rows switched off by
     * their boolean resource are set to GONE and never filled. With no user_profile extra nothing
     * is drawn and userProfileBean stays null.
     */
    private void initData(){
        Intent intent = getIntent();
        userProfileBean = (UserProfileBean) intent.getSerializableExtra("user_profile");
        if (userProfileBean != null){
            // Looked up once here and reused for every row's default-value check and placeholder.
            String dataDefaultStr = getString(R.string.mustache_data_default_value);
            String editStr = getString(R.string.Edit);
            int colorPrimary = ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary);

            if (!getResources().getBoolean(R.bool.profile_living_with)){
                mTextViewLivingWith.setVisibility(View.GONE);
            }else{
                // The stored disability value is parsed as a decimal integer, so it must be
                // numeric or parseInt throws NumberFormatException; an empty value skips the
                // lookup and shows Edit. The looked-up entries are joined with semicolons, the
                // browse default living-with string is passed as the fallback, and
                // StringUtils.liveWithNoParenthese reshapes the result before the default-value
                // check.
                mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
                if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)){
                    String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected),";",mContext.getResources().getString(R.string.browse_default_living_with_value));
                    String livingWithContent = StringUtils.liveWithNoParenthese(tempLivingWith);
                    if (!TextUtils.isEmpty(livingWithContent) && !livingWithContent.equals(dataDefaultStr)){
                        mTextViewLivingWith.showContent(livingWithContent,false);
                    }else{
                        mTextViewLivingWith.showContent(editStr, colorPrimary);
                    }
                }else{
                    mTextViewLivingWith.showContent(editStr, colorPrimary);
                }
            }

            if (getResources().getBoolean(R.bool.app_support_positive_for)){
                // selected is assigned even when the stored value is "0", so the picker opens on
                // that value. The non-zero case passes the stored value straight into the getData
                // overload that takes a string.
                mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
                if ("0".equals(userProfileBean.getAbout().getPositive_for())) {//未选
                    mTextViewPositiveFor.showContent(editStr, colorPrimary);
                } else {
                    String positiveForContent = mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for());
                    if (!TextUtils.isEmpty(positiveForContent) && !positiveForContent.equals(dataDefaultStr)) {
                        mTextViewPositiveFor.showContent(positiveForContent, false);
                    } else {
                        mTextViewPositiveFor.showContent(editStr, colorPrimary);
                    }
                }
            }else{
                mTextViewPositiveFor.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.app_need_car_owner)){
                // Car owner assigns selected first, then calls the getData overload that takes an
                // int, here 1. Personality does the same with 1, and education with 2.
                mMustacheManager.getCarBrand().selected = userProfileBean.getDetail().getOther().getCar_owner() ;
                String carStr = mMustacheManager.getCarBrand().getData(1);
                if (!TextUtils.isEmpty(carStr) && !carStr.equals(dataDefaultStr)) {
                    mTextViewCarOwner.showContent(carStr, false);
                } else {
                    mTextViewCarOwner.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewCarOwner.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.app_support_want_children)){
                mMustacheManager.getWantChildren().selected = userProfileBean.getDetail().getLifestyle().getWant_children();
                String wantChildrenContent = mMustacheManager.getWantChildren().getData();
                if (!TextUtils.isEmpty(wantChildrenContent) && !wantChildrenContent.equals(dataDefaultStr)){
                    mTextViewWantChildren.showContent(wantChildrenContent,false);
                }else{
                    mTextViewWantChildren.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewWantChildren.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.app_need_bike_type)){
                // Bike type and riding habits pass the stored value straight into getData and
                // never assign selected here. Their picker objects keep whatever selected value
                // they held before this screen opened.
                String bikeTypeContent = mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type(),1);
                if (!TextUtils.isEmpty(bikeTypeContent) && !bikeTypeContent.equals(dataDefaultStr)){
                    mTextViewBikeType.showContent(bikeTypeContent,false);
                }else{
                    mTextViewBikeType.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewBikeType.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.app_need_riding_habits)){
                String ridingHabitsContent = mMustacheManager.getRidingHabits().getData(userProfileBean.getAbout().getPassenger_type());
                if (!TextUtils.isEmpty(ridingHabitsContent) && !ridingHabitsContent.equals(dataDefaultStr)){
                    mTextViewRidingHabits.showContent(ridingHabitsContent,false);
                }else{
                    mTextViewRidingHabits.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewRidingHabits.setVisibility(View.GONE);
            }

            // This check runs after the living-with and positive-for rows have had their
            // visibility set, so the height row's background type becomes 5 only when at least one
            // of them is showing. Moved above those blocks, it would read the layout's initial
            // visibility instead.
            if (mTextViewLivingWith.getVisibility() == View.VISIBLE || mTextViewPositiveFor.getVisibility() == View.VISIBLE) {
                mTextViewHeight.setBackgroundType(5);
            }

            if (!getResources().getBoolean(R.bool.app_support_net_worth)){
                mTextViewNetWorth.setVisibility(View.GONE);
            }else
            {
                // selected is assigned before the null check, so a null net worth is stored on the
                // picker too. The null case then skips the lookup and leads straight to the Edit
                // label.
                mMustacheManager.getNetWorth().selected = userProfileBean.getDetail().getWorth().getNet_worth();
                String netWorthContent;
                if(userProfileBean.getDetail().getWorth().getNet_worth()==null)
                {
                    netWorthContent ="";
                }
                else
                {
                    netWorthContent = mMustacheManager.getNetWorth().getData();
                }
                if (!TextUtils.isEmpty(netWorthContent) && !netWorthContent.equals(dataDefaultStr)){
                    mTextViewNetWorth.showContent(netWorthContent,false);
                }else{
                    mTextViewNetWorth.showContent(editStr, colorPrimary);
                }
            }

            // The always-shown rows from here on assign selected first and then call the
            // no-argument getData. setOriginalProfileValue uses the same pairing when it reverts a
            // row.
            mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
            String ethnicityContent = mMustacheManager.getEthnicity().getData();
            if (!TextUtils.isEmpty(ethnicityContent) && !ethnicityContent.equals(dataDefaultStr)){
                mTextViewEthnicity.showContent(ethnicityContent,false);
            }else{
                mTextViewEthnicity.showContent(editStr, colorPrimary);
            }

            mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
            String heightContent = mMustacheManager.getHeight().getData();
            if (!TextUtils.isEmpty(heightContent) && !heightContent.equals(dataDefaultStr)){
                mTextViewHeight.showContent(heightContent,false);
            }else{
                mTextViewHeight.showContent(editStr, colorPrimary);
            }

            if (getResources().getBoolean(R.bool.app_support_weight)){
                mMustacheManager.getWeight().selected = userProfileBean.getDetail().getBasics().getWeight();
                // Weight passes its just-assigned selected value explicitly to getData, which
                // gives the same input as reading the bean.
                String weightContent = mMustacheManager.getWeight().getData(mMustacheManager.getWeight().selected);
                if (!TextUtils.isEmpty(weightContent) && !weightContent.equals(dataDefaultStr)){
                    mTextViewWeight.showContent(weightContent,false);
                }else{
                    mTextViewWeight.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewWeight.setVisibility(View.GONE);
            }

            mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
            String smokingContent = mMustacheManager.getSmoking().getData();
            if (!TextUtils.isEmpty(smokingContent) && !smokingContent.equals(dataDefaultStr)){
                mTextViewSmoking.showContent(smokingContent,false);
            }else{
                mTextViewSmoking.showContent(editStr, colorPrimary);
            }

            // An empty music value shows Edit without touching the music picker's selected value.
            // A non-empty value must parse as a decimal integer; the entries it covers are joined
            // with semicolons and an empty fallback, then checked against the default string like
            // the other rows.
            String musicValue = userProfileBean.getDetail().getPersonalinfo().enjoy_music;
            if (TextUtils.isEmpty(musicValue)) {
                mMusicTextView.showContent(editStr,colorPrimary);
            }else {
                mMustacheManager.getMusic().selected = musicValue;
                String music = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(musicValue),";","");
                if (!TextUtils.isEmpty(music) && !dataDefaultStr.equals(music)){
                    mMusicTextView.showContent(music,false);
                }else{
                    mMusicTextView.showContent(editStr,colorPrimary);
                }
            }

            mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
            String dringkContent = mMustacheManager.getDrinking().getData();
            if (!TextUtils.isEmpty(dringkContent) && !dringkContent.equals(dataDefaultStr)){
                mTextViewDrinking.showContent(dringkContent,false);
            }else{
                mTextViewDrinking.showContent(editStr, colorPrimary);
            }

            if (getResources().getBoolean(R.bool.app_support_have_children)){
                mMustacheManager.getHaveChildren().selected = userProfileBean.getDetail().getLifestyle().getHave_children();
                String haveChildrenContent = mMustacheManager.getHaveChildren().getData();
                if (!TextUtils.isEmpty(haveChildrenContent) && !haveChildrenContent.equals(dataDefaultStr)){
                    mTextViewChildren.showContent(haveChildrenContent,false);
                }else{
                    mTextViewChildren.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewChildren.setVisibility(View.GONE);
            }

            mMustacheManager.getHavePets().selected = userProfileBean.getDetail().getLifestyle().getHave_pets();
            String havePetsContent = mMustacheManager.getHavePets().getData();
            if (!TextUtils.isEmpty(havePetsContent) && !havePetsContent.equals(dataDefaultStr)){
                mTextViewHavePets.showContent(havePetsContent,false);
            }else{
                mTextViewHavePets.showContent(editStr, colorPrimary);
            }

            mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
            // When the stored language is empty, no branch calls showContent, so the row keeps the
            // text it had from the layout, while other rows fall back to Edit. A non-empty value
            // must be a decimal integer and is expanded with the browse default living-with string
            // as its fallback.
            if (!TextUtils.isEmpty(mMustacheManager.getLanguage().selected)){
                String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getLanguage().selected),";",mContext.getResources().getString(R.string.browse_default_living_with_value));
                if (!TextUtils.isEmpty(tempLanguage) && !tempLanguage.equals(dataDefaultStr)){
                    mTextViewLanguage.showContent(tempLanguage,false);
                }else{
                    mTextViewLanguage.showContent(editStr, colorPrimary);
                }
            }

            mMustacheManager.getHairColor().selected = userProfileBean.getDetail().getBasics().getHair_color();
            String hairColorContent = mMustacheManager.getHairColor().getData();
            if (!TextUtils.isEmpty(hairColorContent) && !hairColorContent.equals(dataDefaultStr)){
                mTextViewHairColor.showContent(hairColorContent,false);
            }else{
                mTextViewHairColor.showContent(editStr, colorPrimary);
            }

            mMustacheManager.getEyeColor().selected = userProfileBean.getDetail().getBasics().getEyes_color();
            String eyeColorContent = mMustacheManager.getEyeColor().getData();
            if (!TextUtils.isEmpty(eyeColorContent) && !eyeColorContent.equals(dataDefaultStr)){
                mTextViewEyeColor.showContent(eyeColorContent,false);
            }else{
                mTextViewEyeColor.showContent(editStr, colorPrimary);
            }

            mMustacheManager.getBodyType().selected = userProfileBean.getDetail().getBasics().getBody_type();
            String bodyTypeContent = mMustacheManager.getBodyType().getData();
            if (!TextUtils.isEmpty(bodyTypeContent) && !bodyTypeContent.equals(dataDefaultStr)){
                mTextViewBodyType.showContent(bodyTypeContent,false);
            }else{
                mTextViewBodyType.showContent(editStr, colorPrimary);
            }

            // Religion, education, occupation, income, political beliefs and distance below are
            // each gated by their own app_support_ boolean and hidden when it is false.
            if (getResources().getBoolean(R.bool.app_support_religion)){
                mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
                String religionContent = mMustacheManager.getReligion().getData();
                if (!TextUtils.isEmpty(religionContent) && !religionContent.equals(dataDefaultStr)){
                    mTextViewReligion.showContent(religionContent,false);
                }else{
                    mTextViewReligion.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewReligion.setVisibility(View.GONE);
            }

            mMustacheManager.getAstrologicalSign().selected = userProfileBean.getDetail().getPersonalinfo().getAstrological_sign();
            String signContent = mMustacheManager.getAstrologicalSign().getData();
            if (!TextUtils.isEmpty(signContent) && !signContent.equals(dataDefaultStr)){
                tvAstrologicalSign.showContent(signContent,false);
            }else{
                tvAstrologicalSign.showContent(editStr, colorPrimary);
            }

            mMustacheManager.getPersonality().selected = userProfileBean.getDetail().getPersonalinfo().getPersonality();
            // Personality is shown through the int getData overload, with the same argument car
            // owner uses, after selected is assigned.
            String personality = mMustacheManager.getPersonality().getData(1);
            if (!TextUtils.isEmpty(personality) && !personality.equals(dataDefaultStr)) {
                tvPersonality.showContent(personality,false);
            } else {
                tvPersonality.showContent(editStr, colorPrimary);
            }

            if (getResources().getBoolean(R.bool.app_support_education)){
                mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
                // Education uses the int overload with 2 rather than the 1 used by car owner and
                // personality.
                String educationContent = mMustacheManager.getEducation().getData(2);
                if (!TextUtils.isEmpty(educationContent) && !educationContent.equals(dataDefaultStr)){
                    mTextViewEducation.showContent(educationContent,false);
                }else{
                    mTextViewEducation.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewEducation.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.app_support_occupation)){
                mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();
                String occuptionContent = mMustacheManager.getOccupation().getData();
                if (!TextUtils.isEmpty(occuptionContent) && !occuptionContent.equals(dataDefaultStr)){
                    mTextViewOccupation.showContent(occuptionContent,false);
                }else{
                    mTextViewOccupation.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewOccupation.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.app_support_income)){
                mMustacheManager.getIncome().selected = userProfileBean.getDetail().getWorth().getIncome();
                String incomeContent = mMustacheManager.getIncome().getData();
                if (!TextUtils.isEmpty(incomeContent) && !incomeContent.equals(dataDefaultStr)){
                    btvIncome.showContent(incomeContent,false);
                }else{
                    btvIncome.showContent(editStr, colorPrimary);
                }
            }else{
                btvIncome.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.app_support_political_beliefs)){
                mMustacheManager.getPolitical().selected = userProfileBean.getDetail().getPersonalinfo().getPolitical();
                String politicalContent = mMustacheManager.getPolitical().getData();
                if (!TextUtils.isEmpty(politicalContent) && !politicalContent.equals(dataDefaultStr)){
                    mTextViewPoliticalBeliefs.showContent(politicalContent,false);
                }else{
                    mTextViewPoliticalBeliefs.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewPoliticalBeliefs.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.app_support_distance)){
                // Distance reads from the about section here, matching what onClick passes as its
                // original value.
                mMustacheManager.getDistance().selected = userProfileBean.getAbout().getDistance();
                String distanceContent = mMustacheManager.getDistance().getData();
                if (!TextUtils.isEmpty(distanceContent) && !distanceContent.equals(dataDefaultStr)){
                    mTextViewDistancePreference.showContent(distanceContent,false);
                }else{
                    mTextViewDistancePreference.showContent(editStr, colorPrimary);
                }
            }else{
                mTextViewDistancePreference.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overload for rows without a selection limit. It passes 0 as selectMaximum and forwards every
     * other argument unchanged.
     */
    private void setProfileDetails(final BeautifulEditTextview tvProfile, int title, boolean isMultiSelect, final MustacheBase mustacheBase, final String originalValue, final boolean isTotal, final String defaultContent){
        setProfileDetails(tvProfile,title,isMultiSelect,mustacheBase,originalValue,isTotal,defaultContent,0);
    }

    /**
     * Opens the picker for one row and sets up what happens on a pick: the row text updates at
     * once, the bean is changed in place and announced, and the new value is sent to the server.
     * originalValue is captured at tap time, and the row and bean go back to it if the request
     * fails or returns an error. selectMaximum and needGold go to showDataPickDialog unchanged.
     */
    private void setProfileDetails(final BeautifulEditTextview tvProfile, int title, boolean isMultiSelect, final MustacheBase mustacheBase, final String originalValue, final boolean isTotal, final String defaultContent, int selectMaximum){
        boolean needGold = false;
        // needGold becomes true only for the income row, found by equals against btvIncome, and
        // only when App.getUser_2() reports the user is not golden; every other row passes false.
        // App.getUser_2() must be non-null at this point, which initView checked when the screen
        // opened.
        if (tvProfile.equals(btvIncome)){
            App.getInstance();
            if (!App.getUser_2().isGolden()){
                needGold = true;
            }
        }
        mustacheBase.showDataPickDialog(getSupportFragmentManager(), title, isMultiSelect, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                // Living with 选中 1003 时弹出提示
                if (mustacheBase instanceof MustacheManager.MustacheDisability && "1003".equals(selectKeys)) {
                    ToastUtils.textToast(getApplicationContext(), R.string.Living_with_tips);
                }
                // Setting selected before any request keeps the picker on the new choice the next
                // time it opens. A failed request resets it through setOriginalProfileValue.
                mustacheBase.selected = selectKeys;
                // An empty selectValues shows the row's defaultContent as plain text. That is
                // empty for most rows, the Edit label for music, Ask me for distance, a resource
                // string for car and bike, and the Please_ask_me text for languages, personality
                // and living with.
                if (TextUtils.isEmpty(selectValues)){
                    tvProfile.showContent(defaultContent,false);
                }else {
                    // A value containing $ is shown untouched, and this check comes first, so for
                    // the three types below a value with $ keeps its line breaks. Otherwise living
                    // with, have children and have pets drop every CR and LF; a two-line value Yes
                    // and cat, for example, shows as Yescat.
                    if (selectValues.contains("$")){
                        tvProfile.showContent(selectValues, false);
                    }else if (mustacheBase instanceof MustacheManager.MustacheDisability || mustacheBase instanceof MustacheManager.MustacheHaveChildren || mustacheBase instanceof MustacheManager.MustacheHavePets){
                        tvProfile.showContent(selectValues.replaceAll("\r|\n", ""), false);
                    }else {
                        tvProfile.showContent(selectValues, false);
                    }

                    // For living with and languages, the text set above is then replaced by one
                    // line rebuilt from selectKeysTotal, joined with semicolons and using the
                    // browse default as fallback; living with also goes through
                    // liveWithNoParenthese as in initData. The languages case writes to
                    // mTextViewLanguage directly, which is the row the languages click passes in.
                    if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                        String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(selectKeysTotal), ";", mContext.getResources().getString(R.string.browse_default_living_with_value));
                        tvProfile.showContent(StringUtils.liveWithNoParenthese(tempLivingWith), false);
                    } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
                        String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(selectKeysTotal), ";", mContext.getResources().getString(R.string.browse_default_living_with_value));
                        mTextViewLanguage.showContent(tempLanguage, false);
                    }
                }
                // getHttpRequestParam both returns the server field name and writes the value into
                // the bean. With isTotal it is called a second time with the total, so the bean
                // ends up holding the total. The returned name depends only on the picker type, so
                // both calls give the same name. For example, with isTotal true and
                // selectKeysTotal 12, param is that type's field name and paramValue is "12".
                String param = getHttpRequestParam(mustacheBase, selectKeys);
                if (isTotal){
                    param = getHttpRequestParam(mustacheBase, "" + selectKeysTotal);
                }
                String paramValue = selectKeys;
                if (isTotal){
                    paramValue = "" + selectKeysTotal;
                }
                // The bean is updated and an UpdateMyProfileDetailEvent posted before the request
                // is sent, so listeners see the new value even if the server later refuses it. The
                // failure paths post a second event after reverting.
                updateProfileNewValue(mustacheBase, paramValue);
                // The request is queued asynchronously, so its callbacks arrive after the dialog
                // has closed and the row already shows the new value.
                call1 = RestClient.updateProfile(param, paramValue);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Success only logs the response. The bean and row already hold the new
                        // value, and nothing from the response body is copied back.
                        Log.i("test", response.toString());
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        // A transport failure first runs CustomCallBack's own onFailure handling.
                        // It then restores the row and bean to the tap-time value and posts an
                        // event carrying the reverted sections with no message.
                        super.onFailure(call, t);
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
                        EventUtils.post(detailEvent);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server-side error reverts the same way but does not call the
                        // superclass. The posted event carries the server's errmsg so subscribers
                        // can show it.
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), errorBean.getErrmsg());
                        EventUtils.post(detailEvent);
                    }
                });

            }
        },selectMaximum, needGold);
    }

    /**
     * Maps a picker type to the profile field name used by the update request, and as a side
     * effect stores selectKeys in the matching bean field. The instanceof checks run in order and
     * the first match wins; a type with no branch returns the empty string and changes nothing.
     * Request names do not always match the bean names: drinking is sent as drinker, smoking as
     * smoker, hair color as hair and income as type.
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String selectKeys) {
        String param = "";
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            param = "positive_for";
            userProfileBean.getAbout().setPositive_for(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {//种族
            userProfileBean.getDetail().getBasics().setEthnicity(selectKeys);
            param = "ethnicity";
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(selectKeys);
            param = "height";
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(selectKeys);
            param = "drinker";
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(selectKeys);
            param = "have_children";
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(selectKeys);
            param = "pets";
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(selectKeys);
            param = "language";
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(selectKeys);
            param = "hair";
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(selectKeys);
            param = "eyes";
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(selectKeys);
            param = "body";
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {//车型类别
            userProfileBean.getDetail().getOther().setCar_owner(selectKeys);
            param = "car_owner";
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(selectKeys);
            param = "weight";
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {//摩托类型
            userProfileBean.getAbout().setM_type(selectKeys);
            param = "m_type";
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(selectKeys);
            param = "net_worth";
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {//教育水平
            userProfileBean.getDetail().getPersonalinfo().setEducation(selectKeys);
            param = "education";
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {//职业
            userProfileBean.getDetail().getPersonalinfo().setOccupation(selectKeys);
            param = "occupation";
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {//收入
            userProfileBean.getDetail().getWorth().setIncome(selectKeys);
            param = "type";
        } else if (mustacheBase instanceof MustacheManager.MustachePolitical) {//政治观点
            userProfileBean.getDetail().getPersonalinfo().setPolitical(selectKeys);
            param = "political_beliefs";
        } else if (mustacheBase instanceof MustacheManager.MustachePersonality) {//个性
            userProfileBean.getDetail().getPersonalinfo().setPersonality(selectKeys);
            param = "personality";
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getDetail().getPersonalinfo().setDistance(selectKeys);
            param = "distance";
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(selectKeys);
            param = "smoker";
        } else if (mustacheBase instanceof MustacheManager.MustacheDisability) {
            userProfileBean.getAbout().setDisability(selectKeys);
            param = "disability";
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(selectKeys);
            param = "want_children";
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(selectKeys);
            param = "religion";
        } else if (mustacheBase instanceof MustacheManager.MustacheRidingHabits) {
            userProfileBean.getAbout().setPassenger_type(selectKeys);
            param = "passenger_type";
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(selectKeys);
            param = "astrological_sign";
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = selectKeys;
            param = "enjoy_music";
        }
        return param;
    }

    /**
     * Puts one row back to originalValue after a failed save. The row is redrawn from the picker's
     * no-argument getData after selected is reset, with the same default-value check and Edit
     * fallback as initData. The bean field is then reset for each picker type that has a branch
     * below.
     */
    private void setOriginalProfileValue(BeautifulEditTextview tvProfile, MustacheBase mustacheBase, String originalValue) {
        mustacheBase.selected = originalValue;
        String showContent = mustacheBase.getData();
        String dataDefaultStr = getString(R.string.mustache_data_default_value);
        String editStr = getString(R.string.Edit);
        // Looked up again on each call rather than shared with initData, since a revert can happen
        // long after the screen was drawn.
        int colorPrimary = ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary);
        if (!TextUtils.isEmpty(showContent) && !showContent.equals(dataDefaultStr)) {
            tvProfile.showContent(showContent,false);
        } else {
            tvProfile.showContent(editStr, colorPrimary);
        }
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getAbout().setDistance(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = originalValue;
        }
    }

    /**
     * Writes newValue into the bean field for the picker type, then posts an
     * UpdateMyProfileDetailEvent with the current detail and about sections. The event is posted
     * for every type, including those with no branch here, whose bean field getHttpRequestParam
     * has already written. It is called after getHttpRequestParam, so for matching types it writes
     * the same paramValue again.
     */
    private void updateProfileNewValue(MustacheBase mustacheBase, String newValue) {
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = newValue;
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getAbout().setDistance(newValue);
        }
        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
        EventUtils.post(detailEvent);
    }
    
    @Override
    protected void onPause() {
        // Set before the superclass runs. From here until onResume, a gold-service event triggers
        // a relaunch.
        thisIsPause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Clears the flag so gold-service events received while the screen is showing leave it
        // alone.
        thisIsPause = false;
        super.onResume();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event){
        if (event.isGold && thisIsPause){
            finish();
            // Uses the same user_profile key that initData reads, so the fresh screen starts from
            // this in-memory bean, including edits made here, rather than from the one first
            // passed in.
            Intent editIntent = new Intent(mActivity,MyProfileDetailsActivity.class);
            editIntent.putExtra("user_profile",userProfileBean);
            startActivity(editIntent);
        }
    }
}
