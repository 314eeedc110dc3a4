/*
 * Event carrying a message body and an isShow flag; the single-argument constructor leaves isShow
 * false.
 */
package com.norrovel.dating.lib.event;

public class TopReminderMessageEvent implements BaseEvent {

    public String messageBody;

    public boolean isShow = false;

    public TopReminderMessageEvent(String messageBody) {
        this.messageBody = messageBody;
    }

    public TopReminderMessageEvent(String messageBody, boolean isShow) {
        this.messageBody = messageBody;
        this.isShow = isShow;
    }
}
