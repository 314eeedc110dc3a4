package com.norrovel.dating.lib.im;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Posted when messages of a contact have arrived; names the class that got them.
 */
public class MsgArrivedEvent implements BaseEvent {
    /**
     * The field is public with no getter; the poster sets it through the constructor.
     */
    public String className;

    public MsgArrivedEvent(String className) {
        this.className = className;
    }
}
