/*
 * Runs a matching-game screen that keeps one child view at a time in a container and picks it from
 * an integer state. initStates chooses the first state from a cached game list and a persisted
 * status record. switchView builds or reuses the view for that state. EventBus events from the
 * child views, such as a finished load, a finished round or an ended cooldown, change the state
 * and call switchView again. obtainStatus works out the cooldown from the persisted round counter
 * and timestamp, and setLetsMeet fetches privacy settings to persist whether the profile must be
 * opened.
 */
package com.norrovel.dating.letsmeet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.R;
import com.norrovel.dating.letsmeet.activity.LetsmeetMatchActivity;
import com.norrovel.dating.letsmeet.bean.LetsMeetStatus;
import com.norrovel.dating.letsmeet.bean.MyStatus;
import com.norrovel.dating.letsmeet.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.letsmeet.cache.LetsMeetPreference;
import com.norrovel.dating.letsmeet.view.LetsMeetCoolingView;
import com.norrovel.dating.letsmeet.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.letsmeet.view.LetsMeetLoadingView;
import com.norrovel.dating.letsmeet.view.LetsMeetUploadPhoto;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameListBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.lib.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.lib.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.lib.event.LeetsmeetOpenProfileEvent;
import com.norrovel.dating.lib.event.LeetsmeetSlideEvent;
import com.norrovel.dating.lib.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.LetsMeetMenuEvent;
import com.norrovel.dating.lib.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LetsMeetFragment extends BaseFragment {

    // 上传照片
    private LetsMeetUploadPhoto letsMeetUploadPhoto;
    // 加载
    private LetsMeetLoadingView letsMeetLoadingView;
    // choose match
    private LetsMeetFrameLayoutView letsMeetFrameLayoutView;
    // 冷却
    private LetsMeetCoolingView letsMeetCoolingView;
    private LetsMeetGameListBean letsmeetGameListBean;

    /**
     * State codes handled by switchView; state holds one of them, or -1.
     */
    private static final int uploadPhoto = 0, loading = 1, chooseMatch = 2, cooling = 3, fisrtLerning = 4;

    public ViewGroup mContainer;
    /**
     * Stays -1 until initStates runs; a value matching no case makes switchView release the
     * cooling view and empty the container.
     */
    private int state = -1;
    /**
     * Passed into each new LetsMeetFrameLayoutView. It is true when no status was ever saved and
     * is overwritten by LetsmeetIsfirstlikeEvent.
     */
    public boolean isFirstDislike = false;
    /**
     * Last requested menu visibility. onPrepareOptionsMenu applies it again, because showMenu
     * drops events that arrive before the menu items are resolved.
     */
    private LetsMeetMenuEvent fragmentLetsMeetMenuEvent;
    /**
     * Set when a match event arrives while no cooling view exists; cleared by
     * LetsMeetCoolingStopEvent or when switchView builds a new cooling view.
     */
    private Boolean hasMatch = false;

    /**
     * Static, so the most recent request is shared by all instances of this fragment; onDestroy
     * cancels whatever each field last held.
     */
    static Call call;
    static Call call1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus throws if a subscriber registers twice, and createView can run again for the
        // same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.lets_meet, container, false);
        // Every state view is added into and removed from this container.
        mContainer = (ViewGroup) view.findViewById(R.id.lets_meet_container);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Only the state is chosen here; the view is first built from onPrepareOptionsMenu, once
        // the container is empty and the menu items exist.
        initStates();
        setToolBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can run before the fragment is attached, when there is no activity whose
        // toolbar could be set.
        if (mActivity != null) {
            if (isVisibleToUser) {
                setToolBar();
            }
        }
    }

    public void setToolBar() {
        ((ToolbarActivity) getActivity()).getToolBar().setTitle(R.string.left_menu_label_let_s_meet);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_letsmeet, menu);
        lastRoundMenuItem = menu.findItem(R.id.action_letsmeet_lastround);
        actionView = MenuItemCompat.getActionView(lastRoundMenuItem);
        // Clicks go to the first child of the action view. It opens the match screen with label 1
        // when there are new matches, otherwise with label 0.
        redPointView = ((ViewGroup) actionView).getChildAt(0);
        redPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int matchNum = App.getInstance().cache_noticeBean.getNew_meet_count();
                if (matchNum > 0) {
                    startMatchActivty(getActivity(), 1);
                } else {
                    startMatchActivty(getActivity(), 0);
                }
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    MenuItem undoMenuItem;
    MenuItem lastRoundMenuItem;
    View actionView;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        undoMenuItem = menu.findItem(R.id.action_letsmeet_undo);
        // undoMenuItem has only just been looked up, so the stored event can now take effect.
        showMenu(fragmentLetsMeetMenuEvent);
        if (mContainer != null) {
            // The state view is built only on the first prepare with an empty container; later
            // menu refreshes keep the view that is shown.
            if (mContainer.getChildCount() == 0) {
                switchView();
            }
        }
        refreshReddot();
    }

    View redPointView;

    /**
     * The badge shows the like-me count plus the new-match count from the app's cached notice
     * bean, e.g. 2 + 3 shows 5. Nothing is drawn before the menu exists.
     */
    private void refreshReddot() {
        if (lastRoundMenuItem != null) {
            int likeMeNum = App.getInstance().cache_noticeBean.getMeet_like_me_count();
            int matchNum = App.getInstance().cache_noticeBean.getNew_meet_count();
            if (redPointView != null) {
                showNumRedPoint(redPointView, likeMeNum + matchNum);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Selecting the item always opens label 0, unlike the red point, which picks label 1 when
        // new matches exist.
        if (id == R.id.action_letsmeet_lastround) {
            startMatchActivty(getActivity(), 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void showMenu(LetsMeetMenuEvent event) {
        // The event is stored only when both items exist. The undo item is hidden whatever
        // event.showUndo says.
        if (lastRoundMenuItem != null && undoMenuItem != null) {
            fragmentLetsMeetMenuEvent = event;
            if (event.showLastRound) {
                lastRoundMenuItem.setVisible(true);
            } else {
                lastRoundMenuItem.setVisible(false);
            }
            undoMenuItem.setVisible(false);
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the loading view's request, then cancels the two static calls so their callbacks
        // do not touch this fragment.
        if (letsMeetLoadingView != null) {
            letsMeetLoadingView.closeHttp();
        }
        if (call != null) {
            call.cancel();
        }
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroy();
    }


    /**
     * Clears and persists the first-run flag. After this, a persisted status exists, which
     * obtainStatus reads. A non-empty cached game list takes priority and goes straight to
     * chooseMatch; otherwise obtainStatus decides between cooling and loading.
     */
    protected void initStates() {
        fragmentLetsMeetMenuEvent = new LetsMeetMenuEvent(true, false);
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (status == null) {
            isFirstDislike = true;
        } else {
            isFirstDislike = status.isFirstDislike;
        }
        if (status == null || status.isFirst) {
            if (status == null) {
                status = new LetsMeetStatus();
            }
            status.isFirst = false;
            LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
        }
        List<LetsMeetGameBean> listBean = LetsMeetGamesPreferences.fetch(getActivity());
        if (listBean.size() > 0) {
            letsmeetGameListBean = new LetsMeetGameListBean();
            letsmeetGameListBean.setRes(listBean);
            state = chooseMatch;
        } else {
            MyStatus myStatus = obtainStatus();
            if (myStatus.isCooling) {
                state = cooling;
            } else {
                state = loading;
            }
        }
    }

    /**
     * Resets the menu to show "last round" without undo. Every branch except cooling calls setNull
     * first, so the cooling view is released whenever another state takes over.
     */
    protected void switchView() {
        fragmentLetsMeetMenuEvent.showLastRound = true;
        fragmentLetsMeetMenuEvent.showUndo = false;
        showMenu(fragmentLetsMeetMenuEvent);
        switch (state) {
            case loading:
                setNull();
                // A loading view whose request is still running is kept, so no second request is
                // started.
                if (letsMeetLoadingView != null) {
                    if (letsMeetLoadingView.isRequest()) {
                        break;
                    }
                }
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetLoadingView = new LetsMeetLoadingView(getActivity());
                mContainer.addView(letsMeetLoadingView);
                break;
            case chooseMatch:
                setNull();
                // Needs letsmeetGameListBean to be non-null. The loading event and initStates set
                // it before choosing this state.
                letsMeetFrameLayoutView = new LetsMeetFrameLayoutView(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.game_bg);
                mContainer.addView(letsMeetFrameLayoutView);
                break;
            case uploadPhoto:
                setNull();
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetUploadPhoto = new LetsMeetUploadPhoto(getActivity());
                mContainer.addView(letsMeetUploadPhoto);
                break;
            case cooling:
                // An existing cooling view is reused and is attached again only when detached, so
                // its timer is not restarted.
                if (letsMeetCoolingView != null) {
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);
                    if (hasMatch) {
                        hasMatch = false;
                    }
                }
                // Only type 1, the timed cooldown, gets a countdown length; the view is always
                // told the type.
                MyStatus myStatus = obtainStatus();
                if (myStatus.type == 1) {
                    letsMeetCoolingView.setMaxTime(myStatus.remainTime);
                }
                letsMeetCoolingView.setCoolingType(myStatus.type);
                break;
            case fisrtLerning:
                setNull();
                mContainer.removeAllViews();
                LayoutInflater layoutflater = LayoutInflater.from(getActivity());
                View view = layoutflater.inflate(R.layout.letsmeet_newcomer, null);
                // Leaving the newcomer screen moves straight to loading.
                view.findViewById(R.id.gulet_button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        state = loading;
                        switchView();
                    }
                });
                mContainer.addView(view);
                break;
            default:
                setNull();
                mContainer.removeAllViews();
                break;
        }
    }

    /**
     * Releases the cooling view's resources and drops it, so the next cooling state builds a fresh
     * one.
     */
    private void setNull() {
        if (letsMeetCoolingView != null) {
            letsMeetCoolingView.recycleResource();
            letsMeetCoolingView = null;
        }
    }

    /**
     * Derives the cooldown from status.round and status.time. Gold members cool for 30 minutes
     * (1800000 ms) after every 6th round, type 1 with a remaining time. Others cool after every
     * 3rd round until a day has passed, type 2 with no remaining time. It also writes back
     * timestamps and trims the counter as the cooldown starts or ends.
     */
    private MyStatus obtainStatus() {
        MyStatus myStatus = new MyStatus();
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        boolean isUserGoldMember = getUser().isGolden();
        long now = System.currentTimeMillis();
        if (isUserGoldMember) {
            // Cooling is reported when there is no timestamp yet or when less than 30 minutes have
            // passed since it was set.
            if (status.round > 0 && status.round % 6 == 0 && (status.time == 0 || now - status.time < 1800000L)) {
                // 6次后冷却半小时
                myStatus.isCooling = true;
                // The first check stamps the start and reports the full 30 minutes. Later checks
                // report what is left, e.g. started 10 minutes ago gives 1800000 - 600000 =
                // 1200000 ms.
                if (status.time == 0) {
                    status.time = now;
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                    myStatus.remainTime = 1800000L;
                } else {
                    myStatus.remainTime = 1800000L - (now - status.time);
                }
                setLetsMeet();
                myStatus.type = 1;
            } else if (status.time != 0) {
                status.time = 0;
                if (status.round > 60) {
                    status.round -= 60;
                }
                LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
            }
        } else {
            // Non-gold cooldown lasts until DateUtils reports at least a day since the stamped
            // time; the stamp is set on the first cooling check.
            if (status.round > 0 && status.round % 3 == 0 && (status.time == 0 || !DateUtils.isPassAtLeastADay(status.time))) {
                System.out.println(new Date(status.time));
                if (status.time == 0) {
                    status.time = now;
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
                // 非黄金会员3次后冷却,至次日才能继续进行先遇游戏。
                myStatus.isCooling = true;
                myStatus.type = 2;
            } else if (status.round > 0 && status.round % 3 != 0 && DateUtils.isPassAtLeastADay(status.time)) {
                status.time = now;
                if (status.round > 60) {
                    status.round -= 60;
                }
                LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
            }
        }
        // Every status check also refreshes the privacy flag from the server.
        setLetsMeet();
        return myStatus;
    }

    /**
     * Used once a round ends. The next switchView runs the cooling branch, which calls
     * obtainStatus to get the cooldown type.
     */
    private void changeStates() {
        setLetsMeet();
        state = cooling;
    }

    @Subscribe
    public void onAvatarUpdated(AvatarUpdatedEvent event) {
        // Drops the current game list, so initStates falls back to the cached list or recomputes
        // cooling or loading with the new avatar.
        letsmeetGameListBean = null;
        initStates();
        switchView();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Becoming gold changes the view's cooldown unless it already shows the gold timed
        // cooldown (type 1).
        if (event.isGold && letsMeetCoolingView != null) {
            int nowType = letsMeetCoolingView.nowType;
            if (nowType != 1) {
                letsMeetCoolingView.beGold();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setLetsMeet();
        refreshReddot();
    }

    @Subscribe
    public void loadingCallBack(LeetsmeetLoadingEvent event) {
        // The round counter increases only when the event carries no game list; an empty list bean
        // is then put in so chooseMatch has a non-null list.
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (status == null) {
            status = new LetsMeetStatus();
        }
        Context context = getActivity();
        // Skipped while detached, because no activity exists to store the status or build views.
        if (context != null) {
            if (event.bean == null) {
                status.round++;
                event.bean = new LetsMeetGameListBean();
            }
            LetsMeetPreference.saveLetsMeetStatus(context, status);
            state = chooseMatch;
            letsmeetGameListBean = event.bean;
            switchView();
        }
    }

    @Subscribe
    public void chooseMatchCallBack(LeetsmeetChooseMatchEvent event) {
        // A finished round always moves to cooling; the game list is dropped so an avatar change
        // or restart does not reuse it.
        changeStates();
        letsmeetGameListBean = null;
        switchView();
    }

    @Subscribe
    public void LeetsmeetSlideEventListener(LeetsmeetSlideEvent event) {
        if (letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.slide(event.actionType);
        }
    }

    @Subscribe
    public void UserBlockEventEventListener(UserBlockEvent event) {
        if (letsMeetFrameLayoutView != null) {
            // Only blockState "1" removes the user. The 1000 ms delay runs it on a Handler tied to
            // the thread that delivered the event.
            if (event.blockState.equals("1")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.blockNowOne(event.userId);
                    }
                }, 1000);
                return;
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        if (letsMeetFrameLayoutView != null) {
            // Likes are applied to the current card after the same 1000 ms delay; unlikes are
            // ignored.
            if (event.isLike()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.likeNowOne(event.getUser_id());
                    }
                }, 1000);
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"gulet_button_ok"})
    public void onClick(View v) {
        // Does the same as the newcomer button's listener in switchView: move to loading.
        int id = v.getId();
        switch (id) {
            case R.id.gulet_button_ok:
                state = loading;
                switchView();
                break;
        }
    }

    public void startMatchActivty(Activity cxt, int label) {
        Intent intent = new Intent(cxt, LetsmeetMatchActivity.class);
        // REORDER_TO_FRONT brings an existing match activity forward instead of stacking a new
        // one; the label extra is passed to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("Lets_meet_match_activity_lABEL", label);
        cxt.startActivity(intent);
    }

    @Subscribe
    public void isFirstlikecallback(LetsmeetIsfirstlikeEvent event) {
        isFirstDislike = event.isFirstDislike;
    }


    @Subscribe
    public void coolingCallBack(LeetsmeetCoolingEvent event) {
        // The event is handled when the computed cooldown type is 0 or the event type is not 1. A
        // type-1 event while obtainStatus still reports type 1 is therefore ignored. Type 2 opens
        // the match screen with label 0, type 4 picks the label from the new-match count, and any
        // other type leaves cooling for loading.
        int id = event.coolingType;
        MyStatus myStatus = obtainStatus();
        if (myStatus.type == 0 || id != 1) {
            if (id == 2) {
                startMatchActivty(getActivity(), 0);
            } else if (id == 4) {
                if (App.getInstance().cache_noticeBean.getNew_meet_count() > 0) {
                    startMatchActivty(getActivity(), 1);
                } else {
                    startMatchActivty(getActivity(), 0);
                }
            } else {
                // Only leaves the cooling state; if another state is already shown, nothing
                // changes.
                if (state == cooling) {
                    state = loading;
                    switchView();
                }
            }
        }
    }

    /**
     * Fetches privacy settings and stores isNeedOpenProfile in the persisted status. It uses the
     * application context so the callback does not depend on the activity. Each call replaces
     * call1, so onDestroy can cancel only the latest request.
     */
    private void setLetsMeet() {
        final Context myContext = App.getInstance();
        call1 = RestClient.getProfilePrivacy();
        call1.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject jsonObj = JSONObject.parseObject(response.body());
                if (jsonObj != null) {
                    JSONObject jsonObject = jsonObj.getJSONObject("privacy");
                    if (jsonObject != null) {
                        JSONObject jsonObjectMan = null, jsonObjectWoman = null;
                        if (jsonObject != null) {
                            jsonObjectMan = jsonObject.getJSONObject("2");      //男
                            jsonObjectWoman = jsonObject.getJSONObject("1");        //女
                        }
                        // hidden_from_all is read from the top-level object, not from "privacy".
                        int hiddenAll = jsonObj.getIntValue("hidden_from_all");
                        int manHidenPhoto = 0;
                        if (jsonObjectMan != null) {
                            manHidenPhoto = jsonObjectMan.getIntValue("photo_hidden");
                        }
                        int womanHidenPhoto = 0;
                        if (jsonObjectWoman != null) {
                            womanHidenPhoto = jsonObjectWoman.getIntValue("photo_hidden");
                        }
                        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                        if (letsMeetStatus == null) {
                            letsMeetStatus = new LetsMeetStatus();
                        }
                        // The profile counts as open only when all three flags are 0; a missing
                        // object for either sex counts as 0. The open state is also pushed to the
                        // match view if one is shown.
                        if (hiddenAll == 0 && manHidenPhoto == 0 && womanHidenPhoto == 0) {
                            letsMeetStatus.isNeedOpenProfile = false;
                            if (letsMeetFrameLayoutView != null) {
                                letsMeetFrameLayoutView.setOpenProfileOK();
                            }
                        } else {
                            letsMeetStatus.isNeedOpenProfile = true;
                        }
                        LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
                    }
                }
            }

            // On failure the stored flag is left as it was.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    @Subscribe
    public void openProfile(LeetsmeetOpenProfileEvent event) {
        // The flag is cleared at once so the UI does not ask again. When a request is needed, it
        // is restored to true only if the server reports an error.
        final Context myContext = App.getInstance();
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
        if (letsMeetStatus == null) {
            letsMeetStatus = new LetsMeetStatus();
        }
        letsMeetStatus.isNeedOpenProfile = false;
        LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
        // Without a request, only the match view is told the profile is open.
        if (!event.getNeedRequestHttp()) {
            if (letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setOpenProfileOK();
            }
        } else {
            // The local hide-to-all setting is cleared and OpenProfileEvent is posted before the
            // server call returns. changeProfilePrivacy is sent "0" for its third argument.
            LockSharedpreferences.saveHideToAll(myContext, false);
            EventUtils.post(new OpenProfileEvent());
            call = RestClient.changeProfilePrivacy(null, null, "0");
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {

                }

                @Override
                public void onError(BaseBean errorBean) {
                    LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                    if (letsMeetStatus == null) {
                        letsMeetStatus = new LetsMeetStatus();
                    }
                    letsMeetStatus.isNeedOpenProfile = true;
                    LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }
    }

    @Subscribe
    public void onLetsMeetMatchEvent(LetsMeetMatchEvent event) {
        refreshReddot();
        // The badge is always refreshed; hasMatch is set only when no cooling view exists.
        if (letsMeetCoolingView == null) {
            hasMatch = true;
        }
    }

    @Subscribe
    public void onLetsMeetMatchEvent(LetsMeetCoolingStopEvent event) {
        hasMatch = false;
    }

    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        // The toast appears only for uploads whose source is "letmeet"; an empty source is
        // skipped.
        if (!TextUtils.isEmpty(event.uploadPhotoFrom)) {
            if ("letmeet".equals(event.uploadPhotoFrom)) {
                ToastUtils.textToast(R.string.successful_please_wait_for_approval);
            }
        }
    }


}
