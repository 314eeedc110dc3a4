/*
 * Shows another user's profile in a list whose adapter, header view, album and moments all come
 * from a shared UserProfileLego, while this class handles lifecycle, menus, network calls and
 * events around it. viewCreated reads the arguments, sets up the toolbar and starts
 * requestUserProfile. On success that request hands the bean to the lego, rebuilds the options
 * menu, and then loads moments and an optional question. Scrolling swaps a floating action bar
 * with the lego's sticky view; an album choice made while the sticky view is off screen is stored
 * and applied once it scrolls into view. The lego reports wink, favorite, block, report and paging
 * changes back through a single listener object.
 */
package com.norrovel.dating.userprofile.fragment.gemini;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.R;
import com.norrovel.dating.activity.adapter.ActivityAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileDetailWinkEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.LinearLayoutRecycleView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.Spinner2PopWindow;
import com.norrovel.dating.userprofile.QuestionManager;
import com.norrovel.dating.userprofile.adapter.SwitchAlbumSpinnerAdapter;
import com.norrovel.dating.userprofile.view.UserProfileLego;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The host activity must be a ToolbarActivity, because setToolBar and requestProfileError cast
 * mActivity to that type.
 */
public class UserProfileFragmentGemini extends BaseFragment implements IntentExtraDataKeyConfig {
    /**
     * Keys that updateBlockStatus writes into the host activity's result intent, so the calling
     * screen can read the user id and its new block state.
     */
    public static final String EXTRA_USER_ID = "extraUserId";
    public static final String EXTRA_USER_UNBLOCK = "extraUserUnblock";

    private LayoutInflater mInflater;
    private UserProfileLego userProfileLego;


    /**
     * Profile taken from the "user_profile" argument by initArguments and invalidate, and userId
     * is derived from it. setToolBar, reporting, messaging and block results all read it, so it
     * must be non-null by the time viewCreated reaches setToolBar.
     */
    public UserProfileItemBean userProfileItemBean;
    public String userId;

    /**
     * Read from the "from" argument, and defaults to PROFILE_FROM_PROFILE (1) when that key is
     * absent.
     */
    public int from;
    private static final int PROFILE_FROM_PROFILE = 1;

    @BindViewById
    private FrameLayout fl_user_profile;//最主要的布局

    @BindViewById(id = "ivMessage_t")
    private View ivMessageT;

    @BindViewById(id = "ivWink_t")
    private ThemeImageView ivWinkT;

    @BindViewById(id = "ivWinkText_t")
    private TextView ivWinkTextT;

    @BindViewById(id = "ivFavorite_t")
    private ThemeImageView ivFavoriteT;
    @BindViewById(id = "ivFavoriteText_t")
    private TextView ivFavoriteTextT;


    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;

    private MenuItem messageMenuItem;

    /**
     * isProfileLoaded is set true on a successful load and false on failure or error.
     * isProfileDelete is set true only by the error code "125", and is cleared on success.
     */
    protected boolean isProfileLoaded = false;
    protected boolean isProfileDelete = false;
    /**
     * Set in onDetach. The network callbacks check it, together with a null mContext, to drop
     * results that arrive after the fragment is gone.
     */
    private boolean isFinished = false;


    /**
     * Kept from onCreateOptionsMenu. dealProfileHidden and requestProfileError use it without a
     * null check, so they depend on the menu having been created first.
     */
    protected Menu optionsMenu;

    private static final int SUBMENU_WIDTH = 200;


    /**
     * Rebuilt by initSwitchAlbumPopup each time the menu is created. Its selectedIndex marks which
     * popup row shows the current album.
     */
    private SwitchAlbumSpinnerAdapter mSwitchAlbumadapter = null;
    private Spinner2PopWindow mSwitchAlbumPopWindow;
    @BindViewById(id = "user_profile_recycleview")
    private LinearLayoutRecycleView mRecyclerView;
    /**
     * These flags decide which entries the album popup offers. The profile response sets them;
     * hasPrivateAlbum starts true, so the private entry is listed before the first load completes.
     */
    private boolean hasLuxuryAlbum;
    private boolean hasPrivateAlbum = true;
    /**
     * Screen size, cached lazily by checkIsVisible; 0 means it has not been read yet.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private View heardView;

    /**
     * Popup row that switchAlbum last marked as selected, so the next switch can clear its marker.
     */
    private View lastAlbumOptionView;

    @BindViewById(id = "user_profile_actions")
    private View userActions;
    /**
     * Pending album switch. It is recorded when an album is picked while the sticky view is off
     * screen, and the scroll listener applies it and clears it once the sticky view becomes
     * visible.
     */
    private View viewPopItem;
    private String[] mSwitchAlbumOptionArray;
    private int mPositionSwitchAlbum;
    private boolean needSwitchAlbum;
    /**
     * Held so that onDestroy can cancel requests still in flight.
     */
    Call questionCall;
    Call userProfileCall;
    private String commentInputText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any children already in the container are removed first. The layout is inflated without
        // attaching it, and the returned view is left for the caller to place.
        if (container != null) {
            container.removeAllViews();
        }
        mInflater = inflater;
        View userprofileView = inflater.inflate(R.layout.fragment_userprofile_gemini, container, false);
        return userprofileView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The order matters here. The header view must exist before injection binds the annotated
        // fields inside it, and initArguments must run before setToolBar, which reads the username
        // from userProfileItemBean.
        userProfileLego = UserProfileLego.getInstance(mInflater, mActivity);
        userProfileLego.mToolbar = mToolbar;
        userProfileLego.setUserProfileLegoListener(userProfileLegoListener);
        heardView = userProfileLego.getHeardView();
        // Paired with the unregister call in onDestroy.
        EventUtils.registerEventBus(this);
        MasonViewUtils.getInstance(getContext()).inject(this, heardView);
        initArguments();
        setToolBar();
        mRecyclerView.setPullRefreshEnabled(false);

        if (userProfileLego != null) {
            // The lego receives the root layout, the bean, the id and the toolbar, and the list
            // then shows the lego's adapter. Tapping the current user in that adapter scrolls the
            // list back to the top.
            userProfileLego.onViewCreated(getRootView(), userProfileItemBean, userId, mToolbar, mContentView);
            mRecyclerView.setAdapter(userProfileLego.getActivityAdapter());
            if (userProfileLego.getActivityAdapter() != null) {
                userProfileLego.getActivityAdapter().setOnClickCurrentUserListener(new ActivityAdapter.onClickCurrentUserListener() {

                    @Override
                    public void onClickCurrentUser() {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                });
            }
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The sticky view and the floating bar swap only when they disagree: a visible
                // sticky view with the bar showing hides the bar, and a hidden sticky view with
                // the bar gone brings the bar back. Repeated scroll events in the same state
                // therefore change nothing.
                if (userProfileLego != null && userProfileLego.getStickyView() != null) {
                    boolean stickIsVisiblePosition = checkIsVisible(userProfileLego.getStickyView());
                    if (stickIsVisiblePosition && userActions.getVisibility() == View.VISIBLE) {
                        showView(userProfileLego.getStickyView());
                        userActions.setVisibility(View.GONE);
                        // A deferred popup choice is applied now that the sticky view is on
                        // screen. It is then cleared so it runs only once.
                        if (needSwitchAlbum) {
                            switchAlbum(viewPopItem, mSwitchAlbumOptionArray, mPositionSwitchAlbum);
                            viewPopItem = null;
                            mSwitchAlbumOptionArray = null;
                            needSwitchAlbum = false;
                        }
                    } else if (!stickIsVisiblePosition && userActions.getVisibility() == View.GONE) {
                        userActions.setVisibility(View.VISIBLE);
                        hideView(userProfileLego.getStickyView());
                    }
                }
            }
        });

        mRecyclerView.setOnSizeChangedListener(new LinearLayoutRecycleView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Reacts only when both heights are positive and the list did not shrink. For
                // example, 1200 to 1500 is handled, but 1500 to 1200 is ignored. Unlike the scroll
                // listener, this does not apply a pending album switch.
                if (oldh > 0 && h > 0 && oldh <= h && (userProfileLego != null && userProfileLego.getStickyView() != null)) {
                    boolean stickIsVisiblePosition = checkIsVisible(userProfileLego.getStickyView());
                    if (stickIsVisiblePosition && userActions.getVisibility() == View.VISIBLE) {
                        showView(userProfileLego.getStickyView());
                        userActions.setVisibility(View.GONE);
                    } else if (!stickIsVisiblePosition && userActions.getVisibility() == View.GONE) {
                        userActions.setVisibility(View.VISIBLE);
                        hideView(userProfileLego.getStickyView());
                    }

                }
            }
        });

        // Only load-more does work here; refresh is a no-op. Loading more stays disabled here, and
        // requestProfileSuccess later calls showLoadMore.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (userProfileLego != null) {
                    userProfileLego.loadMoreMoments();
                }
            }

        });
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        // Started only after every listener is in place, so the lego's callbacks find the list
        // ready.
        requestUserProfile();
        userActions.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every action except ACTION_MOVE is reported as consumed, so taps on empty parts
                // of the bar do not reach the views underneath. Moves fall through to the view's
                // own touch handling.
                boolean isConsumedEvent = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        isConsumedEvent = false;
                        break;
                }
                return isConsumedEvent;
            }
        });
    }

    @Override
    public void invalidate(Bundle arguments) {
        // Reuses this fragment for a different profile. It replaces the bean and id, hides the
        // floating bar, and tears down the old album so the lego builds a new one, then retitles
        // the toolbar and reloads. Arguments without "user_profile" are ignored.
        if (arguments != null && arguments.getSerializable("user_profile") != null) {
            mRecyclerView.isNeedMore = true;
            userProfileItemBean = (UserProfileItemBean) arguments.getSerializable("user_profile");
            userId = userProfileItemBean.getUsr_id();
            userActions.setVisibility(View.GONE);
            if (userProfileLego != null && userProfileLego.getAlbum() != null) {
                userProfileLego.getAlbum().removeView();
                userProfileLego.getAlbum().OnDestroy();
                userProfileLego.setAlbum(null);
            }
            setToolBar();
            requestUserProfile();
            if (userProfileLego != null) {
                userProfileLego.invalidate();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_user_profile_more, menu);
        messageMenuItem = menu.findItem(R.id.action_message);
        messageMenuItem.setVisible(true);
        // The switch-album item uses a custom action view whose first child takes the click. The
        // popup is rebuilt here, so a menu recreated after the profile loads picks up the current
        // luxury and private flags.
        View actionView = MenuItemCompat.getActionView(menu.findItem(R.id.action_user_switch_album));
        View view = ((ViewGroup) actionView).getChildAt(0);
        initSwitchAlbumPopup();
        // With no public photos, the second popup entry is preselected.
        if (userProfileLego != null && userProfileLego.getAlbumPublicLength() == 0) {
            mSwitchAlbumadapter.selectedIndex = 1;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup drops 95dp to the right of the toolbar's edge and 15dp up. The
                // highlighted row is then worked out from the album pager's current page.
                mSwitchAlbumPopWindow.showAsDropDown(mToolbar, (int) Utils.dip2px(mContext, 95), (int) ViewUtil.dip2px(mContext, -15));
                int publiclength = 0;
                int luxuryLength = 0;
                if (userProfileLego != null) {
                    publiclength = userProfileLego.getAlbumPublicLength();
                }
                // The mapping assumes pager pages run public first, then luxury, then the rest.
                // When the album shows its empty layout, the first entry is selected.
                if (userProfileLego != null && userProfileLego.getAlbum() != null) {
                    if (userProfileLego.getAlbum().isEmptyLayoutShow()) {
                        mSwitchAlbumadapter.selectedIndex = 0;
                    } else {
                        int currentIndex = userProfileLego.getAlbum().vpAlbum.getCurrentItem();
                        if (hasLuxuryAlbum) {
                            if (currentIndex == 0) {
                                if (publiclength == 0 ) {
                                    mSwitchAlbumadapter.selectedIndex = 1;
                                } else {
                                    mSwitchAlbumadapter.selectedIndex = 0;
                                }
                            } else {
                                if (userProfileLego != null) {
                                    luxuryLength = userProfileLego.getAlbumLuxuryLength();
                                }
                                // Example with 3 public and 2 luxury photos: page 2 gives 0, page
                                // 4 gives 1 because 4 < 5, and page 5 gives 2. Page 0 with no
                                // public photos gives 1.
                                if (currentIndex < publiclength) {
                                    mSwitchAlbumadapter.selectedIndex = 0;
                                } else if (currentIndex < publiclength + luxuryLength) {
                                    mSwitchAlbumadapter.selectedIndex = 1;
                                } else {
                                    mSwitchAlbumadapter.selectedIndex = 2;
                                }
                            }
                        } else {
                            // Without a luxury album, pages before publiclength select 0 and later
                            // pages select 1. For example, with 3 public photos, page 3 selects 1.
                            if (currentIndex == 0) {
                                if (publiclength == 0 ) {
                                    mSwitchAlbumadapter.selectedIndex = 1;
                                } else {
                                    mSwitchAlbumadapter.selectedIndex = 0;
                                }
                            }else if (currentIndex < publiclength) {
                                mSwitchAlbumadapter.selectedIndex = 0;
                            } else  {
                                mSwitchAlbumadapter.selectedIndex = 1;
                            }
                        }
                    }
                }
                mSwitchAlbumadapter.notifyDataSetChanged();
            }
        });
        if (userProfileLego != null) {
            userProfileLego.onCreateOptionsMenu(menu);
        }
        optionsMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The switch-album item is hidden on every prepare before the lego adjusts the menu, and
        // the message badge is refreshed each time.
        menu.findItem(R.id.action_user_switch_album).setVisible(false);
        if (userProfileLego != null) {
            userProfileLego.onPrepareOptionsMenu(menu);
        }
        refreshRedDot();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPause() {
        if (userProfileLego != null) {
            userProfileLego.onPause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if (userProfileLego != null) {
            userProfileLego.onResume();
        }
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // The lego is told first. Then isFinished is set and the context and activity are cleared,
        // so late network callbacks return early.
        if (userProfileLego != null) {
            userProfileLego.onDetach();
        }
        isFinished = true;
        mContext = null;
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The album is destroyed before the lego itself. Pending requests are then cancelled and
        // the EventBus subscription removed before super runs.
        if (userProfileLego != null) {
            if (userProfileLego.getAlbum() != null) {
                userProfileLego.getAlbum().OnDestroy();
                userProfileLego.getAlbum().removeView();
                userProfileLego.setAlbum(null);
            }
            userProfileLego.onDestroy();
        }
        if ( questionCall != null ) {
            questionCall.cancel();
        }
        if ( userProfileCall != null ) {
            userProfileCall.cancel();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();


    }

    @Override
    @OnClickEvent(ids = {"ivMessage_t", "ivWink_t", "btnBrowse", "ivFavorite_t", "user_profile_public_album", "user_profile_private_album", "wink_layout", "fave_layout"})
    public void onClick(View v) {

        int id = v.getId();
        // Wink and favorite can each be triggered from the floating bar icon or from the header
        // layout. btnBrowse leaves for the match screen.
        if (id == R.id.ivMessage_t) {
            openMessage();
        } else if (id == R.id.ivWink_t || id == R.id.wink_layout) {
            if (userProfileLego != null) {
                userProfileLego.wink();
            }
        } else if (id == R.id.ivFavorite_t || id == R.id.fave_layout) {
            if (userProfileLego != null) {
                userProfileLego.addDelFavorite();//点击喜欢/取消喜欢
            }
        } else if (id == R.id.btnBrowse) {
            openMatch();
        }
    }

    @Override
    public void openPage(String nameAlias, Bundle bundle) {
        super.openPage(nameAlias, bundle);
    }

    @Override
    public void openPage(String nameAlias) {
        super.openPage(nameAlias);
    }

    /**
     * Lego callbacks that turn its state changes into this fragment's views, list paging and
     * activity result.
     */
    private UserProfileLego.UserProfileLegoListener userProfileLegoListener = new UserProfileLego.UserProfileLegoListener() {
        @Override
        public void updateFavorite(boolean isFavorite) {
            showFavorite(isFavorite);
        }

        @Override
        public void updateWink(boolean isWinked) {
            showWink(isWinked);
        }

        @Override
        public void updateProfileHidden() {
            dealProfileHidden();
        }

        @Override
        public void reportMenuClick(String sortType) {
            // Each report string is split at underscores, and the part after the first one is
            // compared with sortType. The first match picks the reason code for
            // Utils.reportConcern. Codes 1 to 7 follow the order here, then underage sends 8,
            // other sends 9 and bad photo sends 10. No match sends nothing.
            if (sortType.equals(mResources.getString(R.string.profile_menu_scammer).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 1, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_inappropriate_content).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 2, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_user_complaint).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 3, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_fake_content).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 4, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_copyrighted_problem).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 5, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_dangerour_content).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 6, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_offensive_content).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 7, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_other).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 9, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_bad_photo).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 10, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            } else if (sortType.equals(mResources.getString(R.string.profile_menu_underage).split("_")[1])) {
                Utils.reportConcern(userProfileItemBean.getUsername(), userProfileItemBean.getUsr_id(), 8, mContext, true, UserProfileFragmentGemini.this,mToolbar);
            }
        }

        @Override
        public void updateUserBlockStatus(boolean isBlock) {
            // The lego reports a blocked state, which is stored inverted as the unblock flag. For
            // example, isBlock true gives unblock false.
            updateBlockStatus(!isBlock);
        }

        @Override
        public void noMoreMoments(boolean isNoMore) {
            if (mRecyclerView != null) {
                mRecyclerView.setNoMore(isNoMore);
            }
        }

        @Override
        public void loadMoreComplete() {
            if (mRecyclerView != null) {
                mRecyclerView.loadMoreComplete();
            }
        }

    };


    protected ViewGroup getRootView() {

        return fl_user_profile;
    }

    protected void initArguments() {
        Bundle bundle = getArguments();
        // getArguments must be non-null here, and a missing "from" yields 1. The bean is broadcast
        // as a UserProfileItemBeanEvent only when present; otherwise userId stays unset.
        this.from = bundle.getInt("from", PROFILE_FROM_PROFILE);
        this.userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        if (userProfileItemBean != null) {
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            this.userId = userProfileItemBean.getUsr_id();
        }
    }


    public void setProgressCombineView(ProgressCombineView mProgressCombineView) {

        this.mProgressCombineView = mProgressCombineView;
    }

    protected void httpGetQuestion() {
        // No request is made unless the manager allows another question.
        final QuestionManager questionManager = new QuestionManager(mContext);
        if (!questionManager.canAskQuestion(mContext)) {
            return;
        }

        this.questionCall = RestClient.question();
        this.questionCall.enqueue(new CustomCallBack<QuestionBean>() {
            @Override
            public void onSuccess(Call<QuestionBean> call, QuestionBean response) {
                if (mContext != null) {
                    String actions = mContext.getResources().getString(com.norrovel.dating.lib.R.string.off_question_actions);
                    // The response is dropped if it is null, the fragment has finished, the action
                    // is empty, the action appears as a substring of off_question_actions, or the
                    // manager does not match it. Otherwise the dialog is shown and the ask count
                    // goes up.
                    if (response == null || isFinished
                            || TextUtils.isEmpty(response.getAction())
                            || actions.contains(response.getAction())
                            || !questionManager.isMatched(response.getAction())) {
                        return;
                    }
                    questionManager.showDialog(response);
                    questionManager.increaseAskTimes();
                }
            }

            @Override
            public void onError(BaseBean error) {

            }
        });

    }

    protected void requestUserProfile() {
        // Shows the loading state, then requests the profile with the single parameter "9". The
        // call is stored so onDestroy can cancel it.
        mProgressCombineView.showLoading();
        String apiParam = "9";
        String[] mParams = new String[]{apiParam};
        userProfileCall = RestClient.getUserProfile(userId, mParams);
        userProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // A null context means the fragment has detached, so the result is ignored.
                if(mContext==null) return;
                if (response == null) return;

                isProfileLoaded = true;
                isProfileDelete = false;
                // The luxury flag is set only when app_support_luxury_show is true and the
                // extra-pictures list under key "9" is non-empty. The private flag is recomputed
                // from private_pictures on every load.
                if (response.getExtra_pictures() != null && mContext.getResources().getBoolean(R.bool.app_support_luxury_show)) {
                    if (response.getExtra_pictures().get("9") != null && response.getExtra_pictures().get("9").size() > 0) {
                        hasLuxuryAlbum = true;
                    }
                }
                if (response.getPrivate_pictures() != null && response.getPrivate_pictures().size() > 0) {
                    hasPrivateAlbum = true;
                }else {
                    hasPrivateAlbum = false;
                }
                if (userProfileLego != null) {
                    userProfileLego.loadUserProfile(response, getActivity(), getChildFragmentManager(), userId);
                }
                // Content is shown only when isOpenProfile equals "1", and getPrivacy must be
                // non-null. The menu is then invalidated so onCreateOptionsMenu rebuilds the popup
                // with the new flags, and after that moments and the question are fetched.
                boolean isOpenProfile = response.getPrivacy().getIsOpenProfile().equals("1");
                if (isOpenProfile) {
                    mProgressCombineView.showContent();
                }
                getActivity().invalidateOptionsMenu();

                requestProfileSuccess();
                httpGetQuestion();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // On network failure an error view is shown, and tapping it reruns the whole
                // request.
                super.onFailure(call, t);
                isProfileLoaded = false;
                if (mContext == null || isFinished) return;
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean error) {
                isProfileLoaded = false;
                if (mContext == null || isFinished) return;
                // Code "125" sets isProfileDelete before the code is passed on.
                // requestProfileError then handles "125" and "121", and other codes cause no
                // change in its shown branches.
                if ("125".equals(error.getErrcode())) {
                    isProfileDelete = true;
                }
                requestProfileError(error.getErrcode());
            }
        });

    }

    /**
     * Updates the favorite icon, selection and label, and does nothing if the views or the context
     * are null. Only the unfavorite branch clears the bean's favorite flag and posts a
     * FavoriteEvent. Exceptions are printed and swallowed.
     */
    protected void showFavorite(boolean favorited) {
        try {
            if (ivFavoriteT != null && ivFavoriteTextT != null && mContext != null) {
                if (favorited) {
                    ivFavoriteT.setImageResource(R.drawable.user_profile_favorite_profile_selected);
                    ivFavoriteT.setSelected(true);
                    ivFavoriteTextT.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_color_selected));
                    ivFavoriteTextT.setText(mContext.getString(R.string.Faved));
                } else {
                    ivFavoriteT.setImageResource(R.drawable.user_profile_favorite_normal);
                    ivFavoriteT.setSelected(false);
                    ivFavoriteTextT.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
                    userProfileItemBean.setFavorite(false);
                    EventUtils.post(new FavoriteEvent(userProfileItemBean));
                    ivFavoriteTextT.setText(R.string.Fave);
                }
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as showFavorite, for the wink icon and label; no event is posted here.
     */
    protected void showWink(boolean isWinked) {
        try {
            if (ivWinkT != null && ivWinkTextT != null && mContext != null) {
                if (isWinked) {
                    ivWinkT.setImageResource(R.drawable.user_profile_wink_profile_selected);
                    ivWinkT.setSelected(true);
                    ivWinkTextT.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_color_selected));
                    ivWinkTextT.setText(mContext.getString(R.string.Winked));
                } else {
                    ivWinkT.setImageResource(R.drawable.user_profile_wink_normal);
                    ivWinkT.setSelected(false);
                    ivWinkTextT.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
                    ivWinkTextT.setText(mContext.getString(R.string.say_hi_wink));
                }
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs optionsMenu to be set. It hides the album switch, shows the custom progress view and
     * makes action_menu visible.
     */
    private void dealProfileHidden() {
        optionsMenu.findItem(R.id.action_user_switch_album).setVisible(false);
        mProgressCombineView.showCustom();
        optionsMenu.findItem(R.id.action_menu).setVisible(true);
    }

    /**
     * Runs only while an activity is attached. It enables load-more and asks the lego for the
     * first page of moments.
     */
    protected void requestProfileSuccess() {
        if (mActivity != null) {
            mRecyclerView.showLoadMore();
            if (userProfileLego != null) {
                userProfileLego.loadMoreMoments();
            }
        }
    }

    protected void openMessage() {
        IntentUtils.toChat(mContext,userProfileItemBean);
    }

    public void openMatch() {
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }

    protected void requestProfileError(String errorId) {
        // For "125" the custom view is shown. When reached from onError, isProfileDelete was just
        // set for this code, so the switch, message and menu items are hidden, the delete tip is
        // set and the title becomes Oops. For "121" the hidden-profile handling runs.
        if ("125".equals(errorId)) {
            mProgressCombineView.showCustom();
            if (isProfileDelete) {
                optionsMenu.findItem(R.id.action_user_switch_album).setVisible(false);
                optionsMenu.findItem(R.id.action_message).setVisible(false);
                optionsMenu.findItem(R.id.action_menu).setVisible(false);
                mEmptyContent.setText(getResources().getString(R.string.profile_delete_tips));
                ToolbarActivity activity = (ToolbarActivity) mActivity;
                activity.setCenterTitle(R.string.Oops);
            }
        } else if ("121".equals(errorId)) {
            dealProfileHidden();
        }
    }

    public void dispatchTouchEvent(MotionEvent ev, View currentFocusView) {
        if (userProfileLego != null) {
            userProfileLego.dispatchTouchEvent(ev, currentFocusView);
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on whichever thread posted the event.
     */
    @Subscribe
    public void userProfileDetailWink(UserProfileDetailWinkEvent event) {
        if (userProfileLego != null) {
            userProfileLego.doWink();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        refreshRedDot();
    }

    /**
     * The back icon is tinted colorPrimary. Touching the toolbar's first child tints it
     * text_theme_disable on down and text_theme on up, and returning false lets the click still go
     * through. Afterwards the tabs are removed and the username becomes the centered title.
     */
    private void setToolBar() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            mToolbar.setTitle("");
            mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ( mToolbar != null  && mToolbar.getNavigationIcon() != null) {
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
        }
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.removeTab();
        activity.setCenterTitle(userProfileItemBean.getUsername());
    }

    /**
     * Entries are built in the order option[0], then option[2] if there is a luxury album, then
     * option[1] if there is a private album. With both, the list is [0,2,1]; with private only, it
     * is [0,1]. Popup positions index this built array, not the resource array.
     */
    private void initSwitchAlbumPopup() {
        String[] option = getResources().getStringArray(R.array.switchAlbumOptions);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(option[0]);
        if (hasLuxuryAlbum) {
            arrayList.add(option[2]);
        }
        if (hasPrivateAlbum) {
            arrayList.add(option[1]);
        }

        final String[] switchAlbumOptionArray = new String[arrayList.size()];
        arrayList.toArray(switchAlbumOptionArray);
        mSwitchAlbumadapter = new SwitchAlbumSpinnerAdapter(getContext(), arrayList);
        mSwitchAlbumPopWindow = new Spinner2PopWindow(getContext(), mSwitchAlbumadapter, false, false);
        mSwitchAlbumPopWindow.setItemListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the sticky view is visible the switch happens now; otherwise it is stored for
                // the scroll listener. With no sticky view it switches at once. The list always
                // scrolls to the top, which brings the sticky view into view so a stored switch
                // can run.
                if (userProfileLego != null && userProfileLego.getStickyView() != null) {
                    if (checkIsVisible(userProfileLego.getStickyView())) {
                        switchAlbum(view, switchAlbumOptionArray, position);
                        needSwitchAlbum = false;
                    } else {
                        viewPopItem = view;
                        mSwitchAlbumOptionArray = switchAlbumOptionArray;
                        mPositionSwitchAlbum = position;
                        needSwitchAlbum = true;
                    }
                } else {
                    switchAlbum(view, switchAlbumOptionArray, position);
                }
                mRecyclerView.smoothScrollToPosition(0);

            }

        });
        mSwitchAlbumPopWindow.setWidth((int) ViewUtil.dip2px(getActivity(), SUBMENU_WIDTH));
        mSwitchAlbumPopWindow.setContentViewBackgroud(R.drawable.bg_switch_album_pop);
        mSwitchAlbumPopWindow.setListViewBackgroud(R.drawable.bg_null);
    }

    private void switchAlbum(View textView, String[] optionArray, int position) {
        // Null or empty input is ignored. The row must contain tvContent and ivSelected. The
        // selection marker moves from the previous row to this one, and the text after the first
        // underscore of the chosen option is sent to the lego as sortType.
        if(textView == null || optionArray == null ||  optionArray.length == 0) return;
        if (lastAlbumOptionView != null) {
            TextView lastTextView = (TextView) lastAlbumOptionView.findViewById(R.id.tvContent);
            lastTextView.setSelected(false);
            ImageView image = (ImageView) lastAlbumOptionView.findViewById(R.id.ivSelected);
            image.setVisibility(View.INVISIBLE);
        }
        TextView tvOption = (TextView) textView.findViewById(R.id.tvContent);
        tvOption.setSelected(true);
        ImageView selected = (ImageView) textView.findViewById(R.id.ivSelected);
        selected.setVisibility(View.VISIBLE);
        lastAlbumOptionView = textView;
        String sortType = optionArray[position].split("_")[1];
        if (userProfileLego != null) {
            userProfileLego.switchAlbum(sortType);
        }
    }

    private void refreshRedDot() {
        // The message action's click is rebound on each refresh: it posts MESSAGE_RESET, opens
        // Main and finishes the activity. The badge shows the cached message count, or 0 when
        // there are none.
        if (messageMenuItem != null) {
            View actionView = MenuItemCompat.getActionView(messageMenuItem);
            View view = ((ViewGroup) actionView).getChildAt(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                    openPage("Main");
                    mActivity.finish();
                }
            });
            if (App.getInstance().cache_noticeBean.message_count > 0) {
                showNumRedPoint(view, App.getInstance().cache_noticeBean.message_count);
            } else {
                showNumRedPoint(view, 0);
            }
        }
    }

    private void updateBlockStatus(boolean unblock) {
        // -1 equals Activity.RESULT_OK. The extras are written onto the activity's own intent,
        // which is then set as its result.
        Intent intent = getActivity().getIntent();
        intent.putExtra(EXTRA_USER_ID, userProfileItemBean.getUsr_id());
        intent.putExtra(EXTRA_USER_UNBLOCK, unblock);
        getActivity().setResult(-1, intent);
    }

    private void hideView(View view) {
        // From Honeycomb on, only the alpha changes. Older versions run a zero-duration animation
        // with fillAfter, which holds the view transparent. Visibility and layout are left
        // untouched in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(0f);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        }
    }

    private void showView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(1f);
        } else {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        }
    }

    /**
     * 检查指定的 view 是否可见
     *
     * @param view
     * @return
     */
    private boolean checkIsVisible(@NonNull View view) {
        // Returns false when there is no toolbar or when the view's window y is 0. Otherwise the
        // view counts as visible when its top is at or below the status bar plus the toolbar and
        // getLocalVisibleRect reports a visible part. Example: status 24 plus toolbar 56 gives 80,
        // so y 79 fails and y 80 goes on to the rect check.
        boolean isVisble = false;
        if (mToolbar == null) {
            return isVisble;
        }
        if (screenWidth == 0) {
            screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
        }
        if (screenHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(App.getInstance());
        }
        int statusHeight = ScreenUtils.getStatusBarHeight(mContext);
        Rect frame = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if(location[1] == 0) return  isVisble;
        int topHeight = statusHeight + mToolbar.getHeight();
        if (location[1] >= topHeight) {
            if (view.getLocalVisibleRect(frame)) {
                isVisble = true;
            }
        }
        return isVisble;
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds. The
     * comparisons are strict, so edges count as outside. Example: left 10 and width 100 give right
     * 110, so x 110 returns true.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

}
