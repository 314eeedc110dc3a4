/*
 * Shows pending blog posts at the top of a list and fakes their upload progress. addCache builds a
 * status bean from a publish event on an IO thread, then on the main thread saves it through the
 * DAO, prepends it to the list and starts a one-second timer. Each tick goes through a Handler
 * that raises the shared progress counter until 98. The upload callbacks then either mark the
 * entry with status 1 and persist that, or delete the entry from the list, the bitmap cache and
 * the DAO.
 */
package com.norrovel.dating.blog.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.blog.adapter.CachedBlogAdapter;
import com.norrovel.dating.blog.dao.BlogStatusDao;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.blog.BlogStatusBean;
import com.norrovel.dating.lib.event.BlogPublishEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import io.realm.RealmAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalCacheHeadView extends FrameLayout {

    /**
     * Bundle key carrying the post id from the timer task to the handler.
     */
    private static final String EXTRA_MOMENTS_ID = "extra_moments_id";

    /**
     * The adapter is given this same list instance, so every change here must be followed by
     * notifyDataSetChanged to show.
     */
    private List<BlogStatusBean> dataList = new ArrayList<>();
    private CachedBlogAdapter adapter;
    @BindViewById
    private ListView lvCachedMoments;
    private static final int MSG_PROGRESS = 2;
    /**
     * One counter for whichever upload is running; start, failure and success all reset it to 0.
     */
    private int progress = 0;
    /**
     * At most one timer is live, because startUploading cancels the previous one before creating
     * another.
     */
    private Timer mTimer;
    private BlogPublishEvent mBlogPublishEvent;
    /**
     * Only the most recent save task is kept; a successful upload cancels it if still running.
     */
    private RealmAsyncTask mRealmAsyncTask;


    /**
     * Handler() binds to the looper of the thread that builds the view, so timer ticks reach the
     * list and adapter there instead of on the timer thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    String momentsId = msg.getData().getString(EXTRA_MOMENTS_ID);
                    BlogStatusBean statusBean = null;
                    // No break, so when several entries share the id the last one receives the
                    // progress.
                    for (BlogStatusBean bean :
                            dataList) {
                        if (bean.getId().equals(momentsId)) {
                            statusBean = bean;
                        }
                    }
                    if (statusBean != null) {
                        // Progress climbs 20 per tick to 80 (4 ticks), then 5 per tick to 90 (2
                        // ticks), then 1 per tick to 98 (8 ticks): 14 ticks, about 14 seconds.
                        if (progress < 80)
                            progress += 20;
                        else if (progress < 90)
                            progress += 5;
                        else if (progress < 98)
                            progress += 1;
                        // At 98 the timer stops and the bar stays there until uploadingSuccessful
                        // or uploadingFailed runs.
                        if (progress >= 98) {
                            mTimer.cancel();
                        }
                        statusBean.setProgress(progress);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * Only this constructor inflates the layout, binds views and builds the adapter; the
     * attribute-set constructors do only the FrameLayout setup.
     */
    public LocalCacheHeadView(@NonNull Context context) {
        this(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.head_view_blog_cached, this, true);
        MasonViewUtils.getInstance(context).inject(this, this);
        initUI();
    }

    public LocalCacheHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalCacheHeadView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initUI() {
        // Replaces the initial empty list with the stored entries before the adapter is created,
        // so both share it.
        dataList = BlogStatusDao.getInstance().getBlogStatus(1);
        adapter = new CachedBlogAdapter(getContext(), dataList);
        lvCachedMoments.setAdapter(adapter);
    }

    /**
     * Add Blog Bean into realm
     */
    public void addCache(BlogPublishEvent event, DataCacheListener mDataCacheListener) {
        // The event must be stored before subscribing because saveBlogs reads this field on the IO
        // thread.
        mBlogPublishEvent = event;
        saveObservable.subscribe(new Subscriber<BlogStatusBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onNext(BlogStatusBean statusBean) {
                // saveBlogs returns null for an empty event; then nothing is saved and the
                // listener is not called.
                if (statusBean != null) {
                    BlogStatusDao mBlogStatusDao = BlogStatusDao.getInstance();
                    mRealmAsyncTask = mBlogStatusDao.saveBlogStatus(statusBean);
                    // New posts go to the top of the list.
                    dataList.add(0, statusBean);
                    adapter.notifyDataSetChanged();
                    // Runs even for a bean created with status 4, and startUploading then switches
                    // the list entry to 3.
                    startUploading(statusBean);
                    if (mDataCacheListener != null)
                        mDataCacheListener.onDataCached(statusBean);
                }
            }
        });
    }

    /**
     * Created once with the view; each subscribe runs saveBlogs again on an IO thread and delivers
     * the result on the main thread.
     */
    private Observable<BlogStatusBean> saveObservable = Observable.create(new Observable.OnSubscribe<BlogStatusBean>() {
        @Override
        public void call(Subscriber<? super BlogStatusBean> subscriber) {
            subscriber.onNext(saveBlogs());
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    private BlogStatusBean saveBlogs() {
        BlogStatusBean statusBean = null;
        // An event with no content, no bitmap and no topic produces no bean.
        if (mBlogPublishEvent == null
                || (
                TextUtils.isEmpty(mBlogPublishEvent.getContent())
                        && mBlogPublishEvent.getBitmap() == null
                        && TextUtils.isEmpty(mBlogPublishEvent.getTopic())
        )
                ) {
            return statusBean;
        }

        statusBean = new BlogStatusBean();
        // 3: uploading, 4: waiting while another upload runs
        int status = 3;
        // Checked before the new bean is added, so only entries already in the list count.
        if (!canStartUploading()) {
            status = 4;
        }
        statusBean.setStatus(status);
        statusBean.setId(mBlogPublishEvent.getBlogId());
        statusBean.setUserId(App.getUser_2().getUsr_id());
        statusBean.setType("photo_and_text");
        statusBean.setText(mBlogPublishEvent.getContent());
        statusBean.setTopic(mBlogPublishEvent.getTopic());
        statusBean.setImageBitmap(mBlogPublishEvent.getBitmap());
        // The bitmap is kept in ACache under the blog id until the upload succeeds or
        // deleteAmomentAcache removes it.
        if (mBlogPublishEvent.getBitmap() != null) {
            ACache mACache = ACache.get(App.getInstance());
            mACache.put(mBlogPublishEvent.getBlogId(), mBlogPublishEvent.getBitmap());
        }
        return statusBean;
    }

    public boolean canStartUploading() {
        // Returns false as soon as any entry has status 3; an empty list returns true.
        boolean canUploading = true;
        for (BlogStatusBean bean : dataList) {
            if (bean.getStatus() == 3) {
                canUploading = false;
                break;
            }
        }
        return canUploading;
    }

    /**
     * start upload moment
     */
    public void startUploading(BlogStatusBean statusBean) {
        // A bean not at status 3 is switched to 3 only in memory here; the DAO is not updated.
        progress = 0;
        //Change moments sending status
        if (statusBean.getStatus() != 3) {
            for (BlogStatusBean bean : dataList) {
                if (bean.getId().equals(statusBean.getId())) {
                    bean.setStatus(3);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // First tick after 1 ms, then every 1000 ms, each posting this post's id.
        mTimer.scheduleAtFixedRate(new ProgressTimeTask(statusBean.getId()), 1, 1000);
    }

    /**
     * uploading failed callback
     *
     * @param momentsId Moments ID
     */
    public void uploadingFailed(String momentsId) {
        // The failed entry stays in the list with status 1, both in memory and in the DAO, and its
        // cached bitmap is kept.
        progress = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }

        for (BlogStatusBean bean : dataList) {
            if (bean.getId().equals(momentsId)) {
                bean.setStatus(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        BlogStatusDao mBlogStatusDao = BlogStatusDao.getInstance();
        mBlogStatusDao.updateBlogStatus(momentsId, 1);
    }

    /**
     * uploading finished callback
     *
     * @param momentsId Moments ID
     */
    public void uploadingSuccessful(String momentsId) {
        progress = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }

        // A save still pending would otherwise keep running after the entry is deleted below.
        if (mRealmAsyncTask != null && !mRealmAsyncTask.isCancelled()) {
            mRealmAsyncTask.cancel();
        }

        BlogStatusBean statusBean = null;
        for (BlogStatusBean bean : dataList) {
            if (bean.getId().equals(momentsId)) {
                statusBean = bean;
                // Status is set to 2 before removal, which matters only to holders of the same
                // bean object.
                statusBean.setStatus(2);
            }
        }
        // An unknown id only stops the timer and leaves the list, cache and DAO untouched.
        if (statusBean != null) {
            dataList.remove(statusBean);
            adapter.notifyDataSetChanged();
            //remove the cached bitmap after a successful upload
            ACache mACache = ACache.get(App.getInstance());
            mACache.remove(statusBean.getId());
            BlogStatusDao mBlogStatusDao = BlogStatusDao.getInstance();
            mBlogStatusDao.deleteBlogStatus(statusBean);
        }

    }


    /**
     * timer task that posts progress ticks for an uploading moment
     */
    private class ProgressTimeTask extends TimerTask {

        /**
         * Runs on the Timer thread and only posts a message; the handler does all list and adapter
         * work.
         */
        private String momentsId;

        public ProgressTimeTask(String momentsId) {
            this.momentsId = momentsId;
        }

        @Override
        public void run() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MOMENTS_ID, momentsId);
            msg.setData(bundle);
            msg.what = MSG_PROGRESS;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Called on the main thread after the bean is saved, listed and its progress timer started.
     */
    public interface DataCacheListener {
        void onDataCached(BlogStatusBean statusBean);
    }


    /**
     * Removes only the cached bitmap and the stored row; dataList and the adapter are left
     * unchanged.
     */
    public void deleteAmomentAcache(int position, BlogStatusBean blogStatusBean) {
        ACache mACache = ACache.get(App.getInstance());
        mACache.remove(blogStatusBean.getId());
        BlogStatusDao mBlogStatusDao = BlogStatusDao.getInstance();
        mBlogStatusDao.deleteBlogStatus(blogStatusBean);

    }

    public void setListener(CachedBlogAdapter.OnButtonClickListener mListener) {
        // Needs the adapter built by initUI, so this works only after the single-argument
        // constructor.
        adapter.setListener(mListener);
    }

}
