/*
 * Loads one page of IM contacts and stores them through MessageDao, blocking the calling thread
 * while it waits for replies. On one XMPP connection it first asks for the server time to update
 * IMManager.TimeDifference. It then sends a ContactSendIQ, converts each returned entry to an
 * IMUser, fetches profiles over HTTP for non-support users, and saves those users plus any last
 * messages not yet stored. When built with the no-argument constructor it also drives the IM login
 * state (LOADING, then SUCCESS or FAIL) in CacheUtils and on EventBus. The finally block posts an
 * IMContactUIEvent whenever mUIState is above -1.
 */
package com.norrovel.dating.lib.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.Task.IMCommonTask;
import com.norrovel.dating.lib.im.iq.ContactResultIQ;
import com.norrovel.dating.lib.im.iq.IMUserIQ;
import com.norrovel.dating.lib.im.iq.MsgIQ;
import com.norrovel.dating.lib.im.util.IMType;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.BeanMapper;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.xmpp.ContactSendIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.time.packet.Time;

import retrofit2.Call;
import retrofit2.Response;

public class IMContactTask extends IMCommonTask {

    /**
     * The UI state echoed in the posted event: -1 suppresses the event, 4 asks for a page from the
     * bottom of the list, and 4 becomes 6 when that page is empty.
     */
    public int mUIState = -1;

    public String mOwnerID = null;

    /**
     * getPageMsg receives mPage - 1, so the default page 1 is passed as 0.
     */
    private int mPage = 1;
    private int mSize = 10;

    /**
     * True only when built with the no-argument constructor; every login-state update in execute
     * is gated on it.
     */
    private Boolean mNeedLoading = false;

    public IMContactTask() {
        mNeedLoading = true;
    }

    public IMContactTask(int state) {
        mUIState = state;
    }

    public IMContactTask(String ownerID, int state, int size) {
        mUIState = state;
        mOwnerID = ownerID;
        mSize = size;
    }

    public IMContactTask(String ownerID, int state, int page, int size) {
        mUIState = state;
        mOwnerID = ownerID;
        mPage = page;
        mSize = size;
    }

    @Override
    public void execute(MessageDao messageDao) {
        if (mNeedLoading) {
            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.LOADING.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.LOADING.toString()));
        }
        // Built before the try so the finally block can post it on every exit path, including
        // early returns and caught exceptions.
        IMContactUIEvent event = new IMContactUIEvent(mUIState);
        event.page = mPage;
        event.size = mSize;
        try {
            String messageID = "";
            Time tIQ = new Time();
            // Each collector is created before its stanza is sent, so a reply that arrives at once
            // is still captured.
            StanzaFilter tFilter = new AndFilter(new StanzaIdFilter(tIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
            PacketCollector tCollector = IMManager.getInstance().getConnection().createPacketCollector(tFilter);
            XMPPTCPConnection conn = IMManager.getInstance().getConnection();
            conn.sendStanza(tIQ);
            Time tResult = (Time) tCollector.nextResult();
            if (tResult != null) {
                if (tResult.getTime() != null) {
                    long LocalTime = System.currentTimeMillis();
                    // The offset is server time minus local time in milliseconds, e.g. a server
                    // 1500 ms ahead gives +1500; a timed-out (null) reply leaves the previous
                    // offset.
                    IMManager.TimeDifference = tResult.getTime().getTime() - LocalTime;
                }
            }

            // Only a bottom-of-list load with a known owner sends an anchor message id; otherwise
            // the IQ carries an empty id.
            if (mUIState == 4 && !TextUtils.isEmpty(mOwnerID)) {// 列表底部，分页加载
                messageID = messageDao.getPageMsg(mOwnerID, mPage - 1, mSize);
            }

            ContactSendIQ sendIQ = new ContactSendIQ(messageID, mSize);
            StanzaFilter contactFilter = new AndFilter(new StanzaIdFilter(sendIQ.getStanzaId()),
                    new StanzaTypeFilter(IQ.class));
            PacketCollector contactCollector = conn.createPacketCollector(contactFilter);
            conn.sendStanza(sendIQ);
            // This sets Smack's process-wide default reply timeout to 10 s, which bounds the wait
            // below; the time request above used the default that was in effect before.
            SmackConfiguration.setDefaultPacketReplyTimeout(10000);

            ContactResultIQ contactResultIQ = (ContactResultIQ) contactCollector.nextResult(SmackConfiguration
                    .getDefaultPacketReplyTimeout());
            boolean isUpdate = false;
            // A timeout (null) or an error IQ skips storing; the login state still becomes SUCCESS
            // and isUpdated stays false.
            if (contactResultIQ != null && contactResultIQ.getType() != IQ.Type.error) {
                // The list is reversed in place, so userIDs and every index below follow the
                // reversed order.
                Collections.reverse(contactResultIQ.getList());
                int size = contactResultIQ.getList().size();

                isUpdate = size > 0;
                IMUser imUser;

                if (size == 0) {
                    if (mUIState == 4) {// 无更多消息
                        // 4 | 2 = 6, and the finally block posts uiState 6 to mark that there are
                        // no more pages.
                        mUIState = mUIState | 2;
                    }
                    if (mNeedLoading) {
                        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
                        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
                    }
                    // Returns before isUpdated and carbons are set, but the finally block still
                    // posts the event.
                    return;
                }

                List<Msg> msgs = new ArrayList<>();
                Msg msg;
                List<IMUser> imUserList = new ArrayList<>(size);
                // Indexed by position in the reply, not in imUserList, so an entry skipped for a
                // non-positive user id leaves a null slot.
                Integer[] userIDs = new Integer[size];

                IMUserIQ iQ;
                //http获取用户信息
                StringBuilder sb = new StringBuilder("");
                //转换数据格式
                for (int i = 0; i < size; i++) {
                    imUser = BeanMapper.imUserIQConvertor(contactResultIQ.getList().get(i));
                    if (imUser.getUserid() > 0) {
                        imUserList.add(imUser);
                        userIDs[i] = imUser.getUserid();
                        // Support accounts (any case of "support", or exactly "LiveSupport") are
                        // stored as users but left out of the profile request.
                        if (!imUser.getUsername().toLowerCase().equals("support")
                                && !imUser.getUsername().equals("LiveSupport")) {
                            sb.append(userIDs[i] + ",");
                        }

                        // 本地留哪些IM消息
                        iQ = contactResultIQ.getList().get(i);
                        MsgIQ msgIQ = iQ.getMsgIQ();
                        // A message already stored under its app message id or its message id is
                        // not converted again.
                        Msg msg1 = messageDao.getMsgByAppMessageIdOrMsgID(msgIQ.getAppmessageid(),
                                msgIQ.getMessageid());
                        if (msg1 == null) {
                            msg = IMMessageHistorySyncTask.msgIQConvertor(contactResultIQ.getList()
                                    .get(i).getMsgIQ(), imUser, messageDao);
                            if (msg != null)
                                msgs.add(msg);
                        }
                    }
                }
                Log.i("ContactService", "Save User imUserList Size:" + imUserList.size());
                // The contact reply has been read, so its collector is cancelled before the HTTP
                // call.
                contactCollector.cancel();
                if (sb.length() > 0) {
                    // Drops the trailing comma, so "12,34," becomes "12,34" for the usersProfile
                    // request.
                    sb.deleteCharAt(sb.length() - 1);
                    Call<UsersProfileItemBean> call = RestClient.usersProfile(sb.toString());
                    // A synchronous Retrofit call on the current thread; an IOException from it
                    // reaches the IOException handler below.
                    Response<UsersProfileItemBean> response = call.execute();
                    UsersProfileItemBean newUserBean = response.body();
                    if (newUserBean == null) {
                        if (mNeedLoading) {
                            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                        }
                        return;
                    }
                    ArrayList<UserProfileItemBean> arrayList = newUserBean
                            .getData();
                    // Users and messages are written only while App.getUser_2() is non-null;
                    // otherwise nothing from this page is stored and the login state becomes FAIL.
                    if (App.getUser_2() != null) {
                        messageDao.saveORUpdateIMUsers(imUserList, arrayList, userIDs);
                    } else {
                        if (mNeedLoading) {
                            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                        }
                        return;
                    }
                    messageDao.insertOrUpdateMessages(msgs);
                } else if (imUserList.size() > 0) {
                    messageDao.saveORUpdateIMUsers(imUserList, userIDs);
                    messageDao.insertOrUpdateMessages(msgs);
                }
            }
            if (mNeedLoading) {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
            }
            event.isUpdated = isUpdate;

            // Carbons are enabled only after a completed sync, never on an early return or a
            // failure.
            CarbonManager carbonManager = CarbonManager.getInstanceFor(conn);
            carbonManager.enableCarbons();

        } catch (SmackException.NotConnectedException e1) {
            e1.printStackTrace();
            if (mNeedLoading) {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
            if (mNeedLoading) {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
            }
            return;
        } catch (SmackException e) {
            e.printStackTrace();
            if (mNeedLoading) {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
            }
            return;
        } catch (XMPPException e) {
            e.printStackTrace();
            if (mNeedLoading) {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
            }
            return;
        } finally {
            // The event carries the final mUIState, which may be 6 after an empty page; isUpdated
            // is set only when the whole sync ran to the end.
            if (mUIState > -1) {
                event.uiState = mUIState;
                EventUtils.post(event);
            }
        }
    }
}
