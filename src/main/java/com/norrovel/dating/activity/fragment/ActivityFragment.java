/*
 * Shows a paged moments list and, above it, the moments this user is still posting or that failed
 * to post. viewCreated reads the arguments, wires the list adapter and a separate adapter for the
 * pending moments, and starts loadPage from page 0. Refresh, load-more, the filter screen and the
 * network-error retry all go through loadPage, which keeps only one request in flight. A
 * MomentsPublishEvent creates a pending entry that publish uploads: success removes it and
 * reloads, failure marks it failed in MomentsStatusDao, which viewCreated queries for failed
 * entries. Like, comment and delete events change matching items in activityList in place, and the
 * event bus registration lasts from viewCreated to onDestroyView.
 */
package com.norrovel.dating.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.activity.activity.FilterActivity;
import com.norrovel.dating.activity.adapter.ActivityAdapter;
import com.norrovel.dating.activity.adapter.CachedMomentsAdapter;
import com.norrovel.dating.activity.dao.MomentsStatusDao;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.activity.MomentCommentBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;
import com.norrovel.dating.lib.bean.activity.MomentsStatusBean;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

/**
 * The moments feed ("Activity" page): a paged list of moments with the ones still being posted on top.
 * Arguments: activity_profile_id (one member's moments), activity_type, activity_time, activity_need_menu,
 * activity_need_title, EXTRA_FROM_ME, profile_blocked, isLuxury (the luxury show).
 */
public class ActivityFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Request code that onActivityResult matches to recognise the filter screen's result.
     */
    private static final int REQUEST_FILTER = 0x31;
    /**
     * Rows asked for per page; a page shorter than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * False while the fragment is hidden, so a hidden instance does not put its items into the
     * options menu.
     */
    protected boolean menuValid = true;
    protected boolean needMenu = true;
    protected boolean needTitle = false;
    protected boolean isLuxury;
    protected String profileId;
    protected String activityType;
    protected String activityTime;
    protected int momentTag;

    @BindViewById
    private XRecyclerView rvActivityList;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private LinearLayout llCachedMoments;
    @BindViewById
    private View llPublishMoments;
    @BindViewById
    private View btnPublishLuxury;

    private ActivityAdapter mAdapter;
    /**
     * Backs mAdapter; loadPage and the like, comment and delete handlers change it in place and
     * then notify.
     */
    private List<ActivityItemBean> activityList = new ArrayList<>();
    /**
     * Pending moments, newest first, shared with mCachedAdapter and drawn by showCachedMoments.
     */
    private List<MomentsStatusBean> cachedList = new ArrayList<>();
    private CachedMomentsAdapter mCachedAdapter;
    /**
     * Next page index for load-more: the number of pages received since the last reload.
     */
    private int pageNum = 0;
    /**
     * The current list request, cancelled before a new one starts and in onDestroyView.
     */
    private Call<ActivityBean> call;

    public static ActivityFragment newInstance(Bundle bundle) {
        ActivityFragment fragment = new ActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the defaults stand: menu on, title off, luxury off, and null
            // profile, type and time strings.
            needMenu = args.getBoolean("activity_need_menu", true);
            needTitle = args.getBoolean("activity_need_title", false);
            profileId = args.getString("activity_profile_id");
            activityType = args.getString("activity_type");
            activityTime = args.getString("activity_time");
            momentTag = args.getInt("EXTRA_FROM_ME", 0);
            isLuxury = args.getBoolean("isLuxury", false);
        }
        setHasOptionsMenu(needMenu);
        EventUtils.registerEventBus(this);
        // The toolbar title is set only when the fragment sits directly in a ToolbarActivity;
        // nested in another fragment, it leaves the toolbar to its parent.
        if (mActivity instanceof ToolbarActivity && getParentFragment() == null) {
            setToolBar();
        }
        llPublishMoments.setVisibility(needMenu ? View.VISIBLE : View.GONE);
        btnPublishLuxury.setVisibility(isLuxury ? View.VISIBLE : View.GONE);

        mAdapter = new ActivityAdapter(mContext, R.layout.item_activity_detail, activityList, profileId, 3, needTitle, mToolbar);
        mAdapter.setBlock(args != null && args.getBoolean("profile_blocked", false));
        rvActivityList.setLayoutManager(new LinearLayoutManager(mContext));
        rvActivityList.setAdapter(mAdapter);
        rvActivityList.setLoadingListener(this);

        if (needMenu) {
            // Only the screen with the menu, the one whose publish buttons show and that accepts
            // publish events, lists earlier failed moments. They are filtered by the luxury flag,
            // so the luxury show and the plain feed keep separate lists.
            cachedList.addAll(MomentsStatusDao.getInstance().getMomentsStatus(MomentsStatusBean.STATUS_FAILED, isLuxury));
        }
        mCachedAdapter = new CachedMomentsAdapter(mContext, cachedList);
        mCachedAdapter.setListener(new CachedMomentsAdapter.OnButtonClickListener() {
            @Override
            public void onDeleteClick(int position, MomentsStatusBean statusBean) {
                MomentsStatusDao.getInstance().deleteMomentsStatus(statusBean);
            }

            @Override
            public void onRetryClick(int position, MomentsStatusBean statusBean) {
                // Retry sends the same bean again; publish sets it back to in progress.
                publish(statusBean);
            }
        });
        // Each notifyDataSetChanged on mCachedAdapter, from publish, failed or an upload success,
        // redraws the pending rows.
        mCachedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showCachedMoments();
            }
        });
        // Drawn once now, because the observer fires only on later changes.
        showCachedMoments();
        mProgressCombineView.showLoading();
        loadPage(true);
    }

    /** The moments being posted (or that failed) as rows above the list */
    private void showCachedMoments() {
        // The rows are rebuilt from scratch each time, with no view reuse; an empty pending list
        // leaves the container empty.
        llCachedMoments.removeAllViews();
        for (int i = 0; i < mCachedAdapter.getCount(); i++) {
            llCachedMoments.addView(mCachedAdapter.getView(i, null, llCachedMoments));
        }
    }

    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.setCenterTitle(R.string.left_menu_label_activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        menuValid = !hidden;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing drops whatever the menu already holds, so only this list's filter and
        // notification items show, and only while the menu is wanted and the fragment is visible.
        if (needMenu && menuValid) {
            menu.clear();
            inflater.inflate(R.menu.menu_moments_list, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_moments_filter) {
            startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_FILTER);
        } else if (id == R.id.action_moments_notification) {
            openPage("ActivityNotification");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // loadPage reads the filter from CacheUtils on every request, so reloading from page 0
        // picks up whatever filter is stored now.
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            mProgressCombineView.showLoading();
            loadPage(true);
        }
    }

    /** Picks a photo (or only writes a status) for a new moment; the picker posts a MomentsPublishEvent */
    @OnClickEvent(ids = {"cvPublishMoments", "btnPublishMomentsStatus", "btnPublishLuxury"})
    public void publishMoments(View view) {
        // The tapped button decides the picker setup. The luxury button passes 9 as the caller
        // code and the others pass 25; separately, onMomentsPublish treats photo type 9 as luxury.
        boolean luxury = view.getId() == R.id.btnPublishLuxury;
        boolean status = view.getId() == R.id.btnPublishMomentsStatus;
        Bundle bb = new Bundle();
        bb.putBoolean("extra_can_edit_photo", true);
        bb.putBoolean("is_publish_moments_status", status);
        bb.putInt("ImageSelectorCallFrom", luxury ? 9 : 25);
        bb.putString("UploadPhotoFrom", "moment");
        bb.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        // A text-only status opens the image selector page directly; the other buttons show the
        // upload dialog first.
        if (status) {
            openPage("ImageSelector", bb);
        } else {
            UploadPhotoUtil.showUploadPhotoDialog(getContext(), bb);
        }
    }

    @Override
    public void onRefresh() {
        loadPage(true);
    }

    @Override
    public void onLoadMore() {
        loadPage(false);
    }

    private void loadPage(final boolean first) {
        // Only one list request runs at a time: a refresh cancels a pending load-more and the
        // other way round, and the cancelled call's onFailure returns early.
        if (call != null) {
            call.cancel();
        }
        // A reload always asks for page 0, whatever pageNum holds; load-more asks for pageNum.
        call = RestClient.getMoments(profileId, activityType, activityTime, 3, first ? 0 : pageNum, PAGE_SIZE,
                CacheUtils.getInstance().getMomentsFilterBean());
        call.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // Old rows are dropped only when the new first page arrives, so the list stays on
                // screen while reloading.
                if (first) {
                    activityList.clear();
                    pageNum = 0;
                }
                List<ActivityItemBean> res = response == null ? null : response.getRes();
                if (res != null) {
                    activityList.addAll(res);
                    // Example: after a reload with 20 rows, pageNum is 1 and setNoMore gets false;
                    // a load-more then asks for page 1, gets 7 rows, pageNum becomes 2 and
                    // setNoMore gets true.
                    pageNum++;
                }
                // A null body or list also ends paging, and so does an empty list, though an empty
                // non-null list still increments pageNum.
                rvActivityList.setNoMore(res == null || res.size() < PAGE_SIZE);
                mAdapter.notifyDataSetChanged();
                // Emptiness is checked after merging, so a load-more that returns nothing keeps
                // the existing rows shown.
                if (activityList.isEmpty()) {
                    mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.moments_list_empty));
                } else {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                // Stops whichever indicator this call started: pull-to-refresh for a reload, the
                // footer for load-more.
                if (first) {
                    rvActivityList.refreshComplete();
                } else {
                    rvActivityList.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<ActivityBean> call, Throwable t) {
                super.onFailure(call, t);
                // A call cancelled by a newer loadPage or by onDestroyView, or a fragment no
                // longer attached, shows no error view.
                if (call.isCanceled() || !isAdded()) {
                    return;
                }
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        loadPage(true);
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error keeps the loaded rows visible and toasts the message when there
                // is one.
                mProgressCombineView.showContent();
                if (errorBean != null && !TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                }
            }
        });
    }

    /** A moment written in the picker: kept as "being posted" until the server has it */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentsPublish(MomentsPublishEvent event) {
        // Only a publishing screen whose luxury flag matches the event takes it, so with a luxury
        // list and a plain list both alive, each event lands in one of them.
        if (!needMenu || isLuxury != (event.photoType == 9)) {
            return;
        }
        MomentsStatusBean statusBean = new MomentsStatusBean();
        statusBean.setId(event.momentsId);
        statusBean.setUserId(App.getUser_2().getUsr_id());
        statusBean.setText(event.about == null ? "" : event.about);
        statusBean.setImageBitmap(event.imageBitmap);
        // The type follows from what was given: no bitmap is text only, a bitmap with empty text
        // is photo only, and a bitmap with text is both.
        statusBean.setType(event.imageBitmap == null ? MomentsStatusBean.TYPE_TEXT
                : TextUtils.isEmpty(event.about) ? MomentsStatusBean.TYPE_PHOTO : MomentsStatusBean.TYPE_ALL);
        statusBean.setLuxuryShow(isLuxury);
        statusBean.setPhotoType(event.photoType);
        statusBean.setLuxuryCategory(event.luxuryCategory);
        statusBean.setMomentTag(event.momentTag);
        if (event.imageBitmap != null) {
            // The bitmap is kept in ACache under the moment id, and publish's success removes it
            // under the same key.
            ACache.get(App.getInstance()).put(event.momentsId, event.imageBitmap);
        }
        // Inserted at index 0 so the newest pending moment is drawn on top; publish then notifies
        // the adapter.
        cachedList.add(0, statusBean);
        publish(statusBean);
    }

    private void publish(final MomentsStatusBean statusBean) {
        statusBean.setStatus(MomentsStatusBean.STATUS_PROGRESS);
        statusBean.setProgress(50);
        // Saved before the upload starts, so the entry is in MomentsStatusDao whatever the
        // outcome; failed then only updates its status by id.
        MomentsStatusDao.getInstance().saveMomentsStatus(statusBean);
        mCachedAdapter.notifyDataSetChanged();
        RestClient.uploadPhoto(statusBean.getPhotoType(), statusBean.getText(), statusBean.getImageBitmap(),
                statusBean.getLuxuryCategory()).enqueue(new CustomCallBack<PicturesBean>() {
            @Override
            public void onSuccess(Call<PicturesBean> call, PicturesBean response) {
                // On success the entry leaves the list, the store and the bitmap cache, and page 0
                // is reloaded so the posted moment shows among the server's rows.
                cachedList.remove(statusBean);
                MomentsStatusDao.getInstance().deleteMomentsStatus(statusBean);
                ACache.get(App.getInstance()).remove(statusBean.getId());
                mCachedAdapter.notifyDataSetChanged();
                loadPage(true);
            }

            @Override
            public void onFailure(Call<PicturesBean> call, Throwable t) {
                super.onFailure(call, t);
                failed(statusBean);
            }

            @Override
            public void onError(BaseBean errorBean) {
                failed(statusBean);
            }
        });
    }

    private void failed(MomentsStatusBean statusBean) {
        statusBean.setStatus(MomentsStatusBean.STATUS_FAILED);
        // Only the status changes in the store; the row stays in cachedList and is redrawn as
        // failed.
        MomentsStatusDao.getInstance().updateMomentsStatus(statusBean.getId(), MomentsStatusBean.STATUS_FAILED);
        mCachedAdapter.notifyDataSetChanged();
        ToastUtils.textToast(mContext, mResources.getString(R.string.moments_publish_failed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentsDelete(MomentsDeleteEvent event) {
        // Removing through the iterator drops rows during the loop without a
        // ConcurrentModificationException, and every row with that id is removed, not just the
        // first.
        Iterator<ActivityItemBean> it = activityList.iterator();
        while (it.hasNext()) {
            if (it.next().getActivity_id().equals(event.activityId)) {
                it.remove();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /** A like made elsewhere (details, gallery): shown on the same moment here */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityLike(ActivityLikeEvent event) {
        MomentLikeBean likeBean = event.likeBean;
        ActivityItemBean item = likeBean == null ? null : find(likeBean.getActivity_id());
        if (item == null) {
            return;
        }
        if (item.getLike_list() == null) {
            item.setLike_list(new ArrayList<MomentLikeBean>());
        }
        // The new like goes first and the count rises by one. Example: a count of "4" becomes "5",
        // while an empty or null count is read as 0 and becomes "1".
        item.getLike_list().add(0, likeBean);
        item.setLike_cnt(String.valueOf(parse(item.getLike_cnt()) + 1));
        item.setLiked("1");
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityComment(ActivityCommentEvent event) {
        MomentCommentBean commentBean = event.commentBean;
        ActivityItemBean item = commentBean == null ? null : find(commentBean.getActivity_id());
        if (item == null) {
            return;
        }
        if (item.getComment_list() == null) {
            item.setComment_list(new ArrayList<MomentCommentBean>());
        }
        // Same pattern as a like: the comment is put first and the count rises by one, with a
        // missing list created beforehand.
        item.getComment_list().add(0, commentBean);
        item.setComment_cnt(String.valueOf(parse(item.getComment_cnt()) + 1));
        mAdapter.notifyDataSetChanged();
    }

    private ActivityItemBean find(String activityId) {
        for (ActivityItemBean item : activityList) {
            // Items without an id are skipped and the first match is returned. A moment outside
            // the loaded pages gives null, which the event handlers ignore.
            if (item.getActivity_id() != null && item.getActivity_id().equals(activityId)) {
                return item;
            }
        }
        return null;
    }

    private static int parse(String count) {
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late response from touching views that are gone; onFailure then
        // sees isCanceled and returns.
        if (call != null) {
            call.cancel();
        }
        // Matches the registration in viewCreated, so events stop reaching a fragment whose views
        // are destroyed.
        EventUtils.unregisterEventBus(this);
        super.onDestroyView();
    }
}
