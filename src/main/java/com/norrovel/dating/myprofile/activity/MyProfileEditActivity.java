/*
 * Shows the signed-in user's birthday, region, gender and relationship status, and sends each one
 * to the server as soon as it is changed. initUI fills the rows from the user object returned by
 * getUser_2 and seeds one MyProfileEditBean that holds the values being edited. Each row click
 * opens a picker. The result is written into the bean, copied onto the user object, and passed to
 * updateProfile as a map holding only that field's parameters. A successful response saves the
 * user and posts an UpdateMyProfileEvent; location changes also post UpdateLocationEvent, and
 * finishing the activity posts AvatarUpdatedEvent.
 */
package com.norrovel.dating.myprofile.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.DatePickerDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivity extends ToolbarActivity {

    @BindViewById(id = "relativelayout_my_age")
    private RelativeLayout mRelativeLayoutMyAge;
    @BindViewById(id = "relativelayout_region")
    private RelativeLayout mRelativeLayoutRegion;

    @BindViewById(id = "relativelayout_my_gender")
    private RelativeLayout mRelativeLayoutGender;
    @BindViewById(id = "textview_my_age_text")
    private TextView mTextViewMyAge;


    @BindViewById(id = "textview_region_text")
    TextView mTextviewRegion;
    @BindViewById(id = "textview_my_gender_text")
    private TextView mTextViewMyGender;

    /**
     * Display label of the most recently picked gender, as opposed to the key stored in the bean.
     */
    private String tempGender;
    private LocationChooseDialog locationChooseDialog;
    /**
     * Read by EnterStatePage to open the state page, so it must be assigned before that runnable
     * runs.
     */
    LocationDialogManager locationDialogManager;

    @BindViewById(id = "relativelayout_relationship")
    private RelativeLayout mRelativeLayoutRelationship;

    @BindViewById(id = "textview_relationship_text")
    private TextView mTextViewRelationship;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private boolean isGenderNone = true;

    private MyProfileEditBean myProfileEditBean;

    private long requestCode = 0;

    /**
     * Creates the bean on first use, so initView and every picker callback share one instance for
     * the activity's lifetime.
     */
    final MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    @Override
    protected void initUI() {
        initView();
    }

    private void initView() {
        // When there is no user, every row keeps its layout default and the bean stays unset until
        // a row is tapped.
        if (App.getUser_2() != null) {
            UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
            // Attaches an empty profile-info object to the user, so later reads of
            // getComplete_profile_info return that object instead of null.
            if (userProfileBean == null) {
                userProfileBean = new UserProfileBean();
                getUser_2().setComplete_profile_info(userProfileBean);
            }

            // The user keeps the birthday as strings, which are parsed to ints here. The month is
            // 1-based: a user with "1990", "7", "15" puts 1990, 7 and 15 into the bean.
            String birthdayText = StringFormatUtils.catBirthdayText(Integer.parseInt(getUser_2().getAge_year()), Integer.parseInt(getUser_2().getAge_month()), Integer.parseInt(getUser_2().getAge_day()), null);
            mTextViewMyAge.setText(birthdayText);
            getMyProfileEditBean().setAge_year(Integer.parseInt(getUser_2().getAge_year()));
            getMyProfileEditBean().setAge_month(Integer.parseInt(getUser_2().getAge_month()));
            getMyProfileEditBean().setAge_day(Integer.parseInt(getUser_2().getAge_day()));

            getMyProfileEditBean().setRelationship_status(getUser_2().getComplete_profile_info().getAbout().getRelationship_status());
            getMyProfileEditBean().setGender(getUser_2().getGender());
            //relationShip
            String relationshipText = MustacheManager.getInstance().getRelationshipStatus().getData(getUser_2().getComplete_profile_info().getAbout().getRelationship_status(), "");
            if (TextUtils.isEmpty(relationshipText)) {
                relationshipText = getString(R.string.mustache_data_default_value);
            }
            mTextViewRelationship.setText(relationshipText);

            // The state name is resolved by ID through the local LocationDao, and only when the
            // user has a state ID.
            String state = "";
            if (!TextUtils.isEmpty(getUser_2().getState())) {
                state = new LocationDao(this).queryStateByID(getUser_2().getState()).getValue();
            }

            String country = "";
            // state still refers to the initial literal only when no state ID was set, so the
            // country name is looked up only for users without a state. That makes the region text
            // show the country only in that case.
            if (state == "" && !TextUtils.isEmpty(getUser_2().getCountry())) {
                country = new LocationDao(this).queryCountryByID(getUser_2().getCountry()).getValue();
            }
            // Every location part is copied from the user into the bean, so the region picker
            // opens on the current values. Unlike the display text above, the country name is
            // always resolved here.
            LocationBean locationBean = myProfileEditBean.getLocationBean();
            locationBean.setCountry(getUser_2().getCountry());
            locationBean.setCountry_name(new LocationDao(this).queryCountryByID(getUser_2().getCountry()).getValue());
            locationBean.setState(getUser_2().getState());
            locationBean.setState_name(getUser_2().getState_name());
            locationBean.setCity(getUser_2().getCity());
            locationBean.setCity_name(getUser_2().getComplete_profile_info().getAccount().getCity());
            locationBean.setZip_code(getUser_2().getZip());
            locationBean.setState_short_name(App.getUser_2().getState_short_name());
            myProfileEditBean.setLocationBean(locationBean);

            // The state short name is preferred over the full state name when it is present. With
            // a short name "CA" and a state name "California", the row shows "CA" with the city.
            mTextviewRegion.setText(StringFormatUtils.getFullAddressString(country,
                    TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(),
                    locationBean.getCity_name()));

            // Relationship status is shown only when the app supports it
            if (getResources().getBoolean(R.bool.app_support_relationship)) {
                mRelativeLayoutRelationship.setVisibility(View.VISIBLE);
            } else {
                mRelativeLayoutRelationship.setVisibility(View.GONE);
            }

            // Shows the label for the user's gender key and preselects that key, so the gender
            // picker opens on the current value.
            mTextViewMyGender.setText(mMustacheManager.getGender().getData(App.getUser_2().getGender(), ""));
            mMustacheManager.getGender().selected = App.getUser_2().getGender();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClickEvent(ids = {"relativelayout_relationship", "imgbutton_ok", "relativelayout_my_age", "relativelayout_region", "relativelayout_my_gender"})
    public void onClick(View v) {
        // Taps for which Utils.isFastClick returns true are dropped, so a quick double tap cannot
        // open two dialogs.
        int i = v.getId();
        if (!Utils.isFastClick()) {
            if (i == R.id.relativelayout_my_age) {// My Age
                int mYear = getMyProfileEditBean().getAge_year();
                // The date picker uses 0-based months and the bean uses 1-based months, so 1 is
                // subtracted here and added back in onDateSet. July is stored as 7, shown to the
                // picker as 6, returned as 6 and saved as 7.
                int mMonth = getMyProfileEditBean().getAge_month() - 1;
                int mDay = getMyProfileEditBean().getAge_day();
                DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                getMyProfileEditBean().setAge_year(year);
                                getMyProfileEditBean().setAge_month(monthOfYear + 1);
                                getMyProfileEditBean().setAge_day(dayOfMonth);
                                // When the computed age is not positive, the age text is cleared,
                                // but the bean still receives the date and age and updateBirthday
                                // still sends them.
                                Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                                if (age > 0) {
                                    mTextViewMyAge.setText(StringFormatUtils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, null));
                                } else {
                                    mTextViewMyAge.setText("");
                                }
                                getMyProfileEditBean().setAge(age);
                                updateBirthday();
                            }
                        }, mYear, mMonth, mDay);

                // The earliest selectable date is the configured maximum age in years before now,
                // moved one second earlier. The latest is the configured minimum age in years
                // before now, so only birthdays between the two ages can be picked.
                dateDialog.mDatePicker.setMinDate(
                        DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000);
                dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
                dateDialog.show();
            } else if (i == R.id.relativelayout_region) {// Region
                // The dialog starts from the bean's current location. Its result is read in the
                // cancel listener only when isFinished is set, so closing the dialog without
                // finishing leaves the location unchanged.
                locationChooseDialog = new LocationChooseDialog(MyProfileEditActivity.this, getMyProfileEditBean().getLocationBean());
                locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (locationChooseDialog.isFinished) {
                            LocationBean locationBean = locationChooseDialog.getmLocationBean();
                            getMyProfileEditBean().setLocationBean(locationBean);
                            updateLocation();
                            String country = "";

                            // The country is shown only when the chosen location has no state
                            // name, the same display rule initView uses.
                            if (TextUtils.isEmpty(locationBean.getState_name())) {
                                country = locationBean.getCountry_name();
                            }

                            mTextviewRegion.setText(StringFormatUtils.getFullAddressString(country,
                                    TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(),
                                    locationBean.getCity_name()));
                        }
                    }
                });
                locationChooseDialog.show();

            } else if (i == R.id.relativelayout_relationship) {
                // The picker is preselected with the bean's current relationship status.
                MustacheManager.getInstance().getRelationshipStatus()
                        .setSelected(getMyProfileEditBean().getRelationship_status())
                        .showDataPickDialog(getSupportFragmentManager(), getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                            @Override
                            public void back() {

                            }

                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                             String selectKeys, String selectValues, int selectKeysTotal) {
                                // The stored status is selectKeysTotal turned into a string, not
                                // selectKeys; a total of 4 is stored and sent as "4".
                                getMyProfileEditBean().setRelationship_status(selectKeysTotal + "");
                                getUser_2().getComplete_profile_info().getAbout().setRelationship_status(selectKeysTotal + "");
                                MustacheManager.getInstance().getRelationshipStatus().selected = selectKeys;
                                mTextViewRelationship.setText(selectValues);
                                // A total of zero means nothing was picked. The selection, the
                                // label and the bean are reset and no request is sent. Any other
                                // total is sent through updateRelationShipStatus.
                                if (selectKeysTotal == 0) {
                                    MustacheManager.getInstance().getRelationshipStatus().selected = "";
                                    mTextViewRelationship.setText(R.string.mustache_data_default_value);
                                    getMyProfileEditBean().setRelationship_status("");
                                } else {
                                    updateRelationShipStatus(selectKeysTotal + "");
                                }
                            }
                        })
                ;


            } else if (i == R.id.imgbutton_ok) {// OK

            } else if (i == R.id.relativelayout_my_gender) {// Gender
                mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {

                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                        // The picked key is kept as the picker's selection even when empty. The
                        // bean, the label and the server update only happen for a non-empty key.
                        mMustacheManager.getGender().selected = selectKeys;
                        if (!TextUtils.isEmpty(selectKeys)) {
                            getMyProfileEditBean().setGender(selectKeys);
                            tempGender = selectValues;
                            mTextViewMyGender.setText(tempGender);
                            updateGender();
                        }
                    }
                });
            }
        }
    }


    /**
     * Holds the most recent profile request; each updateProfile call overwrites it.
     */
    Call call;

    @Override
    public void finish() {
        // Every finish, including the toolbar back button, posts AvatarUpdatedEvent after the
        // activity finishes.
        super.finish();

        EventBus.getDefault().post(new AvatarUpdatedEvent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog only exists after the first region tap, hence the null check. Stopping the
        // activity closes the dialog's soft keyboard.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // The toolbar's first child is treated as the navigation button. Pressing tints its icon
        // with the disabled colour and releasing restores the theme colour.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mToolbar && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the navigation button's normal
                // click handling still runs.
                return false;
            }
        });
        setCenterTitle(R.string.EDIT_PROFILE);
    }

    /**
     * Copies the bean's status onto the user's about object first, then sends the value under the
     * "marital" key.
     */
    private void updateRelationShipStatus(@NonNull String value) {
        getUser_2().getComplete_profile_info().getAbout().setRelationship_status(getMyProfileEditBean().getRelationship_status());

        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("marital", value);
        updateProfile(updateParams);
    }

    /**
     * The user object changes before the request is sent, so the local gender is updated even if
     * the server reports an error.
     */
    private void updateGender() {
        //Update Gender.
        getUser_2().setGender(getMyProfileEditBean().getGender());
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("gender", getMyProfileEditBean().getGender());
        updateProfile(updateParams);
    }

    /**
     * As with gender, the user's birthday strings change before the request is made. All three
     * parts are always sent together as strings.
     */
    private void updateBirthday() {
        //Update Birthday.
        getUser_2().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser_2().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser_2().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));

        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("age_year", "" + getMyProfileEditBean().getAge_year());
        updateParams.put("age_month", "" + getMyProfileEditBean().getAge_month());
        updateParams.put("age_day", "" + getMyProfileEditBean().getAge_day());
        updateProfile(updateParams);
    }

    /**
     * User fields are overwritten only when the bean has a location with a country. Each request
     * parameter is added only when its source value is present, and the zip must also be
     * non-empty. A location with a country and city but no state and no zip sends only r_country
     * and r_city.
     */
    final void updateLocation() {

        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            getUser_2().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getUser_2().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getUser_2().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getUser_2().setState(getMyProfileEditBean().getLocationBean().getState());
            getUser_2().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getUser_2().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getUser_2().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser_2().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser_2().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
        HashMap<String, Object> updateParams = new HashMap<>();

        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            updateParams.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            updateParams.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            updateParams.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            updateParams.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }

        // The success callback runs before updateProfile posts UpdateMyProfileEvent, so
        // UpdateLocationEvent is delivered first.
        updateProfile(updateParams, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                EventUtils.post(new UpdateLocationEvent());
            }
        });

    }

    /**
     * Lets a caller run extra work only after the server accepts an update; updateLocation is the
     * only shown user.
     */
    public interface UpdateProfileSuccessCallback {
        void updateProfileSuccess();
    }

    /**
     * Overload for updates that need no extra success step.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    private void updateProfile(Map<String, Object> param, final UpdateProfileSuccessCallback callback) {

        // The response body is not read. On success, saveUser stores the user object that the
        // caller has already updated, the optional callback runs, and UpdateMyProfileEvent is
        // posted.
        call = RestClient.updateProfile(param);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();

                if (callback != null) {
                    callback.updateProfileSuccess();
                }

                EventUtils.post(new UpdateMyProfileEvent("", ""));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Shows only the first error's message, and casts that first entry to ErrorBean.
                ToastUtils.textToast(((ErrorBean) errorBean.getErrs().get(0)).getErrmsg());
            }
        });
    }

    /** Puts the location chosen in the location dialog on the profile being edited. */
    static class LocationChooseItem implements LocationDialogManager.LocationDialogChooseItem {
        /**
         * The activity whose bean, location update and region text this handler drives.
         */
        final MyProfileEditActivity activity;

        LocationChooseItem(MyProfileEditActivity activity) {
            this.activity = activity;
        }

        /**
         * Follows the same steps as the region dialog's cancel listener: it stores the location,
         * sends it with updateLocation, then shows country only when there is no state name and
         * prefers the state short name.
         */
        @Override
        public void chooseItem(LocationBean bean) {
            activity.getMyProfileEditBean().setLocationBean(bean);
            activity.updateLocation();
            String country = "";

            if (TextUtils.isEmpty(bean.getState_name())) {
                country = bean.getCountry_name();
            }

            activity.mTextviewRegion.setText(StringFormatUtils.getFullAddressString(country,
                    TextUtils.isEmpty(bean.getState_short_name()) ? bean.getState_name() : bean.getState_short_name(),
                    bean.getCity_name()));
        }
    }

    /** Opens the location dialog's state page. */
    static class EnterStatePage implements Runnable {

        /**
         * The activity whose location dialog manager is driven.
         */
        final MyProfileEditActivity activity;

        EnterStatePage(MyProfileEditActivity activity) {
            this.activity = activity;
        }

        /**
         * Delegates to the activity's locationDialogManager, which must be non-null when this
         * runs.
         */
        @Override
        public void run() {
            activity.locationDialogManager.enterStatePage();
        }
    }
}
