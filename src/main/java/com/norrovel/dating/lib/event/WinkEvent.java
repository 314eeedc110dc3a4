/*
 * Event that passes one Msg reference to receivers through the public messageBean field.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.message.Msg;

public class WinkEvent implements BaseEvent {
    public Msg messageBean;

    public WinkEvent(Msg mMessageBean) {
        this.messageBean = mMessageBean;
    }
}
