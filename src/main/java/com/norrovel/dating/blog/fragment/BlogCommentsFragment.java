/*
 * Shows a server-paged list of blog comments that supports pull-to-refresh and load-more.
 * Arguments are read in viewCreated, then initUI wires the adapter to the shared
 * blogCommentBeanList and starts the first refresh. onRefresh and onLoadMore set pageNum and
 * isRefresh, then call httpGetBlogCommentList. The isLoading flag keeps a second request from
 * starting while one is running. Each callback clears isLoading and ends the matching indicator,
 * and isRefresh decides whether the list is replaced or appended to.
 */
package com.norrovel.dating.blog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.blog.adapter.BlogCommentListAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentsBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.RedpointNoticeService;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BlogCommentsFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindViewById(id = "rvBlogCommentList")
    private XRecyclerView rvBlogCommentList;
    private LinearLayoutManager mLayoutManager;
    private BlogCommentListAdapter mBlogCommentListAdapter;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Zero-based page index: a refresh resets it to 0 and each load-more adds one, so the first
     * load-more after a refresh requests page 1.
     */
    private int pageNum = 0;
    /**
     * Sent with pageNum on every getBlogComments request; it is never changed.
     */
    private int offset = 20;
    private int commentType = COMMENT_TYPE_NORMAL;
    /**
     * The adapter is built over this same list, so it is filled or cleared in place and then
     * notifyDataSetChanged is called.
     */
    private List<BlogCommentBean> blogCommentBeanList = new ArrayList<>();
    private boolean isRefresh = true;
    /**
     * Set true before every request and cleared in onSuccess, onFailure and onError; the refresh,
     * load-more and retry paths all check it first.
     */
    private volatile boolean isLoading = false;

    public final static String EXTRA_COMMENT_TYPE = "extra_comment_type";
    public final static String EXTRA_IS_REFRESH_ENABLE = "extra_is_refresh_enable";
    public final static int COMMENT_TYPE_NORMAL = 0;
    public final static int COMMENT_TYPE_NEW = 1;
    private boolean isRefreshEnable;
    Call blogCommentsCall;


    /**
     * Puts the options into the fragment arguments so they survive when the system recreates the
     * fragment; viewCreated reads them back.
     */
    public static BlogCommentsFragment newInstance(int commentType, boolean isRefreshEnable) {

        BlogCommentsFragment f = new BlogCommentsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_COMMENT_TYPE, commentType);
        args.putBoolean(EXTRA_IS_REFRESH_ENABLE, isRefreshEnable);
        f.setArguments(args);
        return f;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blog_comment, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, which equals COMMENT_TYPE_NORMAL.
            commentType = extras.getInt(EXTRA_COMMENT_TYPE);
            isRefreshEnable = extras.getBoolean(EXTRA_IS_REFRESH_ENABLE);
        }
        initUI();
    }



    protected void initUI() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBlogCommentList.setLayoutManager(mLayoutManager);
        rvBlogCommentList.setArrowImageView(R.drawable.iconfont_downgrey);
        rvBlogCommentList.setHasFixedSize(true);
        mBlogCommentListAdapter = new BlogCommentListAdapter(mContext, blogCommentBeanList);
        rvBlogCommentList.setAdapter(mBlogCommentListAdapter);
        // The listener is set before refresh() so that the refresh started on the next line can
        // reach onRefresh and load page 0.
        rvBlogCommentList.setLoadingListener(this);
        rvBlogCommentList.refresh();
    }


    @Override
    public void onDetach() {
        // Cancels the in-flight request so it does not finish and update views after the fragment
        // has detached.
        if (blogCommentsCall != null)
            blogCommentsCall.cancel();
        super.onDetach();
    }

    private void httpGetBlogCommentList() {

        // Only the latest call is kept, which is the one onDetach can cancel.
        blogCommentsCall = RestClient.getBlogComments(pageNum, offset, commentType);
        blogCommentsCall.enqueue(new CustomCallBack<BlogCommentsBean>() {
            @Override
            public void onSuccess(Call<BlogCommentsBean> call, BlogCommentsBean blogCommentsBean) {
                App.getInstance().startService(new Intent(App.getInstance(), RedpointNoticeService.class));


                isLoading = false;
                // A refresh empties the list before the results are added, so page 0 replaces old
                // content; it also tells the server the comments have been viewed.
                if (isRefresh) {
                    rvBlogCommentList.refreshComplete();
                    blogCommentBeanList.clear();
                    httpUpdateBlogCommentViewStatus();
                } else {
                    rvBlogCommentList.loadMoreComplete();
                }
                // Load-more appends instead: 20 items after a refresh plus a 20-item page gives 40
                // rows.
                blogCommentBeanList.addAll(blogCommentsBean.getResult());
                mBlogCommentListAdapter.notifyDataSetChanged();
                // An empty result shows the custom view instead of an empty list.
                if (mBlogCommentListAdapter.getItemCount() == 0) {
                    mProgressCombineView.showCustom();
                } else {
                    mProgressCombineView.showContent();
                }


            }

            @Override
            public void onFailure(Call<BlogCommentsBean> call, Throwable t) {
                super.onFailure(call, t);
                isLoading = false;


                App.getInstance().startService(new Intent(App.getInstance(), RedpointNoticeService.class));

                if (isRefresh) {
                    rvBlogCommentList.refreshComplete();
                } else {
                    rvBlogCommentList.loadMoreComplete();
                }
                // The retry button starts again from page 0 unless a load is already running.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        if (!isLoading) {
                            isLoading = true;
                            pageNum = 0;
                            isRefresh = true;
                            httpGetBlogCommentList();
                        }
                    }
                });
            }

            @Override
            public void onFinish(Call<BlogCommentsBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                isLoading = false;
                if (isRefresh) {
                    rvBlogCommentList.refreshComplete();
                } else {
                    rvBlogCommentList.loadMoreComplete();
                }

                // A toast appears only when the error carries a non-empty message; a null bean or
                // a blank message shows nothing.
                if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
            }
        });
    }

    private void httpUpdateBlogCommentViewStatus() {
        // Fire-and-forget: both callbacks are empty, so the outcome never affects the list.
        RestClient.updateBlogCommentsViewStatus().enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {

            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is running, so two pages can never load at the same time.
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            httpGetBlogCommentList();
        }

    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            // Advances the page before the request. On success the results are appended, because
            // isRefresh is false.
            pageNum++;
            isRefresh = false;
            httpGetBlogCommentList();
        }
    }
}
