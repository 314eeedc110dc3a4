package com.norrovel.dating.usercenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LaunchView;

/**
 * The app's start ("Splash"): a saved session goes on to "Main"; otherwise it offers log in and sign up.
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
        if (!TextUtils.isEmpty(user.getSession_id()) && !user.isConflict()) {
            // check the session again and log in to the chat server
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
            openPage("Main");
            finish();
            return;
        }
        launchView.setVisibility(View.GONE);
        llSplashButtons.setVisibility(View.VISIBLE);
        btnFacebook.setVisibility(getResources().getBoolean(R.bool.splash_has_face_book_button) ? View.VISIBLE : View.GONE);
        btnInstagram.setVisibility(getResources().getBoolean(R.bool.splash_has_instagram_button) ? View.VISIBLE : View.GONE);
    }

    @OnClickEvent(ids = "btnLogin")
    public void onLogin(View v) {
        openPage("Login");
    }

    @OnClickEvent(ids = "btnSignUp")
    public void onSignUp(View v) {
        RegisterBean.getInstance().clear();
        openPage("Register");
    }
}
