/*
 * Runs a background login for the instant-messaging (XMPP) connection each time the service is
 * started with a type extra, then stops itself. On a worker thread it first obtains an IM token
 * via getToken, which either reuses the stored token or, for a restart, checks the REST session,
 * fetches a new signature, or re-logs in with password or Facebook credentials through loginData.
 * It then calls loginIM up to four times to connect and authenticate the shared connection. The
 * outcome is cached through CacheUtils and broadcast as an IMLoginStateEvent on EventBus. Network
 * helpers report one of the IMLOGINTYPE strings, and CONNECTION always means "try again".
 */
package com.norrovel.dating.lib.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.im.MyMessageListener;
import com.norrovel.dating.lib.im.extension.SendXInfoExtension;
import com.norrovel.dating.lib.im.iq.UnreadMsgListResultIQ;
import com.norrovel.dating.lib.im.iq.UnreadMsgSendIQ;
import com.norrovel.dating.lib.im.provider.UnreadMsgProvider;
import com.norrovel.dating.lib.im.util.IMType.IMLOGINTYPE;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.utils.BeanMapper;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.xmpp.SendImageExtension;
import com.norrovel.dating.lib.xmpp.XMPPReconnectionListener;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A started-only service. All login work happens on one thread spawned per start request, so the
 * helper methods below block on network calls and must not run on the main thread.
 */
public class LoginService extends Service {
	/**
	 * Shared XMPP connection, taken from IMManager on the first loginIM call and kept for later
	 * attempts; onStartCommand reads its state after loginIM reports success.
	 */
	XMPPTCPConnection conn;
	
	/**
	 * Created when the service object is built, which Android does on the main thread, so
	 * runnables posted here can touch activities and dialogs while login runs on the worker
	 * thread.
	 */
	private Handler mHandler = new Handler();
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Returns null, so clients cannot bind; the service is only driven through startService
	 * intents.
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i("LoginService","start servicing:"+startId);
		// A sticky service that the system restarts may receive a null intent; with nothing to do
		// it just stops.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		// The type string decides the token path in getToken; only StartServiceType.TYPE.RESTART
		// triggers server-side validation.
		CharSequence csType = intent.getCharSequenceExtra("EXTRA_START_LOGIN_SERVICE_TYPE");
		if (csType == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		final String strTpye = csType.toString();
		
		// Retrofit execute() and Smack connect/login are synchronous network calls, so they run
		// here rather than on the main thread that calls onStartCommand.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String,String> strIMToken = getToken(strTpye);
				String isSuccess;
				// getToken always fills "state", so this comparison selects between attempting the
				// IM login and reporting failure right away.
				if (IMLOGINTYPE.SUCCESS.toString().equals(strIMToken.get("state"))) {
					isSuccess = IMLOGINTYPE.CONNECTION.toString();
					int loginIMCount = 0;
					// Retries only while loginIM returns CONNECTION, at most four attempts,
					// pausing 500 ms after each retryable result; SUCCESS, FAIL or LOGOUT ends the
					// loop at once.
					while (loginIMCount < 4 && isSuccess.equals(IMLOGINTYPE.CONNECTION.toString())) {
						loginIMCount++;
						isSuccess = loginIM(App.getUser_2().getUsername(),strIMToken.get("token"));
						if (IMLOGINTYPE.CONNECTION.toString().equals(isSuccess)) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								continue;
							}
						}
						// After the fourth attempt a result still marked CONNECTION is turned into
						// FAIL, so the checks below only see a final state.
						if (loginIMCount >= 4&&IMLOGINTYPE.CONNECTION.toString().equals(isSuccess)) {
							isSuccess = IMLOGINTYPE.FAIL.toString();
						}
					}
					
					if (isSuccess.equals(IMLOGINTYPE.SUCCESS.toString())) {
						// loginIM can report SUCCESS from an "already connected" exception, so the
						// live connection is checked again before success is recorded.
						if (conn.isConnected() && conn.isAuthenticated()) {
							CacheUtils.getInstance().setIMLoginState(IMLOGINTYPE.SUCCESS.toString());
							EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.SUCCESS.toString()));
						}else {
							CacheUtils.getInstance().setIMLoginState(IMLOGINTYPE.FAIL.toString());
							EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.FAIL.toString()));
						}
					}else {
						CacheUtils.getInstance().setIMLoginState(IMLOGINTYPE.FAIL.toString());
						EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.FAIL.toString()));
					}
				}else {
					CacheUtils.getInstance().setIMLoginState(IMLOGINTYPE.FAIL.toString());
					EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.FAIL.toString()));
					EventUtils.post(new ReLoginEvent(false));
				}
				// stopSelf() without a start id stops the service even if newer start requests
				// have arrived in the meantime.
				LoginService.this.stopSelf();
			}
		}).start();
		
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns a map with key "state" (an IMLOGINTYPE string) and, when usable, key "token" holding
	 * the IM password for loginIM. For non-RESTART types the stored token is trusted without any
	 * server round trip.
	 */
	private HashMap<String,String> getToken(String IMTokenType) {
		HashMap<String,String> strIMToken = new HashMap<String,String>();
		// RESTART first probes the session with validationSession, retrying CONNECTION results the
		// same way as the IM loop: four attempts, 500 ms apart.
		if (StartServiceType.TYPE.RESTART.toString().equals(IMTokenType)) {
			int validationCount = 0;
			String isNormal = IMLOGINTYPE.CONNECTION.toString();
			while (validationCount < 4 && isNormal.equals(IMLOGINTYPE.CONNECTION.toString())) {
				validationCount++;
				isNormal = validationSession();
				// With a valid session a fresh signature is requested; if that returns a bean, it
				// becomes the token and is saved on the current user before returning early.
				if (isNormal.equals(IMLOGINTYPE.SUCCESS.toString())) {
					TokenBean tokenBean = getNewIMToken();
					if (null != tokenBean) {
						strIMToken.put("state", IMLOGINTYPE.SUCCESS.toString());
						strIMToken.put("token", tokenBean.getSig());
						if (App.getUser_2() != null) {
							App.getUser_2().setIm_token(tokenBean.getSig());
							App.saveUser(App.getUser_2());
						}
						return strIMToken;
					}
				}
				// Only a CONNECTION result sleeps and loops; OVERDUE or a successful session whose
				// signature fetch returned null leaves the loop with that value.
				if (IMLOGINTYPE.CONNECTION.toString().equals(isNormal)) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						continue;
					}
				}
				if (validationCount >= 4 && IMLOGINTYPE.CONNECTION.toString().equals(isNormal)) {
					isNormal = IMLOGINTYPE.FAIL.toString();
				}
			}

			// OVERDUE comes from validationSession when the server returns errcode "100"; a full
			// credential login is then retried up to four times.
			if(isNormal.equals(IMLOGINTYPE.OVERDUE.toString())){
				//sessionID过期，重新登录
				int loginCount = 0;
				String success = IMLOGINTYPE.CONNECTION.toString();
				while (loginCount < 4 && success.equals(IMLOGINTYPE.CONNECTION.toString())) {
					loginCount++;
					success = loginData();
					// After a successful loginData, App holds the freshly saved user, so its
					// im_token is preferred and the session id is the fallback.
					if (success.equals(IMLOGINTYPE.SUCCESS.toString())) {
						UserBean mUserBean = App.getUser_2();
						strIMToken.put("state", success);
						if (!TextUtils.isEmpty(mUserBean.getIm_token())) {
							strIMToken.put("token",mUserBean.getIm_token());
						}else {
							// The fallback token is the session id without its first character,
							// e.g. a session id "Xabc123" yields the token "abc123".
							strIMToken.put("token", mUserBean.getSession_id().substring(1, mUserBean.getSession_id().length()));
						}
					}else if (success.equals(IMLOGINTYPE.CONNECTION.toString())) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
							continue;
						}
					}
					if (loginCount >= 4 && IMLOGINTYPE.CONNECTION.toString().equals(isNormal)) {
						success = IMLOGINTYPE.FAIL.toString();
						strIMToken.put("state", success);
						strIMToken.put("token", "");
					}
				}
				
			}else if (isNormal.equals(IMLOGINTYPE.SUCCESS.toString())) {
				strIMToken.put("state", IMLOGINTYPE.SUCCESS.toString());
				UserBean mUserBean = App.getUser_2();
				if (!TextUtils.isEmpty(mUserBean.getIm_token())) {
					strIMToken.put("token",mUserBean.getIm_token());
				}else {
					strIMToken.put("token", mUserBean.getSession_id().substring(1, mUserBean.getSession_id().length()));
				}
			}else {
				strIMToken.put("state", IMLOGINTYPE.FAIL.toString());
				strIMToken.put("token", "");
			}
		}else {
			strIMToken.put("state", IMLOGINTYPE.SUCCESS.toString());
			UserBean mUserBean = App.getUser_2();
			if (!TextUtils.isEmpty(mUserBean.getIm_token())) {
				strIMToken.put("token",mUserBean.getIm_token());
			}else {
				strIMToken.put("token", mUserBean.getSession_id().substring(1, mUserBean.getSession_id().length()));
			}
		}

		return strIMToken;
	}
	
	/**
	 * Logs in again with the stored password, or with the Facebook id when no password is stored.
	 * Returns SUCCESS only when a user bean was saved, CONNECTION for transport or HTTP failures
	 * worth retrying, LOGOUT when the server rejects the credentials, and FAIL otherwise.
	 */
	private String loginData() {
		boolean loginFlag = false;
		String success = IMLOGINTYPE.FAIL.toString();
		UserBean userBean = App.getUser_2();
		// Without a user or any credential there is nothing to log in with, so the result is FAIL
		// and no request is sent.
		if (userBean != null && (!TextUtils.isEmpty(userBean.getPassword()) || !TextUtils.isEmpty(userBean.getFacebookId()))) {
			
			String groupLat = "", groupLon = "";

			// Coordinates are optional; empty strings are sent when there is no location or a
			// field is empty.
			final LocationBean data = LocationCustomManager.getInstance(App.getInstance()).updateJustLocation();
			
			if (data != null) {
				if(!TextUtils.isEmpty(data.getGps_latitude())){
					groupLat=data.getGps_latitude();
				}
				if(!TextUtils.isEmpty(data.getGps_longitude())){
					groupLon=data.getGps_longitude();
				}
			}
			
			if (!TextUtils.isEmpty(userBean.getPassword())) {
				String userName = userBean.getUsername();
				String password = userBean.getPassword();
				LogUtils.i("userName: " + userName);

				// Both login branches share the same response handling; only the request and
				// whether the password is copied back differ.
				Call<UserBean> userBeanCall = RestClient.login(userName,password,groupLat,groupLon);
				try {
					Response<UserBean> userBeanResponse =userBeanCall.execute();
					// A null response, a non-2xx status or an IOException all map to CONNECTION so
					// the caller's retry loop tries again.
					if (userBeanResponse == null) {
						success = IMLOGINTYPE.CONNECTION.toString();
					}else if (userBeanResponse.isSuccessful()) {
						UserBean uBean = userBeanResponse.body();
						if (!TextUtils.isEmpty(uBean.getErrcode())) {
							// For errcode "128" the new username is taken from after the last
							// colon of errmsg, e.g. "changed: alice2" gives "alice2", and the user
							// is prompted on the main thread.
							if ("128".equals(uBean.getErrcode())) {
								String errMsg = uBean.getErrmsg();
								int index = errMsg.lastIndexOf(":");
								final String newUserName = errMsg.substring(index + 1).trim();
								showUsernameChangedDialog(newUserName);
								success = IMLOGINTYPE.FAIL.toString();
							} else {
								back2LoginActivity();
								Log.i("LoginService", "password  error,logout");
								stopSelf();
								success = IMLOGINTYPE.LOGOUT.toString();
							}
						}else if (uBean != null && userBean != null) {
							// Copies the locally stored password onto the returned bean before
							// saving it, so the next password re-login in this method still finds
							// a password.
							uBean.setPassword(password);
							App.saveUser(uBean);
							Log.i("LoginService", "user_session" + uBean.getSession_id());
							loginFlag = true;
							// Compares the gold flag of the user before and after login and posts
							// an event only when it changed.
							if (!userBean.isGolden() && uBean.isGolden()) {
								UserGoldServiceEvent event = new UserGoldServiceEvent();
								event.isGold=true;
								EventUtils.post(event);
							}else if (userBean.isGolden() && !uBean.isGolden()) {
								UserGoldServiceEvent event = new UserGoldServiceEvent();
								event.isGold=false;
								EventUtils.post(event);
							}
						}else {
							success = IMLOGINTYPE.CONNECTION.toString();
						}
					}else {
						success = IMLOGINTYPE.CONNECTION.toString();
					}
				} catch (IOException e) {
					e.printStackTrace();
					success = IMLOGINTYPE.CONNECTION.toString();
				}
			}else if (!TextUtils.isEmpty(userBean.getFacebookId())) {
				// The Facebook login needs the SDK's current access token; without one the result
				// is FAIL, with no retry.
				AccessToken mAccessToken = AccessToken.getCurrentAccessToken();

				if(mAccessToken==null){
					success = IMLOGINTYPE.FAIL.toString();
					return success;
				}

				Call<UserBean> userBeanCall = RestClient.loginFB(userBean.getFacebookId(), mAccessToken.getToken(), groupLat,groupLon);
				try {
					Response<UserBean> userBeanResponse =userBeanCall.execute();
					if (userBeanResponse == null) {
						success = IMLOGINTYPE.CONNECTION.toString();
					}else if (userBeanResponse.isSuccessful()) {
						UserBean uBean = userBeanResponse.body();
						if (!TextUtils.isEmpty(uBean.getErrcode())) {
							if ("128".equals(uBean.getErrcode())) {
								String errMsg = uBean.getErrmsg();
								int index = errMsg.lastIndexOf(":");
								final String newUserName = errMsg.substring(index + 1).trim();
								showUsernameChangedDialog(newUserName);
								success = IMLOGINTYPE.FAIL.toString();
							} else {
								back2LoginActivity();
								Log.i("LoginService", "password  error,logout");
								stopSelf();
								success = IMLOGINTYPE.LOGOUT.toString();
							}
						}else if (uBean != null && userBean != null) {
							// Unlike the password branch, the returned bean is saved as is.
							App.saveUser(uBean);
							Log.i("LoginService", "user_session" + uBean.getSession_id());
							loginFlag = true;
							if (!userBean.isGolden() && uBean.isGolden()) {
								UserGoldServiceEvent event = new UserGoldServiceEvent();
								event.isGold=true;
								EventUtils.post(event);
							}else if (userBean.isGolden() && !uBean.isGolden()) {
								UserGoldServiceEvent event = new UserGoldServiceEvent();
								event.isGold=false;
								EventUtils.post(event);
							}
						}else {
							success = IMLOGINTYPE.CONNECTION.toString();
						}
					}else {
						success = IMLOGINTYPE.CONNECTION.toString();
					}
				} catch (IOException e) {
					e.printStackTrace();
					success = IMLOGINTYPE.CONNECTION.toString();
				}
			}else {
				success = IMLOGINTYPE.FAIL.toString();
			}
		}else {
			success = IMLOGINTYPE.FAIL.toString();
		}
		
		// loginFlag is set only where a bean was saved, so the success event and SUCCESS result
		// cover both login branches.
		if (loginFlag) {
			EventUtils.post(new ReLoginEvent(loginFlag));
			success = IMLOGINTYPE.SUCCESS.toString();
		}
		return success;
	}
	
	/**
	 * Checks that the REST session still works by calling the new-messages endpoint. Returns
	 * SUCCESS when the body has no errcode, OVERDUE for errcode "100", and CONNECTION in every
	 * other case, including an IOException or a null body.
	 */
	private String validationSession() {
		String success = IMLOGINTYPE.CONNECTION.toString();
		Call<NoticeBean> noticeBeanCall = RestClient.getNewMessages();
		Response<NoticeBean> noticeBeanResponse;
		try {
			noticeBeanResponse = noticeBeanCall.execute();
		} catch (IOException e) {
			e.printStackTrace();
			return success;
		}
		// body() is null for non-2xx responses, which then falls through and stays CONNECTION.
		NoticeBean noticeBean = noticeBeanResponse.body();
		if (noticeBean != null&&TextUtils.isEmpty(noticeBean.getErrcode())) {
			success = IMLOGINTYPE.SUCCESS.toString();
		}else if (noticeBean != null && "100".equals(noticeBean.getErrcode())) {
			success = IMLOGINTYPE.OVERDUE.toString();
		}
		return success;
	}
	
	/**
	 * Returns the parsed signature bean, or null on an IOException or when the response carries no
	 * body.
	 */
	private TokenBean getNewIMToken() {
		Call<TokenBean> tokenBeanCall = RestClient.getSig();
		Response<TokenBean> tokenBeanResponse;
		try {
			tokenBeanResponse = tokenBeanCall.execute();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		TokenBean tokenBean = tokenBeanResponse.body();
		return tokenBean;
	}
	
	/**
	 * Connects the shared connection if needed and, when it is not yet authenticated, wires up
	 * listeners and logs in with the username plus IMManager.JID and the token. The outcome of an
	 * exception is decided by its message text.
	 */
	private String loginIM(@NonNull String userName, @NonNull String imtoken) {
		Log.i("LoginIMService_Code", "userName:" + userName);
		String success = IMLOGINTYPE.SUCCESS.toString();
		try {
			// Lazily picks up the shared connection, so later attempts in the retry loop reuse the
			// same object.
			if (conn == null) {
				conn = IMManager.getInstance().getConnection();
			}
			Log.i("LoginIMService_Code", "" + conn.hashCode());
			Log.i("LoginIMService_Code", "" + conn.isConnected());
			// Reconnects both when the connection is down and when its socket was closed.
			if (!conn.isConnected()||conn.isSocketClosed()) {
				conn.connect();
			}
			Log.i("LoginIMService_Code", "" + conn.isConnected());
			// Listener and manager setup run only when the connection is not already
			// authenticated; an authenticated connection returns SUCCESS straight away.
			if (!conn.isAuthenticated()) {
				Log.i("LoginIMService_Code", "" + conn.isAuthenticated());
				IMManager.enableAutoReconnect(true);
				conn.addConnectionListener(XMPPReconnectionListener.getConnectionListener());
				// Watches every incoming stanza for error-type messages and marks the matching
				// local message as failed in the message store.
				conn.addAsyncStanzaListener(new StanzaListener() {
					@Override
					public void processPacket(Stanza packet)
							throws SmackException.NotConnectedException {
						if (packet instanceof Message) {
							Message message = (Message) packet;
							if (message.getType() == Message.Type.error) {
								XMPPError xmppError = message.getError();
								// The app message id comes from either the send-info or the image
								// extension; with neither, messageId stays empty and nothing is
								// updated.
								ExtensionElement packetExtension = message.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
								String messageId = "";
								if (packetExtension instanceof SendXInfoExtension) {
									SendXInfoExtension sendXInfoExtension = (SendXInfoExtension) packetExtension;
									if (sendXInfoExtension == null) {
										return ;
									}
									messageId = sendXInfoExtension.getAppMessageId();
								}else if(packetExtension instanceof SendImageExtension){
									SendImageExtension sendImageExtension = (SendImageExtension) packetExtension;
									if (sendImageExtension == null) {
										return ;
									}
									messageId = sendImageExtension.getAppMessageId();
								}
								// -2 is stored when the error has no generator value; otherwise
								// the generator string is parsed as an integer.
								int errorCode = -2;
								if(!TextUtils.isEmpty(xmppError.getErrorGenerator())){
									errorCode = Integer.parseInt(xmppError.getErrorGenerator());
								}
								if (!TextUtils.isEmpty(messageId)) {
									MessageDao dao = new MessageDao();
									dao.updateMsgSendState(messageId,errorCode);
									dao.closeRealm();
								}
							}
						}
					}
				}, new StanzaFilter() {
					@Override
					public boolean accept(Stanza stanza) {
						return true;
					}
				});
				
				ChatManager chatmanager = ChatManager.getInstanceFor(conn);
				chatmanager.addChatListener(IMManager.getInstance().new ChatManagerListenerPublicImpl());

				PingManager pingManager = PingManager.getInstanceFor(conn);
				// Smack's ping interval is in seconds, so a server ping is scheduled every 20
				// seconds to keep the connection alive.
				pingManager.setPingInterval(20);

				// The login itself uses App's current username; the userName parameter is only
				// checked for emptiness here and logged above.
				if (App.getUser_2()!=null && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(imtoken)) {
					conn.login(App.getUser_2().getUsername() + IMManager.JID, imtoken);
					IMManager.sendPresense();
					// Pulls stored unread messages after login only when the is_multiple_login
					// resource flag is set.
					if(App.getInstance().getResources().getBoolean(R.bool.is_multiple_login)){
						pullUnreadMsg();
					}
				}else {
					success = IMLOGINTYPE.FAIL.toString();
					Log.i("LoginIMService_Code", "f.getUser(),userName, imtoken or sessionId is null ");
				}
			}
		} catch (Exception e) {
			Log.i("LoginIMService", e.toString());
			if (e.getMessage().toLowerCase().contains("not-authorized")
					||e.getMessage().toLowerCase().contains("java.net.unknownhostexception")) {
				if(conn.isConnected()){
					conn.disconnect();
				}
				success =IMLOGINTYPE.FAIL.toString();
			} else if (e.getMessage().toLowerCase().contains("client is already connected")) {
				success = IMLOGINTYPE.SUCCESS.toString();
			}else if (e.getMessage().toLowerCase().contains("sasl")) {
				IMManager.getInstance().closeConnection(true);
				success =IMLOGINTYPE.FAIL.toString();
			}else {
				if(conn.isConnected()){
					conn.disconnect();
				}
				success =IMLOGINTYPE.CONNECTION.toString();
			}
		}

		return success;
	}

	/**
	 * Requests stored unread messages with a custom IQ and processes each reply as if it had just
	 * arrived. Any exception, including a missing reply, is only printed.
	 */
	private void pullUnreadMsg(){
		List<Msg> mResultLists;
		try {
			// Removing the provider first makes repeated calls replace the registration rather
			// than stack it.
			ProviderManager.removeIQProvider(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace);
			ProviderManager.addIQProvider(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace, new UnreadMsgProvider());
			final UnreadMsgSendIQ iq = new UnreadMsgSendIQ();
			// The collector is created before sending and matches only the IQ reply with this
			// request's stanza id, so the reply cannot be missed or confused with other traffic.
			AndFilter filter = new AndFilter(new StanzaIdFilter(iq.getStanzaId()), new StanzaTypeFilter(IQ.class));
			PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(filter);
			IMManager.getInstance().getConnection().sendStanza(iq);
			// Waits up to Smack's default reply timeout; nextResult yields null if nothing
			// arrives, and the exception that follows lands in the catch below.
			final UnreadMsgListResultIQ result = (UnreadMsgListResultIQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
			// Cancelling unregisters the collector from the connection once the single reply has
			// been taken.
			collector.cancel();
			mResultLists = BeanMapper.msgIQConvertor(result.getList());
			// Null entries from the conversion are dropped; every other message goes through the
			// shared message listener.
			for (Iterator it = mResultLists.iterator();it.hasNext();){
				Msg msg = (Msg) it.next();
				if (msg == null) {
					it.remove();
				} else {
					MyMessageListener.processMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to the main-thread handler because it is called from the login worker thread.
	 */
	private void showUsernameChangedDialog(final String newUserName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity currentActivity = App.getInstance().currentActivity();
				// The dialog is shown only when the foreground activity is a BaseActivity;
				// otherwise nothing is shown, although loginData still returns FAIL.
				if (currentActivity instanceof BaseActivity) {
					final String title = getString(R.string.change_username_title_when_logged);

					String msg = getString(R.string.change_username_tip_when_logged, newUserName);
					((BaseActivity) currentActivity).showUsernameChangedDialog(title, msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On confirmation the Facebook session is cleared, the app returns to
							// the sign-in page, and the new username is saved both on the user and
							// in ACache under "acache_user_name".
							LoginManager.getInstance().logOut();
							Utils.logout2SiginPage(getApplicationContext());
							App.getUser_2().setUsername(newUserName);
							App.saveUser();
							ACache mACache = ACache.get(getApplicationContext());
							mACache.put("acache_user_name", newUserName);
						}
					});

				}
			}
		});
	}
	
	/**
	 * Delegates to Utils.logout with the "Login" argument; loginData calls it when the server
	 * rejects the stored credentials.
	 */
	private void back2LoginActivity() {
		Utils.logout(App.getInstance(), null, "Login",false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
