/*
 * Fetches the member's moments ten at a time and appends them to one list that the caller's
 * adapter shows directly. The UserProfileMomentsLegoListener is told when the list changes,
 * whether more remain, and when a load ends. isLoading lets only one request run at a time, and
 * pageNum advances only on a successful answer. invalidate cancels the request and empties the
 * list, so loading starts again from page 0.
 */
package com.norrovel.dating.userprofile.view;

import android.content.Context;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The member's moments under the profile, loaded a page at a time into the list that the ActivityAdapter shows.
 */
public class UserProfileMomentsLego extends UserProfileBaseLego {

    private static final int PAGE_SIZE = 10;
    /**
     * Shared with the adapter: the same list is returned and filled in place, never replaced.
     */
    private final List<ActivityItemBean> activityItems = new ArrayList<>();
    private int pageNum;
    private boolean isLoading, isNoMore;
    private Call<ActivityBean> call;
    private UserProfileMomentsLegoListener legoListener;

    public static UserProfileMomentsLego getInstance(Context mContext, UserProfileItemBean itemBean) {
        return new UserProfileMomentsLego(mContext, itemBean);
    }

    public UserProfileMomentsLego(Context mContext, UserProfileItemBean userProfileItemBean) {
        super(mContext, userProfileItemBean);
    }

    public void onViewCreated() {
        pageNum = 0;
        isNoMore = false;
    }

    public void setLegoListener(UserProfileMomentsLegoListener legoListener) {
        this.legoListener = legoListener;
    }

    public List<ActivityItemBean> getActivityItems() {
        // The live list, not a copy; changes show after notifyActivityAdapterChanged.
        return activityItems;
    }

    // Starts over: the next getMoreMoments() loads the first page again.
    @Override
    public void invalidate() {
        if (call != null) {
            call.cancel();
        }
        // Reset so that the next getMoreMoments can start at once instead of waiting on the
        // cancelled call.
        isLoading = false;
        activityItems.clear();
        onViewCreated();
        if (legoListener != null) {
            legoListener.notifyActivityAdapterChanged();
        }
    }

    public void getMoreMoments() {
        // A second call while a request is running is dropped, not queued.
        if (isLoading || userProfileItemBean == null) {
            return;
        }
        if (isNoMore) {
            if (legoListener != null) {
                legoListener.loadMoreComplete();
            }
            return;
        }
        isLoading = true;
        call = RestClient.getMoments(userProfileItemBean.getUsr_id(), null, null, 4, pageNum, PAGE_SIZE, null);
        call.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // isFinished, from UserProfileBaseLego, makes an answer that arrives too late
                // change nothing.
                if (isFinished) {
                    return;
                }
                List<ActivityItemBean> res = response == null ? null : response.getRes();
                if (res != null) {
                    activityItems.addAll(res);
                }
                pageNum++;
                // A short page ends the list: 10 items then 3 stops after the second page, while
                // exactly 10 in all needs a third, empty answer.
                isNoMore = res == null || res.size() < PAGE_SIZE;
                if (legoListener != null) {
                    legoListener.notifyActivityAdapterChanged();
                    legoListener.noMore(isNoMore);
                }
            }

            // On an error pageNum stays the same, so the next call asks for the same page again.
            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                isLoading = false;
                // The listener hears loadMoreComplete after success and failure alike.
                if (!isFinished && legoListener != null) {
                    legoListener.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (call != null) {
            call.cancel();
        }
    }

    public interface UserProfileMomentsLegoListener {
        void notifyActivityAdapterChanged();

        void noMore(boolean isNoMore);

        void loadMoreComplete();
    }
}
