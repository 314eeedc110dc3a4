/*
 * Shows the paged list of users who liked one activity. The activity id comes from the intent in
 * getExtraData. initUI wires an XRecyclerView to an adapter backed by likeBeanList and starts a
 * refresh. onRefresh and onLoadMore both lead to httpGetLikeList, which requests pages of 10. The
 * isLoading flag stops a second request while one is running, and isRefresh tells the shared
 * callback whether to replace or append rows and which completion call the view needs. A block
 * event from the EventBus removes that user's rows and closes the screen once none remain.
 */
package com.norrovel.dating.activity.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.adapter.ActivityLikeListAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeListBean;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_activity_like_list")
public class ActivityLikeListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    /**
     * Intent extra key whose String value is the activity id sent with every like-list request.
     */
    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    @BindViewById(id = "rvLikeList")
    private XRecyclerView rvLikeList;
    private LinearLayoutManager linearLayoutManager;

    private ActivityLikeListAdapter mActivityLikeListAdapter;
    /**
     * Set true just before a request starts and cleared in both callbacks; onRefresh and
     * onLoadMore skip their request while it is true.
     */
    private volatile boolean isLoading = false;
    /**
     * The adapter gets this same list in initUI, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<MomentLikeBean> likeBeanList = new ArrayList<>();
    private Boolean isShowluxury = false;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private String activityId;
    /**
     * Next page index to request; httpGetLikeList sends it and then increments it.
     */
    private int pageNum = 0;
    /**
     * Set by whichever trigger started the request; the callbacks read it to choose between
     * clearing the list with refreshComplete and appending with loadMoreComplete.
     */
    private boolean isRefresh = true;


    //item之间的间隔
    private final int VERTICAL_ITEM_SPACE = 2;
    /**
     * Holds the most recent like-list request so onDestroy can cancel it.
     */
    Call call1;

    @Override
    public void getExtraData() {
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The toolbar home arrow acts like the back key; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void initUI() {
        // Subscribes to UserProfileBlockEvent for onBlockEvent; onDestroy unregisters.
        EventUtils.registerEventBus(this);
        isShowluxury = ViewUtils.getBoolean(R.bool.app_support_luxury_show);

        linearLayoutManager = new LinearLayoutManager(mActivity);
        rvLikeList.setLayoutManager(linearLayoutManager);
        rvLikeList.setArrowImageView(R.drawable.iconfont_downgrey);//刷新箭头
        rvLikeList.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.VERTICAL, VERTICAL_ITEM_SPACE, R.color.list_divider_default_color));
        mActivityLikeListAdapter = new ActivityLikeListAdapter(mActivity, likeBeanList);
        rvLikeList.setAdapter(mActivityLikeListAdapter);
        rvLikeList.setLoadingMoreEnabled(true);
        // The listener is set before refresh() below, so the refresh started there reaches
        // onRefresh, which loads page 0.
        rvLikeList.setLoadingListener(this);

        //刷新列表
        rvLikeList.refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (call1!=null){
            call1.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Child 0 of the toolbar is treated as the navigation button: pressing tints its icon with
        // the disabled theme colour and releasing restores it. Returning false leaves the normal
        // click handling in place.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }

                }
                return false;
            }
        });
        setCenterTitle(R.string.Activity_like_list_title);
    }


    /**
     * 拉取点赞列表
     */
    private void httpGetLikeList() {
        // Page size is 10. pageNum++ sends the current index and advances it: a refresh sends page
        // 0 and leaves pageNum at 1, so the next load-more asks for page 1.
        call1 = RestClient.getActivityLikeList(activityId, pageNum++, 10, "1");
        call1.enqueue(new CustomCallBack<MomentLikeListBean>() {
            @Override
            public void onSuccess(Call<MomentLikeListBean> call, MomentLikeListBean response) {
                isLoading = false;
                // On a refresh the old rows are cleared only when the new page arrives, so they
                // stay visible while loading.
                if (isRefresh) {
                    rvLikeList.refreshComplete();
                    likeBeanList.clear();
                } else {
                    rvLikeList.loadMoreComplete();
                }
                likeBeanList.addAll(response.getRes());
                mActivityLikeListAdapter.notifyDataSetChanged();
                // The content view is shown only when rows exist; an empty result leaves the
                // progress view as it was.
                if (mActivityLikeListAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                isLoading = false;
                // Undoes the post-increment so the next attempt asks for the same page again.
                pageNum--;
                if (isRefresh) {
                    rvLikeList.refreshComplete();
                } else {
                    rvLikeList.loadMoreComplete();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh during a running request is ignored. Otherwise pageNum goes back to 0
        // so paging starts over.
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            httpGetLikeList();
        }
    }


    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetLikeList();
        } else {
            // A load-more that cannot start still calls loadMoreComplete, so the footer leaves its
            // loading state.
            rvLikeList.loadMoreComplete();
        }
    }


    /**
     * 处理数据中的隐藏 剔除
     */
    private List<MomentLikeBean> selectedLikeList(List<MomentLikeBean> likeBeanList) {
        // Collects the items whose user's is_profile_hidden value, turned into a string, equals
        // "1", removes them from the given list in place and returns that same list.
        List<MomentLikeBean> newMomentLikeList = new ArrayList<>();
        if (likeBeanList != null) {
            for (MomentLikeBean momentLikeBean : likeBeanList) {
                String isProfileHidden = momentLikeBean.getUser_item().getIs_profile_hidden() + "";
                if (!TextUtils.isEmpty(isProfileHidden) && isProfileHidden.equals("1")) {
                    newMomentLikeList.add(momentLikeBean);
                }
            }
        }
        likeBeanList.removeAll(newMomentLikeList);
        return likeBeanList;
    }

    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Only "action_block_user" is handled. Rows whose usr_id matches the blocked user are
        // removed and the adapter is redrawn.
        if (event.action.equals("action_block_user")) {
            if (likeBeanList != null) {
                for (int i = 0; i < likeBeanList.size(); i++) {
                    if (likeBeanList.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                        likeBeanList.remove(i);
                    }
                    if (rvLikeList != null) {
                        mActivityLikeListAdapter.notifyDataSetChanged();
                    }
                }
            }
            // With no likes left to show, the screen closes itself.
            if (likeBeanList == null || likeBeanList.size() == 0) {
                finish();
            }
        }
    }


}
