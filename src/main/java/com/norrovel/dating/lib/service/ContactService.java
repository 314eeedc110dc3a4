/*
 * Background service that syncs the signed-in user's chat contacts over XMPP. For each intent with
 * a connected, authenticated session, getContact measures the server clock offset, requests the
 * contact list, fetches REST profiles for the non-support contacts and stores everything through
 * MessageDao, then posts a MsgArrivedEvent so listeners refresh. requestUsersProfileAndSave is a
 * separate blocking path that refreshes stored contacts from profile data and marks the contact
 * cache synchronized.
 */
package com.norrovel.dating.lib.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.im.MsgArrivedEvent;
import com.norrovel.dating.lib.im.iq.ContactResultIQ;
import com.norrovel.dating.lib.im.iq.IMUserIQ;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.BeanMapper;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.xmpp.ContactSendIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

import retrofit2.Response;

public class ContactService extends IntentService {

    /**
     * Tag carried by every posted MsgArrivedEvent; only the no-argument constructor fills it, so
     * the String constructor leaves it empty.
     */
    private String className = "";

    public ContactService() {
        super(ContactService.class.getName());
        className = ContactService.class.getName();
    }

    public ContactService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Both fields are set per intent in onHandleIntent and read by getContact, so getContact
     * relies on conn being assigned first.
     */
    String userId;
    XMPPTCPConnection conn;

    @Override
    protected void onHandleIntent(Intent intent) {

        userId = intent.getStringExtra("userId");
        conn = IMManager.getInstance().getConnection();

        // Without a connected, authenticated session nothing is sent and no event is posted.
        if (conn.isConnected() && conn.isAuthenticated()) {
            userId = userId == null ? "" : userId;
            getContact(userId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void getContact(String userId) {
        // The Time request is matched to its reply by stanza id; the stored offset is server minus
        // local, e.g. server 10,000 ms and device 9,000 ms give TimeDifference 1,000, and a
        // timed-out reply leaves the previous offset.
        Time tIQ = new Time();
        StanzaFilter tFilter = new AndFilter(new StanzaIdFilter(tIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
        PacketCollector tCollector = IMManager.getInstance().getConnection().createPacketCollector(tFilter);
        try {
            conn.sendStanza(tIQ);
            Time tResult = tCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            if (tResult != null) {
                long serverTime = tResult.getTime().getTime();
                long localTime = System.currentTimeMillis();
                IMManager.TimeDifference = serverTime - localTime;
            }

            ContactSendIQ sendIQ = new ContactSendIQ(userId);
            StanzaFilter contactFilter = new AndFilter(new StanzaIdFilter(sendIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
            // The collector is created before sending so a fast reply cannot arrive unseen.
            PacketCollector contactCollector = conn.createPacketCollector(contactFilter);

            conn.sendStanza(sendIQ);

            // This raises the library-wide default reply timeout to 15 seconds, which also applies
            // to later requests in the process.
            SmackConfiguration.setDefaultPacketReplyTimeout(15000);
            ContactResultIQ contactResultIQ = contactCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            if (contactResultIQ != null && contactResultIQ.getType() != IQ.Type.error) {

                // Reversing changes the order of the server list in place; the indexes below refer
                // to the reversed list.
                Collections.reverse(contactResultIQ.getList());

                int size = contactResultIQ.getList().size();
                List<IMUser> imUserList = new ArrayList<>(size);
                Integer[] userIDs = new Integer[size];

                StringBuilder stringFriendsarray = new StringBuilder("");

                // Contacts with id 0 or below are dropped and their slot in userIDs stays null, so
                // userIDs stays aligned with the IQ list rather than with imUserList; e.g. ids 5,
                // 0, 9 give two saved users and userIDs {5, null, 9}.
                for (int i = 0; i < size; i++) {
                    IMUser imUser = BeanMapper.imUserIQConvertor((IMUserIQ) contactResultIQ.getList().get(i));
                    Integer userID = imUser.getUserid();
                    if (userID > 0) {
                        imUserList.add(imUser);
                        userIDs[i] = userID;

                        // Support accounts are still saved but left out of the profile request,
                        // matched case-insensitively on "support" and exactly on "LiveSupport".
                        if (!imUser.getUsername().toLowerCase().equals("support") && !imUser.getUsername().equals("LiveSupport")) {
                            stringFriendsarray.append(imUser.getUserid() + ",");
                        }
                    }
                }

                Log.i("ContactService", "Save User imUserList Size:" + imUserList.size());
                contactCollector.cancel();
                MessageDao messageDao = new MessageDao();
                // Dropping the trailing comma turns "5,9," into "5,9" for the REST call; with no
                // eligible ids the contacts are saved without profile data.
                if (stringFriendsarray.length() > 0) {
                    stringFriendsarray.deleteCharAt(stringFriendsarray.length() - 1);
                    String users_ids = stringFriendsarray.toString();
                    Response<UsersProfileItemBean> response = RestClient.usersProfile(users_ids).execute();
                    // A missing body skips the save, and the finally block still posts the event.
                    if (response.body() == null) {
                        messageDao.closeRealm();
                        return;
                    }
                    ArrayList<UserProfileItemBean> arrayList = response.body().getData();
                    if (App.getInstance().getUser_2() == null)
                        return;
                    messageDao.saveORUpdateIMUsers(imUserList, arrayList, userIDs);
                } else {
                    messageDao.saveORUpdateIMUsers(imUserList, userIDs);
                }
                messageDao.closeRealm();
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including errors and timeouts, so listeners always get a refresh
            // signal.
            EventUtils.post(new MsgArrivedEvent(className));
        }
    }

    /**
     * 请求/users/profile/接口，并保存；该函数是同步函数，方法会被阻塞住；
     *
     * @param users_ids 格式为"1,2,3,4"
     */
    public boolean requestUsersProfileAndSave(@NonNull String users_ids, Integer[] userIDs) {
        if (TextUtils.isEmpty(users_ids)) {
            return false;
        }
        try {
            Response<UsersProfileItemBean> response = RestClient.usersProfile(users_ids).execute();
            if (response == null) return false;

            // A non-success HTTP response returns false without touching stored contacts or the
            // sync flag.
            if (response.isSuccessful()) {
                UsersProfileItemBean newUserBean = response.body();
                if (App.getInstance().getUser_2() == null) {
                    return false;
                }
                Log.i("ContactService", response.body().toString());
                ArrayList<UserProfileItemBean> arrayList = newUserBean.getData();
                List<IMUser> imUsers = new ArrayList<>();
                MessageDao messageDao = new MessageDao();
                for (UserProfileItemBean bean : arrayList) {
                    // Each profile updates the stored IMUser with the same numeric id, and all of
                    // them are written in one batch.
                    IMUser imUser = messageDao.getIMUser(Integer.parseInt(bean.getUsr_id()));
                    imUser.setGender(bean.getGender());
                    imUser.setUsername(bean.getUsername());

                    // A non-empty picture URL is preferred over the icon; either one passes
                    // through filterDefaultAvatarOfUrl before it is saved.
                    if ( bean.getPicture() != null && !"".equals(bean.getPicture().getPicture())) {
                        imUser.setPhoto(StringFormatUtils.filterDefaultAvatarOfUrl(bean.getPicture().getPicture()));
                    } else {
                        imUser.setPhoto(StringFormatUtils.filterDefaultAvatarOfUrl(bean.getIcon()));
                    }

                    imUser.setHide_from_me(bean.getIsProfileHidden());
                    imUser.setOnline(bean.getOnline());
                    imUser.setNewMsgCount(imUser.getNewMsgCount());

                    imUsers.add(imUser);
                }
                messageDao.insertOrUpdateBatch(imUsers);
                messageDao.closeRealm();
                EventUtils.post(new MsgArrivedEvent(className));
            } else {
                Log.i("ContactService", "IM contacts data failed");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("ContactService", "IOException IM contacts data failed");
            return false;
        }
        // Reached only after a successful batch save, so the sync flag is set only then.
        CacheUtils.getInstance().setContactSynchronized();
        return true;
    }

}
