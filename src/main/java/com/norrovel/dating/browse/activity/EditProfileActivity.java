/*
 * Lets the signed-in user edit their birthday, their own gender, the gender they seek and their
 * preferred age range, then sends the changes to the server. initUI fills the screen from the
 * complete profile cached on App's user, fetching it first when it is absent. It then copies the
 * working MyProfileEditBean into tempMyProfileEditBean as a baseline. Pickers opened from onClick
 * write into the working bean, and Save diffs it against that baseline before posting through
 * updateProfile, which closes the screen on success. Looking-for picks skip Save and are posted as
 * soon as they are chosen.
 */
package com.norrovel.dating.browse.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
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
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.DatePickerDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.AgePicker;
import net.simonvt.datepicker.DatePicker;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_browse_edit_profile")
public class EditProfileActivity extends ToolbarActivity {

	/**
	 * The layout's own title, cancel and save views take the place of the inherited toolbar, which
	 * initTopBar hides.
	 */
	@BindViewById(id = "textView_actionbar_title")
	private TextView tvTitle;
	@BindViewById
	private TextView tvCancel;
	@BindViewById
	private TextView tvSave;

	/**
	 * Singleton shared with the rest of the app, so each picker's selected field set here stays
	 * set after this screen closes.
	 */
	private MustacheManager mMustacheManager = MustacheManager.getInstance();

	private boolean isGenderNone = true;
	private LocationDialogManager locationDialogManager;
	/**
	 * Holds the latest profile update request; reassigned on every updateProfile call.
	 */
	Call call;
	/**
	 * Holds the latest profile fetch; reassigned on every requestUserProfileBean call, including
	 * retries.
	 */
	Call call1;
	/**
	 * Display text of the last gender picked in the dialog, as opposed to the key stored in the
	 * working bean.
	 */
	private String tempGender;
	private CustomProgressDialog mLoadingDialog = null;

	@BindViewById(id = "relativelayout_my_age")
	private RelativeLayout mRelativeLayoutMyAge;
	@BindViewById(id = "relativelayout_region")
	private RelativeLayout mRelativeLayoutRegion;
	@BindViewById(id = "relativelayout_relationship")
	private RelativeLayout mRelativeLayoutRelationship;
	@BindViewById(id = "relativelayout_my_gender")
	private RelativeLayout mRelativeLayoutGender;
	@BindViewById(id = "textview_my_age_text")
	private TextView mTextViewMyAge;
	@BindViewById(id = "textview_region_text")
	private TextView mTextviewRegion;
	@BindViewById(id = "textview_relationship_text")
	private TextView mTextViewRelationship;
	@BindViewById(id = "textview_my_gender_text")
	private TextView mTextViewMyGender;
	@BindViewById(id = "btvAge")
	private BeautyTextView btvAge;
	@BindViewById(id = "btvLookingFor")
	private BeautyTextView btvLookingFor;
	@BindViewById(id = "btvWeight")
	private BeautyTextView btvWeight;
	@BindViewById(id = "btvGender")
	private BeautyTextView btvGender;
	/**
	 * Working copy edited by the pickers; always reach it through getMyProfileEditBean so it is
	 * created on first use.
	 */
	private MyProfileEditBean myProfileEditBean;
	/**
	 * Baseline taken in initUI; updateDifferentOption only sends fields whose working value
	 * differs from this copy.
	 */
	private MyProfileEditBean tempMyProfileEditBean;
	@BindViewById(id = "progressCombineView")
	private ProgressCombineView loadingView;

	@Override
	protected void initTopBar() {
		// The screen's top row comes from the bound tvTitle, tvCancel and tvSave views instead of
		// the toolbar.
		mToolbar.setVisibility(View.GONE);
	}

	@Override
	protected void initUI() {
		initMyProfileView();
		initLookForView();
		// The snapshot must be taken after both init calls so the baseline holds the loaded
		// profile values. If it were taken earlier, Save would see every field as changed. A copy
		// failure is only printed, leaving the snapshot as a fresh bean.
		tempMyProfileEditBean = new MyProfileEditBean();
		try {
			Utils.copyPropertysWithoutNull(tempMyProfileEditBean, myProfileEditBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These run after the init calls, so they override the relationship visibility that
		// initMyProfileView set. A later profile refetch calls initMyProfileView again and
		// re-applies the app_support_relationship flag.
		mRelativeLayoutMyAge.setBackground(null);
		mRelativeLayoutRelationship.setVisibility(View.GONE);
		mRelativeLayoutRegion.setVisibility(View.GONE);
		btvWeight.setVisibility(View.GONE);
		btvLookingFor.setVisibility(View.GONE);
		btvAge.setBackgroundType(2);

	}

	/**
	 * Fetches the user's profile, stores it on the shared App user and redraws both sections.
	 * showLoading controls whether the full-screen loading view and the retry-on-error screen are
	 * used.
	 */
	private void requestUserProfileBean(final boolean showLoading) {
		if (showLoading) {
			loadingView.showLoading();
		}
		// req userinfo
		if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
			// The comma split yields a one-element album-type array, and it is sent only when
			// app_support_luxury_show is set.
			String[] albumType = "9".split(",");
			call1 = RestClient.getUserProfile(getUser_2().getUsr_id(), albumType);
		} else {
			call1 = RestClient.getUserProfile(getUser_2().getUsr_id());
		}
		call1.enqueue(new CustomCallBack<UserProfileBean>() {

			@Override
			public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
				loadingView.showContent();
				// Must be stored before initMyProfileView runs. That method calls back here
				// whenever the cached profile is null, so storing it afterwards would start
				// another fetch.
				App.getUser_2().setComplete_profile_info(userBean);
				initMyProfileView();
				initLookForView();
			}

			@Override
			public void onFailure(Call<UserProfileBean> call, Throwable t) {
				super.onFailure(call, t);
				// Without showLoading a failure shows no retry screen; the retry button reissues
				// the fetch with the loading view turned on.
				if (showLoading) {
					loadingView.showNetworkError(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadingView.showLoading();
							requestUserProfileBean(true);
						}
					});
				}
			}

			@Override
			public void onFinish(Call<UserProfileBean> call) {
				super.onFinish(call);

			}

			@Override
			public void onError(BaseBean errorBean) {
				// onError always shows the server message as a toast, even when showLoading is
				// false.
				ToastUtils.textToast(mActivity, errorBean.getErrmsg());
				if (showLoading) {
					loadingView.showNetworkError(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadingView.showLoading();
							requestUserProfileBean(true);
						}
					});
				}
			}
		});
	}

	/**
	 * Fills the seeking-gender and age-range views from the cached about section and copies those
	 * values into the working bean, so the Save diff starts from them. Does nothing until a
	 * complete profile is cached.
	 */
	private void initLookForView() {

		if (App.getUser_2() != null && App.getUser_2().getComplete_profile_info() != null) {
			UserProfileAboutBean aboutBean = App.getUser_2().getComplete_profile_info().getAbout();
			initMatchGender(aboutBean);
			getMyProfileEditBean().setMatch_gender(aboutBean.getMatch_gender());

			// For example, a min of "25" and a max of "40" display as "25-40".
			String age = aboutBean.getMatch_age_min() + "-" + aboutBean.getMatch_age_max();
			btvAge.showContent(age, false);
			getMyProfileEditBean().setMatch_age_min(aboutBean.getMatch_age_min());
			getMyProfileEditBean().setMatch_age_max(aboutBean.getMatch_age_max());

			// looking for
			String lookingFor = aboutBean.getLooking_for();
			// Empty, "0" and "65312" leave the looking-for view untouched; "65535" is replaced by
			// "71" before it becomes the picker's selection.
			if (!TextUtils.isEmpty(lookingFor) && !lookingFor.equals("0") && !lookingFor.equals("65312")) {

				if (lookingFor.equals("65535")) {
					lookingFor = "71";
				}
				mMustacheManager.getLookingFor().selected = lookingFor;
				btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
			}

			initWeight(aboutBean);
		}
	}

	/**
	 * Shows the user's birthday, relationship status, region and gender, and seeds the working
	 * bean with them. With no cached profile it starts a fetch and returns; the fetch's success
	 * path calls back in.
	 */
	private void initMyProfileView() {

		if (App.getUser_2() != null) {
			UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
			if (userProfileBean == null) {
				requestUserProfileBean(true);
				return;
			}
			// 我的年齡
			String birthdayText = StringFormatUtils.catBirthdayText(Integer.parseInt(getUser_2().getAge_year()), Integer.parseInt(getUser_2().getAge_month()), Integer.parseInt(getUser_2().getAge_day()), null);
			mTextViewMyAge.setText(birthdayText);
			// The month is stored 1-based, as on the user; the date picker subtracts one when
			// opening and adds it back when a date is set.
			getMyProfileEditBean().setAge_year(Integer.parseInt(getUser_2().getAge_year()));
			getMyProfileEditBean().setAge_month(Integer.parseInt(getUser_2().getAge_month()));
			getMyProfileEditBean().setAge_day(Integer.parseInt(getUser_2().getAge_day()));
			// init Relationship status
			getMyProfileEditBean().setRelationship_status(getUser_2().getComplete_profile_info().getAbout().getRelationship_status());
			getMyProfileEditBean().setGender(getUser_2().getGender());
			String relationshipText = MustacheManager.getInstance().getRelationshipStatus().getData(getUser_2().getComplete_profile_info().getAbout().getRelationship_status(), "");
			if (TextUtils.isEmpty(relationshipText)) {
				// Falls back to the default label when the relationship key has no mapped text.
				relationshipText = getString(R.string.mustache_data_default_value);
			}
			mTextViewRelationship.setText(relationshipText);
			// location
			String state = "";
			if (!TextUtils.isEmpty(getUser_2().getState())) {
				state = new LocationDao(this).queryStateByID(getUser_2().getState()).getValue();
			}
			// The country name for the region text is looked up only when no state name was found,
			// so a user with a state shows no country there.
			String country = "";
			if ("" == state) {
				if (!TextUtils.isEmpty(getUser_2().getCountry())) {
					country = new LocationDao(this).queryCountryByID(getUser_2().getCountry()).getValue();
				}
			}
			LocationBean locationBean = myProfileEditBean.getLocationBean();
			locationBean.setCountry(getUser_2().getCountry());
			// Unlike the displayed text, the location bean always gets the country name, whether
			// or not a state is set.
			locationBean.setCountry_name(new LocationDao(this).queryCountryByID(getUser_2().getCountry()).getValue());
			locationBean.setState(getUser_2().getState());
			locationBean.setState_name(getUser_2().getState_name());
			locationBean.setCity(getUser_2().getCity());
			locationBean.setCity_name(getUser_2().getComplete_profile_info().getAccount().getCity());
			locationBean.setZip_code(getUser_2().getZip());
			locationBean.setState_short_name(App.getUser_2().getState_short_name());
			myProfileEditBean.setLocationBean(locationBean);

			// The state short name wins when it is non-empty; otherwise the full state name is
			// shown next to the city name.
			mTextviewRegion.setText(StringFormatUtils.getFullAddressString(country,
					TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(), locationBean.getCity_name()));

			if (getResources().getBoolean(R.bool.app_support_relationship)) {
				mRelativeLayoutRelationship.setVisibility(View.VISIBLE);
			} else {
				mRelativeLayoutRelationship.setVisibility(View.GONE);
			}
			// 我的性别
			mTextViewMyGender.setText(mMustacheManager.getGender().getData(App.getUser_2().getGender(), ""));
			// Preselects the user's current gender key in the shared gender picker.
			mMustacheManager.getGender().selected = App.getUser_2().getGender();
		}

	}

	/**
	 * Lazily creates the working bean, so the init methods can fill it before initUI takes the
	 * snapshot.
	 */
	private MyProfileEditBean getMyProfileEditBean() {
		if (myProfileEditBean == null) {
			myProfileEditBean = new MyProfileEditBean();
		}
		return myProfileEditBean;
	}

	/**
	 * An empty match gender clears the picker selection and shows the No_Preference label instead
	 * of a mapped value.
	 */
	private void initMatchGender(UserProfileAboutBean aboutBean) {

		if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
			String matchGender = aboutBean.getMatch_gender();
			mMustacheManager.getMatchGender().selected = matchGender;
			btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
		} else {
			mMustacheManager.getMatchGender().selected = "";
			btvGender.showContent(mContext.getResources().getString(R.string.No_Preference), false);
		}
	}

	/**
	 * Weight text is shown only when app_support_weight is set and both bounds are non-empty. The
	 * bounds must then be numeric strings for parseInt. When weight is unsupported, the view is
	 * hidden and the looking-for view gets background type 4.
	 */
	private void initWeight(UserProfileAboutBean aboutBean) {

		final boolean appSupportWeight = mContext.getResources().getBoolean(R.bool.app_support_weight);
		if (appSupportWeight) {
			String maxWeight = aboutBean.getMatch_weight_max();
			String minWeight = aboutBean.getMatch_weight_min();
			if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
				btvWeight.showContent(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)), false);
			} else {
				btvWeight.showContent(mContext.getResources().getString(R.string.Please_ask_me), false);
			}
		}else {
			btvWeight.setVisibility(View.GONE);
			btvLookingFor.setBackgroundType(4);
		}
	}

	/**
	 * A bound equal to twice the picker's configured limit gets an open-ended suffix. With picker
	 * limits of 50 and 150, weights 100 and 300 give "100 lb or below - 300 lb or above", while
	 * 120 and 200 give "120 lb - 200 lb".
	 */
	private String getWeightBeautifulText(int minWeight, int maxWeight) {
		String minWeightStr = minWeight + " " + "lb";
		String maxWeightStr = maxWeight + " " + "lb";
		if (minWeight == getResources().getInteger(R.integer.weight_picker_min_weight) * 2) {
			minWeightStr = minWeight + " " + "lb" + " or below";
		}
		if (maxWeight == getResources().getInteger(R.integer.weight_picker_max_weight) * 2) {
			maxWeightStr = maxWeight + " " + "lb" + " or above";
		}

		String weight = minWeightStr + " - " + maxWeightStr;
		return weight;
	}

	@Override
	@OnClickEvent(ids = { "relativelayout_relationship", "imgbutton_ok",
			"relativelayout_my_age", "relativelayout_region", "relativelayout_my_gender", "imgbutton_back",
			"imgbutton_ok", "btvGender", "btvAge", "btvLookingFor", "btvWeight", "tvCancel", "tvSave" })
	public void onClick(View v) {
		// Routes taps from the listed ids. Ids with no branch below simply return, and rapid
		// repeat taps are dropped before any dialog opens.
		int i = v.getId();
		UserProfileAboutBean aboutBean = getUser_2().getComplete_profile_info().getAbout();

		if (Utils.isFastClick()) {
			return;
		}
		if (i == R.id.relativelayout_my_age) {
			int mYear = getMyProfileEditBean().getAge_year();
			// Converts the stored 1-based month to the zero-based month the date picker expects.
			int mMonth = getMyProfileEditBean().getAge_month() - 1;
			int mDay = getMyProfileEditBean().getAge_day();

			DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					getMyProfileEditBean().setAge_year(year);
					getMyProfileEditBean().setAge_month(monthOfYear + 1);
					getMyProfileEditBean().setAge_day(dayOfMonth);
					// The chosen date is always stored. A non-positive computed age only blanks
					// the text, and that age is still saved to the bean.
					Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
					if (age > 0) {
						mTextViewMyAge.setText(StringFormatUtils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, null));
					} else {
						mTextViewMyAge.setText("");
					}
					getMyProfileEditBean().setAge(age);
				}
			}, mYear, mMonth, mDay);

			// Limits birthdays to between age_picker_max_age years ago (less one second) and
			// age_picker_min_age years ago. With a minimum age of 18, the latest selectable
			// birthday is exactly 18 years before now.
			dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000);
			dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
			dateDialog.show();
		} else if (i == R.id.relativelayout_my_gender) {

			// Single-choice picker. The selected key is updated even when empty, but the working
			// bean and label change only for a non-empty pick.
			mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false,
					new OnMustacheDataPickedListener() {
						@Override
						public void back() {

						}

						@Override
						public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
							mMustacheManager.getGender().selected = selectKeys;
							if (!TextUtils.isEmpty(selectKeys)) {
								getMyProfileEditBean().setGender(selectKeys);
								tempGender = selectValues;
								mTextViewMyGender.setText(tempGender);
							}
						}
					});
		}else if (i == R.id.btvGender) {
			aboutBean.getMatch_gender();
			// Multi-choice picker. The bean stores the picker's selectKeysTotal as a string, not
			// the selected keys; a total of 3 is saved as "3".
			mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.seeking, true,
					new OnMustacheDataPickedListener() {
						@Override
						public void back() {
						}

						@Override
						public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
							String[] selectValuesStr = selectValues.split(",");
							if (selectValuesStr != null && selectValuesStr.length > 1) {
								String s = "";
								for (int i = 0; i < selectValuesStr.length; i++) {
									s += selectValuesStr[i];
									if (i != selectValuesStr.length - 1) {
										s += ", ";
									}
								}
							}
							mMustacheManager.getMatchGender().selected = selectKeys;
							btvGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
							getMyProfileEditBean().setMatch_gender("" + selectKeysTotal);

						}
					});
		} else if (i == R.id.btvAge) {
			// The picker is preset only when both stored bounds are non-empty, and they must then
			// be numeric. A pick of 25 and 40 shows "25-40" and stores "25" and "40".
			String maxAge = getMyProfileEditBean().getMatch_age_max();
			String minAge = getMyProfileEditBean().getMatch_age_min();
			AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
			dialog.mAgePicker.setStartAge(getResources().getInteger(R.integer.age_picker_min_age));
			dialog.mAgePicker.setEndAge(getResources().getInteger(R.integer.age_picker_max_age));

			if (!TextUtils.isEmpty(maxAge) && !TextUtils.isEmpty(minAge)) {
				dialog.mAgePicker.setCurrentHighAgeValue(Integer.parseInt(maxAge));
				dialog.mAgePicker.setCurrentLowAgeValue(Integer.parseInt(minAge));
			}
			dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
				@Override
				public void onAgeSet(AgePicker view, int minYear, int maxYear) {
					String age = minYear + "-" + maxYear;
					btvAge.showContent(age, false);
					getMyProfileEditBean().setMatch_age_min(minYear+"");
					getMyProfileEditBean().setMatch_age_max(maxYear+"");
				}
			});
			dialog.show();
		} else if (i == R.id.btvLookingFor) {
			aboutBean.getLooking_for();
			// A looking-for pick is posted right away through updateLookFor rather than waiting
			// for Save. Because updateProfile finishes on success, this also closes the screen.
			mMustacheManager.getLookingFor().showDataPickDialog(getSupportFragmentManager(), R.string.my_profile_looking_for, true,
					new OnMustacheDataPickedListener() {
						@Override
						public void back() {
						}

						@Override
						public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
							mMustacheManager.getLookingFor().selected = selectKeys;
							btvLookingFor.showContent(mMustacheManager.getLookingFor().getData(1), false);
							updateLookFor("" + selectKeysTotal);
						}
					});
			return;
		} else if (i == R.id.tvCancel) {
			// Leaves without sending anything, discarding the working bean's edits.
			finish();
		} else if (i == R.id.tvSave) {
			// save data
			Log.d("myProfileEdit", myProfileEditBean.toString());
			Log.d("myProfileEdit", tempMyProfileEditBean.toString());
			updateDifferentOption();
			return;
		} else {
			return;
		}

	}

	/**
	 * Collects only the fields whose working value is non-empty and differs from the snapshot, and
	 * writes each onto the cached user before sending. For example, if only the gender went from
	 * "1" to "2", the map holds just gender; an unchanged screen still sends an empty map.
	 */
	private void updateDifferentOption(){
		HashMap<String, Object> updateParams = new HashMap<String, Object>();
		/**
		 * 使用此种方法, 過濾到非空以及年龄和原本的不相同的数据
		 */
		if(!TextUtils.isEmpty(""+getMyProfileEditBean().getAge_year()) && String.valueOf(getMyProfileEditBean().getAge_year())
				.equals(String.valueOf(tempMyProfileEditBean.getAge_year())) == false){
			getUser_2().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
			updateParams.put("age_year", "" + getMyProfileEditBean().getAge_year());
		}
		if(!TextUtils.isEmpty(""+getMyProfileEditBean().getAge_month()) && getMyProfileEditBean().getAge_month()
				.equals(tempMyProfileEditBean.getAge_month()) == false){
			getUser_2().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
			updateParams.put("age_month", "" + getMyProfileEditBean().getAge_month());
		}
		if(!TextUtils.isEmpty(""+getMyProfileEditBean().getAge_day()) && getMyProfileEditBean().getAge_day()
				.equals(tempMyProfileEditBean.getAge_day()) == false){
			getUser_2().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
			updateParams.put("age_day", "" + getMyProfileEditBean().getAge_day());
		}

		if (!TextUtils.isEmpty(getMyProfileEditBean().getGender()) && getMyProfileEditBean().getGender().equals(tempMyProfileEditBean.getGender()) == false) {
			getUser_2().setGender(getMyProfileEditBean().getGender());
			updateParams.put("gender", getMyProfileEditBean().getGender());
		}
		if (!TextUtils.isEmpty(getMyProfileEditBean().getMatch_gender()) && getMyProfileEditBean().getMatch_gender().equals(tempMyProfileEditBean.getMatch_gender()) == false) {
			getUser_2().getComplete_profile_info().getAbout().setMatch_gender(getMyProfileEditBean().getMatch_gender());
			updateParams.put("match_gender", getMyProfileEditBean().getMatch_gender());
		}

		if (!TextUtils.isEmpty(getMyProfileEditBean().getMatch_age_max()) && getMyProfileEditBean().getMatch_age_max().equals(tempMyProfileEditBean.getMatch_age_max()) == false) {
			getUser_2().getComplete_profile_info().getAbout().setMatch_age_max(getMyProfileEditBean().getMatch_age_max());
			updateParams.put("match_age_max", getMyProfileEditBean().getMatch_age_max());
		}
		if (!TextUtils.isEmpty(getMyProfileEditBean().getMatch_age_min()) && getMyProfileEditBean().getMatch_age_min().equals(tempMyProfileEditBean.getMatch_age_min()) == false) {
			getUser_2().getComplete_profile_info().getAbout().setMatch_age_min(getMyProfileEditBean().getMatch_age_min());
			updateParams.put("match_age_min", getMyProfileEditBean().getMatch_age_min());
		}
		 updateProfile(updateParams);

	}
	/**
	 * The looking-for value is sent under the key "relation" and is also written onto the cached
	 * about section first.
	 */
	private void updateLookFor(String relation) {
		getUser_2().getComplete_profile_info().getAbout().setLooking_for(relation);
		HashMap<String, Object> updateParams = new HashMap<String, Object>();
		updateParams.put("relation", relation);
		updateProfile(updateParams);
	}

	private void updateMatchAge(String matchAgeMax, String matchAgeMin) {
		getUser_2().getComplete_profile_info().getAbout().setMatch_age_min(matchAgeMin);
		getUser_2().getComplete_profile_info().getAbout().setMatch_age_max(matchAgeMax);
		HashMap<String, Object> updateParams = new HashMap<String, Object>();
		updateParams.put("match_age_min", matchAgeMin);
		updateParams.put("match_age_max", matchAgeMax);
		updateProfile(updateParams);
	}

	private void updateMatchGender(@NonNull String value) {
		getUser_2().getComplete_profile_info().getAbout().setMatch_gender(value);
		HashMap<String, Object> updateParams = new HashMap<String, Object>();
		updateParams.put("match_gender", value);
		updateProfile(updateParams);
	}

	private void updateGender() {
		getUser_2().setGender(getMyProfileEditBean().getGender());
		HashMap<String, Object> updateParams = new HashMap<String, Object>();
		updateParams.put("gender", getMyProfileEditBean().getGender());
		updateProfile(updateParams);
	}

	private void updateBirthday() {
		getUser_2().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
		getUser_2().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
		getUser_2().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
		HashMap<String, Object> updateParams = new HashMap<String, Object>();
		updateParams.put("age_year", "" + getMyProfileEditBean().getAge_year());
		updateParams.put("age_month", "" + getMyProfileEditBean().getAge_month());
		updateParams.put("age_day", "" + getMyProfileEditBean().getAge_day());
		updateProfile(updateParams);

	}

	/**
	 * Convenience overload with no success callback.
	 */
	private void updateProfile(Map<String, Object> param) {
		updateProfile(param, null);
	}

	/**
	 * Shows a progress dialog for the request and closes it in onFinish. On success the user is
	 * saved, the optional callback runs, a profile event is posted and the activity finishes, in
	 * that order. onError reads the first entry of getErrs, so the error bean must carry at least
	 * one ErrorBean.
	 */
	private void updateProfile(Map<String, Object> param, final UpdateProfileSuccessCallback callback) {
		openLoadingDialog();
		call = RestClient.updateProfile(param);
		call.enqueue(new CustomCallBack<UserProfileBean>() {

			@Override
			public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
				saveUser();
				if (callback != null) {
					callback.updateProfileSuccess();
				}
				// The event always carries "looking_for", whichever fields this request actually
				// changed.
				EventUtils.post(new UpdateMyProfileEvent("looking_for",""));
				finish();
			}

			@Override
			public void onError(BaseBean errorBean) {
				ToastUtils.textToast(((ErrorBean) errorBean.getErrs().get(0)).getErrmsg());
			}

			@Override
			public void onFinish(Call<UserProfileBean> call) {
				super.onFinish(call);
				closeLoadingDialog();
			}
		});
	}

	/**
	 * Replaces the tracked dialog on every call, so closeLoadingDialog only reaches the most
	 * recently opened one.
	 */
	private void openLoadingDialog() {
		mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
		mLoadingDialog.show();
	}

	private void closeLoadingDialog() {
		// Cancels only a dialog that is still showing, then drops the reference.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	/**
	 * Run after the user is saved and before the activity finishes, when an update succeeds.
	 */
	public interface UpdateProfileSuccessCallback {
		void updateProfileSuccess();
	}
}
