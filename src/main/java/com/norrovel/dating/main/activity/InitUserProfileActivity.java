/*
 * Routes a user through a photo-upload step and a complete-profile step before opening the main
 * screen. initUI chooses the first fragment from a resource flag, whether the user already has
 * pictures, and a per-user "skipped" preference. The fragments report back through the listener
 * methods. onPhotoUploadedSuccessful then uses the bean read in getExtraData to decide whether the
 * profile fragment is still needed or the main page can open.
 */
package com.norrovel.dating.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.main.callback.OnInitUserProfileListener;
import com.norrovel.dating.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.main.fragment.UploadPhotoFragment;

/**
 * 初始化用户详细信息界面<br>
 */
@BindLayoutById(layoutId = "activity_init_profile")
public class InitUserProfileActivity extends BaseActivity implements OnInitUserProfileListener {
    /**
     * Intent extra key whose value must be a Serializable UserProfileAboutBean; it is read in
     * getExtraData.
     */
    public static final String ARG_USER_PROFILE_ABOUT_BEAN = "arg_user_profile_about_bean";
    private CompleteProfileFragment mCompleteProfileFragment;
    private UserProfileAboutBean aboutBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // the base onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            // aboutBean stays null when the intent carries no such extra.
            aboutBean = (UserProfileAboutBean) intent.getSerializableExtra(ARG_USER_PROFILE_ABOUT_BEAN);
        }
    }

    @Override
    protected void initUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.drawable.activity_background);
        // Created once so that initUI and onPhotoUploadedSuccessful both show the same fragment
        // instance.
        mCompleteProfileFragment = CompleteProfileFragment.newInstance(aboutBean);
        // With no user, nothing is placed in lnlContentView.
        if (getUser_2() != null) {
            // When this flag is set, the photo step is left out entirely and the profile fragment
            // is shown at once.
            if (getResources().getBoolean(R.bool.is_indie_app_need)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            } else {
                // The preference key is built per user, e.g. user id 42 gives "42_isSkipped",
                // which defaults to false.
                SharedPreferences preferences = getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                boolean isSkipped = preferences.getBoolean(getUser_2().getUsr_id() + "_isSkipped", false);
                // Having pictures wins over the skipped flag, so that flag is only consulted when
                // the picture list is null or empty.
                if (getUser_2().getComplete_profile_info().getPictures() != null && getUser_2().getComplete_profile_info().getPictures().size() > 0) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
                } else if (isSkipped) {
                    // A user who skipped earlier goes straight to the profile-or-main decision
                    // without seeing the upload fragment.
                    onPhotoUploadedSuccessful();
                } else {
                    UploadPhotoFragment uploadPhotoFragment = new UploadPhotoFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, uploadPhotoFragment).commitAllowingStateLoss();
                }
            }
        }
    }


    @Override
    public void onSkipClickListener(View v) {
        // Skipping is handled exactly like a successful upload.
        onPhotoUploadedSuccessful();
    }

    @Override
    public void onPhotoUploadedSuccessful() {
        //如果在注册的时候填写过详细信息
        //本地没有填写过的时候,才显示
        if (TextUtils.isEmpty(aboutBean.getHeadline()) || TextUtils.isEmpty(aboutBean.getAbout_me())
                || TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
            // Any one empty field is enough: a filled headline with an empty about_my_match still
            // shows the profile fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
        } else {
            openMain();
        }
    }

    @Override
    public void onCompletedProfileListener() {
        openMain();
    }

    /**
     * 打开主界面
     */
    private void openMain() {
        // The pattern-lock support flag is read from resources and passed on to openPageMain.
        boolean isAppSupportPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);
        ActivityUtils.getInstance().openPageMain(mContext, isAppSupportPatternLock);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it cannot dismiss this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
