/*
 * Shows a paged list of user profiles fetched through RestClient, with a sort popup, a filter
 * screen and two list views: the main browse list and a search list, whose adapters subclasses
 * supply in initBrowseRecyclerView. viewCreated wires the views and, after a 500 ms delay, starts
 * a pull-to-refresh whose listener calls requestNewBrowse to load page 0. Scrolling to the end
 * calls loadMoreNewBrowse, which appends the next page using the history id from the previous
 * response. The sort popup's edit entry, the filter hint and the filter menu item all open
 * FilterActivity with request code 1, and onActivityResult reloads when the filter has changed.
 * EventBus subscribers keep the shared item lists in step with wink, favorite and block changes,
 * and progress views switch between loading, content, empty and network-error states based on each
 * response.
 */
package com.norrovel.dating.browse.fragment.browsebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.lib.adapter.FilterSpinnerAdapter;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.browse.BrowseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BrowseBaseFragment extends BaseFragment {
    private static final int HID_TIPS_TIMEOUT = 8000;
    /**
     * Name of the ACache store that showTips reads and writes.
     */
    private final String BROWSE_FRAGMENT_CACHE = "browse_fragment.cache";
    /**
     * Prefix of the per-user cache key; showTips appends an underscore and the username.
     */
    private final String BROWSE_TIPS_SHOWED = "browse_tips";
    /**
     * normal;未设置查询
     */
    public static final int normal = -1;
    /**
     * last_login;最后登陆
     */
    public static final int last_login = 0;
    /**
     * distance;距离
     */
    public static final int distance = 1;
    /**
     * newest;最新
     */
    public static final int newest = 2;
    /**
     * custom; 自定义
     */
    public static final int custom = 3;
    /**
     * Filter menu item, looked up again each time the options menu is created or prepared.
     */
    MenuItem filteritem;
    private SpinnerPopWindow mBlogTypeOptionPopWindow;
    /**
     * Sort popup row that is currently highlighted; its background is reset to transparent when
     * another row is picked, so only one row stays marked.
     */
    private View lastBlogTypeOptionView;

    /**
     * Current filter and sort settings sent with every browse request; read from CacheUtils at
     * view creation and written back there when the sort changes.
     */
    private FilterBean mFilterBean;
    /**
     * String form of the filter at the last load; onActivityResult compares against it to decide
     * whether a reload is needed.
     */
    private String searchBeanValue = "";
    //browse数据请求控件
    protected XRecyclerView mBrowseRecyclerView;
    //search数据请求控件
    protected XRecyclerView mBrowseRecyclerViewSearch;
    //browseitembean的总数据
    protected List<UserProfileItemBean> mBrowseItemBeanList = new ArrayList<>();
    /**
     * Rows of the search list; the favorite and block handlers update it alongside
     * mBrowseItemBeanList.
     */
    protected List<UserProfileItemBean> mBrowseItemBeanSearchList = new ArrayList<>();
    /**
     * Adapters start as null and are expected to be set in initBrowseRecyclerView; onResume and
     * the first-page callback check the main adapter for null.
     */
    protected RecyclerView.Adapter<?> mBrowseAdapter;
    protected RecyclerView.Adapter<?> mBrowseSearchAdapter;
    //分别由两个请求控件控制刷新流程
    private int mPageNum = 0;
    /**
     * History id returned with each page; requestNewBrowse sends 0, while loadMoreNewBrowse sends
     * the last value received.
     */
    private int mHstId;
    /**
     * Page size passed as the second argument to every browse request.
     */
    private int mOffset = 30;
    /**
     * Pending first-page and next-page requests, kept so onDetach can cancel them.
     */
    private Call call1;
    private Call call2;
    private Call call3;
    //由其中一个请求控件进行控制
    private CustomProgressDialog customProgressDialog;
    //如果show要显示banner的话则执行请求操作
    private boolean showBanner = true;
    //tip提示相关
    private View mTipContainerView;
    private TextView mGotItView;
    /**
     * Handler and runnable for hiding the tip container; the got-it click removes the runnable
     * before hiding, so a pending post cannot run hidTips a second time.
     */
    private Handler hidTipsHandle = new Handler();
    private Runnable hidTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hidTips();
        }
    };
    //上方menu提示
    @BindViewById(id = "browse_view_hint_filter_again")
    private View mfilterAgainView;
    /**
     * 网络加载控件1
     */
    private ProgressCombineView mProgressCombineView1;

    /**
     * 网络加载控件2
     */
    private ProgressCombineView mProgressCombineView2;

    private String username;

    public static final float SUBMENU_WIDTH = 200;

    /**
     * Attaches the animation to the tip container and then sets it GONE.
     */
    private void hidTips() {
        Animation inivisibleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        mTipContainerView.setAnimation(inivisibleAnim);
        mTipContainerView.setVisibility(View.GONE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public BrowseBaseFragment() {
        super();
    }

    @Override
    public void onDetach() {
        // Stops event delivery and cancels any browse request still in flight before the fragment
        // loses its activity; the null checks cover requests that were never started.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        // Both views must exist; the first one is chosen if it is visible, otherwise the second,
        // so the offline state lands on whichever list is on screen.
        if (mProgressCombineView1 != null && mProgressCombineView2 != null) {
            ProgressCombineView progressCombineView = mProgressCombineView1.getVisibility() == View.VISIBLE ? mProgressCombineView1 : mProgressCombineView2;
            showORHideOff(progressCombineView);
        }
    }

    @Override
     protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化eventbus
        EventUtils.registerEventBus(this);
        //初始化dialog
        customProgressDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        // Cancelable so the user can close the dialog with back; the first-page request also
        // dismisses it when it finishes.
        customProgressDialog.setCancelable(true);
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    /**
     * Casts the host to ToolbarActivity, so any other host activity makes this throw
     * ClassCastException.
     */
    public void setToolBar() {
        ((ToolbarActivity) getActivity()).getToolBar().setTitle(R.string.left_menu_label_match);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set again each time the fragment is shown after being hidden.
        if (!hidden) {
            setToolBar();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mActivity is null before attachment, so the title is only set once the fragment has a
        // host.
        if (mActivity != null) {
            if (isVisibleToUser) {
                ((ToolbarActivity) getActivity()).getToolBar().setTitle(R.string.left_menu_label_match);
            }
        }
    }

    /**
     * 展示tip并将值存入缓存内
     */
    private void showTips() {
        // The tip shows at most once per username: the key is the prefix plus the username, and
        // the marker is stored before the tip becomes visible, so a later call finds a non-null
        // value and does nothing.
        if (getUser() != null) {
            ACache aCache = ACache.get(getContext(), BROWSE_FRAGMENT_CACHE);
            String keyString = BROWSE_TIPS_SHOWED + "_" + getUser().getUsername();
            String value = aCache.getAsString(keyString);
            if (value == null) {
                if (getUser() != null) {
                    aCache.put(keyString, "tip_showed");
                    Animation outVisibleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
                    mTipContainerView.setAnimation(outVisibleAnim);
                    mTipContainerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        //初始化筛选器数据
        mFilterBean = CacheUtils.getInstance().getFilterBean();
        // The filter must be loaded before setFilterTypeOption, whose listener writes sort choices
        // into this bean; the string snapshot is taken at the same time.
        searchBeanValue = mFilterBean.getStrValue();
        //设置筛选栏
        setFilterTypeOption();
        mTipContainerView = view.findViewById(R.id.simple_tips_container);
        mfilterAgainView = view.findViewById(R.id.browse_view_hint_filter_again);
        mfilterAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps, so only one FilterActivity starts; request
                // code 1 routes its result to onActivityResult.
                if (!Utils.isFastClick()) {
                    Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                    startActivityForResult(filterIntent, 1);
                }
            }
        });
        mGotItView = (TextView) view.findViewById(R.id.simple_got_it);
        mGotItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidTipsHandle.removeCallbacks(hidTipsRunnable);
                hidTips();
            }
        });
        //初始化能够重试的ProgressView
        mProgressCombineView1 = (ProgressCombineView) view.findViewById(R.id.mProgressCombineView1);
        mBrowseRecyclerView = (XRecyclerView) view.findViewById(R.id.browse_recycler_view);
        mBrowseRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mProgressCombineView2 = (ProgressCombineView) view.findViewById(R.id.mProgressCombineView2);
        mBrowseRecyclerViewSearch = (XRecyclerView) view.findViewById(R.id.browse_recycler_view_search);
        // Pull-to-refresh is turned off for the search list; only the main list gets a loading
        // listener here.
        mBrowseRecyclerViewSearch.setPullRefreshEnabled(false);
        mBrowseRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));
        mBrowseRecyclerViewSearch.addOnScrollListener(new OnRecycleListener(true, true));
        // Subclass hook runs after both list views are found and before the loading listener and
        // first refresh, so adapters are in place when the first page arrives.
        initBrowseRecyclerView();
        mBrowseRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (getResources().getBoolean(R.bool.is_show_tip_at_browse)) {
                }
                // A pull-down always reloads from page 0 with the current filter.
                requestNewBrowse();
            }

            @Override
            public void onLoadMore() {
                loadMoreNewBrowse();
            }
        });
        //延时500ms后刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // refresh puts the list into its refreshing state and, through the listener above,
                // issues the first page request.
                mBrowseRecyclerView.refresh();
            }
        }, 500);
        setToolBar();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        filteritem = menu.findItem(R.id.action_browse_filter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //先于onPrepareOptionsMenu执行
        menu.clear();
        inflater.inflate(R.menu.menu_browse, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Looked up here as well as in onPrepareOptionsMenu, so filteritem points at the freshly
        // inflated item.
        filteritem = menu.findItem(R.id.action_browse_filter);
    }

    protected void initBrowseRecyclerView() {
        //空实现即可，因为在子类里实现
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private void setFilterTypeOption() {
        // Each option string must contain an underscore, as must the compared string resources, or
        // split(...)[1] throws; an entry written as prefix_key is matched on key alone.
        final String[] blogSortTypeArry = getResources().getStringArray(R.array.browseTypeOption);
        final FilterSpinnerAdapter blogTypeOptionAdapter = new FilterSpinnerAdapter(mContext, Arrays.asList(blogSortTypeArry));
        mBlogTypeOptionPopWindow = new SpinnerPopWindow(mActivity, blogTypeOptionAdapter, false);
        mBlogTypeOptionPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (lastBlogTypeOptionView != null) {
                    lastBlogTypeOptionView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                }
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.filter_spinner_item_selected));
                lastBlogTypeOptionView = view;
                String sortType = blogSortTypeArry[position].split("_")[1];
                if (sortType.equals(mResources.getString(R.string.browse_menu_last_login).split("_")[1])) {
                    // Each sort choice stores its constant in the filter, persists it through
                    // CacheUtils so a recreated view reads it back, scrolls to the top, then
                    // requests page 0 and shows the refresh indicator.
                    mFilterBean.setSort_by(last_login);
                    //STORE
                    CacheUtils.getInstance().putFilterBean(mFilterBean);
                    mBrowseRecyclerView.smoothScrollToPosition(0);

                    requestNewBrowse();
                    mBrowseRecyclerView.refresh();
                } else if (sortType.equals(mResources.getString(R.string.browse_menu_newest).split("_")[1])) {
                    mFilterBean.setSort_by(newest);
                    CacheUtils.getInstance().putFilterBean(mFilterBean);
                    mBrowseRecyclerView.smoothScrollToPosition(0);
                    requestNewBrowse();
                    mBrowseRecyclerView.refresh();
                } else if (sortType.equals(mResources.getString(R.string.browse_menu_distance).split("_")[1])) {
                    mFilterBean.setSort_by(distance);
                    CacheUtils.getInstance().putFilterBean(mFilterBean);
                    mBrowseRecyclerView.smoothScrollToPosition(0);
                    requestNewBrowse();
                    mBrowseRecyclerView.refresh();
                } else if (sortType.equals(mResources.getString(R.string.browse_menu_edit_options).split("_")[1])) {
                    // The edit-options entry changes no sort; it opens FilterActivity with the
                    // same request code 1.
                    Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                    startActivityForResult(filterIntent, 1);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 9 is handled. When the filter's string form differs
        // from the snapshot, the list is emptied and shown as content, the bean and snapshot are
        // reloaded from CacheUtils, and a refresh is posted after 500 ms to fetch page 0 with the
        // new filter.
        if (requestCode == 1 && resultCode == 9) {
            if (!mFilterBean.getStrValue().equals(searchBeanValue)) {
                //STORE TO REQUEST
                mProgressCombineView1.showContent();
                mBrowseItemBeanList.clear();
                mBrowseAdapter.notifyDataSetChanged();
                // Ends any load-more footer so the cleared list is not left in a loading state.
                mBrowseRecyclerView.loadMoreComplete();
                mFilterBean = CacheUtils.getInstance().getFilterBean();
                searchBeanValue = mFilterBean.getStrValue();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBrowseRecyclerView.refresh();
                    }
                }, 500);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeat tap returns true without any action, consuming the event; otherwise the
        // return value comes from the superclass after the filter or search action.
        boolean result = true;
        if (!Utils.isFastClick()) {
            if (item.getItemId() == R.id.action_browse_filter) {
                //隐藏键盘
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                startActivityForResult(filterIntent, 1);
            } else if (item.getItemId() == R.id.action_browse_search) {
                // Search is handled by a subscriber elsewhere; goTop ignores this event because
                // its item is not NONE.
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.SEARCH));
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBrowseAdapter != null) {
            // Redraws rows so item changes made while the fragment was in the background appear.
            mBrowseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取应用程序包名
     */
    public String getPackageName() {
        String packageName = "";
        try {
            // Returns an empty string if the lookup throws, for example when mContext is null.
            packageName = mContext.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 网络请求失败的时候检测网络状态并选择 showOff ShowDefault
     */
    private void showORHideOff(ProgressCombineView progressCombineView) {
        // Expects the fragment's context to be a BaseActivity; its isOffline flag decides whether
        // the view shows the offline state.
        BaseActivity a = (BaseActivity) getContext();
        if (a != null && progressCombineView != null) {
            //发生了异常，更新状态
            progressCombineView.showOrHideOff(a.isOffline);
        }
    }

    /**
     * normal xrecycleview请求控件
     */
    private void requestNewBrowse() {
        // Starts over at page 0 with history id 0, ignoring any earlier paging.
        mPageNum = 0;
        call1 = RestClient.getBrowserList(mPageNum, mOffset, 0, mFilterBean);
        call1.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onError(BaseBean result) {
                ToastUtils.textToast(getContext(), result.getErrmsg());
            }

            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                Context context = getActivity();
                // getActivity is null once the fragment is detached, so the response is dropped
                // instead of touching views.
                if (context != null) {
                    if (browseBean.getList() == null || browseBean.getList().size() == 0) {
                        // A null or empty page shows the custom empty state and leaves the old
                        // rows in place.
                        mProgressCombineView1.showCustom();
                    } else {
                        if (context.getResources().getBoolean(R.bool.profile_living_with)) {
                            if (browseBean.getList().size() > 0) {
                                // When the profile_living_with resource flag is set, rows are
                                // pruned in place before display.
                                removeHideLivingWith(browseBean.getList());
                            }
                        }
                        mProgressCombineView1.showContent();
                        // The first page replaces the rows rather than appending, and its history
                        // id is stored for the next loadMoreNewBrowse.
                        mBrowseItemBeanList.clear();
                        mBrowseItemBeanList.addAll(browseBean.getList());
                        if (mBrowseAdapter != null) {
                            mBrowseAdapter.notifyDataSetChanged();
                        }
                        mHstId = browseBean.getHst_id();
                    }
                }
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                // The retry button shows loading and repeats the first-page request with the same
                // filter; showORHideOff then applies the offline state if the activity is offline.
                mProgressCombineView1.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView1.showLoading();
                        requestNewBrowse();
                    }
                });
                showORHideOff(mProgressCombineView1);

            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                // Runs on every outcome, so the pull-to-refresh spinner and the dialog always
                // close.
                mBrowseRecyclerView.refreshComplete();
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                //banner控件受eventbus.目前只执行首次请求
                if (showBanner) {
                    EventUtils.post(new ShowOrHideBannerEvent());
                    showBanner = false;
                }
            }
        });
    }

    private void loadMoreNewBrowse() {
        // Incremented before the request: after a first load at page 0, the next call asks for
        // page 1 with 30 rows and the history id from the previous response.
        mPageNum++;
        call2 = RestClient.getBrowserList(mPageNum, mOffset, mHstId, mFilterBean);
        call2.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onError(BaseBean result) {

            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);

            }

            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                // A null list appends nothing, but the adapter is still notified and the history
                // id still takes the new value.
                if (browseBean.getList() != null) {
                    mBrowseItemBeanList.addAll(browseBean.getList());
                }
                mBrowseAdapter.notifyDataSetChanged();
                mHstId = browseBean.getHst_id();
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                // Always ends the load-more footer; errors and failures are otherwise silent here.
                mBrowseRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscribe
     * eventbus区域
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent userWinkEvent) {
        // Matches rows by user id; the adapter is notified and the loop stops at the first match
        // whose wink state differs. A match that already has the posted state is left as is, and
        // the search continues.
        for (int i = 0; i < mBrowseItemBeanList.size(); i++) {
            if (mBrowseItemBeanList.get(i).getUsr_id().equals(userWinkEvent.userId)) {
                if (userWinkEvent.winkState.intValue() != mBrowseItemBeanList.get(i).getIsWinked()) {
                    mBrowseItemBeanList.get(i).setIsWinked(userWinkEvent.winkState.intValue());
                    mBrowseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void updateFavoriteState(FavoriteEvent favoriteEvent) {
        // Copies the favorite flag to the first matching row in each list; the search list is only
        // scanned when its adapter exists.
        if (favoriteEvent.itemBean != null) {
            for (UserProfileItemBean userProfileItemBean : mBrowseItemBeanList) {
                if (userProfileItemBean.getUsr_id().equals(favoriteEvent.itemBean.getUsr_id())) {
                    userProfileItemBean.setIsFavorited(favoriteEvent.itemBean.getIsFavorited());
                    mBrowseAdapter.notifyDataSetChanged();
                    break;
                }
            }

            if (mBrowseSearchAdapter != null) {
                for (UserProfileItemBean searchItemBean : mBrowseItemBeanSearchList) {
                    if (searchItemBean.getUsr_id().equals(favoriteEvent.itemBean.getUsr_id())) {
                        searchItemBean.setIsFavorited(favoriteEvent.itemBean.getIsFavorited());
                        mBrowseSearchAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新block表列
     *
     * @param userProfileBlockEvent
     */
    @Subscribe
    public void updateBrowseListWhenBlock(UserProfileBlockEvent userProfileBlockEvent) {
        // Only the action_block_user action is handled. In each list, the first row with the
        // blocked user id is removed; the break right after remove ends the loop before the
        // iterator advances, which would otherwise throw ConcurrentModificationException. A list
        // left empty switches its progress view to the empty state.
        if (userProfileBlockEvent != null && userProfileBlockEvent.action.equals("action_block_user")) {
            for (UserProfileItemBean userProfileItemBean : mBrowseItemBeanList) {
                if (userProfileBlockEvent.userProfileItemBean.getUsr_id().equals(userProfileItemBean.getUsr_id())) {
                    mBrowseItemBeanList.remove(userProfileItemBean);
                    mBrowseAdapter.notifyDataSetChanged();
                    if (mBrowseItemBeanList == null || mBrowseItemBeanList.size() == 0) {
                        mProgressCombineView1.showCustom();
                    }
                    break;
                }
            }
            for (UserProfileItemBean userProfileItemBean : mBrowseItemBeanSearchList) {
                if (userProfileBlockEvent.userProfileItemBean.getUsr_id().equals(userProfileItemBean.getUsr_id())) {
                    mBrowseItemBeanSearchList.remove(userProfileItemBean);
                    mBrowseSearchAdapter.notifyDataSetChanged();
                    if (mBrowseItemBeanSearchList == null || mBrowseItemBeanSearchList.size() == 0) {
                        mProgressCombineView2.showCustom();
                    }
                    break;
                }
            }
        }
    }

    /**
     * block表数据更新
     *
     * @param userBlockEvent
     */
    @Subscribe
    public void updateWhenBlock(UserBlockEvent userBlockEvent) {
        // Same removal as updateBrowseListWhenBlock, keyed by the event's userId and with no
        // action check.
        if (userBlockEvent != null) {
            for (UserProfileItemBean userProfileItemBean : mBrowseItemBeanList) {
                if (userBlockEvent.userId.equals(userProfileItemBean.getUsr_id())) {
                    mBrowseItemBeanList.remove(userProfileItemBean);
                    mBrowseAdapter.notifyDataSetChanged();
                    if (mBrowseItemBeanList == null || mBrowseItemBeanList.size() == 0) {
                        mProgressCombineView1.showCustom();
                    }
                    break;
                }
            }

            for (UserProfileItemBean userProfileItemBean : mBrowseItemBeanSearchList) {
                if (userBlockEvent.userId.equals(userProfileItemBean.getUsr_id())) {
                    mBrowseItemBeanSearchList.remove(userProfileItemBean);
                    mBrowseSearchAdapter.notifyDataSetChanged();
                    if (mBrowseItemBeanSearchList == null || mBrowseItemBeanSearchList.size() == 0) {
                        mProgressCombineView2.showCustom();
                    }
                    break;
                }
            }

        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent mainMenuItemClickEvent) {
        // Scrolls both lists to the top only when the fragment is really visible and the clicked
        // main-menu item is NONE.
        if (realVisible()) {
            if (mainMenuItemClickEvent.menuItem == MainMenuItemEnum.NONE) {
                if (mBrowseRecyclerView != null) {
                    mBrowseRecyclerView.scrollToPosition(0);
                }

                if (mBrowseRecyclerViewSearch != null) {
                    mBrowseRecyclerViewSearch.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏键盘
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }

    /**
     * 剔除不符合条件的伙伴
     */
    public void removeHideLivingWith(List<UserProfileItemBean> mBrowseItemBeanLsit) {
        // Reads the excluded and selected values from the cached filter, turns each into a
        // comma-separated key list and counts the keys; when both counts are 0 nothing is removed.
        // Otherwise each row whose disability abbreviation string is empty is removed from the
        // given list in place.
        int livingWithValue = 0;
        int disAbilitySize = 0;
        int disalValue = 0;
        int disAliabSize = 0;
        disalValue = CacheUtils.getInstance().getFilterBean().getLivingWithExcludedValue();
        String excludedKeys = MustacheManager.getInstance().getDisability().getKeysByTotal("" + disalValue, 1);
        disAbilitySize = TextUtils.isEmpty(excludedKeys) ? 0 : excludedKeys.split(",").length;
        livingWithValue = CacheUtils.getInstance().getFilterBean().getLivingWithSelectedValue();
        String selectedKeys = MustacheManager.getInstance().getDisability().getKeysByTotal("" + livingWithValue, 1);
        disAliabSize = TextUtils.isEmpty(selectedKeys) ? 0 : selectedKeys.split(",").length;
        if (disAliabSize == 0 && disAbilitySize == 0) {

        } else {
            int size = mBrowseItemBeanLsit.size();
            String disStr;
            for (int i = 0; i < size; i++) {
                disStr = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(mBrowseItemBeanLsit.get(i).getDisability(), ",", "");
                if (TextUtils.isEmpty(disStr)) {
                    // Removing at i shifts later rows left, so i and size step back to re-check
                    // the same index; with 3 rows where row 0 is removed, the next check is index
                    // 0 again over 2 rows.
                    mBrowseItemBeanLsit.remove(i);
                    i--;
                    size--;
                }
            }
        }

    }

}
