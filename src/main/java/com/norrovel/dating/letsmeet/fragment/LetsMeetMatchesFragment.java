/*
 * Shows the user's matches in a pull-to-refresh, load-more list, fetches pages from the server,
 * and keeps that list in step with events posted elsewhere in the app. A refresh sets the page
 * counter to zero, records which users are still unseen, and rebuilds the list with the unseen
 * group first and the already-seen group after it. Load-more raises the page counter and appends
 * the next page. The one list mListBean is shared by the adapter, the click handlers and the
 * EventBus subscribers, which find rows by user id and update wink, chat or removal state.
 * createView registers with the event bus, and onDestroy cancels the most recent pending calls.
 */
package com.norrovel.dating.letsmeet.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.adapter.LetsmeetMatchesAdapter;
import com.norrovel.dating.letsmeet.adapter.OnLetMeetScrollListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnItemClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class LetsMeetMatchesFragment extends BaseFragment {
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "match_recyclerView")
    private XRecyclerView mRecyclerView;
    @BindViewById(id = "button_discover")
    private Button mButtonBrowse;
    private RecyclerView.LayoutManager mLayoutManager;

    public MainMenuItemEnum currentItem = MainMenuItemEnum.MATCH;

    /**
     * This is the same instance passed to the adapter in initView. Every update changes it in
     * place and then notifies the adapter, so reassigning it would leave the adapter showing a
     * stale list.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    private LetsmeetMatchesAdapter mMatchesAdapter;
    /**
     * Zero-based page index. A refresh requests page 0, and each load-more pre-increments it, so
     * the pages requested after a refresh are 1, 2 and so on.
     */
    private int page_num = 0;
    /**
     * Holds the latest load-more request and call2 holds the latest refresh, so onDestroy can
     * cancel them. Only the most recent call of each kind is kept.
     */
    Call call1;
    Call call2;
    /**
     * A comma-separated id list with a trailing comma, for example "5,17,". It is rebuilt on each
     * successful refresh and is not changed by load-more, so appended pages are checked against
     * the ids from the last refresh.
     */
    String unsee_user_ids = "";

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling stops pending callbacks from touching views and the list after the fragment
        // is destroyed.
        if (call1 != null) call1.cancel();
        if (call2 != null) call2.cancel();
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mMatchesAdapter = new LetsmeetMatchesAdapter(getActivity(), mListBean, this);
        mMatchesAdapter.setContentView(mContentView);
        mMatchesAdapter.setOnRecyclerViewListener(new LetsmeetMatchesAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                if (!Utils.isFastClick()) {
                    IntentUtils.toUserProfile(mContext, mListBean.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(final int position) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setMsg(mContext.getResources().getString(R.string.unmatch_this_memeber_))
                        .setNegativeButton(mContext.getString(R.string.No), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(mContext.getString(R.string.Yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();

                        // The position is captured at long-click time, and the row is read only
                        // after the user confirms.
                        final UserProfileItemBean data = mListBean.get(position);
                        RestClient.unMatch(data.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                // This removes the row at the captured position. showView then
                                // switches to the empty view if it was the last row. The
                                // LetMeetRemoveEvent posted below also reaches this fragment's
                                // removeUser, which acts only if the id is still in the list.
                                mListBean.remove(position);
                                mMatchesAdapter.notifyDataSetChanged();
                                showView();
                                EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                ToastUtils.textToast(mContext, data.getUsername() + " " + mContext.getString(R.string.was_removed_from_the_list));

                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                ToastUtils.textToast(mContext, mContext.getString(R.string.Something_went_wrong_please_try_again));
                            }
                        });
                    }
                }).show();
                return false;
            }
        });
        OnLetMeetScrollListener listener = new OnLetMeetScrollListener(true, true);
        mRecyclerView.addOnScrollListener(listener);
        mRecyclerView.setAdapter(mMatchesAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });
        // The loading state stays until a request finishes and showView replaces it with the
        // content or the empty view.
        mProgressCombineView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty list on resume triggers the view's refresh, which calls onRefresh and then
        // sendRefreshHttp. Both the first display and a return to an empty list load page 0 this
        // way.
        if (mListBean != null && mListBean.size() == 0) {
            mRecyclerView.refresh();
        }
    }

    private void pushLoadMore() {

        // Pre-increment: right after a refresh page_num is 0, so the first load-more requests page
        // 1.
        call1 = RestClient.meetMyMatched(++page_num);
        call1.enqueue(new CustomCallBack<VisitorBean>() {

            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean mVisitorBean) {
                mListBean.addAll(dealUnsee(mVisitorBean.getUn_see()));
                mListBean.addAll(mVisitorBean.getHad_see());
                // Dividers are recomputed over the whole list, so the row that was last before
                // this page now gets a divider and the new last row does not.
                dealDivideLine(mListBean);

                mMatchesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                showView();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // On failure the retry button runs a full refresh from page 0, not a reload of the
                // page that failed.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                showView();
            }
        });
    }

    @OnItemClickEvent(ids = "match_recyclerView")
    private void mListViewClick(AdapterView<?> parent, View view, int pos, long id) {
        if (!Utils.isFastClick()) {
            IntentUtils.toUserProfile(mContext, mListBean.get(pos));
        }
    }

    @OnClickEvent(ids = "button_discover")
    public void mButtonBrowseClick(View v) {
        // Closes the hosting activity, then posts events that select the LET_MEET menu item and
        // send a cooling event with the value 1.
        getActivity().finish();
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
        EventUtils.post(new LeetsmeetCoolingEvent((int) 1));
    }

    /**
     * send refresh http.
     */
    private void sendRefreshHttp() {
        mRecyclerView.setVisibility(View.VISIBLE);
        // The page is reset before the request so that page 0 is fetched.
        reSetParams();

        call2 = RestClient.meetMyMatched(page_num);
        call2.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean mVisitorBean) {
                // Collects the unseen users' ids into one string. For example, users 5 and 17 give
                // "5,17,", which dealUnsee then checks with comma-bounded matches.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mVisitorBean.getUnsee_list().size(); i++) {
                    sb.append(mVisitorBean.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unsee_user_ids = sb.toString();
                // The page is reset again after the response, so the next load-more asks for page
                // 1 even if a load-more raised page_num while this refresh was in flight.
                reSetParams();
                mListBean.clear();
                LetsmeetMatchesAdapter.initShowTime();
                mListBean.addAll(dealUnsee(mVisitorBean.getUn_see()));
                mListBean.addAll(mVisitorBean.getHad_see());
                // Clears the cached new-meet count, and the NoticeEvent posted below lets
                // subscribers redraw their counters.
                App.getInstance().cache_noticeBean.setNew_meet_count(0);
                dealDivideLine(mListBean);
                EventUtils.post(new NoticeEvent());
                EventUtils.post(new LetsMeetCoolingStopEvent());
                mMatchesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                // Both completions are signalled because this request can start from a
                // pull-to-refresh or from the network-error retry while a load-more is in
                // progress.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                showView();
            }
        });
    }

    /**
     * Gives every row except the last a divider, so three rows become true, true, false. An empty
     * list does nothing. The parameter hides the field of the same name.
     */
    private void dealDivideLine(List<UserProfileItemBean> mListBean) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (i != (mListBean.size() - 1)) {
                mListBean.get(i).setHasDivideLine(true);
            } else {
                mListBean.get(i).setHasDivideLine(false);
            }
        }
    }

    /**
     * An empty list shows the custom view; otherwise the content is shown.
     */
    private void showView() {
        if (mListBean.size() == 0) {
            mProgressCombineView.showCustom();
        } else {
            mProgressCombineView.showContent();
        }
    }

    private void reSetParams() {
        page_num = 0;
    }

    /**
     * Updates the first row with this user id whose wink state differs from the event. A matching
     * row that already has the state is skipped, and the loop goes on to later rows.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                if (event.winkState != mListBean.get(i).getIsWinked()) {
                    mListBean.get(i).setIsWinked(event.winkState);
                    mMatchesAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Removes only the first row with this id. showView is called only when the list becomes
     * empty, because the content view is already showing otherwise.
     */
    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.user_id)) {
                mListBean.remove(i);
                mMatchesAdapter.notifyDataSetChanged();
                if (mListBean.size()==0){
                    showView();
                }
                return;
            }
        }
    }

    /**
     * Removes the first row for the blocked user id in the same way as removeUser, and shows the
     * empty view once nothing is left.
     */
    @Subscribe
    public void userBlock(UserBlockEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                mListBean.remove(i);
                mMatchesAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                return;
            }
        }
    }

    /**
     * Changes the given list in place and returns it. It only sets seen to false for ids in
     * unsee_user_ids and never sets it to true, so other rows keep the value the server sent. With
     * "5,17," the check looks for ",5," inside ",5,17,", so id 15 does not match id 5.
     */
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> mListBean) {
        for (int i = 0; i < mListBean.size(); i++) {
            // match whole ids in the comma-separated list, not substrings of other ids
            if (("," + unsee_user_ids).contains("," + mListBean.get(i).getUsr_id() + ",")) {
                mListBean.get(i).setSeen(false);
            }
        }
        return mListBean;
    }

    /**
     * A non-delete event sets is_chatted to 1 only when it is not already 1, which avoids a
     * needless redraw. A delete always sets it to 0. Only the first matching row is updated.
     */
    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mMatchesAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mMatchesAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Any like event reloads the list from page 0, which drops any pages added by load-more.
     */
    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        sendRefreshHttp();
    }

}
