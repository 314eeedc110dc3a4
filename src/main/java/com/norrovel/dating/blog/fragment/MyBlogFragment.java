/*
 * Shows the signed-in user's own blog posts in a paged, pull-to-refresh list, with a header
 * holding the avatar, blog title and blog description. onRefresh and onLoadMore are guarded by
 * isLoading, and they set isRefresh and pageNum before calling httpGetBlogList. Its callback
 * either replaces or appends to blogList, which the adapter shares, and then displayEmpty switches
 * between the list and the empty view and shows or hides the header. EventBus subscribers patch
 * blogList in place for new posts, votes, comments, likes and blocks, or start a full reload.
 * Registration happens in viewCreated and unregistration in onDestroy, while onDestroyView
 * detaches the header text views from BlogBaseInfoManager and cancels the pending request.
 */
package com.norrovel.dating.blog.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.blog.activity.BlogPublishActivity;
import com.norrovel.dating.blog.adapter.BlogUserBlogListAdapter;
import com.norrovel.dating.blog.dialog.BlogDescDialog;
import com.norrovel.dating.blog.event.BlogCommentEvent;
import com.norrovel.dating.blog.event.BlogCommentListEvent;
import com.norrovel.dating.blog.event.BlogPublicEvent;
import com.norrovel.dating.blog.event.BlogVoteEvent;
import com.norrovel.dating.blog.event.MyBlogHeadEvent;
import com.norrovel.dating.blog.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentBean;
import com.norrovel.dating.lib.bean.blog.BlogInfoBean;
import com.norrovel.dating.lib.bean.blog.BlogLikeBean;
import com.norrovel.dating.lib.bean.blog.BlogUserListBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.BlogDeleteEvent;
import com.norrovel.dating.lib.event.BlogLikeEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * It implements XRecyclerView.LoadingListener so that pull and scroll gestures drive paging, and
 * OnUserOperBlogListener so that the adapter can report a deleted post back here.
 */
public class MyBlogFragment extends BaseFragment implements XRecyclerView.LoadingListener, BlogUserBlogListAdapter.OnUserOperBlogListener, ActivityIntentConfig {

    @BindViewById(id = "rvBlogList")
    private XRecyclerView rvBlogList;

    @BindViewById(id = "lnlEmpty")
    private LinearLayout lnlEmpty;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    private BlogUserBlogListAdapter mBlogUserBlogListAdapter;
    private LinearLayoutManager mLayoutManager;
    private View headerView;
    private SimpleDraweeView ivAvatar;
    private TextView tvName, tvHeadLine;
    private LinearLayout lnlHead;
    private TextView btnEdit;//编辑按钮
    private LinearLayout Linear_layout_one;
    /**
     * Holds the current user's id as a String, set in viewCreated; it is used both as the request
     * id and as the adapter's user id.
     */
    private String profId;

    /**
     * The callbacks read this to pick refreshComplete or loadMoreComplete, and to decide whether
     * old rows are cleared before the new page is appended.
     */
    private boolean isRefresh = false;
    /**
     * Next page to request: onRefresh resets it to 0 and each successful response adds 1, so a
     * refresh asks for page 0 and the following load-more asks for page 1.
     */
    private int pageNum = 0;
    /**
     * Page size sent with every request, fixed at 20.
     */
    private int offset = 20;
    /**
     * The same instance is handed to the adapter constructor and is never reassigned in this
     * class, so every change is made in place and followed by notifyDataSetChanged.
     */
    private List<BlogBean> blogList = new ArrayList<>();
    /**
     * Set in onRefresh and onLoadMore, and cleared in onSuccess, onFailure and onError; while it
     * is true, a second refresh or load-more is ignored rather than queued.
     */
    private volatile boolean isLoading = false;

    /**
     * Blog info from the latest successful response; it stays null until the first page arrives,
     * and displayEmpty skips its header check while it is null.
     */
    private BlogInfoBean mBlogInfoBean;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_blog, container, false);
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Appending "" turns the user id into the String form that the request and the adapter
        // take.
        profId = getUser().getUsr_id() + "";

        // EventBus throws if the same subscriber registers twice; the fragment instance stays
        // registered until onDestroy, so a recreated view must not register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }


    private void initView() {
        String gender = getUser().getGender();
        // Picks the placeholder avatar: "1"/"256" give female, "16"/"64" give couple, and every
        // other value, null included, keeps male.
        int image = R.drawable.main_avartar_male;
        if ("2".equals(gender) || "32".equals(gender))
            image = R.drawable.main_avartar_male;
        if ("1".equals(gender) || "256".equals(gender))
            image = R.drawable.main_avartar_female;
        if ("16".equals(gender) || "64".equals(gender))
            image = R.drawable.main_avartar_couple;

        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBlogList.setLayoutManager(mLayoutManager);
        rvBlogList.setArrowImageView(R.drawable.iconfont_downgrey);
        rvBlogList.setHasFixedSize(true);

        // The header is inflated against rvBlogList for layout params but not attached; the
        // adapter places it through setHeaderView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.my_blogs_header_view, rvBlogList, false);
        ivAvatar = (SimpleDraweeView) headerView.findViewById(R.id.ivAvatar);
        Linear_layout_one = (LinearLayout) headerView.findViewById(R.id.Linear_layout_one);

        tvName = (TextView) headerView.findViewById(R.id.tvName);
        tvHeadLine = (TextView) headerView.findViewById(R.id.tvHeadLine);
        lnlHead = (LinearLayout) headerView.findViewById(R.id.lnlHead);
        btnEdit = (TextView) headerView.findViewById(R.id.btnEdit);

        // Gives the avatar a circular hierarchy; the gender placeholder shows until PhotoLoader
        // sets the server picture on a successful load.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);
        ivAvatar.setHierarchy(hierarchy);
        ivAvatar.setImageResource(image);
        // Binds the header title and description views to BlogBaseInfoManager; they are released
        // with removeTitleView and removeDescView in onDestroyView.
        BlogBaseInfoManager.addBlogThemeTitle(tvName, true);
        BlogBaseInfoManager.addBlogThemeDesc(tvHeadLine, true);


        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("MyProfile");
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogDescDialog dialog = new BlogDescDialog(getActivity());
                dialog.show();
            }
        });
        lnlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogDescDialog dialog = new BlogDescDialog(getActivity());
                dialog.show();
            }
        });
        // The field outlives the view, so it is emptied here so that a recreated view does not
        // show rows from before.
        blogList.clear();
        mBlogUserBlogListAdapter = new BlogUserBlogListAdapter(mContext, blogList, true);
        mBlogUserBlogListAdapter.mFragmentManager = getActivity().getSupportFragmentManager();
        mBlogUserBlogListAdapter.setmUserGender(gender);
        mBlogUserBlogListAdapter.setUsername(getUser().getUsername());
        mBlogUserBlogListAdapter.setUserId(profId);
        mBlogUserBlogListAdapter.mOnUserOperBlogListener = this;
        mBlogUserBlogListAdapter.setHeaderView(headerView);
        rvBlogList.setAdapter(mBlogUserBlogListAdapter);
        rvBlogList.setLoadingListener(this);
        // Starts the first load through the refresh path, which resets pageNum to 0.
        rvBlogList.refresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so that changes made to blogList while the fragment was paused become
        // visible.
        mBlogUserBlogListAdapter.notifyDataSetChanged();
    }

    /**
     * Only the most recent request is kept, so onDestroyView can cancel just that one.
     */
    Call call1;

    /**
     * Fetches page pageNum of size offset for profId; the caller must already have set isRefresh
     * and pageNum, because the callbacks read both.
     */
    private void httpGetBlogList() {
        call1 = RestClient.getBlogInfo(pageNum, offset, profId);
        call1.enqueue(new CustomCallBack<BlogUserListBean>() {
            @Override
            public void onSuccess(Call<BlogUserListBean> call, BlogUserListBean body) {
                mProgressCombineView.showContent();
                isLoading = false;
                if (isRefresh) {
                    rvBlogList.refreshComplete();
                    blogList.clear();
                } else {
                    rvBlogList.loadMoreComplete();
                }
                isLoading = false;
                mBlogInfoBean = body.getBlog_info();
                // Pushes the title and description to BlogBaseInfoManager, which feeds the header
                // views bound in initView.
                BlogBaseInfoManager.notifyAllBlogInfo(mBlogInfoBean.getBlog_title(), mBlogInfoBean.getBlog_descr());
                PhotoLoader.setUserAvatar(ivAvatar, App.getUser_2().getGender(), mBlogInfoBean.getPicture());
                if (isRefresh) {
                    blogList.clear();
                }
                // pageNum grows only on success, so a failed page is asked for again with the same
                // number.
                pageNum++;
                blogList.addAll(body.getRes());
                mBlogUserBlogListAdapter.notifyDataSetChanged();
                displayEmpty();

                // Reports a successful round trip on the bus; onFailure posts false instead.
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFailure(Call<BlogUserListBean> call, Throwable t) {
                super.onFailure(call, t);
                isLoading = false;
                if (isRefresh) {
                    rvBlogList.refreshComplete();
                } else {
                    rvBlogList.loadMoreComplete();
                }

                // The retry button repeats the request with the current isRefresh and pageNum
                // values.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        httpGetBlogList();
                    }
                });

                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }
            @Override
            public void onFinish(Call<BlogUserListBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                mProgressCombineView.showContent();
                isLoading = false;
                if (isRefresh) {
                    rvBlogList.refreshComplete();
                } else {
                    rvBlogList.loadMoreComplete();
                }
            }
        });
    }

    /**
     * The list shows only with at least one post, otherwise the empty view does; the header is
     * hidden when the title and description are both empty. For example, an empty title with the
     * description "hi" keeps it visible.
     */
    private void displayEmpty() {
        if (blogList.size() > 0) {
            rvBlogList.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        } else {
            rvBlogList.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        }
        if (mBlogInfoBean == null) {
            return;
        }
        if (TextUtils.isEmpty(mBlogInfoBean.getBlog_title()) && TextUtils.isEmpty(mBlogInfoBean.getBlog_descr())) {
            lnlHead.setVisibility(View.GONE);
        } else {
            lnlHead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For btnPostBlog, a user whose blog already has a theme goes straight to the publisher.
     * Otherwise the description dialog opens first, and the publisher opens on cancel only if the
     * title and description are both non-null by then.
     */
    @OnClickEvent(ids = {"Linear_layout_one", "btnPostBlog", "flRootView"})
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btnPostBlog:
                if (getUser().isBlogHasTheme()) {
                    ActivityUtils.getInstance().switchActivity(mContext, BlogPublishActivity.class);
                } else {
                    BlogDescDialog dialog = new BlogDescDialog(getActivity());
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
                                ActivityUtils.getInstance().switchActivity(mContext, BlogPublishActivity.class);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.btnEdit:
            case R.id.Linear_layout_one:
                BlogDescDialog dialog = new BlogDescDialog(getActivity());
                dialog.show();
                break;
        }
    }


    /**
     * Unbinds the header views from BlogBaseInfoManager and cancels the pending request before the
     * views go away.
     */
    @Override
    public void onDestroyView() {
        BlogBaseInfoManager.removeTitleView(tvName);
        BlogBaseInfoManager.removeDescView(tvHeadLine);
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroyView();
    }

    /**
     * A clone of the published post is inserted at position 0, so the newest post shows first; the
     * list holds its own copy instead of the event's object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogPublicEvent(BlogPublicEvent event) throws CloneNotSupportedException {
        if (event != null && event.mBlogBean != null) {
            BlogBean blogBean = event.mBlogBean.clone();
            blogList.add(0, blogBean);
            mBlogUserBlogListAdapter.notifyDataSetChanged();
            displayEmpty();
        }
    }

    /**
     * A header change triggers a full reload from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyBlogHeadEvent(MyBlogHeadEvent event) {
        if (event != null) {
            rvBlogList.refresh();
        }
    }

    /**
     * Only the first post with a matching id is changed: vote_cnt goes up by one, for example from
     * 4 to 5, and the post is marked voted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogVoteEvent(BlogVoteEvent event) {
        if (event != null && !TextUtils.isEmpty(event.blogId)) {
            String blogId = event.blogId;
            if (blogList != null) {
                for (BlogBean blogBean : blogList) {
                    if (blogId.equals(blogBean.getBlog_id())) {
                        int likeCntNew = 1 + blogBean.vote_cnt;
                        blogBean.setVote_cnt(likeCntNew);
                        blogBean.setVoted(true);
                        if (rvBlogList != null) {
                            mBlogUserBlogListAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }


    /**
     * The comment's blog id is compared as a String. With an existing comment list, the comment
     * goes to the front and the count rises by one; with a null list, a one-item list is created
     * and the count is left alone. Every matching post is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBlogComment(BlogCommentListEvent event) {
        if (event.commentBean != null && blogList != null) {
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
                        mBlogUserBlogListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Bumps the comments counter of the first post with a matching id; the comment list itself is
     * left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogCommentEvent(BlogCommentEvent event) {
        if (event != null && !TextUtils.isEmpty(event.blogId)) {
            String blogId = event.blogId;
            if (blogList != null) {
                for (BlogBean blogBean : blogList) {
                    if (blogId.equals(blogBean.blog_id)) {
                        blogBean.comments++;
                        if (rvBlogList != null) {
                            mBlogUserBlogListAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Scrolls to the top only when this fragment is really visible and the clicked menu item is
     * NONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null && rvBlogList != null && realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            rvBlogList.scrollToPosition(0);
        }
    }

    /**
     * A refresh always restarts at page 0; the old rows are cleared only when the response
     * arrives.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            httpGetBlogList();
        }
    }

    /**
     * Keeps pageNum, so the next page after the last successful one is asked for.
     */
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetBlogList();
        }
    }

    /**
     * Unregistration happens here rather than in onDestroyView, so events that arrive between the
     * two still update blogList.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by the adapter after a deletion; it only re-checks the empty and header visibility
     * from blogList.
     */
    @Override
    public void onDeleteBlogListener(int blogCnt) {
        displayEmpty();
    }


    /**
     * The like goes to the front of the post's voter list, and a new one-item list is made if
     * there was none; the post is marked voted. Every matching post is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlogLikeEvent(BlogLikeEvent event) {
        if (event.likeBean != null && blogList != null) {
            int length = blogList.size();
            for (int i = 0; i < length; i++) {
                if (event.likeBean.getBlog_id().equals(blogList.get(i).getBlog_id())) {
                    if (blogList.get(i).getVoter_list() != null) {
                        blogList.get(i).getVoter_list().add(0, event.likeBean);
                    } else {
                        List<BlogLikeBean> likeList = new ArrayList<>();
                        likeList.add(event.likeBean);
                        blogList.get(i).setVoter_list(likeList);
                    }
                    blogList.get(i).setVoted(1);
                    if (rvBlogList != null) {
                        mBlogUserBlogListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * A photo update triggers a full reload, which also sets the avatar from the new response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeteleHeader(PhotoUpdateEvent event) {
        if (event != null) {
            rvBlogList.refresh();
        }
    }


    /**
     * With no thread mode given, this runs on the posting thread. For the block action, it removes
     * the blocked user's likes from each post and lowers vote_cnt once per like removed.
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
            mBlogUserBlogListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only blogdeleteType 1 scrolls back to the top and reloads from page 0.
     */
    @Subscribe
    public void onDeleteBlogEvent(BlogDeleteEvent event) {
        if (event != null) {
            if (event.blogdeleteType == 1) {
                rvBlogList.smoothScrollToPosition(0);
                rvBlogList.refresh();
            }
        }
    }

}
