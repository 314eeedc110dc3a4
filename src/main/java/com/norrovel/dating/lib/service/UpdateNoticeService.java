/*
 * Each onStartCommand enqueues an asynchronous notice request, then arms a one-shot wakeup alarm
 * that broadcasts to AlarmReceiver. set() fires only once, so another refresh happens only if this
 * service is started again. The success callback does the same cache copy and NoticeEvent post as
 * RedpointNoticeService, so both must change together when NoticeBean fields change.
 */
package com.norrovel.dating.lib.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import retrofit2.Call;

public class UpdateNoticeService extends Service {
    /**
     * Holds the latest request; each start overwrites it without cancelling the previous call.
     */
    private Call call;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service, so any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        httpGetNotice();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 2 * 60 * 1000 = 120,000 ms, i.e. two minutes.
        int anHour = 2 * 60 * 1000; // 两分钟的毫秒数
        // elapsedRealtime counts from boot, including deep sleep, and matches
        // ELAPSED_REALTIME_WAKEUP, so wall-clock changes do not shift the alarm.
        long triggerAtTime = SystemClock.elapsedRealtime() + anHour;
        Intent i = new Intent(this, AlarmReceiver.class);
        // Request code 0 with no flags yields a matching PendingIntent on every start, so set()
        // replaces any pending alarm instead of stacking a second one.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return super.onStartCommand(intent, flags, startId);
    }

    private void httpGetNotice() {
        call = RestClient.getNewMessages();
        call.enqueue(new CustomCallBack<NoticeBean>() {
            @Override
            public void onSuccess(Call<NoticeBean> call, NoticeBean response) {
                NoticeBean noticeBean = response;
                // This guards an empty parsed body; in that case the cache is left as is and no
                // event is posted.
                if (noticeBean != null) {
                    NoticeEvent noticeEvent=new NoticeEvent();
                    App.getInstance().cache_noticeBean.setInterested_count(noticeBean.getInterested_count());
                    App.getInstance().cache_noticeBean.setNew_blog_comment_count(noticeBean.getNew_blog_comment_count());
                    App.getInstance().cache_noticeBean.setNew_meet_count(noticeBean.getNew_meet_count());
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(noticeBean.getRequested_private_album_count());
                    App.getInstance().cache_noticeBean.setViewed_count(noticeBean.getViewed_count());
                    App.getInstance().cache_noticeBean.setMeet_like_me_count(noticeBean.getMeet_like_me_count());
                    App.getInstance().cache_noticeBean.setNew_list(noticeBean.getNew_list());
                    App.getInstance().cache_noticeBean.setNew_request_my_photo_num(noticeBean.getNew_request_my_photo_num());
                    App.getInstance().cache_noticeBean.setMoment_new_notification_count(noticeBean.getNew_notification_cnt());
                    App.getInstance().cache_noticeBean.setProfile_comments_cnt_new(noticeBean.getProfile_comments_cnt_new());

                    EventUtils.post(noticeEvent);

                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

}
