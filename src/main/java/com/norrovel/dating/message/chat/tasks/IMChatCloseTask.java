/*
 * Task that closes the Smack chat passed to its constructor and then clears its reference to it;
 * the MessageDao argument is not used.
 */
package com.norrovel.dating.message.chat.tasks;

import com.norrovel.dating.lib.im.Task.IMCommonTask;
import com.norrovel.dating.lib.repository.MessageDao;

import org.jivesoftware.smack.chat.Chat;

public class IMChatCloseTask extends IMCommonTask {
	private Chat mChat;

	public IMChatCloseTask(Chat chat){
		mChat = chat;
	}

	@Override
	public void execute(MessageDao messageDao) {
		mChat.close();
		mChat = null;
	}
}
