/*
 * Asks the user to confirm lifting a block on another user and then performs the unblock. The
 * dialog's click handler calls the private unBlock, which posts a UserBlockEvent at once and then
 * sends the un_block request. The server's answer updates the local block status and is passed to
 * an optional UnBlockCallBack through its success, network-error or error method.
 */
package com.norrovel.dating.profile;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.userprofile.callback.UnBlockCallBack;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ProfileManager {
    private Context mContext;

    /**
     * Returns a fresh instance on each call; nothing is cached or shared between callers.
     */
    public static ProfileManager getInstance(Context context) {
        return new ProfileManager(context);
    }

    public ProfileManager(Context context) {
        this.mContext = context;
    }

    /**
     * 显示解除限制对话框
     */
    public void showUnblockDialog(final String userId, final UnBlockCallBack callBack) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(userId, callBack);
            }
        }).show();
    }

    /**
     * 解除限制
     */
    private void unBlock(final String userId, @Nullable final UnBlockCallBack callBack) {
        // The event carrying "0" goes out before the request is sent, so listeners hear of it
        // without waiting for the server.
        UserBlockEvent userBlockEvent = new UserBlockEvent(userId, "0");
        EventBus.getDefault().post(userBlockEvent);
        RestClient.block("un_block", userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                // userId must be a decimal integer string here, or parseInt throws
                // NumberFormatException inside the callback.
                Utils.upBlockStatus(Integer.parseInt(userId), 0);
                if (mContext != null) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callBack != null) {
                    callBack.onNetworkError();
                }

            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On a server-reported error the event is posted again with "1", countering the
                // "0" sent before the request.
                UserBlockEvent userBlockEvent = new UserBlockEvent(userId, "1");
                EventBus.getDefault().post(userBlockEvent);
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });
    }
}
