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
 * "Login": username (or e-mail) and password; the user is saved as LoginService saves it, then "Main" opens.
 */
@BindLayoutById(layoutId = "activity_login")
public class LoginActivity extends BaseActivity {

    @BindViewById
    EditText etUsername;
    @BindViewById
    EditText etPassword;

    private CustomProgressDialog mProgressDialog;

    @Override
    protected void initUI() {
        mProgressDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        etUsername.setText(getUser_2().getUsername());
    }

    @OnClickEvent(ids = "btnLogin")
    public void onLogin(View v) {
        String username = etUsername.getText().toString().trim();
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
        LocationBean location = LocationCustomManager.getInstance(this).updateJustLocation();
        RestClient.login(username, password, location == null ? null : location.getGps_latitude(),
                location == null ? null : location.getGps_longitude())
                .enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean user) {
                        user.setPassword(password);
                        App.saveUser(user);
                        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                        openPage("Main");
                        finish();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(LoginActivity.this, errorBean.getErrmsg());
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        mProgressDialog.dismiss();
                    }
                });
    }

    @OnClickEvent(ids = "tvForgotPassword")
    public void onForgotPassword(View v) {
        openPage("ForgotPsw");
    }

    @OnClickEvent(ids = "tvSignUp")
    public void onSignUp(View v) {
        RegisterBean.getInstance().clear();
        openPage("Register");
        finish();
    }
}
