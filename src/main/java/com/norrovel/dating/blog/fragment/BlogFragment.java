/*
 * Shows a paged feed of blog posts in an XRecyclerView, fetched with RestClient.getBlogs in pages
 * of 20 and ordered by the code of the current MainMenuItemEnum state, with a LocalCacheHeadView
 * header that lists posts still waiting to upload. blogList is the one list handed to
 * BlogListAdapter; the network callbacks and the EventBus subscribers change it in place and then
 * call notifyDataSetChanged. Pull-to-refresh and retry go through refresh, guarded by isRefresh,
 * while loadMore appends the page numbered by pageNum. A publish request is first cached in the
 * header, then sent by httpPublishBlog; success posts events that mark the cached entry uploaded
 * and reload the feed, failure marks it failed so it can be retried. The bus is registered when
 * the view is created and unregistered, with pending calls cancelled, on detach.
 */
package com.norrovel.dating.blog.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.R;
import com.norrovel.dating.blog.activity.BlogCommentActivity;
import com.norrovel.dating.blog.adapter.BlogListAdapter;
import com.norrovel.dating.blog.adapter.CachedBlogAdapter;
import com.norrovel.dating.blog.event.BlogCommentEvent;
import com.norrovel.dating.blog.event.BlogCommentListEvent;
import com.norrovel.dating.blog.event.BlogPublicEvent;
import com.norrovel.dating.blog.event.BlogVoteEvent;
import com.norrovel.dating.blog.view.LocalCacheHeadView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;
import com.norrovel.dating.lib.bean.blog.BlogListBean;
import com.norrovel.dating.lib.bean.blog.BlogStatusBean;
import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.BlogDeleteEvent;
import com.norrovel.dating.lib.event.BlogLikeEvent;
import com.norrovel.dating.lib.event.BlogPublishEvent;
import com.norrovel.dating.lib.event.BlogPublishSuccessEvent;
import com.norrovel.dating.lib.event.ChangeBlogStateEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalSpaceItemDecoration;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements XRecyclerView.LoadingListener so the list's pull-down and bottom-reached gestures
 * call onRefresh and onLoadMore on this fragment.
 */
public class BlogFragment extends BaseFragment implements XRecyclerView.LoadingListener, IntentExtraDataKeyConfig {

    @BindViewById(id = "rvBlogList")
    private XRecyclerView rvBlogList;
    @BindViewById(id = "tvNewComment")
    private TextView tvNewComment;
    private BlogListAdapter mBlogListAdapter;
    /**
     * Row gap passed to RecyclerViewVerticalSpaceItemDecoration in initUI.
     */
    private final int VERTICAL_ITEM_SPACE = 20;
    /**
     * Feed filter; its code becomes the orderBy sent with each page request. It is set from the
     * fragment arguments in viewCreated and replaced by ChangeBlogStateEvent.
     */
    private MainMenuItemEnum state = MainMenuItemEnum.BLOG_ALL;
    private LinearLayoutManager mLayoutManager;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private SnackTopPopup popup;

    /**
     * Index of the next page to request: loadFirstPage resets it to 0 and each non-null response
     * adds one, so after the first page arrives the next loadMore asks for page 1.
     */
    private int pageNum = 0;
    /**
     * Page size sent as the second argument of getBlogs.
     */
    private int offset = 20;
    public int BLOG_PAGE_ORDER;
    /**
     * Handed to BlogListAdapter at construction; each handler below that changes it then calls
     * notifyDataSetChanged so the rows are redrawn.
     */
    private List<BlogBean> blogList = new ArrayList<>();
    /**
     * Kept so onDetach can cancel them; call1 is reassigned by every new request, so only the
     * latest request is cancelled.
     */
    Call call1, call2;
    /**
     * Set by refresh before a first-page load and cleared in that load's onSuccess, onFailure and
     * onError, so refresh ignores further requests while one is running.
     */
    private boolean isRefresh;

    /**
     * Last availability reported by NetworkChangeEvent; a failed first-page load uses it to choose
     * between the empty or content view and the network error view.
     */
    private boolean hasNetwork = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDetach; subscribers receive events only
        // between the two.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_blog, container, false);
    }

    @Override
    public void onDetach() {
        // Stops event delivery and cancels whichever requests call1 and call2 still reference
        // before the fragment detaches.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        super.onDetach();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // getSerializable returns null when the key is absent, which the next check turns into
            // BLOG_ALL; BLOG_ALL is also kept when there are no arguments at all.
            state = (MainMenuItemEnum) bundle.getSerializable("extra_blog_state");
        }
        if (null == state) {
            state = MainMenuItemEnum.BLOG_ALL;
        }
        initUI();
    }

    /**
     * Builds the list, its adapter and header, and the gesture listeners, then shows the loading
     * view and starts the first page request.
     */
    private void initUI() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBlogList.setLayoutManager(mLayoutManager);
        rvBlogList.addItemDecoration(new RecyclerViewVerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        rvBlogList.setArrowImageView(R.drawable.iconfont_downgrey);
        mBlogListAdapter = new BlogListAdapter(mContext, blogList, false, 0, mToolbar);
        // The adapter uses the hosting activity's fragment manager; getActivity is available here
        // because the view is being created.
        mBlogListAdapter.mFragmentManager = getActivity().getSupportFragmentManager();
        mLocalCacheHeadView = new LocalCacheHeadView(mContext);

        // Retry restarts a cached post only when the header reports that uploading can start,
        // marking it uploading before the request is sent; delete removes the entry from the
        // header's cache.
        mLocalCacheHeadView.setListener(new CachedBlogAdapter.OnButtonClickListener() {
            @Override
            public void onRetryClick(final int position, final BlogStatusBean blogStatusBean) {
                if(mLocalCacheHeadView.canStartUploading()) {
                    mLocalCacheHeadView.startUploading(blogStatusBean);
                    httpPublishBlog(blogStatusBean);
                }
            }

            @Override
            public void onDeleteClick(int position, final BlogStatusBean blogStatusBean) {
                mLocalCacheHeadView.deleteAmomentAcache(position, blogStatusBean);
            }


        });
        // The header is attached to the adapter before the adapter is set on the list.
        mBlogListAdapter.mHeaderView = mLocalCacheHeadView;
        rvBlogList.setAdapter(mBlogListAdapter);
        rvBlogList.setLoadingListener(this);

        // Hides the soft keyboard on any touch and returns false, so the event still reaches the
        // list for scrolling and clicks.
        rvBlogList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                return false;
            }
        });
        // The loading view stays until the first response chooses content, empty or error.
        mProgressCombineView.showLoading();
        loadFirstPage();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    // 获取listview需要的orderby
    String obtainOrderBy() {
        String orderBy = "";
        if (state.code >= 0) {
            orderBy += state.code;
        }
        return orderBy;
    }

    protected LocalCacheHeadView mLocalCacheHeadView;

    /**
     * Starts a first-page load unless one is already running; clearing isRefresh in the callbacks
     * is what allows the next refresh.
     */
    private void refresh() {
        if (!this.isRefresh) {
            this.isRefresh = true;
            loadFirstPage();
        }
    }

    /**
     * Reloads from page 0 and replaces the whole list with the response.
     */
    private void loadFirstPage() {
        String orderBy = obtainOrderBy();
        pageNum=0;
        call1 = RestClient.getBlogs(pageNum, offset, orderBy);
        call1.enqueue(new CustomCallBack<BlogListBean>() {
            @Override
            public void onSuccess(Call<BlogListBean> call, BlogListBean response) {
                // The list is cleared even when the response is null, so a null response leaves no
                // rows and shows the empty view.
                blogList.clear();
                if (response != null) {
                    if (response.getNew_comment_cnt() != 0) {
                        // A non-zero new-comment count from the server shows the badge on
                        // tvNewComment.
                        showAccessManager(response.new_comment_cnt);
                    }
                    pageNum++;
                    blogList.addAll(response.getRes());
                }
                mBlogListAdapter.notifyDataSetChanged();
                if (mBlogListAdapter.getItemCount() <= 0) {
                    mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.blog_my_blog_empty));
                } else {
                    mProgressCombineView.showContent();
                }
                isRefresh = false;
                // This post also reaches onNetworkChangeEvent here, which sets hasNetwork.
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFinish(Call<BlogListBean> call) {
                super.onFinish(call);
                // Ends the list's pull-to-refresh state once the call is finished.
                rvBlogList.refreshComplete();
            }

            @Override
            public void onFailure(Call<BlogListBean> call, Throwable t) {
                super.onFailure(call, t);
                isRefresh = false;
                // hasNetwork is read before NetworkChangeEvent(false) is posted below; a first
                // failure while it is true shows the error view, then the post sets it false, so a
                // following failure shows the empty or content view instead.
                if (!hasNetwork) {
                    if (mBlogListAdapter.getItemCount() <= 0) {
                        mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.blog_my_blog_empty));
                    } else {
                        mProgressCombineView.showContent();
                    }
                } else {
                    // isRefresh was already cleared above, so the retry button's refresh call is
                    // not ignored.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            refresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onError(BaseBean errorBean) {
                isRefresh = false;
                // A server error still replaces the loading view with content; its message is
                // shown as a toast only when it is non-empty.
                mProgressCombineView.showContent();
                if (null != errorBean && !TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Requests the page at pageNum with the same orderBy and appends it without clearing the list.
     */
    private void loadMore() {
        String orderBy = obtainOrderBy();
        call1 = RestClient.getBlogs(pageNum, offset, orderBy);
        call1.enqueue(new CustomCallBack<BlogListBean>() {
            @Override
            public void onSuccess(Call<BlogListBean> call, BlogListBean response) {
                if (response != null) {
                    // pageNum advances only on a non-null response, so a failed load asks for the
                    // same page next time.
                    pageNum++;
                    if (response.getNew_comment_cnt() != 0) {
                        showAccessManager(response.new_comment_cnt);
                    }
                    blogList.addAll(response.getRes());

                }
                mBlogListAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }


            @Override
            public void onFinish(Call<BlogListBean> call) {
                super.onFinish(call);
                // Ends the list's load-more footer state once the call is finished.
                rvBlogList.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                isRefresh = false;
                if (null != errorBean && !TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<BlogListBean> call, Throwable t) {
                super.onFailure(call, t);
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }
        });

    }

    /**
     * For a positive count a new BadgeView is created on tvNewComment and stored in its tag; for
     * zero or less the badge in the tag is hidden along with the view. The loaders only call it
     * with non-zero counts.
     */
    private void showAccessManager(int count) {
        //如果有新评论
        if (count > 0) {
            tvNewComment.setVisibility(View.VISIBLE);
            BadgeView badgeView = new BadgeView(mContext, tvNewComment);
            badgeView.setText(count + "");
            badgeView.setBadgePosition(16);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            badgeView.setBadgeMargin(mResources.getDimensionPixelSize(R.dimen.blog_new_comment_badge_margin_right), 0);
            // Width and height share one value, 16dp converted to pixels, so the badge is square.
            int size = (int) ViewUtil.dip2px(mContext, 16);
            badgeView.setWidth(size);
            badgeView.setHeight(size);
            tvNewComment.setTag(badgeView);
            badgeView.show();
        } else {
            BadgeView badgeView = (BadgeView) tvNewComment.getTag();
            badgeView.hide();
            tvNewComment.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the new-comment badge and opens BlogCommentActivity with comment type 1 and refresh
     * disabled in its extras.
     */
    @OnClickEvent(ids = {"tvNewComment"})
    public void onCommentButtonClick(View view) {
        BadgeView badgeView = (BadgeView) tvNewComment.getTag();
        badgeView.hide();
        tvNewComment.setVisibility(View.GONE);
        Bundle bd = new Bundle();
        bd.putInt("extra_comment_type", 1);
        bd.putBoolean("extra_is_refresh_enable", false);
        ActivityUtils.getInstance().switchActivity(mContext, BlogCommentActivity.class, bd);
    }

    /**
     * Scrolls to the top and starts the list's refresh, which reaches onRefresh through the
     * loading listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogPublicEvent(BlogPublicEvent event) throws CloneNotSupportedException {
        if (event != null && event.mBlogBean != null) {

            rvBlogList.smoothScrollToPosition(0);
            rvBlogList.refresh();
        }
    }

    /**
     * Acts only while this fragment is visible to the user; once the header has cached the post,
     * the list is scrolled so the header shows and the post is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogUploading(final BlogPublishEvent event) {
        if(event!=null && isVisibleToUser){

            mLocalCacheHeadView.addCache(event, new LocalCacheHeadView.DataCacheListener() {
                @Override
                public void onDataCached(BlogStatusBean statusBean) {
                    mLayoutManager.scrollToPositionWithOffset(0,10);
                    httpPublishBlog(event);
                }
            });
        }
    }

    /**
     * Switches the feed filter, then reloads from the top so the new orderBy is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBlogStateEvent(ChangeBlogStateEvent event) {
        if (null != event) {
            state = event.blogState;
            rvBlogList.smoothScrollToPosition(0);
            rvBlogList.refresh();
        }
    }

    /**
     * Adds one vote to the first post whose id matches and marks it voted, then stops searching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogVoteEvent(BlogVoteEvent event) {
        if (null == event || TextUtils.isEmpty(event.blogId)) {
            return;
        }
        String blogId = event.blogId;
        if (blogList != null) {
            for (BlogBean blogBean : blogList) {
                if (blogId.equals(blogBean.getBlog_id())) {
                    int likeCntNew = blogBean.vote_cnt + 1;
                    blogBean.setVote_cnt(likeCntNew);
                    blogBean.setVoted(true);
                    if (rvBlogList != null) {
                        mBlogListAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * 点赞成功后，刷新数据 ，更新界面
     *
     * @param event 点赞对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogLikeEvent(BlogLikeEvent event) {
        if (null != event.likeBean) {
            if (blogList != null) {
                int length = blogList.size();
                for (int i = 0; i < length; i++) {
                    if (event.likeBean.getBlog_id().equals(blogList.get(i).getBlog_id())) {
                        if (blogList.get(i).getVoter_list() != null) {
                            blogList.get(i).getVoter_list().add(0, event.likeBean);
                            blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() + 1);
                        } else {
                            List<BlogLikeBean> likeList = new ArrayList<>();
                            likeList.add(event.likeBean);
                            blogList.get(i).setVoter_list(likeList);
                            blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() + 1);
                        }
                        blogList.get(i).setVoted(1);
                        if (rvBlogList != null) {
                            mBlogListAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }

    }

    /**
     * 评论成功后，刷新数据 ，更新界面
     *
     * @param event 评论对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBlogComment(BlogCommentListEvent event) {
        if (null != event.commentBean) {
            if (blogList != null) {
                int length = blogList.size();
                for (int i = 0; i < length; i++) {
                    if (String.valueOf(event.commentBean.getBlog_id()).equals(blogList.get(i).getBlog_id())) {
                        if (blogList.get(i).getComment_list() != null) {
                            blogList.get(i).getComment_list().add(0, event.commentBean);
                            blogList.get(i).setComments(blogList.get(i).getComments() + 1);
                        } else {
                            List<BlogCommentBean> commentList = new ArrayList<>();
                            commentList.add(event.commentBean);
                            blogList.get(i).setComment_list(commentList);
                        }
                        if (rvBlogList != null) {
                            mBlogListAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }

    }

    /**
     * A blockState of "1" removes every post by the blocked user. i is decremented after each
     * removal so the element that shifts into that index is checked: with [A, B, C] and B, C by
     * the user, removing index 1 moves C to index 1, which is visited again.
     */
    @Subscribe
    public void userBlock(UserBlockEvent event) {
        if (event.blockState.equals("1")) {
            for (int i = 0; i < blogList.size(); i++) {
                if (blogList.get(i).getAuthor_id().equals(event.userId)) {
                    blogList.remove(i);
                    i--;
                }
            }
            mBlogListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds one to the comment count of the first post whose id matches, then stops searching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogCommentEvent(BlogCommentEvent event) {
        if (null == event || TextUtils.isEmpty(event.blogId)) {
            return;
        }
        String blogId = event.blogId;
        if (blogList != null) {
            for (BlogBean blogBean : blogList) {
                if (blogId.equals(blogBean.blog_id)) {
                    blogBean.comments++;
                    if (rvBlogList != null) {
                        mBlogListAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Scrolls to the top only when the fragment is really visible and the menu item is NONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goTop(MainMenuItemClickEvent event) {
        if (null == event || null == mLayoutManager || !realVisible()) {
            return;
        }
        if (event.menuItem == MainMenuItemEnum.NONE) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Recorded from setUserVisibleHint and read by onBlogUploading to decide whether to cache and
     * send a new post.
     */
    private boolean isVisibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Redraws the rows when location data changes, without reloading.
     */
    @Subscribe
    public void updateProfileSuccess(UpdateLocationEvent event) {
        mBlogListAdapter.notifyDataSetChanged();
    }


    /**
     * Type 0 reloads the whole feed from the top; type 1 removes the first post with the matching
     * id. The break is needed because length was read before the removal.
     */
    @Subscribe
    public void onDeleteBlogEvent(BlogDeleteEvent event) {
        if(event!=null) {
            if (event.blogdeleteType == 0) {
                rvBlogList.smoothScrollToPosition(0);
                rvBlogList.refresh();
            }
            else if (event.blogdeleteType == 1) {
                if (blogList != null) {
                    int length = blogList.size();
                    for (int i = 0; i < length; i++) {
                        if (event.blogId.equals(blogList.get(i).getBlog_id())) {
                            blogList.remove(i);
                            if (rvBlogList != null) {
                                mBlogListAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps hasNetwork in step with every NetworkChangeEvent, including the ones this fragment's
     * loaders post.
     */
    @Subscribe
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if(event!=null) {
            hasNetwork = event.networkAvailable;
        }
    }

    /**
     * For the block action, removes the blocked user's likes from each post's voter list and takes
     * one from its vote count per removal; a null voter list is replaced by an empty one so the
     * inner loop just does nothing.
     */
    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        if (event.action.equals("action_block_user")) {
            for (int i = 0; i < blogList.size(); i++) {
                List<BlogLikeBean> likelist = blogList.get(i).getVoter_list();
                if (likelist == null) {
                    likelist = new ArrayList<>();
                }
                    for (int j = 0; j < likelist.size(); j++) {
                        if (likelist.get(j).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                            likelist.remove(j);
                            blogList.get(i).setVote_cnt(blogList.get(i).getVote_cnt() - 1);
                        }
                    }
            }
            mBlogListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 调用发博 http接口
     */
    private void httpPublishBlog(BlogPublishEvent event) {
        if (event != null) {
            final String topic = event.getTopic().trim();
            if (TextUtils.isEmpty(topic)) {
                ToastUtils.textToast(App.getInstance(), R.string.blog_publish_title_requested);
                return;
            }
            final String blogContent = event.getContent().trim();
            if (TextUtils.isEmpty(blogContent)) {
                ToastUtils.textToast(App.getInstance(), R.string.blog_publish_content_requested);
                return;
            }
            final Bitmap uploadBitmap = event.getBitmap();
            call1 = RestClient.blogPost(topic, blogContent, uploadBitmap);
            call1.enqueue(new CustomCallBack<BlogBean>() {

                @Override
                public void onSuccess(Call call, BlogBean blogBean) {
                    UserBean user = getUser();
                    if (null != user) {
                        BlogUserItemBean blogUserItemBean = new BlogUserItemBean();
                        blogUserItemBean.setUsr_id(user.getUsr_id() + "");
                        blogUserItemBean.setUsername(user.getUsername());
                        // The birth year, month and day are parsed as integers to compute the age,
                        // so a non-numeric value throws NumberFormatException.
                        blogUserItemBean.setAge(Utils.calculateAge(Integer.parseInt(user.getAge_year()), Integer.parseInt(user.getAge_month()), Integer.parseInt(user.getAge_day())) + "");
                        blogUserItemBean.setGender(user.getGender() + "");
                        blogUserItemBean.setCity(user.getCity());
                        blogUserItemBean.setState(user.getState() + "");
                        blogUserItemBean.setCountry(user.getCountry() + "");
                        blogBean.setTopic(topic);
                        blogBean.setText(blogContent);
                        blogBean.setUser_item(blogUserItemBean);
                        blogBean.setBitmap(uploadBitmap);
                        // These fields are set locally rather than taken from the response: posted
                        // text "1min", zero votes, one view and commenting flag 1.
                        blogBean.setDate_posted("1min");
                        blogBean.vote_cnt = 0;
                        blogBean.setViews(1);
                        blogBean.setCan_cmment(1);
                        // onBlogPublicEvent in this fragment also handles this event and reloads
                        // the list; BlogPublishSuccessEvent reaches onBlogSucessFlush, which marks
                        // the header entry with this blog id as uploaded.
                        EventBus.getDefault().post(new BlogPublicEvent(blogBean));
                        EventUtils.post(new BlogPublishSuccessEvent(event.getBlogId()));
                        rvBlogList.smoothScrollToPosition(0);
                        rvBlogList.refresh();
                    }

                }

                @Override
                public void onFailure(Call<BlogBean> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.textToast(App.getInstance(), R.string.blog_publish_failed);
                    // Marks the cached header entry with this blog id as failed, leaving it in the
                    // header for retry or delete.
                    mLocalCacheHeadView.uploadingFailed(event.getBlogId());
                }

                @Override
                public void onError(BaseBean errorBean) {
                    ToastUtils.textToast(App.getInstance(), R.string.blog_publish_failed);
                    mLocalCacheHeadView.uploadingFailed(event.getBlogId());
                }
            });
        }
    }


    /**
     * Marks the matching header entry as uploaded once a publish reports success.
     */
    @Subscribe
    public void onBlogSucessFlush(BlogPublishSuccessEvent event){
        if(event!=null && mLocalCacheHeadView!=null){
            mLocalCacheHeadView.uploadingSuccessful(event.getBlogId());
        }
    }
    /**
     * Wraps a cached BlogStatusBean in a BlogPublishEvent so a retry goes through the same checks
     * and request as a new post.
     */
    private void httpPublishBlog(BlogStatusBean blogStatusBean) {
        BlogPublishEvent blogPublishEvent = new BlogPublishEvent(blogStatusBean);
        httpPublishBlog(blogPublishEvent);
    }
}
