/*
 * Sends a stored outgoing chat message over XMPP for one conversation. execute loads a Msg through
 * MessageDao.getAMsg and sends text bodies at once, with sender, receiver and app-message-id
 * extensions, then posts a SendMessageEvent. Image bodies are first decoded from the local file
 * and uploaded through RestClient. The upload callback opens its own MessageDao, sends a message
 * whose body is the returned link, and records the send state in Realm: -1 once sent, -2 on
 * failure. A lost connection triggers RestClient.login with the restart type.
 */
package com.norrovel.dating.message.chat.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.ImageBean;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.bean.message.Picture;
import com.norrovel.dating.lib.event.SendMessageEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.im.Task.IMCommonTask;
import com.norrovel.dating.lib.im.constant.MsgType;
import com.norrovel.dating.lib.im.extension.SendXInfoExtension;
import com.norrovel.dating.lib.im.extension.SenderIDExtension;
import com.norrovel.dating.lib.repository.MessageDao;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.xmpp.ReceiverIDExtension;
import com.norrovel.dating.lib.xmpp.SendImageExtension;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;

import retrofit2.Call;

public class IMSendMessageTask extends IMCommonTask {
	private Chat mChat;
	private String myId;
	private IMUser mConversation = null;

	public IMSendMessageTask(String myId, IMUser conversation,Chat chat){
		this.myId = myId;
		mConversation = conversation;
		mChat = chat;
	}

	@Override
	public void execute(MessageDao messageDao) {
		Msg mMessages = messageDao.getAMsg(myId);
		if(MsgType.TYPE.IMAGE.toString().equals(mMessages.getType())){
			/**
			 * Body holds "file://" + path; strip the scheme to get the path
			 */
			Bitmap bitmap = BitmapFactory.decodeFile(mMessages.getBody().substring(7, mMessages.getBody().length()));
			// The image message is sent later from the upload callback, so execute returns before
			// it goes out.
			uploadPhoto(bitmap,mMessages.getAppmessageid());
		}else{
			try {
				sendMessage(mMessages.getBody(), mMessages.getAppmessageid());
				// Posted only when sendMessage returns without throwing, including when it skipped
				// sending because the chat had no listeners.
				EventBus.getDefault().post(new SendMessageEvent());
			} catch (SmackException.NotConnectedException e) {
				// When not connected, a login with the restart type is requested; the text message
				// is not retried or marked failed here.
				RestClient.login(StartServiceType.TYPE.RESTART.toString());
			}
		}
	}

	private void sendMessage(String mssage, String appmessageid)
			throws SmackException.NotConnectedException {

		// Both the text and image paths address the message to the JID built from the
		// conversation's username.
		String chatUserName = IMManager.getJIDName(mConversation.getUsername());
		Message message = new Message(chatUserName);
		message.setType(Message.Type.chat);
		message.setBody(mssage);

        /*
         * This is my senderid
         */
		SenderIDExtension senderid = new SenderIDExtension();
		senderid.setValue(App.getUser_2().getUsr_id() + "");
		message.addExtension(senderid);

        /*
         * Add extension sendxinfo carrying the app message id
         */
		SendXInfoExtension sendXInfoExtension = new SendXInfoExtension();
		sendXInfoExtension.setAppMessageId(appmessageid);
		message.addExtension(sendXInfoExtension);

		/*
		 * Add extension receiverid
         */
		ReceiverIDExtension receiverid = new ReceiverIDExtension();
		receiverid.setValue(mConversation.getUserid() + "");
		message.addExtension(receiverid);

		/*
		 * Only send while the chat still has listeners
		 */
		if (mChat.getListeners() != null && mChat.getListeners().size() != 0) {
			// With no listeners the method returns without sending or throwing, so execute still
			// posts the send event.
			mChat.sendMessage(message);
		}
    }

	/**
	 * Mark the message as failed to send
	 */
	private void setFailStateByAppMessageId(String appMessageId, MessageDao messageDao) {

		// -2 is the same failed state set in uploadPhoto; the Realm is closed only when a message
		// was found.
		Msg msg = messageDao.getMsgByAppMessageId(appMessageId);
		if (msg!=null){
			messageDao.mRealm.beginTransaction();
			msg.setSendState(-2);
			messageDao.mRealm.commitTransaction();
			messageDao.closeRealm();
		}
	}

    public void uploadPhoto(@NonNull Bitmap bitmap, final String appmessageid) {

        // The callbacks run later, and each one opens a fresh MessageDao rather than using the one
        // given to execute.
        Call<ImageBean> call2 = RestClient.uploadImage(bitmap);
        call2.enqueue(new CustomCallBack<ImageBean>() {
            @Override
            public void onSuccess(Call<ImageBean> call, ImageBean mImageBean) {
				final MessageDao messageDao = new MessageDao();
				String chatUserName = IMManager.getJIDName(mConversation.getUsername());
				if (mImageBean.getPicture() != null){
					Message msg = new Message(chatUserName);
					msg.setType(Message.Type.chat);
					// The body carries the uploaded link with a width query of 720, while the
					// image extension keeps the plain link and the image size.
					msg.setBody(mImageBean.getPicture() + "?w=720");

					SenderIDExtension senderid = new SenderIDExtension();
					senderid.setValue(App.getUser_2().getUsr_id() + "");
					msg.addExtension(senderid);

					ReceiverIDExtension receiverid = new ReceiverIDExtension();
					receiverid.setValue(mConversation.getUserid() + "");
					msg.addExtension(receiverid);

					SendImageExtension extension = new SendImageExtension();
					extension.setLifetime(mImageBean.getLifetime());
					extension.setHigh(mImageBean.getIy());
					extension.setWidth(mImageBean.getIx());
					extension.setLink(mImageBean.getPicture());
					extension.setAppMessageId(appmessageid);

					msg.addExtension(extension);
					// The stored message is looked up by the app message id captured when the
					// upload started.
					Msg mMessage = messageDao.getMsgByAppMessageId(appmessageid);
					if (mMessage == null) {
						return;
					}
					messageDao.mRealm.beginTransaction();
					// Replaces the local app message id with the stanza id of the outgoing
					// message, so later lookups must use the stanza id.
					mMessage.setAppmessageid(msg.getStanzaId());
					mMessage.setIx(mImageBean.getIx());
					mMessage.setIy(mImageBean.getIy());
					mMessage.setLink(mImageBean.getPicture());
					// A new Picture gets a random UUID id; an existing one only has its fields
					// updated.
					if (mMessage.getPicture() == null) {
						Picture mPicture = new Picture();
						mPicture.setId(UUID.randomUUID().toString());
						mPicture.setDesc(mMessage.getMessageid());
						mPicture.setFromLocal(mMessage.getFromMe());
						mPicture.setIx(mImageBean.getIx());
						mPicture.setIy(mImageBean.getIy());
						mMessage.setPicture(mPicture);
					} else {
						mMessage.getPicture().setDesc(mMessage.getMessageid());
						mMessage.getPicture().setFromLocal(mMessage.getFromMe());
						mMessage.getPicture().setIx(mImageBean.getIx());
						mMessage.getPicture().setIy(mImageBean.getIy());
					}
					mMessage.setSendState(-1);
					Log.e("log", "success");

					mMessage.getImUser().setIs_from_me("1");
					// The send happens inside the open transaction, so the -1 or -2 state and the
					// other edits are committed together.
					try {
						mChat.sendMessage(msg);
					} catch (Exception e) {
						mMessage.setSendState(-2);
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    }
					messageDao.mRealm.commitTransaction();
				}else{
					// A response without a picture link is treated as a failed send.
					messageDao.mRealm.beginTransaction();
					final Msg mMessage = messageDao.getMsgByAppMessageId(appmessageid);
					mMessage.setSendState(-2);
					messageDao.mRealm.commitTransaction();
				}
				messageDao.closeRealm();
            }

			@Override
			public void onError(BaseBean errorBean) {
				MessageDao messageDao = new MessageDao();
				setFailStateByAppMessageId(appmessageid, messageDao);
			}

			@Override
			public void onFailure(Call<ImageBean> call, Throwable t) {
				// Network failures and error responses both end in the same -2 failed state.
				super.onFailure(call, t);
				MessageDao messageDao = new MessageDao();
				setFailStateByAppMessageId(appmessageid,messageDao);
			}
		});
	}
}
