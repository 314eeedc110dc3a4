/*
 * Shows a paged list of users who liked the current user, fetched from RestClient.whoLikesYou in
 * pages of 25. Pull-to-refresh restarts at offset zero, and load-more appends further pages. Both
 * requests reuse the call1 field and the from counter. A refresh also rebuilds a comma-joined
 * string of unseen ids, which later pages check to mark entries unseen. After a refresh, showView
 * chooses between the list, an upgrade panel and an empty state, based on whether the user is
 * golden and how many entries came back. EventBus subscriptions, registered in createView, keep
 * the shared list in step with wink, block, chat, like and gold-status changes.
 */
package com.norrovel.dating.letsmeet.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.adapter.LetsmeetLastRoundAdapter;
import com.norrovel.dating.letsmeet.adapter.OnLetMeetScrollListener;
import com.norrovel.dating.connection.widget.UpgradeLayout;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetLikesBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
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

import retrofit2.Call;

public class LetsMeetWhoLikesYouFragment extends BaseFragment {
    @BindViewById(id = "listview")
    private XRecyclerView mListView;
    @BindViewById(id = "textview_no_visitor_yet")
    private TextView mTVTips;
    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTVTipsTitle;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById(id = "iv_fave")
    private ImageView mIvFave;
    @BindViewById
    private FrameLayout flContainer;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private UpgradeLayout mUpgradeLayout;
    /**
     * The same list object is handed to the adapter in initView and to the upgrade layout in
     * showView, and every update changes it in place and then notifies the adapter.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    private LetsmeetLastRoundAdapter mAdapter;
    /**
     * Start index of the last page requested, with offset as the page size; for example, after two
     * load-mores it is 50.
     */
    private int from = 0;
    private int offset = 25;
    /**
     * A comma-terminated id list such as "7,12,", rebuilt on each successful refresh and empty
     * when nothing is unseen.
     */
    String unsee_user_ids = "";

    private RecyclerView.LayoutManager mLayoutManager;

    Call call1, call2;

    @Override
    public void onDetach() {
        // Unregistration happens here and again in onDestroy, pairing with the registration in
        // createView.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels whichever request, refresh or load-more, call1 last held.
        if (call1 != null) call1.cancel();
        if (call2 != null) call2.cancel();
        super.onDestroy();
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribes on each view creation, so the @Subscribe methods below receive events once
        // the view exists.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_lastround, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
        // Pulling down runs sendRefreshHttp, and reaching the end of the list runs pushLoadMore.
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });
        mListView.setVisibility(View.VISIBLE);
        // refresh() starts the first load through the listener above, and the loading indicator
        // stays until showView or the error view replaces it.
        mListView.refresh();
        mProgressCombineView.showLoading();

        // The upgrade panel is built in code and added to flContainer, and showView later toggles
        // it and fills it for non-golden users.
        mUpgradeLayout = new UpgradeLayout(mContext);
        mUpgradeLayout.setPaymentPayFrom("EVENT_UPGRADE_CONNECTING_VISITOR_LEARN_MORE");
        mUpgradeLayout.setPaymentTips(ViewUtils.getString(R.string.spark_payment_tips_likes));
        flContainer.addView(mUpgradeLayout);
    }

    private void initView() {
        mListView.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);
        mAdapter = new LetsmeetLastRoundAdapter(getActivity(), mListBean, false);
        mAdapter.setOnRecyclerViewListener(new LetsmeetLastRoundAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Golden users open the tapped profile and have it marked seen, while others are
                // sent to the Upgrade page tagged with this fragment's name.
                if (getUser().isGolden()) {
                    mListBean.get(position).setSeen(true);
                    mAdapter.notifyDataSetChanged();
                    IntentUtils.toUserProfile(mContext, mListBean.get(position));
                } else {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "LetsMeetWhoLikesYouFragment");
                    openPage("Upgrade", bundle);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        OnLetMeetScrollListener onScrollListener = new OnLetMeetScrollListener(true, true);
        mListView.addOnScrollListener(onScrollListener);

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @OnClickEvent(ids = "button_find_people")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_find_people:
                // The button's text decides the action: showEmpty sets it to Try_out_spark, which
                // finishes the activity and posts events switching the main menu to LET_MEET, and
                // any other text opens Upgrade.
                if (getResources().getString(R.string.Try_out_spark)
                        .equals(mButtonBrowse.getText().toString())) {
                    getActivity().finish();
                    //切换到特定的fragment
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum
                            .LET_MEET));
                    EventUtils.post(new LeetsmeetCoolingEvent(1));
                }else {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE");
                    openPage("Upgrade");
                }


                break;

            default:
                break;
        }
    }

    private void reSetParams() {
        // Only the start index resets; the page size stays 25.
        this.from = 0;
    }

    // 下拉刷新
    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        reSetParams();
        // The refresh call replaces any earlier handle in call1, so onDestroy cancels only the
        // latest request.
        call1 = RestClient.whoLikesYou(from, offset);
        call1.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean letsMeetLikesBean) {
                StringBuffer sb = new StringBuffer();
                // Unseen ids 7 and 12 become "7,12,", and an empty unseen list gives an empty
                // string.
                for (int i = 0; i < letsMeetLikesBean.getUnsee_list().size(); i++) {
                    sb.append(letsMeetLikesBean.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unsee_user_ids = sb.toString();
                // The list is cleared only on success, so a failed refresh leaves the old rows in
                // place.
                mListBean.clear();
                List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                for (int i = 0; i < list.size(); i++) {
                    // The displayed added date is taken from the like's sent date.
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    // match whole ids in the comma-separated list
                    if (("," + unsee_user_ids).contains("," + list.get(i).getUsr_id() + ",")) {
                        // Only entries found in the unseen string are set unseen; the rest keep
                        // the seen flag they arrived with.
                        list.get(i).setSeen(false);
                    }
                    mListBean.add(list.get(i));
                }
                dealDivideLine(mListBean);
                mListView.refreshComplete();
                mAdapter.notifyDataSetChanged();

                showView();
                // For golden users the cached like counter is zeroed before NoticeEvent is posted,
                // so listeners re-read the new count.
                if (App.getUser_2().isGolden()) {
                    App.getInstance().cache_noticeBean.setMeet_like_me_count(0);
                }
                EventUtils.post(new NoticeEvent());
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                mListView.refreshComplete();
                // On network failure the content is replaced by an error view whose retry shows
                // loading again and repeats the refresh.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error ends the spinner and shows whatever the list already held, since
                // it was not cleared on this path.
                mListView.refreshComplete();
                showView();
            }

        });

    }

    private void dealDivideLine(List<UserProfileItemBean> mListBean) {
        for (int i = 0; i < mListBean.size(); i++) {
            // Every entry except the last gets a divider. This has to be rerun after appending,
            // because the old last entry now needs one. A single entry gets none.
            if (i != mListBean.size() - 1) {
                mListBean.get(i).setHasDivideLine(true);
            } else {
                mListBean.get(i).setHasDivideLine(false);
            }
        }
    }


    // 上拉刷新
    private void pushLoadMore() {
        // from advances before the request, so 0 becomes 25 and fetches entries 25 to 49. Failure
        // or error rolls it back, so the next load asks for the same page.
        from += offset;
        call1 = RestClient.whoLikesYou(from, offset);
        call1.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean letsMeetLikesBean) {
                // Pages are appended without clearing, and unseen marking uses the id string from
                // the last refresh.
                List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    // match whole ids in the comma-separated list
                    if (("," + unsee_user_ids).contains("," + list.get(i).getUsr_id() + ",")) {
                        list.get(i).setSeen(false);
                    }
                    mListBean.add(list.get(i));
                }
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                from -= offset;
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // The load-more spinner is stopped in onFinish rather than in onSuccess or the
                // failure paths.
                mListView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                from -= offset;
            }
        });

    }

    private void showView() {
        // Golden users see the list if it is non-empty, or else the empty state. Non-golden users
        // see the list for exactly one entry, the upgrade panel filled with profiles for two or
        // more, and the empty state for none.
        if (getUser().isGolden()) {
            mUpgradeLayout.setVisibility(View.GONE);
            if (mListBean != null && mListBean.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            } else {
                showEmpty();
            }
        } else {
            if (mListBean != null && mListBean.size() > 0) {
                if (mListBean.size() == 1) {
                    mListView.setVisibility(View.VISIBLE);
                    mUpgradeLayout.setVisibility(View.GONE);
                    mProgressCombineView.showContent();
                } else {
                    mListView.setVisibility(View.GONE);
                    mUpgradeLayout.setVisibility(View.VISIBLE);
                    mUpgradeLayout.setProfileList(mListBean);
                    mProgressCombineView.showContent();
                }
            } else {
                mUpgradeLayout.setVisibility(View.GONE);
                showEmpty();
            }
        }

    }

    /**
     * Setting the button text to Try_out_spark here is what makes onClick take its LET_MEET
     * branch.
     */
    private void showEmpty() {
        mListView.setVisibility(View.GONE);
        mTVTips.setText(R.string.no_one_like_you_text);
        mTVTipsTitle.setVisibility(View.VISIBLE);
        mTVTipsTitle.setText(R.string.look_like_no_one_has_like_you_yet);
        mButtonBrowse.setText(R.string.Try_out_spark);
        mIvFave.setVisibility(View.GONE);
        mProgressCombineView.showCustom();
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Matches by user id and updates only the first entry whose wink state differs from the
        // event.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)
                    && event.winkState != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(event.winkState);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                // Removes the first match. If the list is then empty, showView switches to the
                // empty state.
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                // A non-delete event marks the user as chatted (1) if not already set, and a
                // delete resets it to 0; both stop at the first matching id.
                if (!event.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        // Any like event reloads from offset zero instead of editing the list locally.
        sendRefreshHttp();
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // Re-evaluates which panel to show for the current list once gold status changes.
        showView();
    }
}
