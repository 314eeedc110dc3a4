/*
 * Adapts the Retrofit Callback so that subclasses see a parsed body as either onSuccess or
 * onError, with onFinish called after each outcome.
 */
package com.norrovel.dating.lib.http;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.service.StartServiceType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, T response);

    public abstract void onError(BaseBean errorBean);

    public void onFinish(Call<T> call) {

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T responseData = response.body();
        // A reply without a parsed body, such as a non-2xx reply whose body Retrofit leaves null,
        // goes to onFailure and never reaches onSuccess or onError.
        if (responseData == null) {
            Log.d(CustomCallBack.class.getSimpleName(), "onResponse - Status : " + response.code());
            onFailure(call, new Throwable("Unknown http parse error!"));
        } else {
            // Success needs both an empty errcode and a null errs; either one alone makes it an
            // error.
            if (TextUtils.isEmpty(responseData.getErrcode()) && responseData.getErrs() == null) {
                onSuccess(call, responseData);
            } else {
                // error code 100: log in again
                if (responseData.getErrcode() != null && responseData.getErrcode().equals("100")) {
                    // Errcode "100" starts a restart login before the subclass's onError runs.
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                }
                onError(responseData);
            }
        }
        onFinish(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFinish(call);
    }
}
