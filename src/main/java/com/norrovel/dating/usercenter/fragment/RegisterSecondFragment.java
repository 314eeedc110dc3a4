/*
 * Drives the second registration step, where the user fills in age, region, living-with,
 * ethnicity, height, income, body type and bike type before continuing. Each field row opens a
 * picker; the picked value is written into the shared RegisterBean singleton, shown on the row,
 * and clears that row's completion flag. setCanClickAble turns those flags into the enabled state
 * of the continue button, and the confirm click hands off to the hosting activity through
 * RegisterCallback with the value 1. Picker state lives in the MustacheManager singleton, and
 * living-with progress survives in RegisterBean.liveWithTotal until this fragment is destroyed.
 */
package com.norrovel.dating.usercenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.FastClickUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.usercenter.activity.RegisterActivity;
import com.norrovel.dating.usercenter.callback.RegisterCallback;
import com.norrovel.dating.usercenter.dialog.AgePickDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * Registration fragment whose rows are bound by view id through the annotations below, and whose
 * clicks all go through one onClick.
 */
public class RegisterSecondFragment extends BaseFragment implements View.OnClickListener,ActivityIntentConfig,IntentExtraDataKeyConfig{

    @BindViewById(id = "register_second_confirm_btn")
    private Button continueBtn;

    @BindViewById(id = "register_second_my_age_parent")
    private BeautyTextView birthday;

    @BindViewById(id = "register_second_bike_type_parent")
    private BeautyTextView bikeType;

    @BindViewById(id = "register_second_ethnicity_parent")
    private BeautyTextView ethnicity;

    @BindViewById(id = "register_second_region_parent")
    private BeautyTextView location;

    @BindViewById(id = "register_second_living_with_parent")
    private BeautyTextView livingWith;

    @BindViewById(id = "register_second_income_parent")
    private BeautyTextView income;


    @BindViewById(id = "register_second_body_type_parent")
    private BeautyTextView bodyType;

    @BindViewById(id = "register_second_height_parent")
    private BeautyTextView heightLayout;

    /**
     * Hosting activity cast in onAttach; stays null if the activity does not implement
     * RegisterCallback.
     */
    private RegisterCallback callBack;

    private Boolean CanShowDialog = true;

    /**
     * Completion flags for the required rows. Each starts true, meaning the value is still
     * missing, and the continue button stays disabled while any of them is true. viewCreated sets
     * a flag to false when its row is switched off by a resource boolean, so hidden rows never
     * block progress. Body type has no flag and is therefore never required.
     */
    boolean isBikeTypeNone = true;
    boolean isBirthdayNone = true;
    boolean isEthnicityNone = true;
    boolean isRegionNone = true;
    boolean isLivingWithNone = true;
    boolean isIncomeNone = true;
    boolean isHeightNone = true;

    /**
     * Last keys picked for ethnicity and height. They are passed back to the picker through
     * setSelected so that reopening a dialog shows the earlier choice, because onResume clears the
     * shared picker selections.
     */
    private String ethnicityKey="";
    private String heightKey="";

    private MustacheManager mMustacheManager;
    private LocationDialogManager locationDialogManager;

    private LocationChooseDialog locationChooseDialog;

    /**
     * Picks up the shared MustacheManager so that every picker in this fragment reads and writes
     * the same selection state.
     */
    public RegisterSecondFragment() {
        mMustacheManager = MustacheManager.getInstance();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_second_view, container, false);
    }

    /**
     * Configures which rows exist from boolean resources, then wires the location manager.
     * setCanClickAble runs here before the hidden-row flags are cleared, so the button starts
     * disabled; onResume evaluates it again after those flags are set.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        livingWith.setClickable(true);
        location.setSingleLine(true);
        location.setClickable(true);
        setCanClickAble();
        if (!getResources().getBoolean(R.bool.profile_living_with)){
            livingWith.setVisibility(View.GONE);
            isLivingWithNone = false;
        }

        if (!getResources().getBoolean(R.bool.app_register_need_ethnicity)) {
            ethnicity.setVisibility(View.GONE);
            isEthnicityNone = false;
        }

        if (!getResources().getBoolean(R.bool.app_register_need_height)){
            heightLayout.setVisibility(View.GONE);
            isHeightNone = false;
        }
        // Income is the only row made visible here instead of hidden. When the resource is false,
        // the visibility is left as it is and only the flag is cleared, so income does not block
        // the button.
        if (getResources().getBoolean(R.bool.app_register_need_income))
            income.setVisibility(View.VISIBLE);
        else
            isIncomeNone = false;

        if (!getResources().getBoolean(R.bool.app_support_weight))
            bodyType.setVisibility(View.GONE);

        if (!getResources().getBoolean(R.bool.app_need_bike_type)) {
            bikeType.setVisibility(View.GONE);
            isBikeTypeNone = false;
        }
        // The manager is created only once per fragment instance and is set back to null in
        // onDestroy.
        if (locationDialogManager==null){
            locationDialogManager = new LocationDialogManager(getActivity(), new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    // A pick with a non-empty country copies every country, state, city, zip and
                    // GPS field into RegisterBean, shows the region text, and marks region as
                    // done.
                    if (locationBean.getCountry()!=null && !"".equals(locationBean.getCountry())) {
                        isRegionNone = false;
                        RegisterBean.getInstance().setCountry(locationBean.getCountry());
                        RegisterBean.getInstance().setCountryName(locationBean.getCountry_name());
                        RegisterBean.getInstance().setCountryShortName(locationBean.getCountry_short_name());
                        RegisterBean.getInstance().setState(locationBean.getState());
                        RegisterBean.getInstance().setStateName(locationBean.getState_name());
                        RegisterBean.getInstance().setStateShortName(locationBean.getState_short_name());
                        RegisterBean.getInstance().setCity(locationBean.getCity());
                        RegisterBean.getInstance().setCityName(locationBean.getCity_name());
                        RegisterBean.getInstance().setGps_zip(locationBean.getZip_code());
                        RegisterBean.getInstance().setGps_lat(locationBean.getGps_latitude());
                        RegisterBean.getInstance().setGps_lon(locationBean.getGps_longitude());
                        showRegion(RegisterBean.getInstance());
                        setCanClickAble();
                        CanShowDialog = true;
                    }else {
                        // A pick without a country marks region as missing only if no country name
                        // was stored before, so an empty result does not erase an earlier valid
                        // pick.
                        if (RegisterBean.getInstance().getCountryName()==null || "".equals(RegisterBean.getInstance().getCountryName())) {
                            isRegionNone = true;
                        }
                    }
                }
            });
        }
        // 如果开启了GPS调用刷新
        if (Utils.isGPSOpen(getContext())) {
            // With GPS already on, asks the manager for a GPS-based location right away without
            // showing a dialog.
            locationDialogManager.selectLocationByGPSNoDialog();
        }
    }


    /**
     * The cast failure is caught and only logged, which leaves callBack null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callBack = (RegisterCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the rows from shared state each time the screen shows, and returns early if the
     * base fragment has no activity reference.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mActivity==null)
            return;

        // A birthday from the Facebook bean, if present, overrides the age row. The parse assumes
        // two-digit month first, two-digit day, and four-digit year last.
        String birthdayStr = FacebookBean.getInstance().getBirthday();

        if (!TextUtils.isEmpty(birthdayStr)){
            // Example: "03/15/1990" has length 10, so month is chars 0 to 2 ("03" becomes 3), year
            // is chars 6 to 10 ("1990"), and day is chars 3 to 5 ("15"). A shorter or non-numeric
            // string throws NumberFormatException or StringIndexOutOfBoundsException here, because
            // only the age calculation below is inside the try.
            int month =  Integer.parseInt(birthdayStr.substring(0, 2));
            int year = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 4, birthdayStr.length()));
            int day = Integer.parseInt(birthdayStr.substring(birthdayStr.length() - 7,birthdayStr.length() - 5));
            RegisterBean.getInstance().setAge_year(""+year);
            RegisterBean.getInstance().setAge_month(""+month);
            RegisterBean.getInstance().setAge_day(""+day);
            // The birthday counts as filled once the date parts are stored, even if the age
            // calculation below fails. In that case the exception is swallowed and the row text is
            // left unchanged.
            isBirthdayNone = false;
            try {
                Integer age = Utils.calculateAge(year, month, day);
                RegisterBean.getInstance().setAge(age);
                birthday.showContent(""+age,false);
            } catch (Exception e) {
            }
        }

        // Restores living-with from RegisterBean.liveWithTotal. The total is stored as the
        // picker's selection, then parsed back to an int to build the ';'-joined text, so a total
        // of 0 gives the text for no selection.
        mMustacheManager.getDisability().selected = ""+RegisterBean.getInstance().liveWithTotal;
        String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", "");
        livingWith.showContent(StringUtils.liveWithNoParenthese(tempLivingWith),false);

        // Evaluates the button again now that the birthday and the flags for hidden rows are
        // settled.
        setCanClickAble();

        /** 清除上次保存的值 **/
        mMustacheManager.getBodyType().selected = "";
        // These shared pickers are reset on every resume. Ethnicity and height get their previous
        // choice back through ethnicityKey and heightKey when their dialogs open. Income, body
        // type and bike type start empty the next time they open.
        mMustacheManager.getEthnicity().selected = "";
        mMustacheManager.getIncome().selected = "";
        mMustacheManager.getHeight().selected = "";
        mMustacheManager.getBikeType().selected = "";
    }

    /**
     * Only defers to the base class; no extra setup happens at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @OnClickEvent(ids = {"register_second_bike_type_parent", "register_second_my_age_parent", "register_second_ethnicity_parent",
            "register_second_region_parent", "register_second_confirm_btn","register_second_living_with_parent"
    ,"register_second_income_parent","register_second_body_type_parent","register_second_height_parent"})
    public void onClick(View v) {
        // Clicks on the same id that come too close together are dropped before any branch runs.
        // Clicks made after the fragment has detached are ignored.
        int i = v.getId();
        if (FastClickUtils.isFastDoubleClick(i, FastClickUtils.DIFF)) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null)
            return;

        // Continue requires a non-fast click and six flags cleared. Height is not checked here,
        // but it still keeps the button disabled through setCanClickAble.
        if (i == R.id.register_second_confirm_btn) {
            if (!Utils.isFastClick() && !isBirthdayNone && !isEthnicityNone && !isRegionNone && !isLivingWithNone && !isBikeTypeNone && !isIncomeNone) {
                AnalyticsHelper.logEvent("Button_Continue_RS2");
                callBack.onCallback(1);
            }
        }else if (i == R.id.register_second_my_age_parent) {
            AnalyticsHelper.logEvent("Button_Birthday_RS2");
            // The listener gives both the old and the new value. With showOldVal the old value is
            // kept and the flow stays on this row; otherwise the new value is stored and the
            // activity moves focus to the next row.
            AgePickDialog agePickDialog = new AgePickDialog(false,true);
            agePickDialog.setListener(new AgePickDialog.OnDataPickedListener() {
                @Override
                public void onDataPicked(int oldVal,int newVal,boolean showOldVal) {
                    if (showOldVal){
                        RegisterBean.getInstance().setAge(oldVal);
                        //计算出年月日
                        setCurrentAge(oldVal);
                        // The flag takes the boolean that showContent returns, as it does for the
                        // other rows that use it.
                        isBirthdayNone = birthday.showContent(oldVal+"",false);
                    }else {
                        RegisterBean.getInstance().setAge(newVal);
                        //计算出年月日
                        setCurrentAge(newVal);
                        isBirthdayNone = birthday.showContent(newVal + "",false);
                        ((RegisterActivity)getActivity()).callNextViewClick(birthday);
                    }
                    setCanClickAble();
                }
            });
            agePickDialog.show(getFragmentManager(), "AgePickDialog");
        }else if (i == R.id.register_second_ethnicity_parent) {
            AnalyticsHelper.logEvent("Button_Ethnicity_RS2");
            // Opens the ethnicity picker on the remembered key. A pick stores the keys in both
            // RegisterBean and ethnicityKey, shows the values, or empties the row when no key was
            // chosen, and then advances to the next row. Back returns to the previous row.
            mMustacheManager.getEthnicity()
                    .setSelected(ethnicityKey)
                    .showDataPickDialog(getFragmentManager(),
                            R.string.Ethnicity, false, new OnMustacheDataPickedListener() {
                                @Override
                                public void back() {
                                    ((RegisterActivity) getActivity()).callPreviousViewClick(ethnicity);
                                }

                                @Override
                                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues,int selectKeysTotal) {
                                    RegisterBean.getInstance().setEthnicity(selectKeys);
                                    ethnicityKey = selectKeys;
                                    // An empty key string counts as no ethnicity, and noContent's
                                    // result then sets the flag.
                                    if (!TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity()))
                                        isEthnicityNone = ethnicity.showContent(selectValues, false);
                                    else
                                        isEthnicityNone = ethnicity.noContent();
                                    setCanClickAble();
                                    ((RegisterActivity) getActivity()).callNextViewClick(ethnicity);
                                }
                            }, true, true);
        }else if (i == R.id.register_second_height_parent) {
            AnalyticsHelper.logEvent("Button_Height_RS2");
            // Same flow as ethnicity, but for height through heightKey and RegisterBean.setHeight.
            mMustacheManager.getHeight()
                    .setSelected(heightKey)
                    .showDataPickDialog(getFragmentManager(),
                            R.string.Height, false, new OnMustacheDataPickedListener() {
                                @Override
                                public void back() {
                                    ((RegisterActivity) getActivity()).callPreviousViewClick(heightLayout);
                                }

                                @Override
                                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues,int selectKeysTotal) {
                                    RegisterBean.getInstance().setHeight(selectKeys);
                                    heightKey = selectKeys;
                                    if (!TextUtils.isEmpty(RegisterBean.getInstance().getHeight()))
                                        isHeightNone = heightLayout.showContent(selectValues, false);
                                    else
                                        isHeightNone = heightLayout.noContent();
                                    setCanClickAble();
                                    ((RegisterActivity) getActivity()).callNextViewClick(heightLayout);
                                }
                            }, true, true);
        } else if (i == R.id.register_second_region_parent) {
            AnalyticsHelper.logEvent("Button_Region_RS2");
            // With a country already stored, opens the manual location dialog and keeps it so
            // onStop can close its keyboard. Without one, it falls back to a GPS lookup whose
            // result is handled by the chooseItem callback set up in viewCreated.
            if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry())) {
                locationChooseDialog = locationDialogManager.selectLocation(true,false);
                locationChooseDialog.setOnPreviousClickListener(new LocationChooseDialog.OnPreviousClickListener() {
                    @Override
                    public void OnPreviousClick() {
                        ((RegisterActivity) getActivity()).callPreviousViewClick(location);
                    }
                });
            }else {
                locationDialogManager.selectLocationByGPS();
            }
        } else if (i == R.id.register_second_living_with_parent) {
            AnalyticsHelper.logEvent("Button_Living_With_RS2");
            // The living-with picker stores the raw keys as its selection but builds the row text
            // and liveWithTotal from selectKeysTotal. Any pick, including an empty one, marks the
            // row as done.
            mMustacheManager.getDisability()
                    .showDataPickDialog(getFragmentManager(),  R.string.Living_with, false, true , new OnMustacheDataPickedListener() {
                        @Override
                        public void back() {
                            CanShowDialog = true;
                            ((RegisterActivity) getActivity()).callPreviousViewClick(livingWith);
                        }

                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,String selectValues,int selectKeysTotal) {
                            mMustacheManager.getDisability().selected = selectKeys;
                            // A tip toast appears only when the selected keys are exactly "1003";
                            // any other combination shows none.
                            if ("1003".equals(selectKeys))
                                ToastUtils.textToast(getContext(), R.string.Living_with_tips);
                            String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(selectKeysTotal, ";", "");
                            livingWith.showContent(StringUtils.liveWithNoParenthese(tempLivingWith),false);
                            // Saved here so that onResume can rebuild the row after the screen is
                            // shown again.
                            RegisterBean.getInstance().liveWithTotal = selectKeysTotal;
                            isLivingWithNone = false;
                            setCanClickAble();
                            ((RegisterActivity) getActivity()).callNextViewClick(livingWith);
                        }
                    }, true, true);
        }else if (i == R.id.register_second_income_parent) {
            AnalyticsHelper.logEvent("Button_Annual income_RS2");
            // The income pick sets both the picker selection and RegisterBean. An empty key string
            // empties the row and takes noContent's result as the flag.
            mMustacheManager.getIncome()
                    .showDataPickDialog(getFragmentManager(),  R.string.Income, false, new OnMustacheDataPickedListener() {
                        @Override
                        public void back() {
                            CanShowDialog = true;
                            ((RegisterActivity) getActivity()).callPreviousViewClick(income);
                        }

                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,String selectValues,int selectKeysTotal) {
                            mMustacheManager.getIncome().selected = selectKeys;
                            RegisterBean.getInstance().setIncome(selectKeys);

                            if (!TextUtils.isEmpty(RegisterBean.getInstance().getIncome()))
                                isIncomeNone = income.showContent(selectValues, false);
                            else
                                isIncomeNone = income.noContent();

                            setCanClickAble();
                            CanShowDialog = true;
                            ((RegisterActivity) getActivity()).callNextViewClick(income);
                        }
                    }, true, true);
            CanShowDialog = false;
        }else if (i == R.id.register_second_body_type_parent) {
            AnalyticsHelper.logEvent("Button_Body_Type_RS2");
            // Body type is optional. A pick updates RegisterBean and the row text but no
            // completion flag, so it never affects the continue button.
            mMustacheManager.getBodyType().showDataPickDialog(getFragmentManager(), R.string.Body_Type, false, new OnMustacheDataPickedListener() {
                @Override
                public void back() {
                    CanShowDialog = true;
                    ((RegisterActivity) getActivity()).callPreviousViewClick(bodyType);
                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,String selectValues,int selectKeysTotal) {
                    mMustacheManager.getBodyType().selected = selectKeys;
                    RegisterBean.getInstance().setBodyType(selectKeys);

                    if (!"".equals(RegisterBean.getInstance().getBodyType()))
                        bodyType.showContent(selectValues, false);
                    else
                        bodyType.noContent();

                    setCanClickAble();
                    CanShowDialog = true;
                    ((RegisterActivity) getActivity()).callNextViewClick(bodyType);
                }
            }, true, true);
            CanShowDialog = false;
        }else if (i == R.id.register_second_bike_type_parent) {
            // The bike type row has a second fast-click guard on top of the per-id check at the
            // start of onClick.
            if (!Utils.isFastClick()) {
                AnalyticsHelper.logEvent("Button_Bike_Type_RS2");
                mMustacheManager.getBikeType().showDataPickDialog(getFragmentManager(),
                        R.string.Bike_type, true, new OnMustacheDataPickedListener() {
                            @Override
                            public void back() {
                                CanShowDialog = true;
                                ((RegisterActivity) getActivity()).callPreviousViewClick(bikeType);
                            }

                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                                mMustacheManager.getBikeType().selected = selectKeys;
                                // RegisterBean receives the selected-key total as a string, not
                                // the raw keys.
                                RegisterBean.getInstance().setM_type("" + selectKeysTotal);
                                // Empty picked values reset the row and mark bike type as missing
                                // again, which disables continue until a new pick is made.
                                if (TextUtils.isEmpty(selectValues)) {
                                    bikeType.resetContent();
                                    isBikeTypeNone = true;
                                } else {
                                    isBikeTypeNone = false;
                                    bikeType.showContent(selectValues, false);
                                }
                                CanShowDialog = true;
                                setCanClickAble();
                                ((RegisterActivity) getActivity()).callNextViewClick(bikeType);
                            }
                        }, true, true);
                CanShowDialog = false;
            }
        }

    }


    /**
     * Enables continue only when all seven flags are false. Example: with height hidden by its
     * resource and every other required row filled, all seven are false and the button is enabled;
     * one missing age leaves it disabled.
     */
    public void setCanClickAble() {
        if (isBirthdayNone == false
                && isEthnicityNone == false
                && isRegionNone == false
                && isLivingWithNone == false
                && isBikeTypeNone == false
                && isIncomeNone == false
                && isHeightNone == false)
            continueBtn.setEnabled(true);
        else
            continueBtn.setEnabled(false);
    }


    /**
     * Builds the region text from RegisterBean. No country gives an empty string. With both state
     * and city it shows "city, state", using the state short name when one is set. With a state
     * but no city it shows only the state. Without a state it shows the country even if a city is
     * set. Example: city "Springfield" with state short name "XX" gives "Springfield, XX".
     */
    private void showRegion(RegisterBean registerBean) {
        String temp = "";
        String mCountry = null;
        if (registerBean.getCountryName() != null)
            mCountry = registerBean.getCountryName();

        String mState = null;
        if (registerBean.getStateName() != null) {
            if (TextUtils.isEmpty(registerBean.getStateShortName())) {
                mState = registerBean.getStateName();
            } else {
                mState = registerBean.getStateShortName();
            }
        }

        String mCity = null;
        if (registerBean.getCityName() != null)
            mCity = registerBean.getCityName();

        if (TextUtils.isEmpty(mCountry)) {
            temp = "";
        } else {
            if (!TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)) {
                temp = mCity + ", " + mState;
            } else if (!TextUtils.isEmpty(mState) && TextUtils.isEmpty(mCity)) {
                temp = mState;
            } else if (TextUtils.isEmpty(mState)) {
                temp = mCountry;
            }
        }
        location.showContent(temp,false);
    }

    @Override
    public void onDestroy() {
        // Closes any open location dialog and drops the manager. It also zeros liveWithTotal so a
        // new registration flow starts with no living-with choice, and stops location updates from
        // the custom manager.
        super.onDestroy();
        if (locationDialogManager!=null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager=null;
        }

        RegisterBean.getInstance().liveWithTotal = 0;
        LocationCustomManager.getInstance(getActivity()).clearUpdates();
    }

    /**
     * 设置当前Age
     */
    private void setCurrentAge(int age){
        // Turns a picked age into a birth date of January 1 of (current year minus age). For
        // example, age 30 in year Y is stored as year Y-30, month 1, day 1.
        int year = Calendar.getInstance().get(Calendar.YEAR)-age;
        RegisterBean.getInstance().setAge_year(""+year);
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    @Override
    public void onStop() {
        // Hides the soft keyboard of the last manual location dialog, if one was ever opened, when
        // the screen stops.
        super.onStop();
        if (locationChooseDialog != null)
            locationChooseDialog.closeSoftKeyboard();
    }
}
