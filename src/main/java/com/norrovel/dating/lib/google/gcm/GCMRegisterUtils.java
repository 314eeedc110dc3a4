/*
 * Sends push registration ids to the backend and records the outcome with GCMRegistrar.
 */
package com.norrovel.dating.lib.google.gcm;

import android.content.Context;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.google.android.gcm.GCMRegistrar;

import retrofit2.Call;

public final class GCMRegisterUtils {
    /**
     * Read from app resources when the class first loads, so App.getInstance() must already be
     * available then.
     */
    public static final String sender_id = App.getInstance().getString(R.string.sender_id);

    public static void register(final Context context, final String id) {
        // This call is asynchronous. The flag is set true on success and false on an error body; a
        // network failure or a missing body reaches neither method and leaves the flag unchanged.
        RestClient.updateDeviceId(id).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                GCMRegistrar.setRegisteredOnServer(context, true);
            }

            @Override
            public void onError(BaseBean errorBean) {
                GCMRegistrar.setRegisteredOnServer(context, false);
            }
        });
    }

    public static void unregister(final Context context, String id) {
    }
}
