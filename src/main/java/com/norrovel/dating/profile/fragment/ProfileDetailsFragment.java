/*
 * Builds the read-only details card of a dating profile by turning stored option keys into
 * readable, comma-joined sentences for appearance, background, lifestyle and a "living with" line.
 * Each show method looks up key text in the MustacheManager singleton, skips empty or placeholder
 * results, and hides its row when nothing is left. Data arrives in full through initData, which is
 * called from setUserProfileBean or a RequestMyProfileSucessEvent. Partial changes arrive through
 * UpdateMyProfileDetailEvent, which goes to changeProfileShow and is also written back into
 * userProfileBean. Only the owner's own profile registers for these events, shows the edit icon
 * and can open the edit screen.
 */
package com.norrovel.dating.profile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.myprofile.activity.MyProfileDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Profile details section shared by the owner's view and the view of another member; isMyProfile
 * from the base class picks which rows, wording and actions apply.
 */
public class ProfileDetailsFragment extends BaseProfileFragment {

    /**
     * Edit affordance; initView makes it visible only on the owner's own profile.
     */
    @BindViewById(id = "iconProfileDetailsEdit")
    LinearLayout iconProfileDetailsEdit;

    /**
     * Appearance row container; showAppearance fills the text view below and hides this row when
     * no attribute yields text.
     */
    @BindViewById(id = "layoutMyProfileAppearance")
    LinearLayout layoutMyProfileAppearance;
    @BindViewById(id = "textViewAppearance")
    private TextView textViewAppearance;

    /**
     * Background row container, filled and toggled by showBackground.
     */
    @BindViewById(id = "layoutMyProfileBackground")
    LinearLayout layoutMyProfileBackground;
    @BindViewById(id = "textViewBackground")
    private TextView textViewBackground;

    /**
     * Lifestyle row container, filled and toggled by showLifeStyle.
     */
    @BindViewById(id = "layoutMyProfileLifestyle")
    LinearLayout layoutMyProfileLifestyle;
    @BindViewById(id = "textViewLifeStyle")
    private TextView textViewLifeStyle;

    /**
     * Owner-only "living with" row; showLivingWith always shows at most one of this row and the
     * viewer row below.
     */
    @BindViewById(id = "layoutMyProfileLivingWith")
    LinearLayout layoutMyProfileLivingWith;
    @BindViewById(id = "textViewLivingWith")
    private TextView textViewLivingWith;

    /**
     * "Living with" row used when viewing another member; it falls back to a default info string
     * when there is nothing to show.
     */
    @BindViewById(id = "layoutUserProfileLivingWith")
    LinearLayout layoutUserProfileLivingWith;
    @BindViewById(id = "tvUserProfileLiveWith")
    private TextView tvUserProfileLiveWith;


    /**
     * Positive-for row, made visible only for another member's profile; on the owner's profile
     * that text is appended to the living-with sentence instead.
     */
    @BindViewById(id = "layoutUserProfilePositiveFor")
    LinearLayout layoutUserProfilePositiveFor;
    @BindViewById(id = "tvUserProfilePositiveFor")
    private TextView tvUserProfilePositiveFor;

    /**
     * Shared lookup that maps stored option keys to display text for every attribute this fragment
     * renders.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Takes no arguments; the profile bean is supplied later through setUserProfileBean or the
     * EventBus handlers.
     */
    public static ProfileDetailsFragment newInstance() {
        ProfileDetailsFragment fragment = new ProfileDetailsFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is delegated to the base class helper with this fragment's layout.
        return super.addOrRemoveScrollView(inflater, container, R.layout.fragment_profile_details);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Only the owner's profile listens for profile events; the isRegistered check matters
        // because EventBus throws when the same subscriber is registered twice, which could happen
        // if the view is created again.
        if (isMyProfile() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sets the edit icon visibility after registration; no profile data is needed for this
        // step.
        initView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows or hides the edit icon from isMyProfile alone.
     */
    private void initView() {
        if (isMyProfile()) {
            iconProfileDetailsEdit.setVisibility(View.VISIBLE);
        } else {
            iconProfileDetailsEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Renders all sections from the current bean; with a null bean nothing is touched and rows
     * keep their layout defaults. It writes into the bound views and reads mContext, so it relies
     * on those being available before it is called.
     */
    @Override
    public void initData() {
        if (userProfileBean != null) {
            // On this path the living-with line needs the profile_living_with flag and a non-null
            // about block; changeProfileShow calls showLivingWith without checking the flag.
            if (getResources().getBoolean(R.bool.profile_living_with) && userProfileBean.getAbout() != null) {
                showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());
            }
            showAppearance(userProfileBean.getDetail());
            // An empty distance key makes showBackground leave out the "Prefers match within"
            // sentence.
            String distanceKey = userProfileBean.getAbout() != null ? userProfileBean.getAbout().getDistance() : "";
            showBackground(userProfileBean.getDetail(), distanceKey);
            showLifeStyle(userProfileBean.getDetail());
        }
    }

    /**
     * Replaces the bean and re-renders at once, so the caller must not pass a bean whose sections
     * are half filled in.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        initData();
    }

    @Override
    @OnClickEvent(ids = "layoutMyProfileDetailModule")
    public void onClick(View v) {
        // Ignores rapid repeat taps and taps after the host activity is gone, since the Intent
        // below needs mActivity.
        if (Utils.isFastClick() || mActivity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layoutMyProfileDetailModule:

                // Another member's profile cannot be edited, so the tap is ignored.
                if (!isMyProfile())
                    return;
                Intent editIntent = new Intent(mActivity, MyProfileDetailsActivity.class);
                // The edit screen receives the current bean, which already holds any changes
                // applied through changeProfileShow.
                editIntent.putExtra("user_profile", userProfileBean);
                startActivity(editIntent);
                break;
        }
    }

    @Subscribe
    public void updateMyProfile(UpdateMyProfileEvent event) {
    }

    /**
     * Owner only: the event carries a full profile, so the bean is replaced and every section is
     * rebuilt.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (isMyProfile()) {
            userProfileBean = event.userProfileBean;
            initData();
        }
    }


    /**
     * Owner only: applies the partial detail and about data first, then shows any error message as
     * a toast, so the card reflects the returned data even when an error is reported.
     */
    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent detailEvent) {
        if (isMyProfile() && detailEvent != null) {
            changeProfileShow(detailEvent.detail, detailEvent.about);
            if (!TextUtils.isEmpty(detailEvent.errMsg)) {
                ToastUtils.textToast(mContext, detailEvent.errMsg);
            }

        }
    }


    /**
     * Renders and saves partial updates into userProfileBean, which must already be set whenever
     * about or detail is non-null. The about block is handled first so its distance can feed
     * showBackground. If about is null, distanceKey stays empty and the background text is rebuilt
     * without the distance sentence, even if the stored bean has a distance.
     */
    private void changeProfileShow(UserProfileDetailBean detail, UserProfileAboutBean about) {
        String distanceKey = "";
        if (about != null) {
            showLivingWith(about.getDisability(), about.getPositive_for());
            userProfileBean.setAbout(about);
            distanceKey = about.getDistance();
        }

        if (detail != null) {
            showAppearance(detail);
            showBackground(detail, distanceKey);
            showLifeStyle(detail);
            userProfileBean.setDetail(detail);
        }
    }


    public interface DetailsOnTouchListener {
        public void detailCanRefresh();

        public void detailCanNotRefresh();
    }

    /**
     * selectKeysTotal is a numeric string of selected options; text that is not numeric makes the
     * Integer constructor throw NumberFormatException. An empty value returns before any view is
     * changed, so the rows keep whatever they showed before.
     */
    private void showLivingWith(String selectKeysTotal, String positiveKey) {
        if (TextUtils.isEmpty(selectKeysTotal)) {
            return;
        }
        // The combined option text is later split on line breaks, so each selected option is
        // expected to come back on its own line.
        String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAll(new Integer(selectKeysTotal), ";", "");
        // With no matching options, a viewer gets the default info text, while the owner's rows
        // are left unchanged.
        if (TextUtils.isEmpty(tempLivingWith)) {
            if (!isMyProfile()) {
                tvUserProfileLiveWith.setText(R.string.userprofile_live_with_default_info);
                layoutUserProfileLivingWith.setVisibility(View.VISIBLE);
                layoutMyProfileLivingWith.setVisibility(View.GONE);
            }
            return;
        }

        // The text is post-processed by StringUtils.liveWithNoParenthese; if that leaves nothing,
        // the method returns without changing any view.
        tempLivingWith = StringUtils.liveWithNoParenthese(tempLivingWith);

        if (TextUtils.isEmpty(tempLivingWith)) {
            return;
        }

        // Owner wording only. For example, lines A, B, C become "Living with A, B and C", two
        // lines A, B become "Living with A, B", and a single line A becomes "Living with A". Text
        // that contains a break but splits into one piece, such as a trailing break, matches
        // neither branch and stays without the prefix.
        if (isMyProfile()) {
            if (tempLivingWith.contains("\n")) {
                String[] arrayLivingWith = tempLivingWith.split("\\n");
                if (arrayLivingWith.length > 2) {
                    for (int i = 0; i < arrayLivingWith.length; i++) {
                        if (i == 0) {
                            tempLivingWith = "Living with " + arrayLivingWith[0].trim();
                        } else if (i == arrayLivingWith.length - 1) {
                            tempLivingWith += " and " + arrayLivingWith[i].trim();
                        } else {
                            tempLivingWith += ", " + arrayLivingWith[i].trim();
                        }
                    }
                } else if (arrayLivingWith.length == 2) {
                    tempLivingWith = "Living with " + arrayLivingWith[0].trim() + ", " + arrayLivingWith[1].trim();
                }
            } else {
                tempLivingWith = "Living with " + tempLivingWith;
            }
        }

        // Positive-for handling is switched on per app by the app_support_positive_for resource
        // flag.
        if (getResources().getBoolean(R.bool.app_support_positive_for)) {
            if (isMyProfile()) {
                // On the owner's profile the separate row stays hidden, and the lookup text is
                // appended after StringUtils.firstLowcase, with "for " inserted when isExactYears
                // matches the key. For example, base text T and lookup text P give "T, for p…".
                layoutUserProfilePositiveFor.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(positiveKey)) {
                    // A lookup that returns the resource default-value string counts as unset, the
                    // same test every show method uses.
                    String dataDefaultStr = mContext.getResources().getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);
                    String positiveFor = mMustacheManager.getBeenPositiveFor().getData(positiveKey);
                    if (!TextUtils.isEmpty(positiveFor) && !dataDefaultStr.equals(positiveFor)) {
                        if (mMustacheManager.getBeenPositiveFor().isExactYears(positiveKey)) {
                            tempLivingWith += ", for " + StringUtils.firstLowcase(positiveFor.trim());
                        } else {
                            tempLivingWith += ", " + StringUtils.firstLowcase(positiveFor.trim());
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(positiveKey)) {
                    String dataDefaultStr = mContext.getResources().getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);
                    String positiveFor = mMustacheManager.getBeenPositiveFor().getData(positiveKey);
                    if (!TextUtils.isEmpty(positiveFor) && !dataDefaultStr.equals(positiveFor)) {
                        // For a viewer the lookup text is shown unchanged in its own row. The row
                        // is only ever made visible here, never hidden.
                        layoutUserProfilePositiveFor.setVisibility(View.VISIBLE);
                        tvUserProfilePositiveFor.setText(positiveFor);
                    }
                }
            }
        }
        // Final placement: non-empty text goes to the row for the current mode and the other row
        // is hidden. When the text is empty, a viewer sees the default info string and the owner
        // sees neither row.
        if (!TextUtils.isEmpty(tempLivingWith)) {
            if (isMyProfile()) {
                textViewLivingWith.setText(tempLivingWith);
                layoutMyProfileLivingWith.setVisibility(View.VISIBLE);
                layoutUserProfileLivingWith.setVisibility(View.GONE);
            } else {
                tvUserProfileLiveWith.setText(tempLivingWith);
                layoutUserProfileLivingWith.setVisibility(View.VISIBLE);
                layoutMyProfileLivingWith.setVisibility(View.GONE);
            }
        } else {
            if (!isMyProfile()) {
                tvUserProfileLiveWith.setText(R.string.userprofile_live_with_default_info);
                layoutUserProfileLivingWith.setVisibility(View.VISIBLE);
                layoutMyProfileLivingWith.setVisibility(View.GONE);
            } else {
                layoutMyProfileLivingWith.setVisibility(View.GONE);
                layoutUserProfileLivingWith.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends height, body type, eyes, hair, weight, sign and personality in that order, adding ",
     * " only when something is already present. For example, height H, an average body type B and
     * eye colour E give "H, B build, E eyes". It assumes getBasics and getPersonalinfo are
     * non-null.
     */
    private void showAppearance(UserProfileDetailBean detail) {
        if (detail == null) return;

        String appearanceStr = "";
        // Text equal to this placeholder string means the option was never chosen, so it is
        // skipped like an empty lookup.
        String dataDefaultStr = mContext.getResources().getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);


        String heightKey = detail.getBasics().getHeight();
        String heightStr = mMustacheManager.getHeight().getData(heightKey);
        if (!TextUtils.isEmpty(heightStr) && !dataDefaultStr.equals(heightStr)) {
            appearanceStr += heightStr;
        }

        String bodyTypeKey = detail.getBasics().getBody_type();
        String bodyTypeStr = mMustacheManager.getBodyType().getData(bodyTypeKey);
        if (!TextUtils.isEmpty(bodyTypeStr) && !dataDefaultStr.equals(bodyTypeStr)) {
            if (!TextUtils.isEmpty(appearanceStr)) {
                appearanceStr += ", ";
            }
            // Only the average body type gets the " build" suffix; other body types are shown as
            // looked up.
            if (mMustacheManager.getBodyType().isAverage(bodyTypeKey)) {
                appearanceStr += bodyTypeStr.trim() + " build";
            } else {
                appearanceStr += bodyTypeStr.trim();
            }
        }

        String eyeColorKey = detail.getBasics().getEyes_color();
        String eyeStr = mMustacheManager.getEyeColor().getData(eyeColorKey);
        // An eye colour of "other" is left out even if its lookup has text; hair colour below
        // follows the same rule.
        if (!TextUtils.isEmpty(eyeStr) && !mMustacheManager.getEyeColor().isOther(eyeColorKey) && !dataDefaultStr.equals(eyeStr)) {
            if (!TextUtils.isEmpty(appearanceStr)) {
                appearanceStr += ", ";
            }
            appearanceStr += eyeStr + " eyes";
        }

        String hairColorKey = detail.getBasics().getHair_color();
        String hairColorStr = mMustacheManager.getHairColor().getData(hairColorKey);
        if (!TextUtils.isEmpty(hairColorStr) && !mMustacheManager.getHairColor().isOther(hairColorKey) && !dataDefaultStr.equals(hairColorStr)) {
            if (!TextUtils.isEmpty(appearanceStr)) {
                appearanceStr += ", ";
            }
            appearanceStr += hairColorStr.trim() + " hair";
        }

        // Weight is included only when the app_support_weight flag is on and the key is non-empty.
        if (getResources().getBoolean(R.bool.app_support_weight)) {
            String weight = detail.getBasics().getWeight();
            if (!TextUtils.isEmpty(weight)) {
                String weightContent = mMustacheManager.getWeight().getData(weight);
                if (!TextUtils.isEmpty(weightContent) && !dataDefaultStr.equals(weightContent)) {
                    if (!TextUtils.isEmpty(appearanceStr)) {
                        appearanceStr += ", ";
                    }
                    appearanceStr += weightContent;
                }
            }
        }


        // The sign is appended as looked up, with no added wording.
        String signKey = detail != null ? detail.getPersonalinfo().getAstrological_sign() : "";
        if (!TextUtils.isEmpty(signKey)) {
            String signStr = mMustacheManager.getAstrologicalSign().getData(signKey);
            if (!TextUtils.isEmpty(signStr) && !dataDefaultStr.equals(signStr)) {
                if (!TextUtils.isEmpty(appearanceStr)) {
                    appearanceStr += ", ";
                }
                appearanceStr += signStr;
            }
        }

        String personalityKey = detail != null ? detail.getPersonalinfo().getPersonality()
                : "";
        if (!TextUtils.isEmpty(personalityKey)) {
            String perStr = mMustacheManager.getPersonality().getData(personalityKey, 1);
            if (!TextUtils.isEmpty(perStr) && !dataDefaultStr.equals(perStr)) {
                if (!TextUtils.isEmpty(appearanceStr)) {
                    appearanceStr += ", ";
                }
                appearanceStr += perStr;
            }
        }


        // The result is trimmed before display; an empty result hides the whole appearance row.
        if (!TextUtils.isEmpty(appearanceStr)) {
            textViewAppearance.setText(appearanceStr.trim());
            layoutMyProfileAppearance.setVisibility(View.VISIBLE);
        } else {
            layoutMyProfileAppearance.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other show methods, this one accepts a null detail. Every key then becomes an
     * empty string, which is still passed to the ethnicity, religion and education lookups, while
     * language and politics skip empty keys. The distance sentence depends only on distanceKey.
     */
    private void showBackground(UserProfileDetailBean detail, String distanceKey) {
        String backgroundStr = "";
        String dataDefaultStr = mContext.getResources().getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);
        String ethinicityKey = detail != null ? detail.getBasics().getEthnicity()
                : "";
        // An ethnicity of "other" adds nothing; religion and education below follow the same rule.
        if (!mMustacheManager.getEthnicity().isOther(ethinicityKey)) {
            String ethinicityStr = mMustacheManager.getEthnicity().getData(ethinicityKey);
            if (!TextUtils.isEmpty(ethinicityStr) && !dataDefaultStr.equals(ethinicityStr)) {
                backgroundStr += ethinicityStr;
            }
        }

        // Religion is included only when the app_support_religion resource flag is on.
        if (getResources().getBoolean(R.bool.app_support_religion)) {
            String religion = detail != null ? detail.getPersonalinfo().getReligion()
                    : "";
            if (!mMustacheManager.getReligion().isOther(religion)) {
                String religionStr = mMustacheManager.getReligion().getData(religion);
                if (!TextUtils.isEmpty(religionStr) && !dataDefaultStr.equals(religionStr)) {
                    if (!TextUtils.isEmpty(backgroundStr.trim())) {
                        backgroundStr += ", ";
                    }
                    backgroundStr += religionStr;
                }
            }
        }

        String educationKey = detail != null ? detail.getPersonalinfo().getEducation()
                : "";
        if (!mMustacheManager.getEducation().isOther(educationKey)) {
            String educationStr = mMustacheManager.getEducation().getData(educationKey);
            if (!TextUtils.isEmpty(educationStr) && !dataDefaultStr.equals(educationStr)) {
                if (!TextUtils.isEmpty(backgroundStr.trim())) {
                    backgroundStr += ", ";
                }
                backgroundStr += educationStr;
            }
        }

        // The language key is parsed as an integer (text that is not numeric throws), and the
        // combined text uses ";" between entries. For example, "A;B;C" becomes "Speaks A, B and
        // C", "A;B" becomes "Speaks A, B" and "A" becomes "Speaks A".
        String languageKey = detail != null ? detail.getPersonalinfo().getLanguage() : "";
        if (!TextUtils.isEmpty(languageKey)) {
            String languageStr = mMustacheManager.getLanguage().getMustacheDataStrAll(new Integer(languageKey), ";", "");
            if (!TextUtils.isEmpty(languageStr)) {
                if (languageStr.contains(";")) {
                    String[] arrayLanguage = languageStr.split(";");
                    if (arrayLanguage.length > 2) {
                        for (int i = 0; i < arrayLanguage.length; i++) {
                            if (i == 0) {
                                languageStr = arrayLanguage[0].trim();
                            } else if (i == arrayLanguage.length - 1) {
                                languageStr += " and " + arrayLanguage[i].trim();
                            } else {
                                languageStr += ", " + arrayLanguage[i].trim();
                            }
                        }
                    } else if (arrayLanguage.length == 2) {
                        languageStr = arrayLanguage[0].trim() + ", " + arrayLanguage[1].trim();
                    }
                }

                if (!TextUtils.isEmpty(backgroundStr)) {
                    backgroundStr += ", ";
                }
                languageStr = "Speaks " + languageStr.trim();
                backgroundStr += languageStr;
            }
        }

        // Politics is shown as "X in politics" unless the key is empty or marked as other.
        String politicsKey = detail != null ? detail.getPersonalinfo().getPolitical() : "";
        if (!TextUtils.isEmpty(politicsKey) && !mMustacheManager.getPolitical().isOther(politicsKey)) {
            String popliticStr = mMustacheManager.getPolitical().getData(politicsKey);
            if (!TextUtils.isEmpty(popliticStr) && !dataDefaultStr.equals(popliticStr)) {
                if (!TextUtils.isEmpty(backgroundStr)) {
                    backgroundStr += ", ";
                }
                backgroundStr += popliticStr.trim() + " in politics";
            }
        }

        // The any-distance key gives a fixed phrase without a lookup; any other key gives "Prefers
        // match within D", using the trimmed lookup text D.
        if (!TextUtils.isEmpty(distanceKey)) {
            if (mMustacheManager.getDistance().isAnyDistance(distanceKey)) {
                if (!TextUtils.isEmpty(backgroundStr)) {
                    backgroundStr += ", ";
                }
                backgroundStr += "Prefers match within any distance";
            } else {
                String distanceStr = mMustacheManager.getDistance().getData(distanceKey);
                if (!TextUtils.isEmpty(distanceStr) && !dataDefaultStr.equals(distanceStr)) {
                    if (!TextUtils.isEmpty(backgroundStr)) {
                        backgroundStr += ", ";
                    }
                    backgroundStr += "Prefers match within " + distanceStr.trim();
                }
            }
        }

        // Unlike appearance, this text is not trimmed before display; an empty result hides the
        // background row.
        if (!TextUtils.isEmpty(backgroundStr)) {
            textViewBackground.setText(backgroundStr);
            layoutMyProfileBackground.setVisibility(View.VISIBLE);
        } else {
            layoutMyProfileBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Appends occupation, income, net worth, car, drinking, music, smoking, children, wanted
     * children and pets in that order, each separated by ", ". Several of these are switched on or
     * off by bool resources. It assumes getPersonalinfo, getWorth, getOther and getLifestyle are
     * non-null whenever their fields are reached.
     */
    private void showLifeStyle(UserProfileDetailBean detail) {
        if (detail == null) return;

        String lifeStyleStr = "";
        String dataDefaultStr = mContext.getResources().getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);
        // Set when the occupation is one shown without a prefix; it is reset on each call because
        // it is local.
        boolean isNoSpecial = false;
        String occupationKey = detail.getPersonalinfo().getOccupation();
        if (!TextUtils.isEmpty(occupationKey) && !mMustacheManager.getOccupation().isOther(occupationKey)) {
            String occuptionStr = mMustacheManager.getOccupation().getData(occupationKey);
            if (!TextUtils.isEmpty(occuptionStr) && !dataDefaultStr.equals(occuptionStr)) {
                // These occupations are shown as-is, without the "Specializes in" prefix
                if (mMustacheManager.getOccupation().isStudent(occupationKey) ||
                        mMustacheManager.getOccupation().isModel(occupationKey) ||
                        mMustacheManager.getOccupation().isRetired(occupationKey) ||
                        mMustacheManager.getOccupation().isSelfEmployed(occupationKey) ||
                        mMustacheManager.getOccupation().isTeacher(occupationKey)) {
                    isNoSpecial = true;

                }
                // Any other occupation X becomes "Specializes in X".
                if (isNoSpecial) {
                    lifeStyleStr += occuptionStr;
                } else {
                    lifeStyleStr += "Specializes in " + occuptionStr;
                }
            }
        }


        // Income has three wordings: a fixed phrase for average, a fixed phrase for not
        // disclosing, or "Annual income " followed by the lookup text after
        // StringUtils.firstLowcase.
        if (getResources().getBoolean(R.bool.app_support_income)) {
            String annualIncomeKey = detail.getWorth().getIncome();
            if (!TextUtils.isEmpty(annualIncomeKey)) {
                String incomeStr = mMustacheManager.getIncome().getData(annualIncomeKey);
                if (!TextUtils.isEmpty(incomeStr) && !dataDefaultStr.equals(incomeStr)) {

                    if (!TextUtils.isEmpty(lifeStyleStr)) {
                        lifeStyleStr += ", ";
                    }
                    if (mMustacheManager.getIncome().isAverage(annualIncomeKey)) {
                        lifeStyleStr += "Average annual income";
                    } else if (mMustacheManager.getIncome().isNotToDisclose(annualIncomeKey)) {
                        lifeStyleStr += "Prefers not to disclose annual income";
                    } else {
                        lifeStyleStr += "Annual income " + StringUtils.firstLowcase(incomeStr);
                    }
                }
            }
        }

        // Net worth works the same way: a fixed phrase for not disclosing, otherwise "Net worth "
        // followed by the lookup text after StringUtils.firstLowcase.
        if (getResources().getBoolean(R.bool.app_support_net_worth)) {
            String netWorthKey = detail.getWorth().getNet_worth();
            if (!TextUtils.isEmpty(netWorthKey)) {
                String netWorthStr = mMustacheManager.getNetWorth().getData(netWorthKey);
                if (!TextUtils.isEmpty(netWorthStr) && !dataDefaultStr.equals(netWorthStr)) {
                    if (!TextUtils.isEmpty(lifeStyleStr)) {
                        lifeStyleStr += ", ";
                    }
                    if (mMustacheManager.getNetWorth().isPreferNotToDisclose(netWorthKey)) {
                        lifeStyleStr += "Prefers not do disclose net worth";
                    } else {
                        lifeStyleStr += "Net worth " + StringUtils.firstLowcase(netWorthStr);
                    }
                }
            }
        }

        // The car brand lookup leaves out the brand's other key, so an "other" choice yields empty
        // text and nothing is added; any other brand C becomes "Has C".
        if (getResources().getBoolean(R.bool.app_need_car_owner)) {
            String carKey = detail.getOther().getCar_owner();
            String carStr = mMustacheManager.getCarBrand().getDataShowExcludeKey(carKey, mMustacheManager.getCarBrand().getOtherKey());
            if (!TextUtils.isEmpty(carStr)) {
                if (!TextUtils.isEmpty(lifeStyleStr)) {
                    lifeStyleStr += ", ";
                }
                lifeStyleStr += "Has " + carStr;
            }

        }

        // Known drinking keys map to fixed phrases, checked in the order shown; an unrecognised
        // key falls back to the lookup text.
        String drinkingKey = detail.getLifestyle().getDrinking();
        if (!TextUtils.isEmpty(drinkingKey)) {
            String drinkingStr = mMustacheManager.getDrinking().getData(drinkingKey);
            if (!TextUtils.isEmpty(drinkingStr) && !dataDefaultStr.equals(drinkingStr)) {
                if (!TextUtils.isEmpty(lifeStyleStr)) {
                    lifeStyleStr += ", ";
                }
                if (mMustacheManager.getDrinking().isTryToQuit(drinkingKey)) {
                    lifeStyleStr += "Trying to quit drinking";
                } else if (mMustacheManager.getDrinking().isDontDrink(drinkingKey)) {
                    lifeStyleStr += " Doesn't drink";
                } else if (mMustacheManager.getDrinking().isDrinkSocially(drinkingKey)) {
                    lifeStyleStr += "Drinks socially";
                } else if (mMustacheManager.getDrinking().isDrinkRegularly(drinkingKey)) {
                    lifeStyleStr += "Drinks regularly";
                } else {
                    lifeStyleStr += drinkingStr;
                }
            }
        }

        // Reads the enjoy_music field directly and parses it with Integer.parseInt, which throws
        // on text that is not numeric. The returned single-line text is appended after "Likes "
        // without the list rewording used for languages.
        String musicType = detail.getPersonalinfo().enjoy_music;
        if (!TextUtils.isEmpty(musicType)) {
            String music = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(musicType), ";", "");
            if (!TextUtils.isEmpty(music) && !dataDefaultStr.equals(music)) {
                if (!TextUtils.isEmpty(lifeStyleStr)) {
                    lifeStyleStr += ", ";
                }
                lifeStyleStr += "Likes " + music;
            }

        }

        // Smoking follows the same pattern as drinking: fixed phrases for known keys, lookup text
        // otherwise.
        String smokingKey = detail.getLifestyle().getSmoking();
        if (!TextUtils.isEmpty(smokingKey)) {
            String smokingStr = mMustacheManager.getSmoking().getData(smokingKey);
            if (!TextUtils.isEmpty(smokingStr) && !dataDefaultStr.equals(smokingStr)) {
                if (!TextUtils.isEmpty(lifeStyleStr)) {
                    lifeStyleStr += ", ";
                }
                if (mMustacheManager.getSmoking().isTryToQuit(smokingKey)) {
                    lifeStyleStr += "Trying to quit smoking";
                } else if (mMustacheManager.getSmoking().isDontSmoke(smokingKey)) {
                    lifeStyleStr += "Doesn't smoke";
                } else if (mMustacheManager.getSmoking().isSmokeSocially(smokingKey)) {
                    lifeStyleStr += "Smokes socially";
                } else if (mMustacheManager.getSmoking().isSmokeRegularly(smokingKey)) {
                    lifeStyleStr += "Smokes regularly";
                } else {
                    lifeStyleStr += smokingStr;
                }
            }
        }

        // Children status is included only when the app_support_have_children resource flag is on.
        // The key is matched against each known value in turn, and the first match picks the
        // phrase.
        if (getResources().getBoolean(R.bool.app_support_have_children)) {
            String haveChildrenKey = detail.getLifestyle().getHave_children();
            if (!TextUtils.isEmpty(haveChildrenKey)) {
                String haveStr = mMustacheManager.getHaveChildren().getData(haveChildrenKey);
                if (!TextUtils.isEmpty(haveStr) && !dataDefaultStr.equals(haveStr)) {
                    if (!TextUtils.isEmpty(lifeStyleStr)) {
                        lifeStyleStr += ", ";
                    }
                    if (mMustacheManager.getHaveChildren().isNo(haveChildrenKey)) {
                        lifeStyleStr += "Doesn't have child";
                    } else if (mMustacheManager.getHaveChildren().isNoButPartenerHave(haveChildrenKey)) {
                        lifeStyleStr += "Does't have child, but fine if my partner has children";
                    } else if (mMustacheManager.getHaveChildren().isHaveOne(haveChildrenKey)) {
                        lifeStyleStr += "Has one child";
                    } else if (mMustacheManager.getHaveChildren().isHaveAdult(haveChildrenKey)) {
                        lifeStyleStr += "Has adult (or grown) children";
                    } else if (mMustacheManager.getHaveChildren().isWantMore(haveChildrenKey)) {
                        lifeStyleStr += "Has children, and wants more";
                    } else if (mMustacheManager.getHaveChildren().isYesLiveAtHome(haveChildrenKey)) {
                        lifeStyleStr += "Has children, and they live at home";
                    } else if (mMustacheManager.getHaveChildren().isYesLiveAwayHome(haveChildrenKey)) {
                        lifeStyleStr += "Has children, and they live away from home";
                    } else if (mMustacheManager.getHaveChildren().isYesLiveAtHomeSomeTimes(haveChildrenKey)) {
                        lifeStyleStr += "Has children, and they live at home sometimes";
                    } else {
                        lifeStyleStr += haveStr;
                    }
                }
            }
        }

        // Wanted-children status is controlled by its own resource flag and uses the same
        // first-match phrasing, with the lookup text as the fallback.
        if (getResources().getBoolean(R.bool.app_support_want_children)) {
            String wantChildrenKey = detail.getLifestyle().getWant_children();
            if (!TextUtils.isEmpty(wantChildrenKey)) {
                String wantChildrenStr = mMustacheManager.getWantChildren().getData(wantChildrenKey);
                if (!TextUtils.isEmpty(wantChildrenStr) && !dataDefaultStr.equals(wantChildrenStr)) {
                    if (!TextUtils.isEmpty(lifeStyleStr)) {
                        lifeStyleStr += ", ";
                    }
                    if (mMustacheManager.getWantChildren().isUndecided(wantChildrenKey)) {
                        lifeStyleStr += "Undecided if wants children";
                    } else if (mMustacheManager.getWantChildren().isYes(wantChildrenKey)) {
                        lifeStyleStr += "Wants children";
                    } else if (mMustacheManager.getWantChildren().isNo(wantChildrenKey)) {
                        lifeStyleStr += "Does not want children";
                    } else if (mMustacheManager.getWantChildren().isNoButParerHave(wantChildrenKey)) {
                        lifeStyleStr += "Does not want children, but fine if my parter has children";
                    } else {
                        lifeStyleStr += wantChildrenStr;
                    }
                }
            }
        }

        // Pets are always considered; known keys map to fixed phrases and any other key shows its
        // lookup text.
        String petsKey = detail.getLifestyle().getHave_pets();
        if (!TextUtils.isEmpty(petsKey)) {
            String petsStr = mMustacheManager.getHavePets().getData(petsKey);
            if (!TextUtils.isEmpty(petsStr) && !dataDefaultStr.equals(petsStr)) {
                if (!TextUtils.isEmpty(lifeStyleStr)) {
                    lifeStyleStr += ", ";
                }
                if (mMustacheManager.getHavePets().isNo(petsKey)) {
                    lifeStyleStr += "Doesn't have pets";
                } else if (mMustacheManager.getHavePets().isNoButWant(petsKey)) {
                    lifeStyleStr += "Doesn't have pets but wants";
                } else if (mMustacheManager.getHavePets().isNoAndDontWant(petsKey)) {
                    lifeStyleStr += "Doesn't have pets, and doesn't want";
                } else if (mMustacheManager.getHavePets().isNoAllergic(petsKey)) {
                    lifeStyleStr += "Doesn't have pets, allergic to pets";
                } else if (mMustacheManager.getHavePets().isHaveOne(petsKey)) {
                    lifeStyleStr += "Has one pet";
                } else if (mMustacheManager.getHavePets().isHaveFew(petsKey)) {
                    lifeStyleStr += "Has a few pets";
                } else if (mMustacheManager.getHavePets().isYesWantMore(petsKey)) {
                    lifeStyleStr += "Has pets, and wants more";
                } else {
                    lifeStyleStr += petsStr;
                }
            }
        }


        // An empty result hides the lifestyle row; otherwise the joined text is shown as built.
        if (!TextUtils.isEmpty(lifeStyleStr)) {
            textViewLifeStyle.setText(lifeStyleStr);
            layoutMyProfileLifestyle.setVisibility(View.VISIBLE);
        } else {
            layoutMyProfileLifestyle.setVisibility(View.GONE);
        }

    }

}
