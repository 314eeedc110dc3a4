/*
 * Decides where the app starts. A saved, non-conflicting session restarts the chat login and goes
 * straight to "Main". Otherwise the launch view is hidden and the buttons appear, with the
 * Facebook and Instagram buttons shown according to boolean resources. The Facebook button gets a
 * token from StandInFacebookLogin, copies the profile fields into the FacebookBean singleton, and
 * posts the Facebook id with the last known position. Success goes through LoginActivity.loggedIn,
 * and error code "2" starts a fresh sign-up.
 */
package com.norrovel.dating.usercenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.login.StandInFacebookLogin;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LaunchView;

import retrofit2.Call;

/**
 * The app's start ("Splash"): a saved session goes on to "Main"; otherwise it offers log in, sign up and Facebook's sign-in
 * (a known Facebook member goes to "Main", a new one to "Register" with Facebook's name, e-mail, birthday and picture).
 */
@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity {

    @BindViewById
    LaunchView launchView;
    @BindViewById
    LinearLayout llSplashButtons;
    @BindViewById
    Button btnFacebook;
    @BindViewById
    Button btnInstagram;

    @Override
    protected void initUI() {
        UserBean user = getUser_2();
        // Needs both a session id and no conflict; a session marked as conflicting falls through
        // to the buttons instead of going to "Main".
        if (!TextUtils.isEmpty(user.getSession_id()) && !user.isConflict()) {
            // check the session again and log in to the chat server
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
            openPage("Main");
            // finish keeps the splash page off the back stack, and return skips the button setup
            // below.
            finish();
            return;
        }
        launchView.setVisibility(View.GONE);
        llSplashButtons.setVisibility(View.VISIBLE);
        // Boolean resources switch these two buttons, so a build can hide either one without code
        // changes.
        btnFacebook.setVisibility(getResources().getBoolean(R.bool.splash_has_face_book_button) ? View.VISIBLE : View.GONE);
        btnInstagram.setVisibility(getResources().getBoolean(R.bool.splash_has_instagram_button) ? View.VISIBLE : View.GONE);
    }

    @OnClickEvent(ids = "btnLogin")
    public void onLogin(View v) {
        openPage("Login");
    }

    @OnClickEvent(ids = "btnSignUp")
    public void onSignUp(View v) {
        // Clears left-over answers. Unlike LoginActivity's sign-up link, this page stays open
        // beneath Register.
        RegisterBean.getInstance().clear();
        openPage("Register");
    }

    @OnClickEvent(ids = "btnFacebook")
    public void onFacebook(View v) {
        String token = StandInFacebookLogin.getToken();
        if (token == null) {
            return; // sign-in cancelled
        }
        // The profile answer is parsed as a fastjson object, whose getString returns null for a
        // missing key.
        JSONObject me = JSON.parseObject(StandInFacebookLogin.getMe(token));
        // These fields are filled before the request, so they remain in the singleton when the
        // server answers "2" and a sign-up follows.
        FacebookBean facebook = FacebookBean.getInstance();
        facebook.setFacebook_id(me.getString("id"));
        facebook.setFacebook_token(token);
        facebook.setName(me.getString("name"));
        facebook.setEmail(me.getString("email"));
        facebook.setBirthday(me.getString("birthday"));
        // The URL is read from picture.data.url; it is null when the answer has no picture key.
        facebook.setAvator(me.containsKey("picture") ? me.getJSONObject("picture").getJSONObject("data").getString("url") : null);
        LocationBean location = LocationCustomManager.getInstance(this).updateJustLocation();
        RestClient.loginFB(facebook.getFacebook_id(), token, location == null ? null : location.getGps_latitude(),
                location == null ? null : location.getGps_longitude())
                .enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean user) {
                        // Takes the same save-and-open path as a password log in, but no password
                        // is set on the user here.
                        LoginActivity.loggedIn(SplashActivity.this, user);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        if ("2".equals(errorBean.getErrcode())) {
                            // Only RegisterBean is cleared; the FacebookBean filled above is left
                            // as it is.
                            RegisterBean.getInstance().clear();
                            openPage("Register"); // no member has this Facebook account yet
                        } else {
                            ToastUtils.textToast(SplashActivity.this, errorBean.getErrmsg());
                        }
                    }
                });
    }
}
