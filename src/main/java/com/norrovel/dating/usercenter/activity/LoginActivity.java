/*
 * Logs a member in with username and password, sending the last known GPS position when there is
 * one. The callback built by logIn serves both this request and RestClient.enableAccount. On
 * success it stores the typed password on the returned user and passes the user to loggedIn. Error
 * code "3" opens a dialog offering to re-enable the account, and other errors are toasted.
 * SplashActivity also calls loggedIn after a Facebook sign-in.
 */
package com.norrovel.dating.usercenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * "Login": username (or e-mail) and password; the user is saved as LoginService saves it, then "Main" opens. A held
 * account is offered back (RestClient.enableAccount, which answers as a log in does).
 */
@BindLayoutById(layoutId = "activity_login")
public class LoginActivity extends BaseActivity {

    @BindViewById
    EditText etUsername;
    @BindViewById
    EditText etPassword;

    /**
     * Created once in initUI and shared by the log-in and re-enable requests; each request's
     * onFinish dismisses it.
     */
    private CustomProgressDialog mProgressDialog;

    @Override
    protected void initUI() {
        mProgressDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        // Pre-fills the saved user's name, so a returning member only needs to type the password.
        etUsername.setText(getUser_2().getUsername());
    }

    @OnClickEvent(ids = "btnLogin")
    public void onLogin(View v) {
        final String username = etUsername.getText().toString().trim();
        // Unlike the username, the password is not trimmed, so leading or trailing spaces stay
        // part of it.
        final String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.textToast(this, R.string.Register_Step3_No_Username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.textToast(this, R.string.Register_Step3_No_Password);
            return;
        }
        mProgressDialog.show();
        // When no position is known, latitude and longitude go to the server as null instead of
        // holding up the log in.
        LocationBean location = LocationCustomManager.getInstance(this).updateJustLocation();
        RestClient.login(username, password, location == null ? null : location.getGps_latitude(),
                location == null ? null : location.getGps_longitude())
                .enqueue(logIn(username, password));
    }

    /** The answer of a log in (or of bringing a held account back): saved, then "Main"; a held account is offered back */
    private CustomCallBack<UserBean> logIn(final String username, final String password) {
        return new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean user) {
                // Puts the typed password on the returned user before it is saved, so the saved
                // user carries it.
                user.setPassword(password);
                loggedIn(LoginActivity.this, user);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if ("3".equals(errorBean.getErrcode())) { // the account is on hold
                    // The callback keeps the username and password, so the re-enable request can
                    // reuse them without asking again.
                    offerEnable(errorBean.getErrmsg(), username, password);
                } else {
                    ToastUtils.textToast(LoginActivity.this, errorBean.getErrmsg());
                }
            }

            @Override
            public void onFinish(Call<UserBean> call) {
                mProgressDialog.dismiss();
            }
        };
    }

    private void offerEnable(String message, final String username, final String password) {
        new CustomAlertDialog(this).builder().setTitle(message).setMsg(R.string.login_enable_account_ask)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.login_enable_account, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressDialog.show();
                        // Reuses logIn for the answer, so a re-enabled account takes the same
                        // save-and-"Main" path. The dialog shown just above is dismissed in
                        // onFinish.
                        RestClient.enableAccount(username, password).enqueue(logIn(username, password));
                    }
                }).show();
    }

    /** The member saved as LoginService saves it and logged in to the chat; "Main" opens in place of the page */
    static void loggedIn(BaseActivity page, UserBean user) {
        App.saveUser(user);
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        page.openPage("Main");
        // Finishing after opening "Main" removes the calling page, so back does not return to it.
        page.finish();
    }

    @OnClickEvent(ids = "tvForgotPassword")
    public void onForgotPassword(View v) {
        openPage("ForgotPsw");
    }

    @OnClickEvent(ids = "tvSignUp")
    public void onSignUp(View v) {
        // Clears the shared sign-up bean so a new sign-up starts empty. This page then closes;
        // RegisterActivity's back press opens "Login" again.
        RegisterBean.getInstance().clear();
        openPage("Register");
        finish();
    }
}
