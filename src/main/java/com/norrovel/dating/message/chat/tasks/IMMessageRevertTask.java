/*
 * Task whose execute does nothing with the MessageDao it receives.
 */
package com.norrovel.dating.message.chat.tasks;

import com.norrovel.dating.lib.im.Task.IMCommonTask;
import com.norrovel.dating.lib.repository.MessageDao;

public class IMMessageRevertTask extends IMCommonTask {
	@Override
	public void execute(MessageDao messageDao) {

	}
}
