/*
 * Shows the users who visited the signed-in user's profile in a pull-to-refresh list, and switches
 * between that list, an empty-state tip and an upgrade panel depending on gold status and counts.
 * sendRefreshHttp fetches the first page, records the unseen ids in unsee_user_ids, merges and
 * flags the entries through sortList, then labels them with dealTime and dealDivideLine before the
 * adapter is notified; loadMore appends later pages the same way. Both requests clear isCanDelete
 * until they finish, which gates long-press deletion. EventBus subscribers patch wink, chat and
 * block state in the shared listbeans and call showView again.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norrovel.dating.R;
import com.norrovel.dating.connection.adapter.VisitorAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.widget.UpgradeLayout;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseLazyFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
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

/**
 * 储存访问自己页面的用户信息
 */
public class VisitorFragment extends BaseLazyFragment {
    /**
     * Told after each successful refresh, so the host can react to the updated visitor notice
     * count.
     */
    private OnPageLoadedListener mListener;

    public void setListener(OnPageLoadedListener listener) {
        mListener = listener;
    }

    /**
     * Cancels both in-flight requests so their callbacks do not update views or listbeans after
     * the fragment is gone, and drops the listener so onPageLoaded is no longer sent.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        mListener = null;
        super.onDetach();
    }

    /**
     * Does the same teardown as onDetach: unregisters from EventBus, cancels both requests and
     * clears the listener.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        mListener = null;
        super.onDestroy();
    }

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mVisitorREcyclerView;
    @BindViewById(id = "no_visitor_item_tips")
    private View mTips;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "visitor_learn_more")
    private Button mVisitorLearnMore;
    @BindViewById(id = "btn_visitor_browse_matches")
    private Button mBtnBrowseMembers;
    @BindViewById
    private FrameLayout flContainer;

    /**
     * Backing list shared with the adapter; dealTime and dealDivideLine return the list they were
     * given, so reassigning their results keeps this same list object that was handed to
     * VisitorAdapter.
     */
    private List<UserProfileItemBean> listbeans = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private VisitorAdapter mVisitorAdapter;
    /**
     * True until the first start, which is the only one that shows the full-screen loading state
     * before refreshing.
     */
    private boolean isFirstLoad = true;
    /**
     * False while a list request is in flight and until the first refresh finishes; long-press
     * deletion is ignored while it is false.
     */
    private boolean isCanDelete = false;
    private UpgradeLayout mUpgradeLayout;
    /**
     * call1 holds the refresh request and call2 the load-more request, kept so teardown can cancel
     * them.
     */
    Call call1, call2;

    @Override
    protected View onCreateLazyView(Bundle savedInstanceState) {
        // Registers for EventBus here; the subscriber methods below depend on it.
        EventUtils.registerEventBus(this);
        setContentView(R.layout.fragment_visitor);
        return getContentView();
    }

    @Override
    protected void lazyViewCreated(View view, Bundle savedInstanceState) {
        Activity mActivity = getActivity();
        // Setup runs only while attached to an activity; if it is skipped, mVisitorAdapter stays
        // null and showView does nothing.
        if (mActivity != null) {
            mVisitorAdapter = new VisitorAdapter(getActivity(), listbeans);
            mVisitorAdapter.setContentView(getContentView());

            mLayoutManager = new LinearLayoutManager(getActivity());
            mVisitorREcyclerView.setLayoutManager(mLayoutManager);
            mVisitorREcyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
            mVisitorREcyclerView.setAdapter(mVisitorAdapter);
            mVisitorREcyclerView.setHasFixedSize(true);
            mVisitorREcyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    sendRefreshHttp();
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });

            mVisitorAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
                @Override
                public void onItemClick(View view, final UserProfileItemBean item, final int position) {
                    // Gold users open the visitor's profile and clear that row's point; other
                    // users are sent to the Upgrade page with the source recorded in the bundle.
                    if (getUser().isGolden()) {
                        IntentUtils.toUserProfile(mContext, item);
                        mVisitorAdapter.hidePoint(position);
                    } else {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", "VisitorFragment");
                        openPage("Upgrade",bundle);
                    }
                }
            });

            mVisitorAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
                @Override
                public void onItemLongClick(View view, final UserProfileItemBean item, final int position) {
                    // Deletion is only offered to gold users and only when no list request is
                    // running, so removals do not clash with a list being rebuilt.
                    if (!getUser().isGolden()) {
                        return;
                    }
                    if (isCanDelete) {
                        new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Connnection_Confirm_Deletion).setPositiveButton(R.string.Yes,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The server removal is fired without waiting; the row is
                                        // removed locally right away, and showView runs again only
                                        // if the server call succeeds.
                                        RestClient.removeVisitor(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                            @Override
                                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                                showView();
                                            }

                                            @Override
                                            public void onError(BaseBean errorBean) {

                                            }

                                            @Override
                                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                                super.onFailure(call, t);
                                            }
                                        });
                                        if (listbeans.contains(item)) {
                                            listbeans.remove(item);
                                        }
                                        // Runs the weekday labelling again over the remaining rows
                                        // before the adapter redraws.
                                        listbeans = dealTime(listbeans);
                                        mVisitorAdapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton(R.string.No, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
            });
            // Panel shown in place of the list for non-gold users; it is added to the container
            // once and its visibility is set by showView.
            mUpgradeLayout = new UpgradeLayout(mContext);
            mUpgradeLayout.setPaymentPayFrom("EVENT_UPGRADE_CONNECTING_VISITOR_LEARN_MORE");
            mUpgradeLayout.setPaymentTips(ViewUtils.getString(R.string.Connection_payment_tips_visitors));
            flContainer.addView(mUpgradeLayout);
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Every start of the fragment refreshes from the server; only the first start also shows
        // the loading state.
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
        // Requests from the adapter's current count plus one, e.g. 20 rows loaded gives 21; the
        // server decides what that offset means.
        call2 = RestClient.getVisitorList(mVisitorAdapter.getItemCount() + 1);
        call2.enqueue(new CustomCallBack<VisitorBean>() {
            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                // New entries are appended unchanged to the existing rows, and their unseen flags
                // come from the unsee_user_ids recorded by the last refresh.
                listbeans.addAll(sortList(response.getUn_see(),response.getHad_see()));
                listbeans = dealTime(listbeans);
                listbeans = dealDivideLine(listbeans);
                mVisitorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {

            }


            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mVisitorREcyclerView.loadMoreComplete();
                // Set in onFinish rather than onSuccess so deletion is allowed again whether the
                // request worked or not.
                isCanDelete = true;
            }
        });
    }

    /**
     * Puts unseen entries before seen ones; a null part is simply skipped, so two nulls give an
     * empty list.
     */
    private List<UserProfileItemBean> sortList(List<UserProfileItemBean> mUnSeeListBean,List<UserProfileItemBean> mHadSeeListBean){
        List<UserProfileItemBean> listBean=new ArrayList<>();
        //合成总List
        if (mUnSeeListBean != null){
            listBean.addAll(mUnSeeListBean);
        }
        if (mHadSeeListBean != null){
            listBean.addAll(mHadSeeListBean);
        }
        // unsee_user_ids is a comma-terminated list; match whole ids only
        String unseeIds = "," + unsee_user_ids;
        // Only entries whose id is in unsee_user_ids are set unseen; others keep whatever seen
        // value they arrived with. Example: unsee_user_ids "12,345," becomes ",12,345,", so id 345
        // matches ",345," while id 34 does not.
        for (int i = 0 ; i < listBean.size();i++){
            if (unseeIds.contains("," + listBean.get(i).getUsr_id() + ",")){
                listBean.get(i).setSeen(false);
            }
        }
        return listBean;
    }

    @OnClickEvent(ids = "btn_visitor_browse_matches")
    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The browse button posts MATCH_RESET on the event bus; the main menu handles the
        // navigation.
        if (i == R.id.btn_visitor_browse_matches) {
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        }
    }

    private void sendRefreshHttp() {
        Activity mActivity = getActivity();
        if (mActivity != null) {
            isCanDelete = false;
            // Always asks for offset 0, so a refresh replaces the whole list rather than
            // appending.
            call1 = RestClient.getVisitorList(0);
            call1.enqueue(new CustomCallBack<VisitorBean>() {
                @Override
                public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                    // The unseen id list must be built before sortList runs, because sortList
                    // reads unsee_user_ids to flag entries.
                    StringBuffer sb = new StringBuffer();
                    for (int i =0; i< response.getUnsee_list().size();i++){
                        sb.append(((UnseeUserBean) response.getUnsee_list().get(i)).getUsr_id()).append(",");
                    }
                    unsee_user_ids = sb.toString();
                    // Clears the old rows in place so the adapter's list is reused rather than
                    // replaced.
                    listbeans.clear();
                    listbeans.addAll(sortList(response.getUn_see(),response.getHad_see()));
                    mProgressCombineView.showContent();
                    listbeans = dealTime(listbeans);
                    listbeans = dealDivideLine(listbeans);
                    mVisitorAdapter.notifyDataSetChanged();
                    // For gold users the cached count of new visitors is reset to zero, since they
                    // now see every visitor.
                    if (App.getUser_2().isGolden()){
                        App.getInstance().cache_noticeBean.getViewed_count().setNew_count(0);
                    }
                    if (mListener != null){
                        mListener.onPageLoaded(new NoticeEvent());
                    }
                    // Reports a working connection after each successful refresh; onFailure
                    // reports the opposite.
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // On an error response the loading state is simply dropped, leaving whatever
                    // rows were already shown.
                    mProgressCombineView.showContent();
                }

                @Override
                public void onFinish(Call<VisitorBean> call) {
                    super.onFinish(call);
                    // Stops the pull-to-refresh animation, re-evaluates which view to show and
                    // allows deletion again.
                    mVisitorREcyclerView.refreshComplete();
                    showView();
                    isCanDelete = true;
                }

                @Override
                public void onFailure(Call<VisitorBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Replaces the content with a network error view whose retry shows loading and
                    // runs the same refresh.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                }
            });
        }
    }

    /**
     * Every visited row gets a divider, except that the row just before a row carrying a weekday
     * header loses its divider. The loop stops one short of the end, so the last row keeps its
     * existing flag. Example: rows A(Mon), B, C(Tue), D give A true, B false, C true, and D
     * unchanged.
     */
    private List<UserProfileItemBean> dealDivideLine(List<UserProfileItemBean> listbeans) {
        for (int i = 0; i < listbeans.size() - 1; i++) {
            UserProfileItemBean currentItem = listbeans.get(i);
            String timeStr = currentItem.getTimeStr();
            if (!TextUtils.isEmpty(timeStr)) {
                if (i != 0) {
                    listbeans.get(i - 1).setHasDivideLine(false);
                    currentItem.setHasDivideLine(true);
                } else {
                    currentItem.setHasDivideLine(true);
                }
            } else {
                currentItem.setHasDivideLine(true);
            }
        }
        return listbeans;

    }

    /**
     * 显示View
     */
    public void showView() {
        // The cached new-visitor count is kept as a string, "0" when the count is absent or zero,
        // so it can be tested together with the adapter's row count.
        String newcount = "0";
        if ((App.getInstance().cache_noticeBean.getViewed_count() != null) && (App.getInstance().cache_noticeBean.getViewed_count().getNew_count() != 0)) {
            newcount = App.getInstance().cache_noticeBean.getViewed_count().getNew_count() + "";
        }
        Activity mActivity = getActivity();
        if (mActivity != null && mVisitorAdapter != null) {
            // With no rows and no new visitors, only the empty tip is shown.
            if (mVisitorAdapter.getItemCount() == 0 && newcount.equals("0")) {
                mVisitorREcyclerView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                mUpgradeLayout.setVisibility(View.GONE);
            } else {
                mTips.setVisibility(View.GONE);
                // Gold users always see the list; non-gold users see the list only with exactly
                // one row, and otherwise get the upgrade panel with the current rows passed to it.
                if (getUser() != null && getUser().isGolden()) {
                    mUpgradeLayout.setVisibility(View.GONE);
                    mVisitorREcyclerView.setVisibility(View.VISIBLE);
                } else {
                    if (mVisitorAdapter.getItemCount() == 1) {
                        mUpgradeLayout.setVisibility(View.GONE);
                        mVisitorREcyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mUpgradeLayout.setProfileList(listbeans);
                        mUpgradeLayout.setVisibility(View.VISIBLE);
                        mVisitorREcyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Updates only the first row for that user, and only if its wink state differs, so a
        // repeated event does not redraw the list.
        for (int i = 0; i < listbeans.size();i++){
            if (listbeans.get(i).getUsr_id().equals(event.userId)
                    && event.winkState.intValue() != listbeans.get(i).getIsWinked()){
                listbeans.get(i).setIsWinked(event.winkState.intValue());
                mVisitorAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event != null) {
            // Only blocks made from the connection screens remove a row here; the row is removed
            // by object equality with the bean in the event.
            if (event.action.equals("action_block_user_on_connection")) {
                listbeans.remove(event.userProfileItemBean);
                listbeans = dealTime(listbeans);
                mVisitorAdapter.notifyDataSetChanged();
                showView();
            }
        }

    }

    /**
     * Delivered on the main thread; only non-gold users need the view re-evaluated, since the
     * new-visitor count changes what they are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent event) {
        if (!getUser().isGolden()) {
            showView();
        }
    }

    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event){
        // Page 0 is taken to be this visitor tab, so showing it re-evaluates the view.
        if (event.page==0){
            showView();
        }
    }

    /**
     * Converts each row's org_date to a weekday and gives timeStr only to the first row of each
     * run with the same weekday. Later rows in the run keep whatever timeStr they had. Rows with
     * an empty org_date are skipped and do not break the run. Example: Mon, Mon, Tue labels rows
     * one and three.
     */
    private List<UserProfileItemBean> dealTime(List<UserProfileItemBean> listbeans) {
        UserProfileItemBean currentItem = new UserProfileItemBean();
        String lastTime = null;
        for (int i = 0; i < listbeans.size(); i++) {
            currentItem = listbeans.get(i);
            String time = currentItem.getOrg_date();
            if (!TextUtils.isEmpty(time)) {
                time = DateUtils.getWeekDay(time);
                if (TextUtils.isEmpty(lastTime) || !lastTime.equals(time)) {
                    currentItem.setTimeStr(time);
                    lastTime = time;
                }
            }
        }
        return listbeans;
    }

    /**
     * Comma-terminated ids from the last refresh, such as "12,345,", read by sortList to flag
     * unseen entries.
     */
    String unsee_user_ids="";
    /**
     * Marks every row seen and clears the id list, so a later loadMore does not flag entries as
     * unseen again; the adapter check covers calls made before the view is set up.
     */
    public void hideAllRedPoint(){
        for (int i = 0; i < listbeans.size(); i++){
            listbeans.get(i).setSeen(true);
        }
        unsee_user_ids="";
        if (mVisitorAdapter != null){
            mVisitorAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < listbeans.size(); i++) {

            // Only the first matching row is changed; a delete event resets the chat flag to 0,
            // and any other event sets it to 1 only if it is not set already.
            if (listbeans.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (listbeans.get(i).getIs_chatted() != 1) {
                        listbeans.get(i).setIs_chatted(1);
                        mVisitorAdapter.notifyDataSetChanged();
                    }
                } else {
                    listbeans.get(i).setIs_chatted(0);
                    mVisitorAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null) {
            if (mVisitorREcyclerView != null) {
                // Scrolls to the top only while this page is really visible and the event carries
                // the NONE menu item, so taps meant for other tabs do not move this list.
                if (realVisible()){
                    if (event.menuItem == MainMenuItemEnum.NONE){
                        mVisitorREcyclerView.scrollToPosition(0);
                    }
                }
            }
        }
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        showView();
    }
}
