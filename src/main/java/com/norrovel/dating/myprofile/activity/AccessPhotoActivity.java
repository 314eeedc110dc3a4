/*
 * Shows a paged list of private album requests fetched with RestClient.privateAlbumRequests, and
 * lets the user start a private photo upload from the same screen. refresh() loads the first page
 * and loadMore() appends later ones. Both share mListBean, page_num and isLastPage. Each page is
 * checked against the comma-joined unseen ids that refresh() stores, and the whole list is then
 * reordered so rows with approved 0 come first. EventBus events remove a blocked user's row or
 * close the screen after a photo upload.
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
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.myprofile.adapter.AccessPhotoAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_access_photo")
public class AccessPhotoActivity extends ToolbarActivity implements AccessPhotoAdapter.Refreshable {

    // RecyclerView
    @BindViewById(id = "recyclerView")
    private XRecyclerView mRecyclerView;
    private AccessPhotoAdapter mAccessPhotoAdapter;
    /**
     * The adapter is built on this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();

    private RecyclerView.LayoutManager mLayoutManager;
    @BindViewById(id = "no_item_tips")
    private View mTips;

    @BindViewById(id = "access_uploadphoto")
    private Button access_uploadphoto;

    /**
     * Used as the page size in every request, and a page shorter than this marks the last page.
     */
    private int offset = 15;
    /**
     * Start position for the next loadMore request, reset by each successful refresh.
     */
    int page_num = 0;
    private volatile boolean isLoadingMore = false;
    /**
     * Once true, loadMore still sends requests but drops their results; refresh() sets it back to
     * false.
     */
    private volatile boolean isLastPage = false;
    /**
     * Both calls are kept so onDestroy can cancel any request still in flight.
     */
    Call call1;//首次进入
    Call call2;//加载更多

    HashMap<String, String> mapEnablePrivacyAlbum;
    /**
     * Comma-terminated list of user ids, such as "7,12,", rebuilt by each successful refresh and
     * read by dealUnsee.
     */
    private String unseeUserids = "";

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        // Tints the navigation icon with the disabled color while it is pressed and restores the
        // theme color on release. Returning false leaves the touch to the toolbar's normal
        // handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mToolbar && null != mToolbar.getNavigationIcon()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;

                    }
                }
                return false;
            }
        });

        mToolbar.setTitle("");
        setCenterTitle(R.string.Who_has_access);
    }

    @Override
    protected void initUI() {
        initViews();
        IMManager.cancelNotification(0, 1);
        EventBus.getDefault().register(this);
    }


    private void initViews() {
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAccessPhotoAdapter = new AccessPhotoAdapter(this, mListBean);
        mAccessPhotoAdapter.isNeedDivide = true;
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.VERTICAL, R.color.list_divider_default_color));
        mRecyclerView.setAdapter(mAccessPhotoAdapter);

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

        // Posting the call defers the first refresh until the view has been laid out, and
        // XRecyclerView then calls onRefresh, which runs refresh().
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                mRecyclerView.refresh();
            }
        });
        access_uploadphoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stops the upload with a toast once the user's private pictures reach the
                // private_album_num resource limit.
                if (App.getUser_2().getComplete_profile_info().getPrivate_pictures().size() >= getResources().getInteger(R.integer.private_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putInt("ImageSelectorCallFrom", 11);
                UploadPhotoUtil.showUploadPhotoDialog(AccessPhotoActivity.this, mBundle);
            }
        });

    }

    @Subscribe
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {

        // Any successful photo upload reported on the bus closes this screen.
        finish();
    }

    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {

        // Removes only the first row whose user id matches the blocked user, then stops.
        for (int i = 0; i < mListBean.size(); i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                break;
            }
        }

        mAccessPhotoAdapter
                .notifyDataSetChanged();
    }

    private void loadMore() {
        isLoadingMore = true;
        call2 = RestClient.privateAlbumRequests(page_num, offset);
        call2.enqueue(new CustomCallBack<CommonArraylistBean<CommonArrayBean,UnseeUserBean>>() {

            @Override
            public void onSuccess(Call<CommonArraylistBean<CommonArrayBean,UnseeUserBean>> call, CommonArraylistBean<CommonArrayBean, UnseeUserBean> imageSelectBean) {

                // An empty or missing page, or one arriving after the last page was found, only
                // sets isLastPage and adds nothing.
                if (isLastPage || imageSelectBean == null || imageSelectBean.getRes()==null || imageSelectBean.getRes().size() <=0) {
                    isLastPage = true;
                } else {
                    if (imageSelectBean.getRes().size() < offset) {
                        isLastPage = true;
                    }
                    mListBean.addAll(dealUnsee(imageSelectBean.getRes()));
                    // The whole list is reordered, not just the new page, so rows with approved 0
                    // stay ahead of all others across pages.
                    SortingBlist(mListBean);
                    mAccessPhotoAdapter
                            .notifyDataSetChanged();
                    // Moves the start past the rows received plus one. For example, a first page
                    // of 15 sets page_num to 16, and a second page of 15 raises it to 32.
                    page_num += imageSelectBean.getRes().size() + 1;
                }
                mRecyclerView.loadMoreComplete();
                isLoadingMore = false;

            }

            @Override
            public void onError(BaseBean errorBean) {
                mRecyclerView.loadMoreComplete();
                isLoadingMore = false;
            }

        });
    }

    private void refresh() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);

        isLastPage = false;
        // Always asks for the first page from position 0 and clears isLastPage, so paging can
        // start over.
        call1 = RestClient.privateAlbumRequests(0, offset);
        call1.enqueue(new CustomCallBack<CommonArraylistBean<CommonArrayBean,UnseeUserBean>>() {

            @Override
            public void onSuccess(Call<CommonArraylistBean<CommonArrayBean,UnseeUserBean>> call, CommonArraylistBean<CommonArrayBean, UnseeUserBean> imageSelectBean) {

                // Joins the unseen user ids with a trailing comma after each one. For example, ids
                // 7 and 12 give "7,12,". This runs before dealUnsee uses the string.
                StringBuffer buffer = new StringBuffer();
                for (int i =0; i<imageSelectBean.getUnsee_list().size();i++){
                    buffer.append(imageSelectBean.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unseeUserids = buffer.toString();
                if (imageSelectBean.getRes() != null && imageSelectBean.getRes().size() > 0) {

                    // The old rows are cleared only after a non-empty first page arrives, so an
                    // error leaves the current list on screen.
                    mListBean.clear();
                    mListBean.addAll(dealUnsee(imageSelectBean.getRes()));
                    SortingBlist(mListBean);
                    page_num = imageSelectBean.getRes().size() + 1;
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    mRecyclerView.smoothScrollToPosition(0);
                } else {
                    mListBean.clear();
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.GONE);
                }
                mRecyclerView.refreshComplete();
                showView();

                // Sets the cached requested_private_album_count to zero after the list has been
                // loaded.
                App.getInstance().cache_noticeBean.setRequested_private_album_count(0);

            }

            @Override
            public void onError(BaseBean errorBean) {
                mRecyclerView.refreshComplete();
                showView();

            }

        });
    }

    private void showView() {
        // Shows the no-items tip in place of the list whenever the adapter has no rows, after both
        // success and error.
        if (mAccessPhotoAdapter.getItemCount() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);

        }
    }

    /**
     * Splits the list into two groups, keeping the original order inside each group: rows with
     * approved 0 go first and all others after. For example, approved values 1,0,2,0 become
     * 0,0,1,2. It rewrites the given list in place and also returns it.
     */
    private LinkedList<CommonArrayBean> SortingBlist(LinkedList<CommonArrayBean> Data) {
        LinkedList<CommonArrayBean> data1 = new LinkedList<>();
        LinkedList<CommonArrayBean> data2 = new LinkedList<>();

        for (int i = 0; i < Data.size(); i++) {
            if (Data.get(i).getApproved() == 0) {
                data1.add(Data.get(i));
            } else {
                data2.add(Data.get(i));
            }
        }
        Data.clear();
        Data.addAll(data1);
        Data.addAll(data2);
        return Data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both requests if they were made, so their callbacks do not touch views after the
        // activity is gone, then unregisters from the bus.
        if (call1 != null) {

            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshData() {
        mRecyclerView.refresh();
    }

    /**
     * Adding a leading comma lets only whole ids match. With unseeUserids "7,12," and id 2, the
     * text ",7,12," does not contain ",2,", but id 12 matches. Matched rows get hadSeen false, and
     * other rows keep their current value.
     */
    private List<CommonArrayBean> dealUnsee(List<CommonArrayBean> list){
        for (int i = 0;i<list.size();i++){
            if(("," + unseeUserids).contains("," + list.get(i).getUsr_id() + ",")){
                list.get(i).setHadSeen(false);
            }
        }
        return list;
    }
}
