package com.norrovel.dating.message.chat.tasks;

import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.im.IMUtils;
import com.norrovel.dating.lib.im.Task.IMCommonTask;
import com.norrovel.dating.lib.repository.MessageDao;

import org.jivesoftware.smack.SmackException;

public class IMClearUnreadTask extends IMCommonTask {
	private IMUser mIMUser = null;

	public IMClearUnreadTask(IMUser imUser){
		mIMUser = imUser;
	}

	@Override
	public void execute(MessageDao messageDao) {
		// The local read update follows the server notice inside the try, so when not connected
		// neither happens.
		try {
			/**
			 * Tell the server this user's messages have been read
			 */
			IMUtils.sendUserReadIQ(mIMUser.getUsername());
			/**
			 * Mark this user's messages as read
			 */
			messageDao.uploadReadMsgByUserID(mIMUser.getImUserID());
		} catch (SmackException.NotConnectedException e) {
		}
	}
}
