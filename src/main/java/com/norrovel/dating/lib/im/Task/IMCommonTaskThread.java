/*
 * Gives each task a fresh MessageDao and closes its Realm after execute finishes. Through
 * setParam, it also hands the task whatever mIMUserID holds when that task starts.
 */
package com.norrovel.dating.lib.im.Task;

import com.norrovel.dating.lib.repository.MessageDao;

public class IMCommonTaskThread extends IMTaskThread<MessageDao> {
    private MessageDao mMessageDao = null;
    public String mIMUserID = null;

    @Override
    protected MessageDao getParam() {
        return new MessageDao();
    }

    @Override
    protected void closeParam(MessageDao param) {
        param.closeRealm();
    }

    @Override
    protected Object getParam2() {
        return mIMUserID;
    }
}
