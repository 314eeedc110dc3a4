/*
 * Shows a paged list of users who winked at the current user and keeps it in sync with server
 * calls and app events. sendRefreshHttp loads page 0 and replaces the list contents, while
 * loadMore appends the next page. Both then rerun dealTime and dealDivideLine to set date headings
 * and divider flags, notify the adapter, and let showView choose between the list and the empty
 * tips. Both helpers return the list they were given, so mWinkedMeList and the adapter keep
 * sharing one list object. EventBus subscribers, registered in onCreateLazyView and unregistered
 * in onDetach, patch wink state, chat state, blocked users and scroll position.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.R;
import com.norrovel.dating.connection.adapter.WinkedMeAdapter;
import com.norrovel.dating.lib.app.BaseLazyFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.FavoriteBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class WinkedMeFragment extends BaseLazyFragment {

    @BindViewById(id = "winked_recycler_view")
    private XRecyclerView mWinkedREcyclerView;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "btn_winked_browse_matches")
    private Button mBtnBrowseMembers;

    @BindViewById(id = "no_item_tips")
    private View mTips;

    /**
     * Built in lazyViewCreated around mWinkedMeList, so every change to that list must be followed
     * by a notify call to show up.
     */
    private WinkedMeAdapter mWinkedAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * 列表数据
     */
    private List<UserProfileItemBean> mWinkedMeList = new ArrayList<>();
    /**
     * 分页
     */
    private int page_num;
    /**
     * Call
     */
    Call call1;
    /**
     * call1 holds the latest refresh request and call2 the latest load-more request; each new
     * request overwrites its field, so onDestroy can cancel only the most recent of each.
     */
    Call call2;
    /**
     * 是否是当前页的第一次加载，第一次需要先显示加载状态，然后再加载
     */
    private boolean isFirstLoad = true;
    /**
     * 请求结束后才允许删除
     */
    private boolean isCanDelete = false;

    /**
     * Unregisters here, pairing with the registration in onCreateLazyView, so subscriber methods
     * stop receiving events once the fragment is detached.
     */
    @Override
    public void onDetach() {
        // 解绑 EventBus
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Cancels any pending page requests so their callbacks are not left to run against the list
     * and views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        super.onDestroy();
    }

    /**
     * EventBus is registered before the layout exists, so subscriber methods must tolerate a null
     * adapter or view until lazyViewCreated runs.
     */
    @Override
    protected View onCreateLazyView(Bundle savedInstanceState) {
        //register EventBus
        EventUtils.registerEventBus(this);
        //set view
        setContentView(R.layout.fragment_winkedme);
        // bind view
        return getContentView();
    }

    /**
     * Wires the adapter, layout manager, pull listeners and item actions; nothing is set up when
     * the fragment has no activity.
     */
    @Override
    protected void lazyViewCreated(View view, Bundle savedInstanceState) {

        Activity activity = getActivity();
        if (activity != null) {
            mWinkedAdapter = new WinkedMeAdapter(getActivity(),mWinkedMeList);
            mWinkedAdapter.setContentView(getContentView());
            mLayoutManager = new LinearLayoutManager(getActivity());

            // 绑定
            mWinkedREcyclerView.setLayoutManager(mLayoutManager);
            mWinkedREcyclerView.setArrowImageView(R.drawable.iconfont_downgrey);  //  箭头
            mWinkedREcyclerView.setAdapter(mWinkedAdapter);

            // Item changes are not expected to resize the RecyclerView itself.
            mWinkedREcyclerView.setHasFixedSize(true);
            // Pulling down reloads page 0 from scratch; pulling up requests the page after
            // page_num.
            mWinkedREcyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    sendRefreshHttp();
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });

            mWinkedAdapter.setOnItemClickLitener(new WinkedMeAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position,UserProfileItemBean data) {
                    Activity activity = getActivity();
                    if(activity != null){
                        IntentUtils.toUserProfile(mContext,data);
                        // 取消小红点显示
                        mWinkedAdapter.hidePoint(view,position);
                    }
                }

                @Override
                public void onItemLongClick(View view, final int position,final UserProfileItemBean data) {
                    // Long presses are ignored silently while a refresh or load-more is in flight,
                    // because isCanDelete is false until that request's onFinish.
                    if (isCanDelete) {
                        CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder();
                        dialog.setMsg(R.string.Connnection_Confirm_Deletion)
                                .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The server removal comes first; the local list changes
                                        // only in onSuccess, so a failed request leaves the row in
                                        // place with a toast.
                                        RestClient.removeWinkedMe(data.getUsr_id())
                                                .enqueue(new CustomCallBack<BaseBean>() {
                                                    @Override
                                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                                        // The item may already be gone if a refresh replaced
                                                        // the list contents while the dialog was open.
                                                        if (mWinkedMeList.contains(data)) {
                                                            mWinkedMeList.remove(data);
                                                        }
                                                        // Rerunning dealTime lets the next item from the
                                                        // same day take over the date heading when the
                                                        // removed item carried it, since lastTime then
                                                        // differs at that item.
                                                        mWinkedMeList = dealTime(mWinkedMeList);
                                                        mWinkedAdapter.notifyDataSetChanged();
                                                        showView();
                                                    }

                                                    @Override
                                                    public void onError(BaseBean errorBean) {
                                                        if (errorBean != null && errorBean.getErrmsg() != null) {
                                                            ToastUtils.textToast(errorBean.getErrmsg());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                                        ToastUtils.textToast(R.string.http_tips_request_failed);
                                                    }
                                                });
                                    }
                                })
                                .setNegativeButton(R.string.No, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                }
            });
            // Initial load once the view is wired.
            sendRefreshHttp();
        }
    }


    /**
     * Every start after the first refreshes silently over the current content; the first start
     * also shows the loading state before requesting.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if(!isFirstLoad){
            sendRefreshHttp();
        }else {
            mProgressCombineView.showLoading();
            sendRefreshHttp();
            isFirstLoad = false;
        }
    }

    /**
     * 上拉加载，获取下一页
     */
    private void loadMore() {
        // Deletion is blocked until this request's onFinish resets the flag.
        isCanDelete = false;

        // page_num is only advanced in onSuccess, so a failed load-more asks for the same page
        // again next time.
        call2 = RestClient.getWinkedMe(page_num + 1);
        call2.enqueue(new CustomCallBack<FavoriteBean>() {
            @Override
            public void onSuccess(Call<FavoriteBean> call, FavoriteBean response) {
                page_num++;
                mWinkedMeList.addAll(response.getRes());
                // Headings are recomputed over the whole list, including the items already shown,
                // because the new page may continue the last day of the previous one.
                mWinkedMeList = dealTime(mWinkedMeList);
                mWinkedMeList = dealDivideLine(mWinkedMeList);
                mWinkedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<FavoriteBean> call) {
                super.onFinish(call);

                // Closes the load-more footer and re-allows deletion.
                mWinkedREcyclerView.loadMoreComplete();
                isCanDelete = true;
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (errorBean != null && errorBean.getErrmsg() != null) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }
        });
    }

    @Override
    @OnClickEvent(ids = {"btn_winked_browse_matches"})
    public void onClick(View view) {
        // Posts MATCH_RESET for the main menu to handle instead of navigating directly.
        if (view.getId() == R.id.btn_winked_browse_matches) {
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        }
    }

    /**
     * 发送刷新页面的请求
     */
    private void sendRefreshHttp() {
        Activity activity = getActivity();
        if (activity != null) {
            // Resetting page_num to 0 means a later loadMore continues from page 1.
            isCanDelete = false;
            page_num = 0;

            call1 = RestClient.getWinkedMe(page_num);
            call1.enqueue(new CustomCallBack<FavoriteBean>() {
                @Override
                public void onSuccess(Call<FavoriteBean> call, FavoriteBean response) {
                    // Clearing and refilling in place keeps the adapter bound to the same list
                    // object.
                    mWinkedMeList.clear();
                    mWinkedMeList.addAll(response.getRes());
                    mWinkedMeList = dealTime(mWinkedMeList);
                    mWinkedMeList = dealDivideLine(mWinkedMeList);
                    mWinkedAdapter.notifyDataSetChanged();

                    mProgressCombineView.showContent();

                    // Reports a successful round-trip; onFailure posts false instead.
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }

                @Override
                public void onFailure(Call<FavoriteBean> call, Throwable t) {
                    super.onFailure(call,t);

                    // The retry button shows the loading state and resends the same page-0
                    // request.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                    EventBus.getDefault().post(new NetworkChangeEvent(false));

                }

                @Override
                public void onFinish(Call<FavoriteBean> call) {
                    super.onFinish(call);
                    // Runs after success or error so the empty tips reflect whatever the list now
                    // holds.
                    showView();
                    mWinkedREcyclerView.refreshComplete();
                    isCanDelete = true;
                }

                // A server-reported error shows its message when present and then the same retry
                // view as a transport failure.
                @Override
                public void onError(BaseBean errorBean) {
                    if (errorBean != null && errorBean.getErrmsg() != null) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示view
     */
    public void showView() {
        // An empty adapter hides the list and shows the tips; otherwise the reverse. Nothing
        // happens before the adapter exists.
        Activity activity = getActivity();
        if (activity != null && mWinkedAdapter != null) {
            if (mWinkedAdapter.getItemCount() == 0) {
                mWinkedREcyclerView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
            } else {
                mWinkedREcyclerView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * EventBus post
     *
     * @param event 更新Adapter
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Updates only the first row whose user id matches and whose wink state differs, then
        // stops. For example, an event for user A with state 1 changes a row for A holding 0 and
        // notifies the adapter; a row already holding 1 causes no refresh.
        for (int i = 0; i < mWinkedMeList.size(); i++) {
            if (mWinkedMeList.get(i).getUsr_id().equals(event.userId)
                    && event.winkState.intValue() != mWinkedMeList.get(i).getIsWinked()) {
                mWinkedMeList.get(i).setIsWinked(event.winkState.intValue());
                mWinkedAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    //用户被屏蔽后当前列表更新
    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Only blocks raised with this action string remove the user here; dealTime then moves the
        // date heading to the next item from the same day if needed.
        if(event != null && event.action.equals("action_block_user_on_connection")){
            mWinkedMeList.remove(event.userProfileItemBean);
            mWinkedMeList = dealTime(mWinkedMeList);
            mWinkedAdapter.notifyDataSetChanged();
            showView();
        }
    }
    //从别的界面跳回来
    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event){
        // Re-evaluates the empty state when the event's page is 1.
        if(event.page == 1){
            showView();
        }
    }

    /**
     * 处理时间相关
     */
    private List<UserProfileItemBean> dealTime(List<UserProfileItemBean> listbeans) {

        // Walks the list keeping the last formatted day. Only the first item of each new day gets
        // timeStr set, and items with an empty org_date are skipped without changing lastTime.
        // Existing timeStr values are never cleared. Example: if the formatted days are Mon, Mon,
        // Tue, items 0 and 2 get headings and item 1 is left unchanged.
        UserProfileItemBean userProfileItemBean;
        userProfileItemBean = new UserProfileItemBean();
        String lastTime = null;
        for (int i = 0; i < listbeans.size(); i++) {
            userProfileItemBean = listbeans.get(i);
            String time = userProfileItemBean.getOrg_date();
            if (!TextUtils.isEmpty(time)) {
                // 得到格式化后的时间
                time = DateUtils.getWeekDay(time);
                if (!TextUtils.isEmpty(lastTime)) {
                    if (!lastTime.equals(time)) {
                        userProfileItemBean.setTimeStr(time);
                        lastTime = time;
                    }
                } else {
                    // 第一个对象
                    userProfileItemBean.setTimeStr(time);
                    lastTime = time;
                }
            }
        }
        return listbeans;
    }

    /**
     * 判断是否需要分割线
     */
    private List<UserProfileItemBean> dealDivideLine(List<UserProfileItemBean> listbeans) {

        // Turns the divider on for item 0 and for any item without a heading. When an item carries
        // a heading, the item above loses its divider so the heading sits directly below it. The
        // loop stops before the last item, whose flag is left unchanged. Example: with headings at
        // 0 and 3 in five items, items 0, 1 and 3 get dividers, item 2 loses its divider, and item
        // 4 keeps whatever it had.
        UserProfileItemBean userProfileItemBean;
        for (int i = 0; i < listbeans.size() - 1; i++) {
            userProfileItemBean = listbeans.get(i);
            if (TextUtils.isEmpty(userProfileItemBean.getTimeStr()) || i == 0) {
                // 分隔条则显示分割线
                userProfileItemBean.setHasDivideLine(true);
            } else {
                userProfileItemBean = listbeans.get(i - 1);
                userProfileItemBean.setHasDivideLine(false);
                userProfileItemBean = listbeans.get(i);
                userProfileItemBean.setHasDivideLine(true);
            }
        }
        return listbeans;
    }

    /**
     * 更新发信息状态
     *
     * @param event 变更状态
     */
    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // A sent message sets is_chatted to 1 and notifies only when it was not already 1; a
        // delete event always resets it to 0. Only the first row matching the user id is changed.
        for (int i = 0; i < mWinkedMeList.size(); i++) {
            if (mWinkedMeList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (mWinkedMeList.get(i).getIs_chatted() != 1) {
                        mWinkedMeList.get(i).setIs_chatted(1);
                        mWinkedAdapter.notifyDataSetChanged();
                    }
                } else {
                    mWinkedMeList.get(i).setIs_chatted(0);
                    mWinkedAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Scrolls to the top only while realVisible() returns true and the event's menu item is
        // NONE, so hidden pages keep their scroll position.
        if(event != null && mWinkedREcyclerView != null){
            if(realVisible()){
                if(event.menuItem == MainMenuItemEnum.NONE){
                    mWinkedREcyclerView.scrollToPosition(0);
                }
            }
        }
    }
}
