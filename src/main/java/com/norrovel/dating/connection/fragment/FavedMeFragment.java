/*
 * Shows the users who faved the current user, in a lazily built fragment with pull-to-refresh and
 * paging. sendRefreshHttp reloads page 0 and rebuilds the shared list, and loadMore appends the
 * next page. Both pass the new items through dealUnsee, then dealTime, then dealDivideLine before
 * the adapter is notified. showView then chooses between the empty tip, the list and the upgrade
 * layout, using the item count, the cached new-fave count and golden status. EventBus subscribers
 * patch wink, block and chat state in the list and re-run showView, while isCanDelete blocks
 * long-press deletion until a request finishes.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.connection.adapter.FavdMeAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.widget.UpgradeLayout;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseLazyFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.connection.FavoriteBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FavedMeFragment extends BaseLazyFragment {
    @BindViewById(id = "favorite_count")
    private TextView mFavoriteCount;
    @BindViewById(id = "btn_favorite_browse_matches")
    private Button mBtnBrowseMatches;
    @BindViewById(id = "favorite_recycler_view")
    private XRecyclerView mFavedMedRecyclerView;
    /**
     * Backing list handed to the adapter at construction; refresh clears and refills it in place,
     * and the deal methods return their argument, so reassigning mListBean keeps the same object
     * the adapter renders.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    /**
     * Index of the last page merged into the list: refresh requests page 0, and loadMore requests
     * page_num + 1 but increments only on success, so a failed load-more retries the same page;
     * after a refresh and two successful load-mores it is 2.
     */
    private int page_num = 0;
    private FavdMeAdapter mFavdMeAdapter;
    @BindViewById(id = "favorite_learn_more")
    private Button mFavoriteLearnMore;
    private RecyclerView.LayoutManager mLayoutManager;
    @BindViewById()
    private FrameLayout flContainer;

    /**
     * call1 holds the refresh request and call2 the load-more request, kept so both can be
     * cancelled when the fragment goes away.
     */
    Call call1, call2;
    private OnPageLoadedListener mListener;
    public void setListener(OnPageLoadedListener listener) {
        this.mListener = listener;
    }

    /**
     * Only the first start shows the loading spinner; later starts refresh silently.
     */
    private boolean isFirstLoad = true;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "no_item_tips")
    private View mTips;
    /**
     * False while a refresh or load-more is pending and set back to true in onFinish, so
     * long-press deletion is ignored while a response may still clear or append to the list.
     */
    private boolean isCanDelete = false;

    /**
     * onDetach and onDestroy do the same cleanup: stop receiving events, cancel pending requests
     * so their callbacks do not touch views, and drop the listener.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(FavedMeFragment.this);
        if (call1 != null) call1.cancel();
        if (call2 != null) call2.cancel();
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(FavedMeFragment.this);
        if (call1 != null) call1.cancel();
        if (call2 != null) call2.cancel();
        mListener = null;
        super.onDestroy();
    }

    @Override
    protected View onCreateLazyView(Bundle savedInstanceState) {
        // Registration happens when the lazy view is created, so subscribers only start receiving
        // events once there is a view to update.
        EventUtils.registerEventBus(FavedMeFragment.this);
        setContentView(R.layout.fragment_favorite);
        return getContentView();
    }

    @Override
    protected void lazyViewCreated(View view, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an activity nothing is built and mFavdMeAdapter stays null, which is why
        // showView and hideAllRedPoint check the adapter for null.
        if (activity != null) {
            mFavdMeAdapter = new FavdMeAdapter(getActivity(), mListBean);
            mFavdMeAdapter.setContentView(getContentView());
            mLayoutManager = new LinearLayoutManager(getActivity());
            mFavedMedRecyclerView.setLayoutManager(mLayoutManager);
            mFavedMedRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
            mFavedMedRecyclerView.setAdapter(mFavdMeAdapter);
            mFavedMedRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    sendRefreshHttp();
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
            mFavdMeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
                @Override
                public void onItemClick(View v, UserProfileItemBean itemBean, int position) {
                    // Golden users open the profile and clear that row's point; others are sent to
                    // the upgrade page, with this fragment's class name passed under
                    // "masonPayItFrom".
                    if (getUser().isGolden()) {
                        IntentUtils.toUserProfile(mContext, itemBean);
                        mFavdMeAdapter.hidePoint(position);
                    } else {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");

                        Bundle extras = new Bundle();
                        extras.putString("masonPayItFrom", FavedMeFragment.class.getSimpleName());
                        openPage("Upgrade", extras);
                    }
                }
            });
            mFavdMeAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
                @Override
                public void onItemLongClick(View v, final UserProfileItemBean itemBean, int position) {
                    // Long-press deletion is only offered once the last request has finished.
                    if (isCanDelete) {
                        new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The server removal is fired without waiting; the row is
                                    // removed locally right away, and showView runs only when the
                                    // server call succeeds.
                                    RestClient.removeInterestedInMe(itemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onError(BaseBean errorBean) {
                                        }

                                        @Override
                                        public void onSuccess(retrofit2.Call<BaseBean> call, BaseBean response) {
                                            showView();
                                        }
                                    });
                                    if (mListBean.contains(itemBean)) {
                                        mListBean.remove(itemBean);
                                    }
                                    // Re-running dealTime gives the next item of the same day a
                                    // label if the removed row carried it, since that item's day
                                    // now differs from the last label seen.
                                    mListBean = dealTime(mListBean);
                                    mFavdMeAdapter.notifyDataSetChanged();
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

            // Upgrade layout sits in flContainer beside the list; showView toggles which of the
            // two is visible.
            mUpgradeLayout = new UpgradeLayout(mContext);
            mUpgradeLayout.setPaymentPayFrom("EVENT_UPGRADE_CONNECTING_FAVED_ME_LEARN_MORE");
            mUpgradeLayout.setPaymentTips(ViewUtils.getString(R.string.Connection_payment_tips_fave_me));
            flContainer.addView(mUpgradeLayout);
        }
    }
    private UpgradeLayout mUpgradeLayout;

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();

        // Every start of the fragment refreshes from page 0, so returning to it always reloads the
        // first page.
        if (!isFirstLoad) {
            sendRefreshHttp();
        } else {
            mProgressCombineView.showLoading();
            sendRefreshHttp();
            isFirstLoad = false;
        }
    }

    private void loadMore() {
        // Deletion stays disabled until onFinish re-enables it.
        isCanDelete = false;
        call2 = RestClient.getFavorMes(page_num + 1);
        call2.enqueue(new CustomCallBack<FavoriteBean>() {
            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onSuccess(retrofit2.Call<FavoriteBean> call, FavoriteBean response) {
                page_num++;
                // Unseen marking uses the id string captured by the most recent refresh.
                mListBean.addAll(dealUnsee(response.getRes()));
                mListBean = dealTime(mListBean);
                mListBean = dealDivideLine(mListBean);
                mFavdMeAdapter.notifyDataSetChanged();
                mFavedMedRecyclerView.loadMoreComplete();
            }

            @Override
            public void onFinish(retrofit2.Call<FavoriteBean> call) {
                super.onFinish(call);
                mFavedMedRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }
        });
    }

    @Override
    @OnClickEvent(ids = "btn_favorite_browse_matches")
    public void onClick(View v) {
        // Only the browse-matches button is handled, by asking the main menu to reset to matches.
        int id = v.getId();
        if (id == R.id.btn_favorite_browse_matches) {
            EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        }
    }

    private void sendRefreshHttp() {
        // Page index goes back to 0 so the request fetches the first page.
        reSetParams();
        Activity activity = getActivity();
        if (activity != null) {
            isCanDelete = false;
            call1 = RestClient.getFavorMes(page_num);
            call1.enqueue(new CustomCallBack<FavoriteBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                }

                @Override
                public void onSuccess(retrofit2.Call<FavoriteBean> call, FavoriteBean response) {
                    // Builds a comma-terminated id string, e.g. unseen ids 12 and 7 give "12,7,",
                    // which dealUnsee searches with a leading comma added.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < response.getUnsee_list().size(); i++) {
                        UnseeUserBean userBean = (UnseeUserBean) response.getUnsee_list().get(i);
                        sb.append(userBean.getUsr_id()).append(",");
                    }
                    unsee_user_ids = sb.toString();

                    // Resets the page again because a load-more that succeeded while this request
                    // was pending may have moved page_num past 0, while the list is now rebuilt
                    // from page 0 only.
                    reSetParams();
                    // Clearing and refilling in place keeps the adapter's reference valid.
                    mListBean.clear();
                    mListBean.addAll(dealUnsee(response.getRes()));
                    mListBean = dealTime(mListBean);
                    mListBean = dealDivideLine(mListBean);
                    mFavdMeAdapter.notifyDataSetChanged();

                    mProgressCombineView.showContent();

                    // Golden users have seen every fave, so the cached new count is cleared.
                    if (App.getUser_2().isGolden()) {
                        App.getInstance().cache_noticeBean.getInterested_count().setNew_count(0);
                    }

                    // The listener is told after each successful refresh so it can update page
                    // notices.
                    if (mListener != null) {
                        mListener.onPageLoaded(new NoticeEvent());
                    }
                    // Reports whether the request reached the server: true here, false in
                    // onFailure.
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }

                @Override
                public void onFailure(Call<FavoriteBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Error view offers a retry that shows the spinner and runs the whole refresh
                    // again.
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
                public void onFinish(retrofit2.Call<FavoriteBean> call) {
                    super.onFinish(call);
                    // showView runs here so the visible layout is re-evaluated whichever way the
                    // request ended.
                    showView();
                    mFavedMedRecyclerView.refreshComplete();
                    isCanDelete = true;
                }
            });
        }
    }

    /**
     * Cases: no items and no cached new count show the empty tip; golden users see the list; other
     * users see the list when the adapter holds exactly one item, and otherwise the upgrade layout
     * fed with mListBean. For example, a non-golden user with 0 items but a new count of 3 falls
     * to the upgrade layout with an empty profile list.
     */
    public void showView() {
        // Kept as a string, "0" unless the cached interested count is present and non-zero.
        String newcount = "0";
        if (App.getInstance().cache_noticeBean.getInterested_count() != null
                && App.getInstance().cache_noticeBean.getInterested_count().getNew_count() != 0) {
            newcount = App.getInstance().cache_noticeBean.getInterested_count().getNew_count() + "";
        }
        Activity activity = getActivity();
        if (activity != null && mFavdMeAdapter != null) {
            if (mFavdMeAdapter.getItemCount() == 0 && newcount.equals("0")) {
                mFavedMedRecyclerView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                mUpgradeLayout.setVisibility(View.GONE);
            } else {
                mTips.setVisibility(View.GONE);
                if (getUser() != null && getUser().isGolden()) {
                    mUpgradeLayout.setVisibility(View.GONE);
                    mFavedMedRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    if (mFavdMeAdapter.getItemCount() == 1) {
                        mUpgradeLayout.setVisibility(View.GONE);
                        mFavedMedRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mUpgradeLayout.setProfileList(mListBean);
                        mUpgradeLayout.setVisibility(View.VISIBLE);
                        mFavedMedRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void reSetParams() {
        page_num = 0;
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)
                    && event.winkState != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(event.winkState);
                mFavdMeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event != null) {
            if (event.action.equals("action_block_user_on_connection")) {
                mListBean.remove(event.userProfileItemBean);
                mListBean = dealTime(mListBean);
                mFavdMeAdapter.notifyDataSetChanged();

                showView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent event) {
        showView();
    }

    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        if (event.page == 2) {
            showView();
        }
    }

    ////////////////////////// unseen marking ////////////////////////////////
    String unsee_user_ids = "";
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> listbeans) {
        // Wrapping both sides in commas makes the match exact: with "12,7," the string becomes
        // ",12,7,", so user 7 matches ",7," while user 2 does not. Items not listed keep their
        // current seen flag.
        for (int i = 0; i < listbeans.size(); i++) {
            if (("," + unsee_user_ids).contains("," + listbeans.get(i).getUsr_id() + ",")) {
                listbeans.get(i).setSeen(false);
            }
        }

        return listbeans;
    }

    ////////////////////////// time & divide line ////////////////////////////////
    private List<UserProfileItemBean> dealTime(@NonNull List<UserProfileItemBean> listbeans) {
        // Turns each item's org_date into a weekday label and stores it only on the first item of
        // each run of equal labels, so days Mon, Mon, Tue label items 0 and 2. Items with no date
        // are skipped and do not reset the run, and labels set earlier are never cleared.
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

    private List<UserProfileItemBean> dealDivideLine(List<UserProfileItemBean> listbeans) {

        // The loop stops before the last item, which keeps its current flag. Every other item gets
        // a divide line except one directly before a labelled item, so with four items labelled at
        // 0 and 2, items 0 and 2 get lines and item 1 loses its line.
        for (int i = 0; i < listbeans.size() - 1; i++) {
            UserProfileItemBean currentItem = listbeans.get(i);
            if (!TextUtils.isEmpty(currentItem.getTimeStr()) && i != 0) {
                listbeans.get(i - 1).setHasDivideLine(false);
                currentItem.setHasDivideLine(true);
            } else {
                currentItem.setHasDivideLine(true);
            }
        }
        return listbeans;
    }

    /**
     * Marks every row seen and empties the unseen id string, so a later load-more does not re-mark
     * rows as unseen; safe to call before the adapter exists.
     */
    public void hideAllRedPoint() {
        for (int i = 0; i < mListBean.size(); i++) {
            mListBean.get(i).setSeen(true);
        }
        unsee_user_ids = "";
        if (mFavdMeAdapter != null) {
            mFavdMeAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mFavdMeAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mFavdMeAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null) {
            if (mFavedMedRecyclerView != null && realVisible()) {
                if (event.menuItem == MainMenuItemEnum.NONE) {
                    mFavedMedRecyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        showView();
    }
}
