/*
 * Event pairing an action string with a content string, both set by its only constructor.
 */
package com.norrovel.dating.lib.event;

public class UpdateMyProfileEvent implements BaseEvent {
    public UpdateMyProfileEvent(String action, String content) {
        this.action = action;
        this.content = content;
    }

    public String action;
    public String content;

}
