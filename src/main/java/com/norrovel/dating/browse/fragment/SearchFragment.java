/*
 * Runs a user-name search screen with a results list, a saved history of opened profiles, and
 * lists kept in step with block and rename events. Typing only filters characters and switches
 * between the history panel and the results area; a search starts when the keyboard's send action
 * or Enter is pressed. That action cancels the single in-flight request held in call1 and starts a
 * refresh that resets page_num to 0, while load-more raises page_num and appends to the same list.
 * Tapping a result opens the profile and moves that user to the front of the persisted history,
 * which is capped at 50 entries. Block events from EventBus are only recorded in mItemBlockBean
 * and are applied later, when the page becomes visible or resumes.
 */
package com.norrovel.dating.browse.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.browse.adapter.SearchResultAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.browse.BrowseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileUpdateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Shares call1, page_num, isLoading and the two lists between the text listeners, the refresh and
 * load-more callbacks, and the EventBus subscribers.
 */
public class SearchFragment extends BaseFragment {

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private EditText search_edittext;
    @BindViewById
    private TextView cancel_textview;
    @BindViewById
    private ImageView clean_imageview;
    /**
     * Its pull-to-refresh and load-more callbacks are wired in viewCreated to sendRefreshHttp and
     * pushLoadMore.
     */
    @BindViewById
    private XRecyclerView search_recycleview;
    private RecyclerView.LayoutManager mLayoutManager;
    @BindViewById
    private RecyclerView history_recyclerview;
    /**
     * Panel that showHistory shows in place of mProgressCombineView when there is saved history
     * and no query text.
     */
    @BindViewById
    private LinearLayout history_linearlayout;


    //network
    private Call call1;

    /**
     * Both adapters use the same class: one shows live results, the other shows saved history.
     */
    private SearchResultAdapter mSearchAdapter;
    private SearchResultAdapter mHistoryAdapter;

    //data
    private List<UserProfileItemBean> mItemBeanSearchList = new ArrayList<>();
    /**
     * Replaced in viewCreated by the list read from SearchHistoryStore; addHistory and
     * doBlockEvent write it back after every change.
     */
    private List<UserProfileItemBean> mItemBeanHistoryList = new ArrayList<>();
    //blocking user from profile after select
    private UserProfileItemBean mItemBlockBean;


    //network
    private int page_num = 0;
    /**
     * Page size sent with page_num: a refresh asks for page 0, then each load-more asks for the
     * next page, so the second load-more asks for page 2.
     */
    private int offset = 20;

    //state
    private Boolean isLoading = false;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This subscriber is unregistered in both onDetach and onDestroy.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The toolbar stays hidden while this page is attached; the visibility callbacks below
        // show it again when the page leaves view.
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }

    }

    /**
     * Pager visibility path: on becoming visible, hides the toolbar, focuses the input, raises the
     * keyboard and applies any stored block.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mToolbar != null) {
            if (!isVisibleToUser) {
                mToolbar.setVisibility(View.VISIBLE);
            } else {
                mToolbar.setVisibility(View.GONE);
                search_edittext.requestFocus();
                ScreenUtils.showSoftKeyboard(getContext());

                // Only a stored block, not an unblock, removes the user; doBlockEvent then clears
                // the stored event.
                if (mItemBlockBean != null && mItemBlockBean.isBlocked()) {
                    doBlockEvent(mItemBlockBean.getUsr_id(),mItemBlockBean.isBlocked());
                }
            }
        }
    }

    /**
     * Show and hide path for fragment transactions; when hidden it also resets the progress view
     * to its content state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mToolbar != null) {
            if (hidden) {
                mToolbar.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            } else {
                mToolbar.setVisibility(View.GONE);
                search_edittext.requestFocus();
                ScreenUtils.showSoftKeyboard(getContext());

                if (mItemBlockBean != null && mItemBlockBean.isBlocked()) {
                    doBlockEvent(mItemBlockBean.getUsr_id(),mItemBlockBean.isBlocked());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the same stored block on resume, for a return to this screen when neither
        // visibility callback runs.
        if (mItemBlockBean != null && mItemBlockBean.isBlocked()) {
            doBlockEvent(mItemBlockBean.getUsr_id(),mItemBlockBean.isBlocked());
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Sets up the input filter and the search triggers first; the runnable it builds later
        // uses mSearchAdapter and the recycler views.
        dealWithEdieText();
        mLayoutManager = new LinearLayoutManager(getActivity());
        search_recycleview.setLayoutManager(mLayoutManager);
        search_recycleview.setArrowImageView(R.drawable.iconfont_downgrey);

        // The code only clears and refills mItemBeanSearchList and never reassigns it, so this
        // adapter and the list stay paired.
        mSearchAdapter = new SearchResultAdapter(getContext(),mItemBeanSearchList);
        mSearchAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the profile, then moves that user to the front of the saved history.
                IntentUtils.toUserProfile(mContext, mItemBeanSearchList.get(position));

                addHistory(mItemBeanSearchList.get(position));
            }
        });
        search_recycleview.setAdapter(mSearchAdapter);
        search_recycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });

        // Any state other than idle, such as dragging or settling, hides the soft keyboard.
        search_recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    ScreenUtils.hideSoftKeyboardIfShow((Activity) getContext());
                }
            }
        });

        // Loaded before the history adapter is built, so that adapter receives this stored list.
        mItemBeanHistoryList = SearchHistoryStore.fetch(mContext);
        mHistoryAdapter = new SearchResultAdapter(getContext(),mItemBeanHistoryList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        history_recyclerview.setLayoutManager(linearLayoutManager);
        history_recyclerview.setAdapter(mHistoryAdapter);
        // Tapping a history entry opens the profile but does not reorder the history.
        mHistoryAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                IntentUtils.toUserProfile(mContext,mItemBeanHistoryList.get(position));

            }
        });
        // Shows the history panel only if stored history is not empty.
        showHistory();

        cancel_textview.setLongClickable(true);
        // In test builds, a long press on Cancel wipes history both in memory and in storage, then
        // shows the results area again.
        if (Utils.isTest()) {
            cancel_textview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mItemBeanHistoryList.clear();
                    SearchHistoryStore.clear(mContext);
                    mHistoryAdapter.notifyDataSetChanged();

                    history_linearlayout.setVisibility(View.GONE);
                    mProgressCombineView.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        }

    }

    @Override
    @OnClickEvent(ids = {"cancel_textview","clean_imageview"})
    public void onClick(View v) {
        // Clearing the text also runs afterTextChanged, which cancels call1 and shows history.
        // This branch also stops both list indicators and posts MATCH_RESET to the main menu.
        switch (v.getId()) {
            case R.id.cancel_textview:
                mItemBeanSearchList.clear();
                search_edittext.setText("");
                mSearchAdapter.notifyDataSetChanged();
                search_recycleview.refreshComplete();
                search_recycleview.loadMoreComplete();
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
                ScreenUtils.hideSoftKeyboardIfShow((Activity) getContext());
                break;
            case R.id.clean_imageview:
                // Clearing the text runs afterTextChanged, which takes care of the request, the
                // results and the history panel.
                search_edittext.setText("");
                break;
        }
    }

    private void dealWithEdieText() {
        // reject special characters and spaces in the search input
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // Character class of ASCII and full-width punctuation. Any match anywhere in an
                // inserted chunk rejects the whole chunk.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // Returning "" drops the inserted text and null accepts it. Pasting "ab!c" inserts
                // nothing. A space is rejected only when the chunk is exactly one ASCII or
                // ideographic space, so a pasted "a b" passes.
                if (matcher.find() || source.equals(" ") || source.equals("\u3000")) return "";
                else return null;
            }
        };
        search_edittext.setFilters(new InputFilter[]{filter});

        // Cancels the previous request. If no search is marked loading, it starts the
        // XRecyclerView refresh, which calls onRefresh and then sendRefreshHttp. Otherwise it
        // calls sendRefreshHttp directly.
        Runnable       runnable = new Runnable() {
            @Override
            public void run() {
                if (call1 != null) {
                    call1.cancel();
                    call1 = null;
                }
                mProgressCombineView.showContent();
                if (!isLoading) {
                    search_recycleview.refresh();
                } else {
                    sendRefreshHttp();
                }
            }
        };
        Handler        handler  = new Handler();
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops any pending post of the search runnable before the text is checked again.
                handler.removeCallbacks(runnable);
                // Trimmed, so text that is only whitespace counts as empty and goes back to
                // history.
                String search_edittext_text = search_edittext.getText().toString().trim();
                // Empty query: hides the clear icon, cancels the request, empties the results and
                // shows history if there is any.
                if (TextUtils.isEmpty(search_edittext_text)) {
                    clean_imageview.setVisibility(View.INVISIBLE);
                    if (call1 != null) {
                        call1.cancel();
                        call1 = null;
                    }
                    mItemBeanSearchList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    showHistory();
                } else {
                    // Non-empty query: shows the results area and hides history. No request is
                    // sent until the editor action.
                    clean_imageview.setVisibility(View.VISIBLE);
                    mProgressCombineView.setVisibility(View.VISIBLE);
                    history_linearlayout.setVisibility(View.GONE);
                }
            }
        });

        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send action or a hardware Enter key; event is null for plain IME
                // actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ScreenUtils.hideSoftKeyboardIfShow((Activity) getContext());
                    runnable.run();
                    return true;
                }
                return false;
            }
        });

        search_edittext.requestFocus();
        ScreenUtils.showSoftKeyboard(getContext());
    }

    /**
     * Uses the untrimmed text. With an empty query it only stops the refresh indicator and sends
     * nothing.
     */
    private void sendRefreshHttp() {
        mProgressCombineView.showContent();
        String name = search_edittext.getText().toString();
        if (TextUtils.isEmpty(name)) {
            search_recycleview.refreshComplete();
        } else {

            // A refresh always restarts from page 0; isLoading marks that a search is in flight,
            // which the search runnable reads.
            page_num = 0;
            isLoading = true;



            call1 = RestClient.getUserNameSearchList(0,name,page_num,offset);
            call1.enqueue(new CustomCallBack<BrowseBean>() {
                @Override
                public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                    // A cancelled call has been replaced by a newer search, so its results are
                    // ignored and isLoading is left to the newer call.
                    if (!call.isCanceled()) {
                        // A non-empty reply replaces all results, skipping users who are blocked
                        // or who have blocked the current user.
                        if (browseBean.getList() != null && browseBean.getList().size() != 0) {
                            mProgressCombineView.showContent();
                            mItemBeanSearchList.clear();
                            for (UserProfileItemBean bean : browseBean.getList()) {
                                if (!bean.isBlocked() && !bean.isBlockMe()) {
                                    mItemBeanSearchList.add(bean);
                                }
                            }
                            mSearchAdapter.notifyDataSetChanged();
                            // The history adapter is also refreshed here, although its list does
                            // not change in this path.
                            mHistoryAdapter.notifyDataSetChanged();
                        } else {
                            mItemBeanSearchList.clear();
                            mSearchAdapter.notifyDataSetChanged();
                            // An empty or missing list clears the results and shows the custom
                            // empty state of the progress view.
                            mProgressCombineView.showCustom();
                        }
                        search_recycleview.refreshComplete();
                        isLoading = false;
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    search_recycleview.refreshComplete();
                    isLoading = false;
                    ToastUtils.textToast(errorBean.getErrmsg());
                }

                @Override
                public void onFailure(Call<BrowseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Cancellations are recognized by their message text and leave the indicator
                    // and isLoading to the call that replaced them.
                    if (!"Canceled".equals(t.getMessage()) && !"Socket closed".equals(t.getMessage())) {
                        search_recycleview.refreshComplete();
                        isLoading = false;
                        mProgressCombineView.showNetworkError(ContextCompat.getDrawable(getContext(), R.drawable.loading_failed), "", mResources.getString(R.string.Oops_Loading_failed), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry turns pull-to-refresh back on and starts a refresh, which
                                // calls sendRefreshHttp again.
                                search_recycleview.setPullRefreshEnabled(true);
                                search_recycleview.refresh();
                            }
                        });

                    }
                }

                @Override
                public void onFinish(Call<BrowseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    /**
     * Pre-increments page_num. After a refresh at page 0, the first load-more asks for page 1,
     * with the current untrimmed query.
     */
    private void pushLoadMore() {
            String name = search_edittext.getText().toString();
            call1 = RestClient.getUserNameSearchList(0,name,++page_num,offset);
            // Takes over call1, so a later search cancels this load-more.
            call1.enqueue(new CustomCallBack<BrowseBean>() {
                @Override
                public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                    mProgressCombineView.showContent();
                    // Filtered results are appended. A null list adds nothing but still refreshes
                    // the adapter.
                    if (browseBean.getList() != null) {
                        for (UserProfileItemBean bean : browseBean.getList()) {
                            if (!bean.isBlocked() && !bean.isBlockMe()) {
                                mItemBeanSearchList.add(bean);
                            }
                        }
                    }
                    mSearchAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(BaseBean errorBean) {

                    ToastUtils.textToast(errorBean.getErrmsg());
                }

                @Override
                public void onFailure(Call<BrowseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Retry lowers page_num before pushLoadMore raises it again, so the failed
                    // page is asked for again: failed page 2 goes to 1 and back to 2.
                    if (!call.isCanceled()) {
                    mProgressCombineView.showNetworkError(ContextCompat.getDrawable(getContext(), R.drawable.loading_failed), "", mResources.getString(R.string.Oops_Loading_failed), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            page_num--;
                            pushLoadMore();
                        }
                    });
                    }

                }

                @Override
                public void onFinish(Call<BrowseBean> call) {
                    super.onFinish(call);
                    // Stops the load-more indicator in onFinish, so success, error and failure
                    // paths all end the indicator here.
                    search_recycleview.loadMoreComplete();
                }
            });
    }

    /**
     * With no history, nothing changes and the results area stays visible.
     */
    private void showHistory() {
        if (mItemBeanHistoryList.size() > 0) {
            mHistoryAdapter.notifyDataSetChanged();
            history_linearlayout.setVisibility(View.VISIBLE);
            mProgressCombineView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves or adds the user to the front, matching on usr_id. With [A,B,C], tapping B gives
     * [B,A,C]. An existing entry is replaced by the newly tapped bean.
     */
    private void addHistory(UserProfileItemBean userProfileItemBean) {
        boolean hasAdd = false;
        for (int i = 0; i < mItemBeanHistoryList.size();i++) {
            if (mItemBeanHistoryList.get(i).getUsr_id().equals(userProfileItemBean.getUsr_id())) {
                mItemBeanHistoryList.remove(i);
                mItemBeanHistoryList.add(0,userProfileItemBean);
                hasAdd = true;
                break;
            }
        }
        if (!hasAdd) {
            mItemBeanHistoryList.add(0,userProfileItemBean);
        }

        // Caps history at 50 by dropping the oldest entries from the end. Adding a new user to a
        // full list of 50 removes the 51st entry.
        while (mItemBeanHistoryList.size() > 50) {
            mItemBeanHistoryList.remove(50);
        }

        // Persists the whole list after each change, so the stored order matches what is shown.
        SearchHistoryStore.store(getContext(), mItemBeanHistoryList);
        mHistoryAdapter.notifyDataSetChanged();
    }



    @Override
    public void onDetach() {
        // Stops event delivery and cancels any in-flight request before the fragment loses its
        // context.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Stores only the latest block event; a later event overwrites an earlier one. A blockState of
     * "1" means blocked, and any other value records an unblock that removes nothing.
     */
    @Subscribe
    public void onBlockEvent(UserBlockEvent event) {
        if (event != null) {
            mItemBlockBean = new UserProfileItemBean();
            mItemBlockBean.setUsr_id(event.userId);
            mItemBlockBean.setBlocked(event.blockState.equals("1"));
        }
    }

    /**
     * Removes the first entry matching userId from each list, persists history only if it changed,
     * and clears the stored event.
     */
    private void doBlockEvent(String userId,Boolean blocked){
        Boolean searchHas = false;
        Boolean historyHas = false;
        for (UserProfileItemBean bean : mItemBeanSearchList) {
            if (bean.getUsr_id().equals(userId)) {
                // Leaving the loop right after removing the entry keeps the for-each loop from
                // reading a list changed during iteration.
                mItemBeanSearchList.remove(bean);
                searchHas = true;
                break;
            }
        }

        for (UserProfileItemBean bean : mItemBeanHistoryList){
            if (bean.getUsr_id().equals(userId)) {
                mItemBeanHistoryList.remove(bean);
                historyHas = true;
                break;
            }
        }

        if (searchHas) {
            mSearchAdapter.notifyDataSetChanged();

        }

        if (historyHas) {
            mHistoryAdapter.notifyDataSetChanged();
            SearchHistoryStore.store(getContext(), mItemBeanHistoryList);
            // Hides the history panel once the last entry is removed; the results list is left as
            // it is.
            if (mItemBeanHistoryList.size() == 0) {
                history_linearlayout.setVisibility(View.GONE);
            }
        }
        mItemBlockBean = null;
    }

    /**
     * Renames only the first matching history entry and updates that one row. Live search results
     * are not renamed.
     */
    @Subscribe
    public void onUserNameUpdateEvent(UserProfileUpdateEvent updateEvent) {
        if (updateEvent != null && !TextUtils.isEmpty(updateEvent.userId) && !TextUtils.isEmpty(updateEvent.userName)) {
            for (int i = 0; i < mItemBeanHistoryList.size();i++) {
                if (mItemBeanHistoryList.get(i).getUsr_id().equals(updateEvent.userId)) {
                    mItemBeanHistoryList.get(i).setUsername(updateEvent.userName);
                    mHistoryAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }
    /**
     * A NONE menu event scrolls results to the top, but only while this page is really visible and
     * its list view exists.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (realVisible() && event != null && search_recycleview != null && event.menuItem == MainMenuItemEnum.NONE) {
            search_recycleview.scrollToPosition(0);
        }
    }



}
