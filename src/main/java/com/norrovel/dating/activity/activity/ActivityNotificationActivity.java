/*
 * Lists the user's activity and blog notifications, which arrive in one request on
 * pull-to-refresh, and lets the user delete them. refresh() fetches the list, zeroes the app-wide
 * moment notification count, records the unseen user ids and posts a NoticeEvent before filling
 * notificationList, which the adapter shares. A long press asks for confirmation, and deleteItem
 * then removes the row locally before telling the server. A MomentsNotificationDeleteEvent from
 * elsewhere removes matching rows and sends its own delete request. onDestroy cancels the three
 * Call fields, and a BlogMenu event closes the screen.
 */
package com.norrovel.dating.activity.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.adapter.ActivityNotificationAdapter2;
import com.norrovel.dating.blog.event.BlogMenu;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.activity.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.activity.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_activity_notification2")
public class ActivityNotificationActivity extends ToolbarActivity {


    @BindViewById(id = "rvNotificationList")
    private XRecyclerView rvNotificationList;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter gets this same list in initUI, so it is cleared and refilled in place.
     * deleteNotification assigns it the return of deleteNotificationList, which is the same
     * object, so the adapter keeps seeing it.
     */
    private volatile List<ActivityBlogNotificationBean> notificationList = new ArrayList<>();
    private ActivityNotificationAdapter2 mActivityNotificationAdapter;
    /**
     * call1 is the refresh, call2 the load-more and call3 the most recent delete. A later delete
     * overwrites call3, so onDestroy can cancel only the latest one.
     */
    private Call call1, call2, call3;
    /**
     * refresh sets this to 0, and loadmore moves it forward by offset (30) and back by 30 when the
     * request errors or fails.
     */
    private int from = 0;
    private int offset = 30;
    /**
     * Comma-joined usr_id values from the response's unsee list, each followed by a comma; ids 5
     * and 9 give "5,9,".
     */
    private String unsee_user_ids = "";
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Same press tint as other toolbar screens: the disabled theme colour while held, the
        // normal colour on release, and false so the click still goes through.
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
        setCenterTitle(R.string.Activity_notification_title);
        // Event registration happens here rather than in initUI; onDestroy unregisters.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void initUI() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNotificationList.setLayoutManager(mLayoutManager);
        rvNotificationList.setArrowImageView(R.drawable.iconfont_downgrey);
        mActivityNotificationAdapter = new ActivityNotificationAdapter2(mContext, notificationList);
        // A long press opens a Yes/No dialog and only Yes deletes the row at that position.
        // Returning true consumes the long press.
        mActivityNotificationAdapter.setOnRecyclerViewListener(new ActivityNotificationAdapter2.OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(final int position) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(ActivityNotificationActivity.this);
                confirmDialog.builder().
                        setMsg(R.string.activity_notification_delete).
                        setNegativeButton(ViewUtils.getString(R.string.No), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(position);
                    }
                }).show();
                return true;
            }
        });
        rvNotificationList.setAdapter(mActivityNotificationAdapter);
        rvNotificationList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Load-more reports completion at once without a request, so reaching the end
                // fetches nothing; the whole list comes from refresh.
                rvNotificationList.loadMoreComplete();
            }
        });
        // The loading state shows first, and refresh() on the view then reaches the listener's
        // onRefresh.
        mProgressCombineView.showLoading();
        rvNotificationList.refresh();
    }


    private void deleteItem(int position) {
        // The row is removed and redrawn before the server call, so the list does not wait on the
        // network. A server error only shows its message in a toast; the row stays removed.
        ActivityBlogNotificationBean ActivityBlogNotificationBean = notificationList.get(position);
        notificationList.remove(position);
        mActivityNotificationAdapter.notifyDataSetChanged();
        // Removing the last row switches to the same custom state that refresh shows for an empty
        // response.
        if (notificationList.size() == 0) {
            mProgressCombineView.showCustom();
        }
        call3 = RestClient.removeNotification(ActivityBlogNotificationBean.getNotification_id());
        call3.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }
        });
    }


    private void refresh() {
        // Each refresh turns load-more back on and resets the paging offset to 0.
        rvNotificationList.setLoadingMoreEnabled(true);
        from = 0;
        call1 = RestClient.getNotifications();
        call1.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
            @Override
            public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean response) {

                // A successful load zeroes the cached moment notification count, and the
                // NoticeEvent posted below lets subscribers pick up the change.
                App.getInstance().cache_noticeBean.setMoment_new_notification_count(0);
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < response.getUnsee_list().size(); i++) {
                    sb.append(response.getUnsee_list().get(i).getUsr_id())
                            .append(",");
                }
                unsee_user_ids = sb.toString();

                //更新notice
                EventUtils.post(new NoticeEvent());
                // An empty response shows the custom state without clearing the old rows;
                // otherwise the rows are replaced.
                if (response.getRes().size() == 0) {
                    mProgressCombineView.showCustom();
                } else {
                    mProgressCombineView.showContent();
                    notificationList.clear();
                    notificationList.addAll(response.getRes());
                    mActivityNotificationAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }

                // An error response and a transport failure both show the network-error view. Its
                // retry shows the loading state and calls refresh again.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFinish(Call<ActivityBlogNotificationListBean> call) {
                super.onFinish(call);
                // The pull header is ended here rather than in each outcome branch.
                rvNotificationList.refreshComplete();
            }
        });
    }


    private void loadmore() {
        // The offset advances before the request; the error and failure paths subtract offset
        // again.
        from = from + offset;
        call2 = RestClient.getNotifications();
        call2.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
            @Override
            public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean response) {

                mProgressCombineView.showContent();
                // Load-more appends to the existing rows and never clears them.
                notificationList.addAll(response.getRes());
                mActivityNotificationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
                from = from - offset;
            }

            @Override
            public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
                super.onFailure(call, t);
                from = from - offset;
            }

            @Override
            public void onFinish(Call<ActivityBlogNotificationListBean> call) {
                super.onFinish(call);
                rvNotificationList.loadMoreComplete();
            }
        });
    }

    @Subscribe
    public void deleteNotification(final MomentsNotificationDeleteEvent event) {

        if (null != event) {
            ActivityBlogNotificationBean momentNotificationBean;
            // Type "0" matches a bean by its activity id or its blog topic id; any other type
            // matches by activity comment id. The scan starts from a new empty bean and keeps the
            // last match, whose notification id is then sent to removeNotification.
            if (event.type.equals("0")) {
                momentNotificationBean = new ActivityBlogNotificationBean();
                for (ActivityBlogNotificationBean bean : notificationList) {
                    if (!TextUtils.isEmpty(event.activityId) && event.activityId.equals(bean.getActivity_data().getActivity_id())) {
                        momentNotificationBean = bean;
                    } else if (!TextUtils.isEmpty(event.activityId) && event.activityId.equals(bean.getBlog_data().getTopic_id())) {
                        momentNotificationBean = bean;
                    }
                }
            } else {
                momentNotificationBean = new ActivityBlogNotificationBean();
                for (ActivityBlogNotificationBean bean : notificationList) {
                    if (!TextUtils.isEmpty(event.activityId) && event.activityId.equals(bean.getActivity_data().getActivity_comment_id())) {
                        momentNotificationBean = bean;
                    }
                }
            }

            // The server delete is sent before the local removal, and its callback only toasts an
            // error message.
            call3 = RestClient.removeNotification(momentNotificationBean.getNotification_id());
            call3.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                }
            });

            // Local removal drops every matching row, not just the one whose id went to the
            // server.
            notificationList = deleteNotificationList(notificationList, event);
            mActivityNotificationAdapter.notifyDataSetChanged();
        }
    }

    private List<ActivityBlogNotificationBean> deleteNotificationList(List<ActivityBlogNotificationBean> list, MomentsNotificationDeleteEvent event) {
        // Uses the same matching rules as deleteNotification but also skips beans whose own id is
        // empty. It removes the matches from the given list in place and returns that list. For
        // example, type "0" with activityId "7" removes rows whose activity id or topic id is "7".
        List<ActivityBlogNotificationBean> newList = new ArrayList<>();
        if (event.type.equals("0")) {
            if (list != null) {
                for (ActivityBlogNotificationBean bean : list) {
                    String activityIdOne = bean.getActivity_data().getActivity_id();
                    String activityIdThree = bean.getBlog_data().getTopic_id();
                    String activityIdTwo = event.activityId;
                    if (!TextUtils.isEmpty(activityIdOne) && !TextUtils.isEmpty(activityIdTwo) && activityIdOne.equals(activityIdTwo)) {
                        newList.add(bean);
                    } else if (!TextUtils.isEmpty(activityIdThree) && !TextUtils.isEmpty(activityIdTwo) && activityIdThree.equals(activityIdTwo)) {
                        newList.add(bean);
                    }
                }
            }
        } else {
            if (list != null) {
                for (ActivityBlogNotificationBean bean : list) {
                    String commentId = bean.getActivity_data().getActivity_comment_id();
                    if (!TextUtils.isEmpty(commentId) && commentId.equals(event.activityId)) {
                        newList.add(bean);
                    }
                }
            }
        }

        list.removeAll(newList);
        return list;
    }

    @Subscribe
    public void finishActivity(BlogMenu event) {
        if (event != null) {
            // finish is called only when isFinished() reports false.
            boolean finished = isFinished();
            if (!finished) {
                finish();
            }
        }
    }
}
