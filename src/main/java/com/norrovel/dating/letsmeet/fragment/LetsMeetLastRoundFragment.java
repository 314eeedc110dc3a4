/*
 * Shows a paged list of user profiles fetched from RestClient.meetYouLike, with pull-to-refresh
 * and load-more driven by the XRecyclerView loading listener. viewCreated builds the adapter and
 * listeners, then posts a refresh that issues the first request; load-more then advances a start
 * index in steps of the page size. mListBean is shared by reference with the adapter, and the
 * EventBus subscribers at the bottom edit it in place when winks, removals, blocks, chat state or
 * likes are reported elsewhere. showView switches between the list and the empty-state tips
 * depending on whether the list has items.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.adapter.LetsmeetLastRoundAdapter;
import com.norrovel.dating.letsmeet.adapter.OnLetMeetScrollListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetLikesBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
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

public class LetsMeetLastRoundFragment extends BaseFragment {

    /**
     * 列表显示的对象
     */
    @BindViewById(id = "listview")
    private XRecyclerView mListView;



    private LetsmeetLastRoundAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged; a refresh clears and refills it, and load-more appends to it.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<UserProfileItemBean>();

    /**
     * Paging state: from is the start index and offset the page size. The first refresh asks for
     * (0, 25), the first load-more for (25, 25), the next for (50, 25); failed load-mores roll
     * from back.
     */
    private int from = 0;
    private int offset = 25;

    @BindViewById(id = "no_item_tips")
    private LinearLayout mTips;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTipTitle;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private RecyclerView.LayoutManager mLayoutManager;
    @Override
    public void onDetach() {
        // Registration happens in createView, so unregistering here stops events reaching a
        // fragment that is leaving its activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * call1 holds the latest refresh request and call2 the latest load-more request; only the most
     * recent of each is kept, so those are what onDestroy cancels.
     */
    Call call1;
    Call call2;
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancel any in-flight requests so their callbacks do not keep running against this
        // fragment after it is destroyed.
        if(call1 != null){
            call1.cancel();
        }
        if(call2 != null){
            call2.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering as the view is created lets the subscriber methods below keep mListBean in
        // step from the start.
        EventUtils.registerEventBus(this);
        View view = inflater.inflate(R.layout.fragment_lastround, container, false);
        return view;
    }

    @Override
    protected void viewCreated(View viewCreated, Bundle savedInstanceState) {

        initView();


        // Pulling down restarts paging at the first page; pulling up fetches the next page after
        // the ones already shown.
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            //下拉刷新
            @Override
            public void onRefresh(){
                sendRefreshHttp();
            }

            //LoadMore（上拉加载）
            @Override
            public void onLoadMore(){
                pushLoadMore();
            }
        });


        // Posted so it runs after the view is laid out; refresh() shows the header and triggers
        // the listener set above, which sends the first request.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mListView.refresh();//开始刷新
            }
        });

    }




    private void initView() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        //创建布局管理
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);//设置箭头图片


        // The adapter gets a flag that is true only for a non-golden user whose cached
        // meet_like_me_count is nonzero; for example, a non-golden user with a count of 3 gives
        // true, and a golden user gives false whatever the count.
        boolean hasCard = !getUser().isGolden() && App.getInstance().cache_noticeBean.getMeet_like_me_count() != 0;
        mAdapter = new LetsmeetLastRoundAdapter(this.getActivity(), mListBean,hasCard);
        mAdapter.setContentView(mContentView);

        mAdapter.setOnRecyclerViewListener(new LetsmeetLastRoundAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int pos) {
                // Ignores taps that come too fast, so one double tap does not open the profile
                // twice.
                if(Utils.isFastClick()){
                    return;
                }
                IntentUtils.toUserProfile(mContext,mListBean.get(pos));
            }

            @Override
            public boolean onItemLongClick(final int pos) {
                // Long-press asks for confirmation before the unmatch request is sent.
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder()
                        .setMsg(mContext.getResources().getString(R.string.unlike_this_memeber_))
                        .setNegativeButton(mContext.getResources().getString(R.string.No), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }})
                        .setPositiveButton(mContext.getResources().getString(R.string.Yes),new View.OnClickListener (){
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The item is read by the position captured at long-press time,
                                // after the user confirms.
                                final UserProfileItemBean data = mListBean.get(pos);
                                RestClient.unMatch(data.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        // Removes by that same position and then broadcasts the
                                        // id; this fragment's own removeUser also receives the
                                        // event but no longer finds the id in the list.
                                        mListBean.remove(pos);
                                        mAdapter.notifyDataSetChanged();
                                        showView();
                                        EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                        ToastUtils.textToast(mContext,data.getUsername() + " " + mContext.getString(R.string.was_removed_from_the_list));
                                    }

                                    @Override
                                    public void onError(BaseBean errorBean) {
                                        ToastUtils.textToast(mContext,mContext.getString(R.string.Something_went_wrong_please_try_again));
                                    }
                                });
                            }
                        }).show();
                return false;
            }

        });

        OnLetMeetScrollListener onScrollListener = new OnLetMeetScrollListener(true,true);

        mListView.addOnScrollListener(onScrollListener);

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The loading state stays until showView or the network-error view replaces it.
        mProgressCombineView.showLoading();
    }

    /**
     * 列表被点击事件
     * @param parent ListView
     * @param view Item对象
     * @param pos 位置
     * @param id ID
     */
    @OnItemClickEvent(ids = {"listview"})
    public void onItemCilcl(AdapterView<?> parent, View view, int pos, long id) {
        // Same guard and profile navigation as the adapter's item click, bound through the
        // annotation.
        if(Utils.isFastClick()){
            return;
        }
        IntentUtils.toUserProfile(mContext,mListBean.get(pos));
    }

    @Override
    @OnClickEvent(ids ={"button_find_people"})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.button_find_people:
                // Closes the host activity, then posts the menu and cooling events so other
                // subscribers can react.
                getActivity().finish();
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
                EventUtils.post(new LeetsmeetCoolingEvent(1));
                break;
        }
    }

    /**
     * Only the start index is reset; the page size stays fixed.
     */
    private void reSetParams(){
        from = 0;
    }
    private void sendRefreshHttp(){
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        // Resetting before the request makes a refresh always fetch from index 0, even after
        // several load-more pages.
        reSetParams();//初始化请求参数
        call1 = RestClient.meetYouLike(from,offset);
        call1.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean letsMeetLikesBean) {
                // On success the whole list is replaced by the first page rather than merged with
                // it.
                reSetParams();
                mListBean.clear();
                for(int i = 0 ; i < letsMeetLikesBean.getRes().size() ; i++){
                    // Each item's added date is set from its sent_date_utc before it joins the
                    // list.
                    letsMeetLikesBean.getRes().get(i).setAdded_date(letsMeetLikesBean.getRes().get(i).getSent_date_utc());
                    mListBean.add(letsMeetLikesBean.getRes().get(i));
                }
                // Divider flags depend on which item is last, so they are recomputed after each
                // change to the list.
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                //网络请求错误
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
                // Runs after success or failure, so the refresh header always stops.
                mListView.refreshComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error falls back to showing either the current list or the empty tips.
                showView();
            }
        });

    }

    //计算分隔线
    private void dealDivideLine(List<UserProfileItemBean> mListBean) {
        // Every item except the last gets a divider; with 3 items the flags become true, true,
        // false, and an empty list does nothing. After load-more, the previous last item gains its
        // divider.
        for(int i = 0 ;i < mListBean.size() ; i++){
            if( i != mListBean.size() - 1 ){
                mListBean.get(i).setHasDivideLine(true);
            }else{
                mListBean.get(i).setHasDivideLine(false);
            }
        }
    }

    private void pushLoadMore(){
        // The start index advances before the request; onFailure and onError subtract offset
        // again, so a failed page is requested again on the next load-more.
        from += offset;
        call2 = RestClient.meetYouLike(from,offset);
        call2.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean letsMeetLikesBean) {
                for(int i = 0 ; i < letsMeetLikesBean.getRes().size() ; i++){
                    letsMeetLikesBean.getRes().get(i).setAdded_date(letsMeetLikesBean.getRes().get(i).getSent_date_utc());
                    mListBean.add(letsMeetLikesBean.getRes().get(i));
                }
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                // Undo the advance so from points at the last page that actually loaded.
                from = from - offset;
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // Completes both the refresh and the load-more indicators so neither is left
                // spinning.
                mListView.refreshComplete();
                mListView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                from = from - offset;
            }
        });
    }
    private void showView() {
        // A non-empty list shows the content; an empty one hides the list and shows the tips with
        // the empty-list title.
        if(mListBean != null && mListBean.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
            mProgressCombineView.showContent();
        } else {
            mListView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            mTipTitle.setVisibility(View.VISIBLE);
            mTipTitle.setText(R.string.liked_anybody_yet);
            mProgressCombineView.showCustom();
        }
    }



    @Subscribe
    public void updateWinkState(UserWinkEvent userWinkEvent) {
        for(int i = 0 ; i < mListBean.size() ; i++){
            // Matches by user id and changes only a state that differs, stopping at the first
            // match so only one item is updated.
            if(mListBean.get(i).getUsr_id().equals(userWinkEvent.userId) && userWinkEvent.winkState != mListBean.get(i).getIsWinked()){
                mListBean.get(i).setIsWinked(userWinkEvent.winkState);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent letMeetRemoveEvent) {
        for(int i = 0 ; i < mListBean.size() ; i++){
            // Removes the first item with a matching id; the empty-state view is shown only when
            // that leaves the list empty.
            if (mListBean.get(i).getUsr_id().equals(letMeetRemoveEvent.user_id)) {
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if(mListBean.size() == 0){
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void userBlock(UserBlockEvent userBlockEvent){
        for(int i = 0 ; i < mListBean.size() ; i++){
            // Same in-place removal as removeUser, keyed on the blocked user's id.
            if(mListBean.get(i).getUsr_id().equals(userBlockEvent.userId)){
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if(mListBean.size() == 0){
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent updateMessageIconEvent){

        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(updateMessageIconEvent.userId)) {
                // For a non-delete event, is_chatted is set to 1 only if it is not already 1,
                // which avoids a needless redraw; a delete event resets it to 0.
                if (!updateMessageIconEvent.isDelete) {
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
    public void updateUserLike(UserLikeEvent userLikeEvent){
        // Any like event reloads from the first page, dropping the pages already loaded by
        // load-more.
        sendRefreshHttp();
    }
}
