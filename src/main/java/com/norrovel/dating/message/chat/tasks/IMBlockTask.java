/*
 * Task that, when run, passes the stored IM user id and block state to
 * MessageDao.updateMsgBlockState; the constructor takes the user id first, then the state.
 */
package com.norrovel.dating.message.chat.tasks;

import com.norrovel.dating.lib.im.Task.IMCommonTask;
import com.norrovel.dating.lib.repository.MessageDao;

public class IMBlockTask extends IMCommonTask {
	private String mBlockState = null;
	private String mIMUserID = null;

	public IMBlockTask(String imUserID, String blockState){
		mBlockState = blockState;
		mIMUserID = imUserID;
	}

	@Override
	public void execute(MessageDao messageDao) {
		messageDao.updateMsgBlockState(mIMUserID, mBlockState);
	}
}
