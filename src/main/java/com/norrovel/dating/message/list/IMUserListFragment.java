/*
 * Shows the signed-in user's chat conversations as a paged list backed by live Realm results, and
 * adds the LiveSupport and MMCounselor contacts as extra entries while they are online.
 * Pull-refresh and load-more start IMContactTask requests, and the replies come back as
 * IMContactUIEvent on the EventBus; onEventUI then widens the adapter's allPageSize. A Realm
 * change listener and the Smack roster presence callbacks both lead back to updateResultPage,
 * which switches between the list and the empty view. The IM login state from CacheUtils decides
 * whether the top reminder is shown and whether paging is enabled. Event bus, roster listener and
 * Realm are all released in onDetach.
 */
package com.norrovel.dating.message.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.BaseRealmAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.QualityPictrueEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMContactTask;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.im.util.IMType;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.view.RecyclerViewVerticalSpaceItemDecoration;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.chat.ChatActivity;
import com.google.gdata.util.common.base.Preconditions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;

import retrofit2.Call;

public class IMUserListFragment extends BaseFragment implements IMUsersContract.View, XRecyclerView.LoadingListener, RosterListener {
    public XRecyclerView recyclerView;
    private ProgressCombineView progressCombineView;
    private Button mEmptyBrowseMatches;
    /**
     * The only message code IMHandler acts on; the Realm change listener sends it to redraw the
     * list.
     */
    public final static int IM_DEFAULT_MSG = 0x0;

    private TopReminder topReminder;

    /**
     * Live Realm results from the presenter, shared with the adapter; the change listener added in
     * viewCreated fires whenever the stored conversations change.
     */
    public RealmResults<IMUser> datas;
    /**
     * Handler() with no arguments binds to the looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new IMHandler(this);
    /**
     * Next page number that onLoadMore asks for; onEventUI sets it to 1 after an updated refresh
     * and adds one after each updated load-more.
     */
    private int mPage = 2;
    /**
     * Page size; goToPageAndNotify multiplies it by the page number, so page 2 gives 30.
     */
    private final int mSize = 15;
    public IMUsersAdapter mAdapter;
    IMUsersContract.Presenter mPresenter;
    private MessageDao messageDao = new MessageDao();
    /**
     * Set inside initLiveSupport, so a later viewCreated on the same instance skips the call
     * there, while login events still run it.
     */
    private boolean isInitLiveSupport = false;

    @Override
    public void onRefresh() {
        // The 0 passed here matches the uiState case 0 that onEventUI treats as a finished
        // refresh; the request always starts from the first page.
        String owerID = App.getUser_2().getUsr_id();
        new IMContactTask(owerID, 0, mSize).enqueue();
    }


    @Override
    public void onLoadMore() {
        String owerID = App.getUser_2().getUsr_id();
        // The 4 matches uiState case 4 in onEventUI, where mPage is advanced only if the reply
        // reports an update.
        new IMContactTask(owerID, 4, mPage, mSize).enqueue();
    }

    public IMUserListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDetach, so subscriber methods can run before the
        // view exists; onEventLoginIM guards against that with its topReminder check.
        EventUtils.registerEventBus(this);
        // The presenter and adapter share one MessageDao, so closing its Realm through the
        // presenter affects both.
        mPresenter = new IMUsersPresenter(messageDao, this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        this.progressCombineView = bindViewById(R.id.progressCombineView);
        this.recyclerView = bindViewById(R.id.message_mRecyclerView);
        this.mEmptyBrowseMatches = bindViewById(R.id.empty_message_browsematches);
        topReminder = bindViewById(R.id.topReminder);
        setToolBar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewVerticalSpaceItemDecoration(2));
        recyclerView.setLoadingListener(this);
        topReminder.setOnClickListener(v -> {
            mPresenter.reLogin();
        });
        // The results must be loaded before the adapter is built, because the adapter and the
        // change listener below both take this same object.
        datas = mPresenter.loadIMUsers();

        mAdapter = new IMUsersAdapter(getActivity(), messageDao, datas);
        // Sets allPageSize to one page (15) before the adapter is attached.
        goToPageAndNotify(1, mSize);

        mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
            @Override
            public void onItemClick(View view, IMUser item, int position) {
                // Unread counts are cleared before the chat screen opens, using the item the
                // adapter reports at that position.
                mPresenter.clearUnRead(mAdapter.getItem(position));
                clickItem(item, position);
            }
        });

        //Hide the LiveSupport on the conversation list.
        datas.addChangeListener(new RealmChangeListener<RealmResults<IMUser>>() {
            @Override
            public void onChange(RealmResults<IMUser> element) {
                // When the stored results now hold the LiveSupport user, the extra entry is
                // dropped so the contact is not listed twice; isValid avoids touching a deleted
                // Realm object.
                if (mAdapter.getLiveSupport() != null && mAdapter.getLiveSupport().isValid()) {
                    if (element.contains(mAdapter.getLiveSupport())) {
                        mAdapter.setLiveSupport(null);
                    }
                }

                //Hide the MMCounselor on the conversation list.
                if (App.getInstance().getResources().getBoolean(R.bool.is_show_MMCounselor)) {
                    if (mAdapter.getMmCounselor() != null && mAdapter.getMmCounselor().isValid()) {
                        if (element.contains(mAdapter.getMmCounselor())) {
                            mAdapter.setMmCounselor(null);
                        }
                    }
                }
                // Redrawing goes through the handler, where updateResultPage(true) shows the empty
                // view if the adapter now has no items.
                mHandler.sendEmptyMessage(IM_DEFAULT_MSG);
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseRealmAdapter.OnItemLongClickListener<IMUser>() {
            @Override
            public void onItemLongClick(View view, IMUser item, int position) {
                longClickItem(item, position);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // With false the list is always shown, even when it is empty, until a successful update
        // says otherwise.
        updateResultPage(false);
        // The empty-state button only posts a MATCH menu event when the left menu has a browse
        // item; otherwise it is hidden.
        if (getResources().getBoolean(R.bool.left_menu_has_browse_item)) {
            mEmptyBrowseMatches.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
                }
            });
        } else {
            mEmptyBrowseMatches.setVisibility(View.GONE);
        }

        // Applies the cached login state first, since only SUCCESS enables pull-refresh; refresh()
        // then triggers the refresh through the loading listener set above.
        showTopReminder(CacheUtils.getInstance().isIMLoginState());
        recyclerView.refresh();

        //Connect with LiveSupport only the first time the view is created.
        if (!isInitLiveSupport) {
            initLiveSupport();
        }
    }

    public void setToolBar() {
        this.mToolbar.setTitle(R.string.left_menu_label_messages);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The global notification flag is cleared while this list is visible and set again when it
        // is hidden; onStart, onStop and setUserVisibleHint keep it the same way.
        if (!hidden) {
            setToolBar();
            App.needShowMessageNotification = false;
            showTopReminder(CacheUtils.getInstance().isIMLoginState());
            // Only on becoming visible again may the rate-us prompt be offered.
            showRateUsDialog();
        } else {
            App.needShowMessageNotification = true;
        }
    }

    //只有该方法在fragment和ViewPager一起使用时才有用
    //当切换到该fragment时
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is attached, when the toolbar and
        // views are not yet available.
        if (mActivity != null) {
            if (isVisibleToUser) {
                setToolBar();
                App.needShowMessageNotification = false;
                showTopReminder(CacheUtils.getInstance().isIMLoginState());
            } else {
                App.needShowMessageNotification = true;
            }
        }
    }


    @Override
    public void setPresenter(@NonNull IMUsersContract.Presenter presenter) {
        // checkNotNull throws NullPointerException on null, so mPresenter is never replaced with
        // null.
        mPresenter = Preconditions.checkNotNull(presenter);
    }


    /**
     * 显示弹出评论行安利对话框
     */
    private void showRateUsDialog() {
        if (messageDao != null) {
            int count = messageDao.countReceivedConversations();
            // The prompt needs both RateUsUtil's own check and at least 10 received conversations;
            // with 12, "12" is formatted into the message.
            if (RateUsUtil.shouldShow(mContext) && count >= 10) {
                String str = String.format(getString(R.string.you_have_received_over_xx_messages_on_total), "" + count);
                RateUsUtil.showRateUsDialog(mContext, str);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        App.needShowMessageNotification = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        App.needShowMessageNotification = true;
    }


    @Override
    public void updateResultPage(Boolean isSuccess) {
        // Once the Realm is closed the adapter's data can no longer be read, so the call does
        // nothing.
        if (!mPresenter.isRealmClose()) {
            // Only a successful update with zero items shows the custom empty view; for example
            // false with 0 items still shows the empty list.
            if (isSuccess && mAdapter.getItemCount() == 0) {
                progressCombineView.showCustom();
                recyclerView.setVisibility(View.GONE);
            } else {
                progressCombineView.showContent();
                recyclerView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 长按某个item是否删除
     * @param item
     * @param position
     */
    @Override
    public void longClickItem(@NonNull final IMUser item, int position) {
        // Deletion happens only after the user confirms in the dialog; Cancel does nothing.
        new CustomAlertDialog(getActivity())
                .builder()
                .setMsg(R.string.Message_Confirm_Deletion)
                .setPositiveButton(R.string.Delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Stop showing the LiveSupport entry when its conversation is deleted.
                        if (item == mAdapter.getLiveSupport()) {
                            mAdapter.setLiveSupport(null);
                        }

                        //Stop showing the MMCounselor entry when its conversation is deleted.
                        if (item == mAdapter.getMmCounselor()) {
                            mAdapter.setMmCounselor(null);
                        }

                        // Deletes by both user id and username, then redraws and reapplies the
                        // empty-view rule.
                        mPresenter.deleteIMUsers(item.getUserid(), item.getUsername());
                        mAdapter.notifyDataSetChanged();
                        updateResultPage(true);
                        // The unread total is recounted after deletion, stored in the shared
                        // notice cache and posted as a NoticeEvent so subscribers get the new
                        // total.
                        int count = mPresenter.getAllUnreadMsgCount();
                        NoticeEvent messageCount = new NoticeEvent();
                        App.getInstance().cache_noticeBean.message_count = count;
                        messageCount.messagePoint = count;
                        EventBus.getDefault().post(messageCount);
                    }
                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 点击某个item进入聊天页面
     *
     * @param item
     */
    @Override
    public void clickItem(@NonNull IMUser item, int position) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        Bundle bundle = new Bundle();
        // ChatActivity receives the conversation partner's id under "messageUserID" and is told
        // not to open the keyboard.
        bundle.putInt("messageUserID", item.getUserid());
        bundle.putBoolean("will_show_IME", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showTopReminder(String isState) {
        // States are compared as enum toString() values; a null string throws
        // NullPointerException. Any state other than SUCCESS turns off pull-refresh and load-more,
        // and a string matching none of the cases does only that.
        if (isState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
            topReminder.dismiss();
            updateResultPage(true);
            recyclerView.setPullRefreshEnabled(true);
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            if (isState.equals(IMType.IMLOGINTYPE.CONNECTION.toString())) {
                topReminder.setTheme(3);
                topReminder.show(mContext.getString(R.string.im_connecting), false, true);
                updateResultPage(false);
            } else if (isState.equals(IMType.IMLOGINTYPE.FAIL.toString())) {
                topReminder.setTheme(2);
                topReminder.show(this.getString(R.string.network_unavailable), false, true);
                updateResultPage(false);
            } else if (isState.equals(IMType.IMLOGINTYPE.LOADING.toString())) {
                topReminder.setTheme(3);
                topReminder.show(this.getString(R.string.im_loading), false, true);
                updateResultPage(false);
            }
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void onDetach() {
        // Teardown order: stop events, detach from the roster, then close Realm; after this
        // updateResultPage and presenceChanged both skip their work.
        EventUtils.unregisterEventBus(this);
        Roster.getInstanceFor(IMManager.getInstance().getConnection()).removeRosterListener(this);
        mPresenter.closeRealm();
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        if (event.networkAvailable) {
            String mIMLoginState = CacheUtils.getInstance().isIMLoginState();
            // With the network back, login is retried only if there is no connection or the cached
            // state is FAIL.
            if (IMManager.getXMPPTCPConnection() == null || IMType.IMLOGINTYPE.FAIL.toString().equals(mIMLoginState)) {
                mPresenter.reLogin();
            }
        } else {
            // Losing the network is shown the same way as a failed login.
            showTopReminder(IMType.IMLOGINTYPE.FAIL.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent imLoginStateEvent) {
        // Login events can arrive before viewCreated binds topReminder; after a login change the
        // roster listener and special contacts are set up again.
        if (topReminder != null) {
            showTopReminder(imLoginStateEvent.isState);
            initLiveSupport();
        }
    }

    /**
     * Only presence changes are used, so the other roster callbacks are empty.
     */
    @Override
    public void entriesAdded(Collection<String> addresses) {

    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {

    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {

    }

    @Override
    public void presenceChanged(final Presence presence) {
        //Show LiveSupport and MMCounselor as extra entries only while they are online and not already in the list.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A closed Realm means the fragment is detached, so nothing is updated.
                if (!messageDao.isClosedRealm()) {
                    // The sender address is matched by case-insensitive substring, so any address
                    // containing "livesupport" in any case counts.
                    if (presence.getFrom() != null && presence.getFrom().toLowerCase().contains("LiveSupport".toLowerCase())) {
                        IMUser liveSupportUser = messageDao.getIMUserByUserName("LiveSupport");
                        if (liveSupportUser == null) {
                            return;
                        }
                        // Available marks the contact online and shows it as an extra entry only
                        // if it is not already among the stored results; any other presence type
                        // marks it offline and removes the entry.
                        if (Presence.Type.available == presence.getType()) {
                            liveSupportUser.setOnline("true");
                            if (!datas.contains(liveSupportUser)) {
                                mAdapter.setLiveSupport(liveSupportUser);
                            } else {
                                mAdapter.setLiveSupport(null);
                            }
                        } else {
                            liveSupportUser.setOnline("false");
                            mAdapter.setLiveSupport(null);
                        }
                        updateResultPage(true);
                    }

                    // MMCounselor is handled only when the resource flag enables it; unlike
                    // LiveSupport, presence types other than available and unavailable leave its
                    // state unchanged.
                    if (getResources().getBoolean(R.bool.is_show_MMCounselor)) {
                        if (presence.getFrom() != null && presence.getFrom().toLowerCase().contains("MMCounselor".toLowerCase())) {
                            IMUser mmn_counselor = messageDao.getIMUserByUserName("MMCounselor");
                            if (mmn_counselor != null) {
                                if (Presence.Type.available == presence.getType()) {
                                    mmn_counselor.setOnline("true");
                                    if (!datas.contains(mmn_counselor)) {
                                        mAdapter.setMmCounselor(mmn_counselor);
                                    } else {
                                        mAdapter.setMmCounselor(null);
                                    }
                                } else if (Presence.Type.unavailable == presence.getType()) {
                                    mmn_counselor.setOnline("false");
                                    mAdapter.setMmCounselor(null);
                                }
                                updateResultPage(true);
                            }
                        }
                    }
                }
            }
        });
    }


    private void initLiveSupport() {
        // Adds this fragment as a roster listener on the current connection each time it runs.
        isInitLiveSupport = true;
        Roster.getInstanceFor(IMManager.getInstance().getConnection()).addRosterListener(this);
        IMUser liveSupportUser = messageDao.getIMUserByUserName("LiveSupport");
        if (liveSupportUser == null) {
            // When no local LiveSupport user exists, its profile is fetched by name and stored
            // before the roster entry is made.
            Call<UserProfileBean> liveSupportCall = RestClient.getUserProfileByName("LiveSupport");
            liveSupportCall.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                    // Skipped when the reply has no account or the Realm was closed while the
                    // request was in flight.
                    if (userBean.getAccount() != null&&!messageDao.isClosedRealm()) {
                        // The lookup key is the owner id and the account id joined as strings, so
                        // "100" and "7" give "1007".
                        IMUser liveSupport = messageDao.getIMUser(App.getUser_2().getUsr_id() + userBean.getAccount().getUsr_id());
                        if (liveSupport == null) {
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // account id, and this is outside the try.
                            liveSupport = new IMUser(App.getUser_2().getUsr_id(), Integer.parseInt(userBean.getAccount().getUsr_id()));
                            liveSupport.setNewMsgCount(0);
                        }
                        liveSupport.setGender(userBean.getAccount().getGender());
                        liveSupport.setUsername(userBean.getAccount().getUsername());
                        messageDao.insertOrUpdate(liveSupport);
                        try {
                            // Adds the roster entry, then feeds its current presence to
                            // presenceChanged to set the initial online state; roster exceptions
                            // are only printed.
                            Roster.getInstanceFor(IMManager.getInstance().getConnection()).createEntry(IMManager.getJIDName("LiveSupport"), null, null);
                            presenceChanged(Roster.getInstanceFor(IMManager.getInstance().getConnection()).getPresence(IMManager.getJIDName("LiveSupport")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                }

                // Error replies are ignored, leaving the contact absent until the next call.
                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        } else {
            // The user is already stored, so only the roster entry and current presence are
            // refreshed.
            try {
                Roster.getInstanceFor(IMManager.getInstance().getConnection()).createEntry(IMManager.getJIDName("LiveSupport"), null, null);
                presenceChanged(Roster.getInstanceFor(IMManager.getInstance().getConnection()).getPresence(IMManager.getJIDName("LiveSupport")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // MMCounselor follows the same steps as LiveSupport, gated by the same resource flag used
        // in presenceChanged.
        if (getResources().getBoolean(R.bool.is_show_MMCounselor)) {
            IMUser mmn_counselor = messageDao.getIMUserByUserName("MMCounselor");
            if (mmn_counselor == null) {
                Call<UserProfileBean> mMCounselorCall = RestClient.getUserProfileByName("MMCounselor");
                mMCounselorCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                        if (userBean.getAccount() != null&&!messageDao.isClosedRealm()) {
                            IMUser mmn_counselor = messageDao.getIMUser(App.getUser_2().getUsr_id() + userBean.getAccount().getUsr_id());
                            if (mmn_counselor == null) {
                                mmn_counselor = new IMUser(App.getUser_2().getUsr_id(), Integer.parseInt(userBean.getAccount().getUsr_id()));
                                mmn_counselor.setNewMsgCount(0);
                            }
                            mmn_counselor.setGender(userBean.getAccount().getGender());
                            mmn_counselor.setUsername(userBean.getAccount().getUsername());
                            messageDao.insertOrUpdate(mmn_counselor);
                            try {
                                Roster.getInstanceFor(IMManager.getInstance().getConnection()).createEntry(IMManager.getJIDName("MMCounselor"), null, null);
                                presenceChanged(Roster.getInstanceFor(IMManager.getInstance().getConnection()).getPresence(IMManager.getJIDName("MMCounselor")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {

                    }
                });
            } else {
                try {
                    Roster.getInstanceFor(IMManager.getInstance().getConnection()).createEntry(IMManager.getJIDName("MMCounselor"), null, null);
                    presenceChanged(Roster.getInstanceFor(IMManager.getInstance().getConnection()).getPresence(IMManager.getJIDName("MMCounselor")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Holds a plain reference to the fragment and redraws it when IM_DEFAULT_MSG arrives; other
     * codes are ignored.
     */
    private static class IMHandler extends Handler {
        private IMUserListFragment mFragment;

        public IMHandler(IMUserListFragment fragment) {
            super();
            this.mFragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IM_DEFAULT_MSG:
                    mFragment.updateResultPage(true);
                    mFragment.mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 跳转页码并更新adapter
     */
    private void goToPageAndNotify(int page, int size) {
        // The adapter's allPageSize becomes page times size, e.g. page 3 with 15 gives 45.
        mAdapter.allPageSize = page * size;
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUI(QualityPictrueEvent event) {
        // Starts a full refresh, with its pull animation, when this event arrives.
        recyclerView.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLetsMeetMatchEvent(LetsMeetMatchEvent event) {
        // Requests the first page directly, without the refresh animation.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMContactUIEvent event) {
        switch (event.uiState) {
            case 0:
                // A refresh reply resets the visible size to one page and mPage to 1 only if data
                // changed; load-more is re-enabled either way.
                if (event.isUpdated) {
                    goToPageAndNotify(1, mSize);
                    mPage = 1;
                }
                recyclerView.refreshComplete();
                recyclerView.setNoMore(false);
                break;
            case 4:
                // The visible size follows the page number in the reply, not mPage.
                if (event.isUpdated) {
                    goToPageAndNotify(event.page, mSize);
                    mPage++;
                }
                recyclerView.loadMoreComplete();
                break;
            case 6:
                // Case 6 sizes the list to the reply's page and marks that no more pages remain,
                // which stays until the next refresh reply.
                goToPageAndNotify(event.page, mSize);
                recyclerView.loadMoreComplete();
                recyclerView.setNoMore(true);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Scrolls to the top only for a NONE menu event while the fragment is visible and its view
        // exists; with no threadMode it runs on the posting thread.
        if (event != null && recyclerView != null && this.realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            recyclerView.scrollToPosition(0);
        }
    }
}
