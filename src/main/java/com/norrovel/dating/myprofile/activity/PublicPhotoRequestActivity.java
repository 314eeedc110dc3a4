/*
 * Shows a pull-to-refresh, load-more list of rows fetched with RestClient.getPhotoRequest, plus a
 * button that opens the photo upload dialog while the user's picture count is under a configured
 * limit. refresh fetches from position 0, stores the response's unsee list as a comma-joined id
 * string, and replaces mListBean; loadMore appends the next batch starting at page_num. Both paths
 * run dealUnsee, SortingBlist and dealDivideLine on the list before notifying the shared adapter.
 * dealDivideLine must come after sorting because it flags rows by their final position. EventBus
 * events remove a blocked user's row or close the screen, with registration lasting from initUI to
 * onDestroy.
 */
package com.norrovel.dating.myprofile.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.CommonArraylistBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.event.CropedServiceEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.myprofile.adapter.AccessPhotoAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_access_photo")
public class PublicPhotoRequestActivity extends ToolbarActivity implements AccessPhotoAdapter.Refreshable {

    @BindViewById(id = "recyclerView")
    private XRecyclerView mRecyclerView;

    @BindViewById(id = "no_item_tips")
    private View mTips;

    /**
     * Handed to AccessPhotoAdapter at construction and only ever changed in place (clear, addAll,
     * remove), never reassigned.
     */
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<CommonArrayBean>();

    /**
     * Batch size sent as the second argument of every request and compared with the returned row
     * count in loadMore.
     */
    private int offset = 15;
    /**
     * Start position for the next loadMore request. refresh sets it to the first batch size plus
     * one, and each loadMore adds its batch size plus one, so two full batches of 15 give 16 and
     * then 32.
     */
    int page_num = 0;

    private AccessPhotoAdapter mAccessPhotoAdapter;

    private RecyclerView.LayoutManager mLayoutManager;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * While true, loadMore responses are ignored. It is set when loadMore gets no rows and reset
     * by a non-empty refresh.
     */
    private volatile boolean isLastPage = false;
    @BindViewById(id = "access_uploadphoto")
    private Button access_uploadphoto;

    /**
     * Shows the back icon with an empty toolbar title, so only the centred title text appears.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Tints the navigation icon with the disabled colour on press and restores the theme
        // colour on release. Returning false leaves the touch unconsumed, so the view's own click
        // handling still runs.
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

        setCenterTitle(R.string.public_photo_request);
    }

    /**
     * Clears a pending notification through IMManager and then registers for EventBus events. The
     * matching unregister is in onDestroy.
     */
    @Override
    protected void initUI() {
        initViews();
        IMManager.cancelNotification(0, 1);
        EventBus.getDefault().register(this);
    }


    /**
     * Comma-terminated user ids from the last successful refresh, for example "7,12,". It stays
     * empty until then, so dealUnsee marks nothing before the first response.
     */
    private String unseeUserids = "";

    private void initViews() {

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAccessPhotoAdapter = new AccessPhotoAdapter(this, mListBean, false);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setAdapter(mAccessPhotoAdapter);

        // Pull-down calls refresh and reaching the end calls loadMore. Both callbacks must end
        // with refreshComplete or loadMoreComplete so the list leaves its loading state.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Queues the first load on the view's message queue so it runs after initialisation, with
        // the loading indicator shown until showView replaces it.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mProgressCombineView.showLoading();
                refresh();
            }
        });


        access_uploadphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At or above the public_album_num limit only a toast is shown. Otherwise the
                // dialog receives the current picture count so the selector knows how many are
                // already used.
                if (App.getUser_2().getComplete_profile_info().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 1);
                    bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", getUser_2().getComplete_profile_info().getPictures().size());
                    bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
                    UploadPhotoUtil.showUploadPhotoDialog(PublicPhotoRequestActivity.this, bundle);

                }
            }
        });


    }

    /**
     * Any CropedServiceEvent closes this screen.
     */
    @Subscribe
    public void onCropedServiceEvent(CropedServiceEvent event) {
        finish();
    }

    /**
     * Fetches the batch starting at page_num. Non-empty results are appended and re-sorted, and an
     * empty or null result marks the last page. Every outcome (success, failure or error) ends the
     * load-more state.
     */
    private void loadMore() {
        RestClient.getPhotoRequest(page_num, offset).enqueue(new CustomCallBack<CommonArraylistBean>() {
            @Override
            public void onSuccess(Call<CommonArraylistBean> call, CommonArraylistBean commonArraylistBean) {
                if (!isLastPage) {
                    if (commonArraylistBean != null && commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {

                        if (commonArraylistBean.getRes().size() < offset) {
                            isLastPage = false;
                        }
                        mListBean.addAll(dealUnsee(commonArraylistBean.getRes()));
                        SortingBlist(mListBean);
                        dealDivideLine(mListBean);
                        mAccessPhotoAdapter.notifyDataSetChanged();
                        // With page_num 16 and a returned batch of 15 rows, the next request
                        // starts at 32.
                        page_num += commonArraylistBean.getRes().size() + 1;

                    } else {
                        isLastPage = true;
                    }

                }
                mRecyclerView.loadMoreComplete();
            }


            @Override
            public void onFailure(Call<CommonArraylistBean> call, Throwable t) {
                super.onFailure(call, t);
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                mRecyclerView.loadMoreComplete();

            }

        });
    }


    /**
     * Flags every row except the last for a divider. For three rows the flags are true, true,
     * false. An empty list is left untouched.
     */
    private void dealDivideLine(LinkedList<CommonArrayBean> mListBean) {

        for (int i = 0; i < mListBean.size(); i++) {
            if (i != mListBean.size() - 1) {
                mListBean.get(i).setHasDivideLine(true);
            } else {
                mListBean.get(i).setHasDivideLine(false);
            }
        }
    }

    /**
     * Reloads from position 0, making the list visible and hiding the empty tip while the request
     * runs.
     */
    private void refresh() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        RestClient.getPhotoRequest(0, offset).enqueue(new CustomCallBack<CommonArraylistBean>() {
            @Override
            public void onSuccess(Call<CommonArraylistBean> call, CommonArraylistBean commonArraylistBean) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < commonArraylistBean.getUnsee_list().size(); i++) {
                    sb.append(((UnseeUserBean) commonArraylistBean.getUnsee_list().get(i)).getUsr_id()).append(",");
                }
                unseeUserids = sb.toString();
                // A non-empty response replaces the whole list and scrolls to the top. An empty
                // one clears the list and hides the recycler.
                if (commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
                    mListBean.clear();
                    mListBean.addAll(dealUnsee(commonArraylistBean.getRes()));
                    SortingBlist(mListBean);
                    dealDivideLine(mListBean);
                    page_num = commonArraylistBean.getRes().size() + 1;
                    isLastPage = false;
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    mRecyclerView.smoothScrollToPosition(0);

                } else {
                    mListBean.clear();
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.GONE);
                }
                mRecyclerView.refreshComplete();
                // After any successful response, even an empty one, the cached request counters
                // are reset to zero.
                App.getUser_2().getComplete_profile_info().setPublic_photo_request_num("0");
                App.getInstance().cache_noticeBean.setNew_request_my_photo_num(0);
            }

            @Override
            public void onFailure(Call<CommonArraylistBean> call, Throwable t) {
                super.onFailure(call, t);
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                mRecyclerView.refreshComplete();
            }

            // The choice between the list and the empty tip is made in showView, based on the
            // adapter's item count after the response is handled.
            @Override
            public void onFinish(Call<CommonArraylistBean> call) {
                super.onFinish(call);
                showView();
            }
        });
    }

    /**
     * Marks rows whose user id appears in unseeUserids as not seen and leaves the other rows'
     * flags unchanged. Prefixing a comma makes each match exact: with "7,12," the search text is
     * ",7,12,", so id 12 matches ",12," but id 2 does not. The list is changed in place and
     * returned.
     */
    private List<CommonArrayBean> dealUnsee(List<CommonArrayBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (("," + unseeUserids).contains("," + list.get(i).getUsr_id() + ",")) {
                list.get(i).setHadSeen(false);
            }
        }

        return list;
    }

    /**
     * Hides the loading indicator, then shows the empty tip if the adapter has no items and the
     * list otherwise.
     */
    private void showView() {
        mProgressCombineView.showContent();
        if (mAccessPhotoAdapter.getItemCount() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
        }
    }

    /***
     * Pending   未处理的请求(approved == 0)，排在前面
     * Temp      其余的请求
     ***/

    private LinkedList<CommonArrayBean> SortingBlist(LinkedList<CommonArrayBean> Data) {
        // Splits the list in one pass and refills the same list, keeping the original order within
        // each group. Approved values 1,0,2,0 become 0,0,1,2, with the two zero rows in their
        // original order.
        LinkedList<CommonArrayBean> Pending = new LinkedList<>();
        LinkedList<CommonArrayBean> Temp = new LinkedList<>();

        for (int i = 0; i < Data.size(); i++) {
            if (Data.get(i).getApproved() == 0) {
                Pending.add(Data.get(i));
            } else {
                Temp.add(Data.get(i));
            }
        }
        Data.clear();
        Data.addAll(Pending);
        Data.addAll(Temp);

        return Data;
    }

    /**
     * Unregisters from EventBus, matching the register call in initUI.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Lets the adapter request a reload through the recycler's own refresh, which reaches
     * refresh() via the loading listener.
     */
    @Override
    public void refreshData() {
        mRecyclerView.refresh();
    }

    /**
     * Removes only the first row whose user id matches the blocked user, then calls showView so
     * the empty tip appears if no rows remain.
     */
    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {

        for (int i = 0; i < mListBean.size(); i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                break;
            }

        }

        mAccessPhotoAdapter.notifyDataSetChanged();
        showView();

    }


}
