/*
 * Asks the server to mail a forgotten password to an e-mail address. A send click trims the input
 * and rejects an empty or malformed address with a toast before any request is made. It then
 * enqueues RestClient.forgotPassword. Success toasts and closes the page; an error toasts the
 * server's message and leaves the page open.
 */
package com.norrovel.dating.usercenter.activity;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * "ForgotPsw": sends the e-mail address; the server mails the password and the page shows its answer.
 */
@BindLayoutById(layoutId = "activity_forgot_psw")
public class ForgotPswActivity extends BaseActivity {

    @BindViewById
    EditText etEmail;

    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = "btnSend")
    public void onSend(View v) {
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            // R is the lib module's resource class, which supplies the Register_Step3 strings and
            // forgot_password_sent.
            ToastUtils.textToast(this, R.string.Register_Step3_No_Email);
            return;
        }
        // This checks only the form of the address; whether it belongs to an account is left to
        // the server.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.textToast(this, R.string.Register_Step3_Error_Email);
            return;
        }
        RestClient.forgotPassword(email).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(ForgotPswActivity.this, R.string.forgot_password_sent);
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(ForgotPswActivity.this, errorBean.getErrmsg());
            }
        });
    }
}
