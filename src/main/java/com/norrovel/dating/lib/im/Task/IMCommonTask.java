/*
 * Base class for tasks that run on the common IM worker thread. The worker passes setParam a value
 * and passes execute a MessageDao that it owns.
 */
package com.norrovel.dating.lib.im.Task;

import com.norrovel.dating.lib.im.IMManager;
import com.norrovel.dating.lib.repository.MessageDao;

public abstract class IMCommonTask implements IMTask<MessageDao> {
    protected Object mObj;

    @Override
    public void setParam(Object obj) {
        mObj = obj;
    }

    public void enqueue() {
        // If the call is interrupted, the task is not queued and the exception is only printed.
        try {
            IMManager.getInstance().getCommonThread().addTask(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public abstract void execute(MessageDao param);
}
