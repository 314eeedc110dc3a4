/*
 * Fetches the current notice counts synchronously on an IntentService worker thread and copies ten
 * count fields from the response into the app-wide App.getInstance().cache_noticeBean. It then
 * posts an empty NoticeEvent. The event carries no data, so subscribers must read the cache after
 * receiving it, and every copy must finish before the post.
 */
package com.norrovel.dating.lib.service;

import android.app.IntentService;
import android.content.Intent;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import java.io.IOException;

import retrofit2.Response;

public class RedpointNoticeService extends IntentService {

    /**
     * Android needs a public no-argument constructor to create a service declared in the manifest;
     * this one names the worker thread after the class.
     */
    public RedpointNoticeService() {
        super(RedpointNoticeService.class.getName());
    }

    public RedpointNoticeService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Response<NoticeBean> response = null;
        try {
            // execute() blocks until the response arrives, which is allowed here because
            // onHandleIntent runs off the main thread.
            response = RestClient.getNewMessages().execute();
        } catch (IOException e) {
            e.printStackTrace();
            // On a network failure it returns without touching the cache or posting an event, so
            // the previous counts stay visible.
            return;
        }
        // Retrofit gives a null body for a non-2xx response, so the null check below also skips
        // failed HTTP statuses.
        NoticeBean noticeBean = response.body();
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
                // The source and target names differ here: the response's new_notification_cnt
                // fills the cache's moment_new_notification_count.
                App.getInstance().cache_noticeBean.setMoment_new_notification_count(noticeBean.getNew_notification_cnt());
                App.getInstance().cache_noticeBean.setProfile_comments_cnt_new(noticeBean.getProfile_comments_cnt_new());

                // This is posted only after every setter above, so a subscriber reading the cache
                // sees the complete set of new counts.
                EventUtils.post(noticeEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
