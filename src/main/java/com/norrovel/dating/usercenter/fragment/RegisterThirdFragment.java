/*
 * Runs the last registration step, which collects an email, a username and a password and requires
 * the agreement checkbox. Four flags (isEmailRight, isUserNameRight, isPasswordNone,
 * isAgreedAgreement) are updated by text watchers, the checkbox, the validators and server
 * replies, and changeDoneButtonStatus reads them to enable Done. Done, or the keyboard's Done
 * action, runs checkEmail, checkUserName and checkPassword, then doRegister stores the fields in
 * the RegisterBean singleton and calls RestClient.register. On success the returned UserBean is
 * filled from RegisterBean and saved, the Facebook avatar is uploaded first if present, and
 * registerDone opens InitUserProfileActivity and logs in. Typed email and name survive pause and
 * resume through cachedEmail and cachedName.
 */
package com.norrovel.dating.usercenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntegerUtil;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.main.activity.InitUserProfileActivity;
import com.norrovel.dating.main.cache.SaveIn24hPreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The config interfaces are implemented for their constants; OnEditorActionListener is implemented
 * so the password field's keyboard Done action can submit the form.
 */
public class RegisterThirdFragment extends BaseFragment implements
		ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig,
		OnEditorActionListener {

	/**
	 * The field names match the layout ids that onClick compares against through R.id.
	 */
	@BindViewById
	private EditText etEmail, etUsername, etPassword;
	@BindViewById
	private ImageView ivClearEmail, ivClearAccount, ivClearPassword,
			ivSeeLoginPd;
	/**
	 * A click on this id toggles the agreement checkbox in onClick.
	 */
	@BindViewById
	private Fragment fragmentWarn;
	@BindViewById
	private TextInputLayout tilEmail, tilUserName, tilPassword;
	@BindViewById
	private CheckBox cbAgreement;
	@BindViewById
	private TextView tvAgreement;
	@BindViewById
	private Button btnDone;

	/**
	 * call holds the register request and is cancelled in onDetach; call1 holds the avatar upload
	 * started after a successful register.
	 */
	private Call call, call1;

	/**
	 * Tracks whether the password is shown as plain text; it is toggled together with
	 * ivSeeLoginPd's selected state.
	 */
	private boolean isShowPassword;
	/**
	 * The watchers set this from non-emptiness only; the email format is checked later by
	 * checkEmail.
	 */
	private boolean isEmailRight = false;
	private boolean isUserNameRight = false;
	/**
	 * Inverted sense: true means the password is empty or failed validation, and Done needs it
	 * false.
	 */
	private boolean isPasswordNone = true;
	private boolean isAgreedAgreement = false;
	private CustomProgressDialog loadingDialog;
	/**
	 * Opens the SettingAboutContent page with type "2" for the privacy policy;
	 * onServiceAgreementClick below uses type "1".
	 */
	private OnClickListener onPrivacyPolicyClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			openPage("SettingAboutContent", bundle);
		}
	};
	private OnClickListener onServiceAgreementClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			openPage("SettingAboutContent", bundle);
		}
	};

	@Override
	public void onDetach() {
		// Stops the in-flight register request so it does not finish after the fragment has left
		// its activity.
		EventUtils.unregisterEventBus(this);
		if (call != null) {
			call.cancel();
		}
		super.onDetach();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_third_view, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// Masks the password at the start, and registers the watchers in initUI before onResume
		// fills the fields. The later setText calls therefore fire the watchers and set the flags
		// for the pre-filled text.
		Activity activity = getActivity();
		loadingDialog = ProgressDialogUtil.getCustomProgressDialog(activity);
		tilPassword.getEditText().setTransformationMethod(
				new PasswordTransformationMethod());
		initUI();
		initAgreement();
		cbAgreement
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
						isAgreedAgreement = isChecked;
						changeDoneButtonStatus();
					}
				});
	}

	private void initAgreement() {
		String str = tvAgreement.getText().toString();
		SpannableString SpannableInfo = new SpannableString(str);

		String serviceAgreement = mContext.getResources().getString(
				R.string.Service_Agreement);
		String privacyPolicy = mContext.getResources().getString(
				R.string.Privacy_Policy);
		SpannableInfo.setSpan(new Clickable(onServiceAgreementClick),
				str.indexOf(serviceAgreement), str.indexOf(serviceAgreement)
						+ serviceAgreement.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableInfo.setSpan(new Clickable(onPrivacyPolicyClick),
				str.indexOf(privacyPolicy), str.indexOf(privacyPolicy)
						+ privacyPolicy.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvAgreement.setText(SpannableInfo);
		// LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
		// highlight removes the tinted background drawn while a span is pressed.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		tvAgreement.setHighlightColor(ViewUtils
				.getColor(R.color.transparent));
	}

	@Override
	public void onResume() {
		super.onResume();
		String emailFromFB = FacebookBean.getInstance().getEmail();
		String email = RegisterBean.getInstance().getEmail();
		EditText editText = tilEmail.getEditText();
		if (TextUtils.isEmpty(emailFromFB)) {
			if (TextUtils.isEmpty(email)) {
				if (!TextUtils.isEmpty(cachedEmail)) {
					email = cachedEmail;
				} else {
					email = "";
				}
			}
		} else {
			email = emailFromFB;
		}
		// setText fires CustomTextWatcher type 0, which updates isEmailRight and the Done button.
		editText.setText(email);

		String userNameFromFB = FacebookBean.getInstance().getName();
		String userName = RegisterBean.getInstance().getUsername();
		EditText editText1 = tilUserName.getEditText();
		if (TextUtils.isEmpty(userNameFromFB)) {
			if (TextUtils.isEmpty(userName)) {
				if (!TextUtils.isEmpty(cachedName)) {
					userName = cachedName;
				} else {
					userName = "";
				}
			}
		} else {
			userName = userNameFromFB;
		}
		editText1.setText(userName);

		// Hides the clear icons of the fields that do not have focus and moves the cursor to the
		// end of the focused email or username field.
		if (getActivity().getCurrentFocus() != null) {
			int i = getActivity().getCurrentFocus().getId();
			if (i == R.id.etEmail) {
				ivClearAccount.setVisibility(View.GONE);
				ivClearPassword.setVisibility(View.GONE);
				etEmail.setSelection(etEmail.getText().length());
			} else if (i == R.id.etUsername) {
				ivClearPassword.setVisibility(View.GONE);
				ivClearEmail.setVisibility(View.GONE);
				etUsername.setSelection(etUsername.getText().length());
			} else if (i == R.id.etPassword) {
				ivClearAccount.setVisibility(View.GONE);
				ivClearEmail.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		// Saved here so that onResume can restore the typed text when neither Facebook nor
		// RegisterBean has a value.
		cachedEmail = tilEmail.getEditText().getText().toString();
		cachedName = tilUserName.getEditText().getText().toString();
		super.onPause();
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Each field gets a watcher, tagged 0, 1 or 2, and a touch listener. On touch-down it shows
	 * only that field's clear icon, and only when the field has text.
	 */
	private void initUI() {

		tilEmail.setErrorEnabled(false);
		new CustomTextWatcher(tilEmail.getEditText(), 0);
		tilEmail.getEditText().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ivClearAccount.setVisibility(View.GONE);
					ivClearPassword.setVisibility(View.GONE);
					ivClearEmail.setVisibility(TextUtils.isEmpty(tilEmail
							.getEditText().getText().toString()) ? View.GONE
							: View.VISIBLE);
				}
				// Returning false leaves the touch to the EditText, so focus and cursor placement
				// still work.
				return false;
			}
		});

		tilUserName.setErrorEnabled(false);
		new CustomTextWatcher(tilUserName.getEditText(), 1);
		tilUserName.getEditText().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							ivClearEmail.setVisibility(View.GONE);
							ivClearPassword.setVisibility(View.GONE);
							ivClearAccount
									.setVisibility(TextUtils
											.isEmpty(tilUserName.getEditText()
													.getText()
													.toString()) ? View.GONE
											: View.VISIBLE);
						}
						return false;
					}
				});

		tilPassword.setErrorEnabled(false);
		new CustomTextWatcher(tilPassword.getEditText(), 2);
		tilPassword.getEditText().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							ivClearEmail.setVisibility(View.GONE);
							ivClearAccount.setVisibility(View.GONE);
							ivClearPassword
									.setVisibility(TextUtils
											.isEmpty(tilPassword.getEditText()
													.getText()
													.toString()) ? View.GONE
											: View.VISIBLE);
						}
						return false;
					}
				});
		// The same listener is set again below on etPassword, which is the same field if the
		// layout binds them together.
		tilPassword.getEditText().setOnEditorActionListener(this);
		ViewTreeObserver vto = etEmail.getViewTreeObserver();
		// Runs once after the first layout, when etEmail has a real height, and sizes every clear
		// icon and the eye icon to match it. The listener removes itself so later layout passes do
		// not repeat the work.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				etEmail.getViewTreeObserver().removeOnGlobalLayoutListener(
						this);
				ivClearEmail.getLayoutParams().height = etEmail.getHeight();
				ivClearPassword.getLayoutParams().height = etEmail.getHeight();
				ivClearAccount.getLayoutParams().height = etEmail.getHeight();
				ivSeeLoginPd.getLayoutParams().height = etEmail.getHeight();
			}
		});
		// Email and username use editorActionListener to switch clear icons on Next; the password
		// field uses this fragment's onEditorAction.
		etEmail.setOnEditorActionListener(editorActionListener);
		etUsername.setOnEditorActionListener(editorActionListener);
		etPassword.setOnEditorActionListener(this);
	}

	private void showErrorPrompt(String content) {
		// Does nothing when the fragment has no activity or the message is empty; otherwise the
		// popup drops below mToolbar.
		if (mActivity != null && !TextUtils.isEmpty(content)) {
			SnackTopPopup popup = new SnackTopPopup(mActivity, content);
			popup.showAsDropDown(mToolbar);
		}
	}

	private void changeDoneButtonStatus() {
		// Done is enabled only when all four conditions hold, so any false flag disables it.
		if (isEmailRight && isUserNameRight && !isPasswordNone
				&& isAgreedAgreement) {
			btnDone.setClickable(true);
			btnDone.setEnabled(true);
		} else {
			btnDone.setClickable(false);
			btnDone.setEnabled(false);
		}
	}

	/**
	 * Uploads a photo from the given URL. On success the returned pictures are appended to the
	 * user, the user is saved again and registration finishes.
	 */
	private void uploadPublicPhotos(String urlStr, final UserBean userBean) {
		call1 = RestClient.uploadPhotoFromUrl(urlStr);
		call1.enqueue(new CustomCallBack<NewAllPhotosBean>() {

			@Override
			public void onSuccess(Call<NewAllPhotosBean> call,
								  NewAllPhotosBean response) {
				userBean.getComplete_profile_info()
						.getPictures().addAll(response.getPicture());
				saveUser(userBean);
				registerDone(userBean);
				// Posts AvatarUpdatedEvent only when App.getUser_2 reports at least one picture.
				if (App.getUser_2()
						.getComplete_profile_info()
						.getPictures() != null
						&& App.getUser_2()
						.getComplete_profile_info()
						.getPictures().size() >= 1) {
					EventUtils.post(new AvatarUpdatedEvent());
				}
			}

			// A failed upload or an error reply still calls registerDone, so the avatar does not
			// block registration.
			@Override
			public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
				registerDone(userBean);
			}

			@Override
			public void onError(BaseBean errorBean) {
				registerDone(userBean);
			}
		});
	}

	private void doRegister() {
		// Without agreement nothing happens. The fields are stored in RegisterBean before the
		// length check, so a rejected password stays stored there too.
		if (isAgreedAgreement) {
			RegisterBean.getInstance().setEmail(
					tilEmail.getEditText().getText().toString());
			RegisterBean.getInstance().setUsername(
					tilUserName.getEditText().getText().toString());
			String pass = tilPassword.getEditText().getText().toString();
			RegisterBean.getInstance().setPassword(
					pass);
			// The 30-character limit is checked again here, so a longer password never reaches the
			// register request.
			if (pass.length() > 30) {
				showErrorPrompt(getResources().getString(
						R.string.Register_Step3_More_Password));
				onPasswordError();
				return;
			}
			loadingDialog.show();
			call = RestClient.register();
			call.enqueue(new CustomCallBack<UserBean>() {

				@Override
				public void onSuccess(Call<UserBean> call, UserBean userBean) {
					// The server accepted all three fields, so the flags are set to match.
					isPasswordNone = false;
					isEmailRight = true;
					isUserNameRight = true;
					// Copies the profile data gathered in earlier steps from RegisterBean onto the
					// returned user before saving it.
					userBean.setUsername(RegisterBean.getInstance()
							.getUsername());
					userBean.setPassword(RegisterBean.getInstance()
							.getPassword());
					userBean.setAge_day(RegisterBean.getInstance()
							.getAge_day());
					userBean.setAge_month(RegisterBean
							.getInstance().getAge_month());
					userBean.setAge_year(RegisterBean
							.getInstance().getAge_year());
					userBean.setCity(RegisterBean.getInstance()
							.getCity());
					userBean.setCity_name(RegisterBean
							.getInstance().getCityName());
					userBean.setState(RegisterBean.getInstance()
							.getState());
					userBean.setState_name(RegisterBean
							.getInstance().getStateName());
					userBean.setState_short_name(RegisterBean
							.getInstance().getStateShortName());
					userBean.setCountry(RegisterBean.getInstance()
							.getCountry());
					userBean.setCountry_name(RegisterBean
							.getInstance().getCountryName());
					userBean.setGender(String.valueOf(RegisterBean
							.getInstance().getGender()));
					userBean.setAge(String.valueOf(RegisterBean
							.getInstance().getAge()));
					// The guest flag depends on the app_has_gold resource: 1 when it is true,
					// otherwise 0.
					if (getResources().getBoolean(R.bool.app_has_gold)) {
						userBean.setIsGuest(1);
					} else {
						userBean.setIsGuest(0);
					}
					userBean.setMatch_age_max(IntegerUtil.toInt(RegisterBean.getInstance().getMaxage()));
					userBean.setMatch_age_min(IntegerUtil.toInt(RegisterBean.getInstance().getMinage()));
					userBean.setMatch_gender(String.valueOf(RegisterBean.getInstance().getLookingfor()));
					userBean.setState(RegisterBean.getInstance().getState());
					userBean.setEmail(RegisterBean.getInstance().getEmail());
					userBean.getSession_id();
					userBean.setMessage_notice_on("1");
					// The zip is overwritten only when a GPS zip was recorded; otherwise the value
					// returned by the server stays.
					if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip())) {
						userBean.setZip(RegisterBean.getInstance().getGps_zip());
					}
					saveUser(userBean);
					// With a Facebook avatar URL the flow continues through uploadPublicPhotos,
					// which ends in registerDone; without one it finishes directly.
					if (FacebookBean.getInstance() != null
							&& !TextUtils.isEmpty(FacebookBean
							.getInstance().getAvator())) {
						uploadPublicPhotos(FacebookBean.getInstance()
								.getAvator(), userBean);
					} else {
						registerDone(userBean);
					}
				}

				@Override
				public void onFailure(Call<UserBean> call, Throwable t) {
					super.onFailure(call, t);
					showErrorPrompt(getString(R.string.register_network_error));
				}

				@Override
				public void onFinish(Call<UserBean> call) {
					super.onFinish(call);
					// Closes the dialog shown before enqueue.
					loadingDialog.cancel();
				}

				@Override
				public void onError(BaseBean errorBean) {
					// Only the first error is read, and its message is matched in the order Email,
					// Username, Password to choose the field to mark. For example, "Username
					// taken" clears isUserNameRight and focuses the username field. A message with
					// none of these words is only shown.
					if (errorBean.getErrs() != null
							&& !TextUtils.isEmpty(((ErrorBean) errorBean.getErrs().get(0)).getErrmsg())) {
						String error = ((ErrorBean) errorBean.getErrs().get(0)).getErrmsg();

						showErrorPrompt(error);
						if (error.contains("Email")) {
							isEmailRight = false;
							onEmailError();
						} else if (error.contains("Username")) {
							isUserNameRight = false;
							onUserNameError();
						} else if (error.contains("Password")) {
							isPasswordNone = true;
							onPasswordError();
						}
					} else {
						// Without an errs list, a top-level message is shown and the email field
						// is marked.
						if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
							showErrorPrompt(errorBean.getErrmsg());
							onEmailError();
						}
					}

					changeDoneButtonStatus();
				}

			});
		}
	}

	private void registerDone(UserBean userBean) {
		// Opens InitUserProfileActivity with an empty about-bean, then clears and nulls
		// RegisterBean so the next registration starts from scratch.
		UserProfileAboutBean aboutBean = new UserProfileAboutBean();
		Bundle bundle = new Bundle();
		bundle.putSerializable("arg_user_profile_about_bean", aboutBean);
		ActivityUtils.getInstance().switchActivity(mContext,
				InitUserProfileActivity.class, bundle);

		RegisterBean.getInstance().clear();
		RegisterBean.setRegisterBean(null);
		// Starts the login with the LOGIN type and records an af_login event with the new user id
		// through AppsFlyerLib.
		RestClient.login(StartServiceType.TYPE.LOGIN.toString());
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_success", "Yes");
		eventValue.put("af_param_1", userBean.getUsr_id());
		AppsFlyerLib.getInstance().trackEvent(mContext, "af_login",
				eventValue);
		AnalyticsHelper.logEvent("register_successful");
		// When the app_need_save_data_after_reg resource is true, the first-in time is recorded.
		if (mContext.getResources().getBoolean(
				R.bool.app_need_save_data_after_reg)) {
			SaveIn24hPreference.setFirstInTime(mContext);
		}
	}

	private void uploadPhotos() {
	}

	@Override
	@OnClickEvent(ids = {"ivClearEmail", "ivClearAccount", "ivClearPassword",
			"btnDone", "fragmentWarn", "etEmail", "etUsername", "etPassword",
			"ivSeeLoginPd", "tvAgreement"})
	public void onClick(View v) {
		int i = v.getId();
		// Clicks are ignored while the fragment has no activity.
		if (mActivity != null) {
			if (i == R.id.ivClearEmail) {
				tilEmail.getEditText().setText("");
			} else if (i == R.id.ivClearAccount) {
				tilUserName.getEditText().setText("");
			} else if (i == R.id.ivClearPassword) {
				tilPassword.getEditText().setText("");
			} else if (i == R.id.btnDone) {
				// All three validators run, even after a failure, so each failed field is styled.
				// The last failing field in email, username, password order keeps focus, because
				// each one calls requestFocus.
				checkEmail();
				checkUserName();
				checkPassword();
				AnalyticsHelper.logEvent("Button_Done_RS3");
				if (isEmailRight && isUserNameRight && !isPasswordNone) {
					doRegister();
				}
			} else if (i == R.id.fragmentWarn) {
				cbAgreement.performClick();
			} else if (i == R.id.etEmail) {
				AnalyticsHelper.logEvent("Input_Email_RS3");
			} else if (i == R.id.etUsername) {
				AnalyticsHelper.logEvent("Input_UserName_RS3");
			} else if (i == R.id.etPassword) {
				AnalyticsHelper.logEvent("Input_Password_RS3");
			} else if (i == R.id.ivSeeLoginPd) {
				// HideReturnsTransformationMethod shows the password as plain text. The cursor is
				// then moved back to the end of the text.
				if (isShowPassword) {
					ivSeeLoginPd.setSelected(false);
					etPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					isShowPassword = false;
				} else {
					ivSeeLoginPd.setSelected(true);
					etPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					isShowPassword = true;
				}
				etPassword.setSelection(etPassword.getText().length());
			} else if (i == R.id.tvAgreement) {
				// setChecked fires the checkbox listener, which updates isAgreedAgreement and the
				// Done button.
				if (cbAgreement.isChecked()) {
					cbAgreement.setChecked(false);
				} else {
					cbAgreement.setChecked(true);
				}
			}
		}
	}

	private void checkEmail() {
		String email = tilEmail.getEditText().getText().toString();
		// Passes only if the email is non-empty and StringUtils.emailFormat accepts it; the prompt
		// tells an empty email apart from a malformed one.
		if (!TextUtils.isEmpty(email) && StringUtils.emailFormat(email)) {
			isEmailRight = true;
			changeDoneButtonStatus();
		} else {
			if (TextUtils.isEmpty(email)) {
				showErrorPrompt(getResources().getString(
						R.string.Register_Step3_No_Email));
			} else {
				showErrorPrompt(getResources().getString(
						R.string.Register_Step3_Error_Email));
			}
			onEmailError();
		}
	}

	/**
	 * Sets the error hint style and background and focuses the field; the type 0 watcher restores
	 * the normal style once the text is non-empty.
	 */
	private void onEmailError() {
		isEmailRight = false;
		changeDoneButtonStatus();
		tilEmail.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
		tilEmail.setBackgroundResource(R.drawable.shape_user_center_edit_error);
		tilEmail.requestFocus();
	}

	private void checkUserName() {
		String userName = tilUserName.getEditText().getText().toString();
		// Taken with the else branch, the result depends only on length. Empty fails with
		// No_Username, 1 to 5 characters fail with Less_Username, and 6 or more pass whether or
		// not usernameFormat accepts the name.
		if (!TextUtils.isEmpty(userName)
				&& StringUtils.usernameFormat(userName)
				&& userName.length() >= 6) {
			isUserNameRight = true;
			changeDoneButtonStatus();
		} else {
			if (TextUtils.isEmpty(userName)) {
				showErrorPrompt(getResources().getString(
						R.string.Register_Step3_No_Username));
				onUserNameError();
			} else if (userName.length() >= 6) {
				isUserNameRight = true;
				changeDoneButtonStatus();
			} else {
				showErrorPrompt(getResources().getString(
						R.string.Register_Step3_Less_Username));
				onUserNameError();
			}
		}
	}

	private void onUserNameError() {
		isUserNameRight = false;
		changeDoneButtonStatus();
		tilUserName.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
		tilUserName
				.setBackgroundResource(R.drawable.shape_user_center_edit_error);
		tilUserName.requestFocus();
	}

	private void checkPassword() {
		String pass = tilPassword.getEditText().getText().toString();
		// StringUtils.passwordFormat decides pass or fail, and the length only chooses the
		// message. For example, "abc" gives Less_Password, 31 characters give More_Password, and a
		// rejected 8-character password gives Blank_Password.
		if (StringUtils.passwordFormat(pass)) {
			isPasswordNone = false;
			changeDoneButtonStatus();
		} else {
			if (pass.length() == 0) {
				showErrorPrompt(getResources().getString(
						R.string.Register_Step3_No_Password));
			} else {
				if (pass.length() < 6) {
					showErrorPrompt(getResources().getString(
							R.string.Register_Step3_Less_Password));
				} else if (pass.length() > 30) {
					showErrorPrompt(getResources().getString(
							R.string.Register_Step3_More_Password));
				} else {
					showErrorPrompt(getResources().getString(
							R.string.Register_Step3_Blank_Password));
				}
			}
			onPasswordError();
		}
	}

	private void onPasswordError() {
		isPasswordNone = true;
		changeDoneButtonStatus();
		tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
		tilPassword.setBackgroundResource(R.drawable.shape_user_center_edit_error);
		tilPassword.requestFocus();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only for Next and Done; other actions fall through to the keyboard's
		// default handling.
		boolean handle = false;
		switch (actionId) {
			case EditorInfo.IME_ACTION_NEXT: {
				// Expects the view's tag to hold an EditText whose parent is a TextInputLayout;
				// the casts throw otherwise. The cursor goes to the end of that field and focus
				// moves to its layout.
				EditText tv = (EditText) v.getTag();
				Editable text = tv.getText();
				if (!TextUtils.isEmpty(text)) {
					tv.setSelection(text.length());
				}
				TextInputLayout textInputLayout = (TextInputLayout) tv.getParent();
				textInputLayout.requestFocus();
				handle = true;
			}
			break;
			case EditorInfo.IME_ACTION_DONE: {
				// If any flag already fails, the keyboard is only closed. Otherwise the same
				// checks as the Done button run, and doRegister checks the agreement again.
				if (!isEmailRight || !isUserNameRight || isPasswordNone || !isAgreedAgreement) {
					ScreenUtils.closeInputMethod(mActivity);
				} else {
					checkEmail();
					checkUserName();
					checkPassword();
					AnalyticsHelper.logEvent("Button_Done_RS3");
					if (isEmailRight && isUserNameRight && !isPasswordNone) {
						doRegister();
					}
				}
				handle = true;
			}
			break;
		}
		return handle;
	}

	/**
	 * Never stored; the constructor only attaches a TextWatcher, and type 0, 1 or 2 chooses the
	 * email, username or password logic.
	 */
	private class CustomTextWatcher {

		public CustomTextWatcher(EditText mEditText, final int type) {
			mEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					String input = s.toString();
					if (type == 0) {
						// Removes spaces with StringFilterNameSpace. Writing the filtered text
						// back re-enters onTextChanged with that text.
						String temp = StringUtils.StringFilterNameSpace(input);
						if (!input.equals(temp)) {
							tilEmail.getEditText().setText(temp);
						}
						isEmailRight = !TextUtils.isEmpty(s.toString());
						if (isEmailRight) {
							tilEmail.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
							tilEmail.setBackgroundResource(R.drawable.shape_user_center_edit_normal);
						}
						// Typing in the email also marks a non-empty username as valid, since
						// username edits alone set that flag.
						if (!TextUtils.isEmpty(tilUserName.getEditText()
								.getText().toString())) {
							isUserNameRight = true;
						}
						changeDoneButtonStatus();
						ivClearEmail.setVisibility(isEmailRight ? View.VISIBLE
								: View.GONE);
					} else if (1 == type) {
						String usename = s.toString();
						if (!usename.equals(input)) {
							tilUserName.getEditText().setText(input);
							tilUserName.getEditText().setSelection(
									input.length());
						}
						isUserNameRight = !TextUtils.isEmpty(usename);
						if (isUserNameRight) {
							tilUserName
									.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
							tilUserName
									.setBackgroundResource(R.drawable.shape_user_center_edit_normal);
						}
						changeDoneButtonStatus();
						ivClearAccount
								.setVisibility(isUserNameRight ? View.VISIBLE
										: View.GONE);
					} else if (2 == type) {
						String pass = s.toString();
						// Only emptiness is tracked here; the length and format rules run in
						// checkPassword.
						isPasswordNone = TextUtils.isEmpty(pass);
						if (!isPasswordNone) {
							tilPassword
									.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
							tilPassword
									.setBackgroundResource(R.drawable.shape_user_center_edit_normal);
						}
						changeDoneButtonStatus();
						ivClearPassword
								.setVisibility(isPasswordNone ? View.GONE
										: View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	/**
	 * Forwards span taps to the wrapped listener and draws the link without an underline in the
	 * text_theme colour.
	 */
	class Clickable extends ClickableSpan {

		private final OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(ViewUtils.getColor(R.color.text_theme));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * On Next from email, the email clear icon is hidden and the username icon is shown if that
	 * field has text; on Next from username, the same is done for the password. Returning false
	 * keeps the keyboard's default focus move.
	 */
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			switch (actionId) {
				case EditorInfo.IME_ACTION_NEXT: {
					int id = view.getId();
					if (id == R.id.etEmail) {
						ivClearEmail.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(etUsername.getText())) {
							ivClearAccount.setVisibility(View.VISIBLE);
						}
					} else if (id == R.id.etUsername) {
						ivClearAccount.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(etPassword.getText())) {
							ivClearPassword.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Start empty, so the onResume fallback gives "" until onPause has run once.
	 */
	private String cachedEmail = "";
	private String cachedName = "";
}
