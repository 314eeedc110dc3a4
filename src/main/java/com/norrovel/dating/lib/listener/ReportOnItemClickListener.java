/*
 * Handles a tap in the report pop-up list: the pop-up is always dismissed, the last row does
 * nothing more, and any other row sends a report whose type is the row's position plus one. With a
 * moment id the report goes through RestClient.report_moment, otherwise through RestClient.report.
 * A reply from the server shows the "reported" toast, while a failed call stays silent.
 */
package com.norrovel.dating.lib.listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports a user (or one of their moments) with the reason picked in the report list;
 * the last item of the list is "cancel".
 */
public class ReportOnItemClickListener implements AdapterView.OnItemClickListener {
    private final Context mContext;
    private final String mUsername;
    private final String mUserId;
    private final View mParent;
    private final SpinnerPopWindow mPopWindow;
    /**
     * Chooses between the two report requests in onItemClick; the five-argument constructor leaves
     * it null, which reports the user.
     */
    private final String mMomentId;

    public ReportOnItemClickListener(Context context, String username, String userId, View parent,
                                     SpinnerPopWindow popWindow) {
        this(context, username, userId, parent, popWindow, null);
    }

    public ReportOnItemClickListener(Context context, String username, String userId, View parent,
                                     SpinnerPopWindow popWindow, String momentId) {
        mContext = context;
        mUsername = username;
        mUserId = userId;
        mParent = parent;
        mPopWindow = popWindow;
        mMomentId = momentId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopWindow.dismiss();
        // The last row is cancel, so with four rows a tap on position 3 only closes the pop-up.
        if (position >= parent.getCount() - 1) {
            return;
        }
        // Reasons are numbered from one: position 0 sends type 1.
        int type = position + 1;
        if (mMomentId != null) {
            RestClient.report_moment(mUserId, type, mMomentId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    reported();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        } else {
            RestClient.report(mUserId, type).enqueue(new Callback<BaseBean>() {
                @Override
                public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                    reported();
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                }
            });
        }
    }

    private void reported() {
        ToastUtils.textToast(mContext, mContext.getString(R.string.Reported_common_words));
    }
}
