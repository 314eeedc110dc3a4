/*
 * Shows a paged, pull-to-refresh list of profiles fetched with RestClient.getMyfavors, and a tip
 * view when the list has no rows. Each lazy start reloads page 0 into mListBean, and reaching the
 * list end appends the next page; dealDivideLine recomputes row divider flags after both.
 * mListBean is the list given to the adapter and is changed in place by the network callbacks and
 * by EventBus handlers for favorite, block, wink and chat-icon events, each followed by
 * notifyDataSetChanged. Long-press removal calls removeFavor and posts a FavoriteEvent that this
 * fragment also receives to drop the row. The bus registration made in onCreateLazyView is undone
 * in onDetach, which also cancels pending list requests.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.connection.adapter.MyFavoriteAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.BaseLazyFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.FavoriteBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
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
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyFavedFragment extends BaseLazyFragment {
    @BindViewById(id = "favorite_recycler_view")
    private XRecyclerView mMyFavoriteREcyclerView;

    @BindViewById(id = "textview_no_fav")
    private TextView mTipsTextView;
    @BindViewById(id = "btn_favorite_browse_matches")
    private Button mBtnBrowseMatches;
    @BindViewById(id = "no_item_tips")
    private View mTips;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyFavoriteAdapter myFavoriteAdapter;
    /**
     * Rows shown by the list, handed to the adapter's constructor; code here changes it in place
     * with clear, addAll, remove and add, and dealDivideLine returns the same list it receives, so
     * reassigning its result keeps the field on that object.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    /**
     * Index of the last page merged into mListBean: set to 0 by every refresh and raised by one
     * only after a load-more succeeds.
     */
    private int page_num = 0;
    private boolean isFirstLoad = true;
    /**
     * Gate for long-press removal: cleared when a refresh or load-more request starts and set
     * again in that request's onFinish, so long-presses while a request is running do nothing.
     */
    private boolean isCanDelete = false;

    @Override
    public void onDetach() {
        // Undoes the registration made in onCreateLazyView so the @Subscribe handlers stop
        // receiving events.
        EventBus.getDefault().unregister(this);
        // Cancels the refresh and load-more requests that may still be running, since their
        // callbacks update this fragment's views and list.
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        super.onDetach();
    }

    @Override
    protected View onCreateLazyView(Bundle savedInstanceState) {
        // Registers the @Subscribe handlers below; events can arrive before lazyViewCreated builds
        // the adapter, which is why the Favorite handler checks it for null.
        EventUtils.registerEventBus(this);
        setContentView(R.layout.fragment_favorite);
        return getContentView();
    }

    @Override
    protected void lazyViewCreated(View view, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an activity nothing is wired and the adapter stays null, a case that showView
        // and the Favorite handler check for.
        if (activity == null) {
            return;
        }

        mTipsTextView.setText(R.string.connection_nobody_favorited);

        myFavoriteAdapter = new MyFavoriteAdapter(getActivity(), mListBean);

        myFavoriteAdapter.setContentView(getContentView());

        mLayoutManager = new LinearLayoutManager(getActivity());

        mMyFavoriteREcyclerView.setLayoutManager(mLayoutManager);
        mMyFavoriteREcyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mMyFavoriteREcyclerView.setAdapter(myFavoriteAdapter);
        mMyFavoriteREcyclerView.setHasFixedSize(true);

        // Pull-down reloads page 0 through sendRefreshHttp; reaching the end asks for the next
        // page through loadMore.
        mMyFavoriteREcyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        myFavoriteAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                Activity activity = MyFavedFragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                // Opens the tapped profile, then calls the adapter's hidePoint for the same
                // position.
                IntentUtils.toUserProfile(mContext, item);
                myFavoriteAdapter.hidePoint(position);
            }
        });

        myFavoriteAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, int position) {
                // Long-presses are ignored while a list request is running; see isCanDelete.
                if (isCanDelete) {
                    new CustomAlertDialog(MyFavedFragment.this.getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The server call is only enqueued here; the local removal
                                    // below runs at once, so the row goes away whatever the reply
                                    // is.
                                    RestClient.removeFavor(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // By now the FavoriteEvent has removed the row, so
                                            // this may switch to the empty-state tip.
                                            showView();
                                        }

                                        @Override
                                        public void onError(BaseBean errorBean) {

                                        }
                                    });
                                    // Marking the item unfavorited makes the Favorite handler
                                    // below, which this fragment also receives, take its removal
                                    // branch and drop the row with the same user id.
                                    item.setIsUnFavorited();
                                    EventUtils.post(new FavoriteEvent(item));
                                }
                            })
                            .setNegativeButton(R.string.No, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Handles of the latest refresh (call1) and load-more (call2) requests, kept so onDetach can
     * cancel them; each new request replaces the previous handle.
     */
    Call call1;
    Call call2;

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Every start reloads the list; only the first one also shows the full loading state,
        // which showContent replaces on success.
        if (!isFirstLoad) {
            sendRefreshHttp();
        } else {
            mProgressCombineView.showLoading();
            sendRefreshHttp();
            isFirstLoad = false;
        }

    }

    private void loadMore() {
        isCanDelete = false;
        // Asks for the page after the last one loaded, e.g. page 1 right after a refresh; page_num
        // moves only on success, so a failed request for page 2 is asked for again next time.
        call2 = RestClient.getMyfavors(page_num + 1);
        call2.enqueue(new CustomCallBack<FavoriteBean>() {
            @Override
            public void onSuccess(Call<FavoriteBean> call, FavoriteBean response) {
                page_num++;
                mListBean.addAll(response.getRes());
                // Divider flags depend on each row's neighbours, so they are recomputed over the
                // whole list after appending.
                mListBean = dealDivideLine(mListBean);

                myFavoriteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<FavoriteBean> call) {
                mMyFavoriteREcyclerView.loadMoreComplete();
                // Restores long-press removal once the load-more request ends.
                isCanDelete = true;
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    private void sendRefreshHttp() {
        // A refresh always starts from page 0.
        reSetParams();

        isCanDelete = false;
        call1 = RestClient.getMyfavors(page_num);
        call1.enqueue(new CustomCallBack<FavoriteBean>() {
            @Override
            public void onSuccess(Call<FavoriteBean> call, FavoriteBean response) {
                // Reset again on arrival, so a load-more that succeeded while this refresh was
                // running does not leave page_num past the first page just loaded.
                reSetParams();
                // Replaces the rows in place rather than assigning a new list, keeping the object
                // the adapter was given.
                mListBean.clear();
                mListBean.addAll(response.getRes());
                mListBean = dealDivideLine(mListBean);

                myFavoriteAdapter.notifyDataSetChanged();
                mProgressCombineView.showContent();
                // Switches between the list and the empty-state tip based on the new adapter
                // count.
                showView();

                // Reports reachability on the bus: true on success here, false on failure below.
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFinish(Call<FavoriteBean> call) {
                super.onFinish(call);
                mMyFavoriteREcyclerView.refreshComplete();
                isCanDelete = true;
            }

            // Shows the network error view, whose retry button shows loading and runs a fresh
            // refresh.
            @Override
            public void onFailure(Call<FavoriteBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            // Same retry view as onFailure, but no NetworkChangeEvent is posted for this case.
            @Override
            public void onError(BaseBean errorBean) {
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

    /**
     * Shows the tip view instead of the list when the adapter reports zero items; does nothing
     * before the adapter exists or when detached.
     */
    public void showView() {
        Activity activity = getActivity();
        if (activity != null) {
            if (myFavoriteAdapter != null) {
                if (myFavoriteAdapter.getItemCount() == 0) {
                    mMyFavoriteREcyclerView.setVisibility(View.GONE);
                    mTips.setVisibility(View.VISIBLE);
                } else {
                    mMyFavoriteREcyclerView.setVisibility(View.VISIBLE);
                    mTips.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts the list's own refresh, which reaches sendRefreshHttp through the loading listener
     * set in lazyViewCreated; safe to call before the view is bound.
     */
    public void refreshList() {
        if (mMyFavoriteREcyclerView != null) {
            mMyFavoriteREcyclerView.refresh();
        }
    }

    private void reSetParams() {
        page_num = 0;
    }

    @OnClickEvent(ids = {"btn_favorite_browse_matches"})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_favorite_browse_matches:
                // Posts a menu event with MATCH_RESET for whoever handles main menu navigation.
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
                break;
            default:
                break;
        }
    }

    /**
     * Updates the wink state of the first row with the event's user id whose stored state differs,
     * redrawing only when a value actually changed.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)
                    && event.winkState.intValue() != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(event.winkState.intValue());
                myFavoriteAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Drops a row only for block events tagged with the connection action string; other block
     * actions are ignored.
     */
    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        if (event.action.equals("action_block_user_on_connection")) {
            // Removes by object equality with the bean carried in the event, not by user id.
            mListBean.remove(event.userProfileItemBean);
            myFavoriteAdapter.notifyDataSetChanged();
            showView();
        }
    }

    /**
     * Keeps the list in step with favorite changes posted anywhere, including this fragment's own
     * long-press removal.
     */
    @Subscribe
    public void Favorite(FavoriteEvent event) {
        final UserProfileItemBean userProfileItemBean = event.itemBean;
        if (myFavoriteAdapter == null || userProfileItemBean == null) {
            return;
        }

        // Unfavorited: remove the first row with the same user id.
        if (!userProfileItemBean.isFavorited()) {
            for (int i = 0; i < mListBean.size(); i++) {
                if (mListBean.get(i).getUsr_id().equals(userProfileItemBean.getUsr_id())) {
                    mListBean.remove(i);
                    myFavoriteAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            // Favorited into an empty list: the new row is stamped with the current time as
            // yyyy-MM-dd HH:mm:ss.
            if (mListBean == null || mListBean.size() <= 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                userProfileItemBean.setOrg_date(format.format(new Date(System.currentTimeMillis())));
            } else {
                // If the current top row carries the "Today" label, the new row takes its org_date
                // and that row's label is cleared; otherwise the new row is stamped with the
                // current time.
                if (!TextUtils.isEmpty(mListBean.get(0).getTimeStr()) && mListBean.get(0).getTimeStr().equals("Today")) {
                    userProfileItemBean.setOrg_date(mListBean.get(0).getOrg_date());

                    mListBean.get(0).setTimeStr("");
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    userProfileItemBean.setOrg_date(format.format(new Date(System.currentTimeMillis())));
                }
            }
            // Newly favorited profiles always go to the top.
            mListBean.add(0, userProfileItemBean);
            myFavoriteAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        // Re-checks the empty-state tip when the event's page number is 3.
        if (event.page == 3) {
            showView();
        }
    }

    private List<UserProfileItemBean> dealTime(List<UserProfileItemBean> listbeans) {
        UserProfileItemBean itemBean = new UserProfileItemBean();
        String lastTime = null;
        for (int i = 0; i < listbeans.size(); i++) {
            UserProfileItemBean userProfileItemBean = listbeans.get(i);
            String time = userProfileItemBean.getOrg_date();
            if (!TextUtils.isEmpty(time)) {
                time = DateUtils.getWeekDay(time);
                if (TextUtils.isEmpty(lastTime) || !lastTime.equals(time)) {
                    userProfileItemBean.setTimeStr(time);
                    lastTime = time;
                }
            }
        }
        return listbeans;
    }


    /**
     * Sets each row's divider flag, except the last row, which the loop never touches. Rows with a
     * time label turn off the divider of the row before them. E.g. labels ["Today","","Mon",""]:
     * i=0 sets A true, i=1 sets B true, i=2 sets B false and C true, and D keeps its old flag.
     * Lists of zero or one row are returned unchanged.
     */
    private List<UserProfileItemBean> dealDivideLine(List<UserProfileItemBean> listbeans) {
        for (int i = 0; i < listbeans.size() - 1; i++) {
            UserProfileItemBean temp = listbeans.get(i);
            if (TextUtils.isEmpty(temp.getTimeStr()) || i == 0) {
                temp.setHasDivideLine(true);
            } else {
                listbeans.get(i - 1).setHasDivideLine(false);
                temp.setHasDivideLine(true);
            }
        }
        return listbeans;
    }

    /**
     * Finds the first row for the event's user and sets is_chatted to 1, or to 0 when the event is
     * a delete; the non-delete case redraws only if the flag changes.
     */
    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        myFavoriteAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    myFavoriteAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }


    /**
     * Scrolls to the top on a NONE menu event, but only while this fragment is actually visible,
     * so hidden pages keep their position.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null && mMyFavoriteREcyclerView != null && realVisible()) {
            if (event.menuItem == MainMenuItemEnum.NONE) {
                if (mMyFavoriteREcyclerView != null) {
                    mMyFavoriteREcyclerView.scrollToPosition(0);
                }
            }
        }
    }

}
