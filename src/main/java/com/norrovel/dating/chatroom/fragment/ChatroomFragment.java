/*
 * Shows one group chat room over XMPP multi-user chat. It joins the room in a background task,
 * loads stored history into a list adapter, and then appends the live messages that reach
 * processMessage. The room object sits in a static field that every instance shares, so the first
 * join, the rejoin after an IM login event and the leave in onDestroy all act on the same room.
 * Incoming messages arrive off the UI thread and are passed to notifyChange on the UI thread. Only
 * golden users can send, and clickSend only transmits text, adding nothing to the list itself.
 */
package com.norrovel.dating.chatroom.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.norrovel.dating.R;
import com.norrovel.dating.chatroom.adapter.ChatroomChatAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.ChatRoomOptionsEnent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.im.IMUtils;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.im.util.IMType;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BeanMapper;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ChatListView;
import com.norrovel.dating.lib.widget.MessageRelativeLayout;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.lib.xmpp.ProfileIdExtension;
import com.norrovel.dating.lib.xmpp.TimestampExtension;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.nick.packet.Nick;

public class ChatroomFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MessageListener {

    @BindViewById(id = "listview")
    private ChatListView mListView;

    public static final String TAG = "ChatroomFragment";

    @BindViewById(id = "button_send")
    private Button sendBtn;
    @BindViewById(id = "edittext_content")
    private EditText messageEditText;

    @BindViewById(id = "parent")
    private
    MessageRelativeLayout relativeLayout;
    @BindViewById(id = "progressCombineView")
    ProgressCombineView progressCombineView;
    @BindViewById(id = "topReminder")
    private
    TopReminder topReminder;

    /**
     * Shared by all instances and written from background tasks, hence static and volatile. Null
     * means no room is held: onViewCreated then joins, and closeChatroom resets it to null after
     * leaving.
     */
    private static volatile MultiUserChat multiUserChat;

    /**
     * Created in the constructor so the list exists before viewCreated passes it to the adapter as
     * its backing data.
     */
    private List<Msg> mListMessageBean;
    private ChatroomChatAdapter mAdapter;

    private MyEditTextWatcher myEditTextWatcher;
    /**
     * Cursor passed to every history request; it starts as null and becomes the time of the last
     * message in each non-empty history result.
     */
    Date timePoint = null;
    volatile boolean isInit = false;
    /**
     * Lets only the first non-empty history result replace the adapter's history and call
     * initChatRoom.
     */
    private boolean isFirstGetHistory = true;
    /**
     * Mirrors the hidden flag given to onHiddenChanged; it starts as true before any change is
     * reported.
     */
    protected boolean isHidden = true;

    public ChatroomFragment() {
        mListMessageBean = new ArrayList<Msg>();
    }

    /**
     * Returns null, not an empty list, when no room is held or the room is not joined. Otherwise
     * it maps each occupant's presence to a profile bean, skipping occupants whose status is
     * "invisible" and those the mapper turns into null.
     */
    public static List<UserProfileItemBean> getOnlineUser() {
        List<UserProfileItemBean> userList = null;
        if (multiUserChat != null && multiUserChat.isJoined()) {
            List<String> it = multiUserChat.getOccupants();  //get MultiUserChat people
            // The occupant count is only a capacity hint; the list can end up shorter after
            // filtering.
            userList = new ArrayList<>(multiUserChat.getOccupantsCount());
            for (String element : it) {
                Presence p = multiUserChat.getOccupantPresence(element);
                String status = p.getStatus();
                if (!"invisible".equals(status)) {
                    UserProfileItemBean userProfileItemBean = BeanMapper.presence2UserProfileItemBean(p);
                    if (userProfileItemBean != null) {
                        userList.add(userProfileItemBean);
                    }
                } else {
                    Log.e("offline user", status);
                }
            }
        }
        return userList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null room means this process has not joined yet, so it joins, which also loads
        // history. If another instance already holds the room, only history is loaded.
        if (multiUserChat == null) {
            joinChatRoom();
        } else {
            new HistoryAsyncTask().execute(timePoint);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chatroom, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_chatroom_setting);
        // The action view must be a ViewGroup, because the click listener goes on its first child
        // and not on the menu item itself. The settings page opens only while a room is held.
        View view = MenuItemCompat.getActionView(menuItem);
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (multiUserChat != null)
                    openPage("ChatroomSettingActivity");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resize while visible so the input box stays above the keyboard; onPause switches back to
        // pan.
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onPause() {
        super.onPause();
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void setInputMode(int mode) {
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(mode);
    }

    /**
     * Shows the loading view and posts a ChatRoomOptionsEnent, then fetches and joins the room in
     * the background only if the IM connection is up. Any exception during the fetch or the join
     * gives a false result. On the UI thread a true result starts a history load and registers
     * this fragment as message listener. A false result only stores the other online state and
     * replaces the loading view with content.
     */
    public synchronized void joinChatRoom() {
        progressCombineView.showLoading();
        EventBus.getDefault().post(new ChatRoomOptionsEnent(true));
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean b = false;
                if (IMManager.getInstance().isConnected()) {
                    try {
                        multiUserChat = IMManager.getMultiUserChat();
                        Log.i("multiUserChat", multiUserChat.hashCode() + "");
                        if (multiUserChat != null && multiUserChat.isJoined()) {
                            b = true;
                        } else if (multiUserChat != null) {
                            // The room nickname is the current user's username; an already joined
                            // room is accepted without joining again.
                            multiUserChat.join(App.getUser_2().getUsername());
                            b = true;
                        }
                    } catch (Exception e) {
                        b = false;
                    }
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result && multiUserChat != null) {
                    // Online state "1" is stored after a successful join, and "2" in the else
                    // branch below.
                    CacheUtils.getInstance().putOnlineState("1");
                    new HistoryAsyncTask().execute(timePoint);
                    multiUserChat.addMessageListener(ChatroomFragment.this);
                } else {
                    CacheUtils.getInstance().putOnlineState("2");
                    progressCombineView.showContent();
                }
            }
        }.execute();


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fragments switched by show and hide get no onResume or onPause, so the keyboard mode and
        // the toolbar title are set here. The keyboard is hidden in both directions.
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        if (!hidden) {
            setToolBar();
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

    }

    /**
     * Registers this fragment as message listener and adds a participant listener whose callbacks
     * all do nothing. It is called from the first non-empty history result only.
     */
    private void initChatRoom() {
        if (multiUserChat != null) {
            multiUserChat.addMessageListener(this);
            multiUserChat.addParticipantStatusListener(new ParticipantStatusListener() {
                @Override
                public void voiceRevoked(String participant) {
                }

                @Override
                public void voiceGranted(String participant) {
                }

                @Override
                public void ownershipRevoked(String participant) {
                }

                @Override
                public void ownershipGranted(String participant) {
                }

                @Override
                public void nicknameChanged(String participant, String newNickname) {
                }

                @Override
                public void moderatorRevoked(String participant) {
                }

                @Override
                public void moderatorGranted(String participant) {
                }

                @Override
                public void membershipRevoked(String participant) {
                }

                @Override
                public void membershipGranted(String participant) {
                }

                @Override
                public void left(String participant) {
                }

                @Override
                public void kicked(String participant, String actor, String reason) {
                }

                @Override
                public void joined(String participant) {
                }

                @Override
                public void banned(String participant, String actor, String reason) {
                }

                @Override
                public void adminRevoked(String participant) {
                }

                @Override
                public void adminGranted(String participant) {
                }
            });
        }
    }

    /**
     * Runs on the XMPP library's delivery thread. The sender is resolved through its occupant
     * presence. Messages from a blocked sender are dropped. When the presence gives no profile, or
     * one without a username, the sender is rebuilt from the message's profileId and nick
     * extensions.
     */
    @Override
    public void processMessage(Message message) {
        if (multiUserChat != null) {
            String from = message.getFrom();
            Presence p = multiUserChat.getOccupantPresence(from);
            UserProfileItemBean userProfileItemBean = BeanMapper.presence2UserProfileItemBean(p);
            if (userProfileItemBean != null && userProfileItemBean.isBlocked()) {

            } else {
                if (userProfileItemBean == null || TextUtils.isEmpty(userProfileItemBean.getUsername())) {
                    userProfileItemBean = new UserProfileItemBean();
                    String userid = "";
                    String nick = "";
                    String age = "";
                    for (ExtensionElement ext : message.getExtensions()) {
                        if (ext.getElementName().equals("profileId")) {
                            userid = ((ProfileIdExtension) ext).getValue();
                        }
                        if (ext.getElementName().equals("nick")) {
                            // The nick is split at "(": for "Anna(25/x)" the name is "Anna", and
                            // the part before "/" in "25/x)" gives the age "25". A nick without
                            // "(" keeps the whole text as the name and leaves the age empty.
                            String[] temp = ((Nick) ext).getName().split("\\(");
                            if (temp.length > 0) {
                                nick = temp[0];
                            }
                            if (temp.length > 1) {
                                String[] ageParts = temp[1].split("\\/");
                                if (ageParts.length > 0) {
                                    age = ageParts[0];
                                }
                            }
                        }
                    }
                    userProfileItemBean.setUsr_id(userid);
                    userProfileItemBean.setUsername(nick);
                    userProfileItemBean.setAge(age);
                }

                // A message without a sender id is dropped, and so is one whose id is not an
                // integer (the early return below).
                if (!TextUtils.isEmpty(userProfileItemBean.getUsr_id())) {
                    final Msg chatRoomMessageBean = new Msg();
                    chatRoomMessageBean.setMessageid(UUID.randomUUID().toString());
                    // The current user's id is turned into a string so it can be compared with the
                    // bean's string id; a match marks the message as sent by this user.
                    if (("" + App.getUser_2().getUsr_id()).equals(userProfileItemBean.getUsr_id())) {
                        chatRoomMessageBean.setFromMe(1);
                    } else {
                        chatRoomMessageBean.setFromMe(0);
                    }
                    chatRoomMessageBean.setType(MsgType.TYPE.CHAT.toString());
                    chatRoomMessageBean.setBody(message.getBody());

                    int fromUserId;
                    try {
                        fromUserId = Integer.parseInt(userProfileItemBean.getUsr_id());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    IMUser chatRoomUser = new IMUser(App.getUser_2().getUsr_id(), Integer.valueOf(fromUserId));
                    if (userProfileItemBean != null) {
                        chatRoomUser.setUsername(userProfileItemBean.getUsername());
                        if (userProfileItemBean.getPicture() != null)
                            chatRoomUser.setPhoto(userProfileItemBean.getPicture().getPicture());
                        chatRoomUser.setGender(userProfileItemBean.getGender());
                        chatRoomUser.setAge(userProfileItemBean.getAge());
                    }
                    // The timestamp extension is preferred; without it the message gets the local
                    // send date from TimeUtils.
                    ExtensionElement timestamp = message.getExtension(TimestampExtension.NameSpace);
                    if (timestamp != null) {
                        chatRoomMessageBean.setTime(TimeUtils.stringToDateLocal(((TimestampExtension) timestamp).getValue()));
                    } else {
                        chatRoomMessageBean.setTime(TimeUtils.getMessageSendDate());
                    }

                    chatRoomMessageBean.setImUser(chatRoomUser);
                    // Adapter and list view may only be touched on the UI thread, so the finished
                    // message is posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyChange(chatRoomMessageBean);
                        }
                    });
                }
            }
        }

    }

    /**
     * Unescapes "&apos;" and appends the message. The list is refreshed at once only if the user
     * was at the bottom before the add. Otherwise the onScroll listener in viewCreated refreshes
     * it when the user reaches the last row shown.
     */
    public void notifyChange(Msg messageBean) {
        messageBean.setBody(messageBean.getBody().replace("&apos;", "'"));
        mAdapter.add(messageBean);
        int size = mAdapter.getColl().size();
        int lvp = mListView.getLastVisiblePosition();
        // Example: after the add the collection holds 10 items. A last visible position of 8 means
        // the old last row was on screen, so the list is refreshed; a position of 5 leaves the new
        // row pending.
        if (lvp == size - 2) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        new HistoryAsyncTask().execute(timePoint);
    }

    @OnClickEvent(ids = {"edittext_content"})
    public void clickEdit(View v) {
        // viewCreated makes the input unfocusable for non-golden users; a click here makes it
        // focusable again so that it can take input.
        messageEditText.setFocusable(true);
        messageEditText.setFocusableInTouchMode(true);
        messageEditText.setLongClickable(true);
    }

    //点击发送
    @OnClickEvent(ids = {"button_send"})
    public void clickSend(View v) {
        // Non-golden users are logged to analytics and sent to the Upgrade page, and nothing is
        // sent.
        if (!App.getUser_2().isGolden()) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_CHATROOM_SEND");
            ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
        } else {
            try {
                // Tries to rejoin a room that was left. A join failure is only printed, and the
                // send is still attempted below.
                if (multiUserChat != null && !multiUserChat.isJoined()) {
                    multiUserChat.join(App.getUser_2().getUsername());
                }

            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
            // Text that is blank after trimming, or after removing spaces, is not sent.
            if (messageEditText.getText().toString() != null && !"".equals(messageEditText.getText().toString().trim())
                    && !"".equals(messageEditText.getText().toString().replace(" ", ""))) {
                // Sending goes on only when this check returns false; an IM connection that is
                // down gives a reconnect toast instead of a send.
                if (!Utils.isConnectAndJumpToSetting(getActivity())) {
                    if (!IMManager.getInstance().isConnected()) {
                        Toast.makeText(getActivity(), R.string.message_chat_reconnect, Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Message msg = multiUserChat.createMessage();
                            msg.setBody(messageEditText.getText().toString().trim());
                            multiUserChat.sendMessage(msg);
                            // The input is cleared only after sendMessage returns. On an exception
                            // the text stays for another try and a short reconnect toast is shown.
                            messageEditText.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.message_chat_reconnect, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    //退出聊天室
    private void closeChatroom() {
        // Leave errors are ignored so that the shared room is always reset to null, which makes
        // the next onViewCreated join again.
        if (multiUserChat != null) {
            try {
                multiUserChat.leave();
            } catch (Exception e) {
            }
            multiUserChat = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate so the event bus stops delivering login events to
        // this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        closeChatroom();
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chatroom, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Binds the views by id, then builds the adapter over mListMessageBean and wires the list,
        // the reminder bar and the input box. It sets the toolbar title first, which requires the
        // host to be a ToolbarActivity.
        setToolBar();
        //Set current instance fields
        sendBtn = (Button) bindViewById(R.id.button_send);
        messageEditText = (EditText) bindViewById(R.id.edittext_content);
        mListView = (ChatListView) bindViewById(R.id.listview);

        relativeLayout = (MessageRelativeLayout) bindViewById(R.id.parent);
        progressCombineView = (ProgressCombineView) bindViewById(R.id.progressCombineView);
        topReminder = (TopReminder) bindViewById(R.id.topReminder);
        // Both resend callbacks are left empty, so the adapter's notify and resend requests do
        // nothing here.
        mAdapter = new ChatroomChatAdapter(getActivity(), mListMessageBean, new ChatroomChatAdapter.ChatroomMessageResend() {

            @Override
            public void notifiDataChange() {

            }

            @Override
            public void sendMessageAgain(Msg messageBean, Runnable errorCallback) {

            }
        });
        // Tapping the reminder hides it and starts a REST login of type RESTART; a successful IM
        // login then comes back through onEventLoginIM.
        topReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topReminder.dismiss();
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: rows 3 to 7 are visible (first 3, count 5, so last 7), the list knows 8
                // rows and the adapter holds 10. The last known row is on screen, so the adapter
                // is notified and the 2 pending messages appear.
                int lastItem = firstVisibleItem + visibleItemCount - 1;

                if (totalItemCount < mAdapter.getColl().size()) {
                    if (lastItem == totalItemCount - 1) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Always scrolls to the newest row when the data changes.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // Non-golden users cannot focus or long-press the input until clickEdit runs.
        if (!App.getUser_2().isGolden()) {
            messageEditText.setFocusable(false);
            messageEditText.setLongClickable(false);
        }
        relativeLayout.setListView(mListView);

        mListView.setOnCustomClickListener(new ChatListView.onCustomClickListener() {
            @Override
            public void onClick() {
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view is always the list here, so any touch on the list hides the keyboard;
                // returning false lets the list still scroll.
                if (v != messageEditText) {
                    ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                }
                return false;
            }
        });
        myEditTextWatcher = new MyEditTextWatcher();
        messageEditText.addTextChangedListener(myEditTextWatcher);
        // The send button is shown only while the input has focus, and is disabled and faded while
        // the text is empty.
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sendBtn.setVisibility(View.VISIBLE);
                    if (messageEditText.getText().length() == 0) {
                        sendBtn.setTextColor(getResources().getColor(R.color.white_transperant));
                        sendBtn.setEnabled(false);
                    } else {
                        sendBtn.setTextColor(getResources().getColor(R.color.white));
                        sendBtn.setEnabled(true);
                    }
                } else {
                    sendBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The cast requires the host activity to be a ToolbarActivity.
     */
    public void setToolBar() {
        ((ToolbarActivity) getActivity()).getToolBar().setTitle(R.string.left_menu_label_chatroom);
    }


    //剪切字符串
    private void cutN(EditText editText, String str) {
        // Drops the last character and puts the cursor at the new end. Example: "hi\n\n\n" becomes
        // "hi\n\n". The watcher is removed before this call and added back at the end, so this
        // setText does not run it again.
        editText.setText(str.substring(0, str.length() - 1));
        editText.setSelection(str.length() - 1);
        if (myEditTextWatcher != null) {
            editText.addTextChangedListener(myEditTextWatcher);
        }
    }


    //是否空二次确认
    private Boolean isNullString(String str) {

        // True only when the string is exactly one space or one newline.
        Boolean isNullString = false;
        if (str.equals(" ") || str.equals("\n")) {
            isNullString = true;
        }
        return isNullString;
    }

    /**
     * 获取历史聊天记录内部类
     */
    class HistoryAsyncTask extends AsyncTask<Date, Void, List<Msg>> {


        @Override
        protected List<Msg> doInBackground(Date... strs) {
            // Fetches the room's stored messages for the given cursor, which is null on the first
            // request.
            List<Msg> list = IMUtils.getChatRoomHository(IMManager.webName, strs[0]);
            return list;
        }

        @Override
        protected void onPostExecute(List<Msg> list) {
            super.onPostExecute(list);
            Log.d("ChatRoom==>", String.valueOf(list));
            isInit = true;
            // Only the first non-empty result replaces the adapter's history and registers the
            // room listeners. Later results do not change the list; they only move timePoint. An
            // empty or null result leaves both unchanged.
            if (list != null && list.size() > 0 && isFirstGetHistory) {
                mAdapter.clearHistoryAll();
                mAdapter.addHistoryAll(0, list);
                initChatRoom();
                isFirstGetHistory = false;
                mAdapter.notifyDataSetChanged();
            }
            if (list != null && list.size() > 0) {
                // Takes the time of the last element of the returned list, whatever its order.
                timePoint = list.get(list.size() - 1).getTime();
            }
            // Runs on every result, so the loading view shown by joinChatRoom always gives way to
            // the content.
            progressCombineView.showContent();

        }
    }

    /**
     * 输入框过滤空字符串
     */
    private class MyEditTextWatcher implements TextWatcher {
        /**
         * The text as seen in the latest onTextChanged, read again in afterTextChanged.
         */
        CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the send button disabled and faded while the text is empty, matching the focus
            // listener.
            if (TextUtils.isEmpty(s)) {
                sendBtn.setTextColor(getResources().getColor(R.color.white_transperant));
                sendBtn.setEnabled(false);
            } else {
                sendBtn.setTextColor(getResources().getColor(R.color.white));
                sendBtn.setEnabled(true);
            }
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                String end = s.charAt(s.length() - 1) + "";
                // Blocks leading blanks: when the whole text is blank after trimming and ends with
                // a space or newline, it is cleared. Typing a single space into an empty box
                // therefore leaves it empty.
                if (TextUtils.isEmpty(temp.toString().trim()) && isNullString(end)) { // 第一个字符为空或者换行
                    messageEditText.setText("");
                } else if (end.equals("\n") && s.toString().contains("\n\n\n")) {
                    messageEditText.removeTextChangedListener(this);
                    cutN(messageEditText, s.toString());
                }
            }
        }
    }

    /**
     * Runs on the main thread. A successful IM login hides the reminder and rejoins in the
     * background; any other state shows the network reminder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent loginIMSuccessEvent) {
        if (loginIMSuccessEvent.isState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
            if (topReminder != null)
                topReminder.dismiss();
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // A room left by closeChatroom is fetched again here.
                    if (multiUserChat == null)
                        multiUserChat = IMManager.getMultiUserChat();
                    try {
                        // An existing join is left first so that the join below happens on the new
                        // connection. A NotConnectedException from leaving is only printed, and
                        // the join is still tried.
                        if (multiUserChat.isJoined()) {
                            multiUserChat.leave();
                        }
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A join failure of any of the three caught types gives false, and then
                        // nothing else happens on the UI thread.
                        if (!multiUserChat.isJoined()) {
                            multiUserChat.join(App.getUser_2().getUsername());
                        }
                        return true;
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Same follow-up as joinChatRoom on success: online state "1", a history load
                    // from the current cursor, and this fragment as message listener.
                    if (result && multiUserChat != null) {
                        CacheUtils.getInstance().putOnlineState("1");
                        new HistoryAsyncTask().execute(timePoint);
                        multiUserChat.addMessageListener(ChatroomFragment.this);
                    }
                }
            }.execute();
        } else if (topReminder != null) {
            // For any state other than SUCCESS, the reminder shows the network unavailable text.
            topReminder.show(getString(R.string.network_unavailable), false, true);
        }
    }

}
