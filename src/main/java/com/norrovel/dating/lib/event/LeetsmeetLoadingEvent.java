/*
 * Event that passes one LetsMeetGameListBean reference to receivers through the public bean field.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameListBean;

public class LeetsmeetLoadingEvent implements BaseEvent {
    public LetsMeetGameListBean bean;

    public LeetsmeetLoadingEvent(LetsMeetGameListBean bean) {
        this.bean = bean;
    }
}
