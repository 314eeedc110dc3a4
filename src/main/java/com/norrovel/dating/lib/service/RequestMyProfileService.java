/*
 * Fetches the profile for App.getUser_2()'s user id each time the service is started. On success
 * it stores the profile on that user and posts RequestMyProfileSucessEvent. The service stops
 * itself when the request finishes.
 */
package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import retrofit2.Call;

/**
 * Asks the server for the user's own profile, keeps it on the user and posts RequestMyProfileSucessEvent.
 */
public class RequestMyProfileService extends Service {
    private Call<UserProfileBean> call;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        call = RestClient.getUserProfile(App.getUser_2().getUsr_id());
        // An error reply is ignored; only success updates the user and posts the event.
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                App.getUser_2().setComplete_profile_info(response);
                EventUtils.post(new RequestMyProfileSucessEvent(response));
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                // Once the call has finished, stopSelf ends the service.
                stopSelf();
            }
        });
        // Not restarted by the system if killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            // Cancels a request still running when the service is destroyed.
            call.cancel();
        }
    }
}
