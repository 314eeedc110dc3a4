/*
 * A BaseEvent carrying one user id string, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class LetMeetRemoveEvent implements BaseEvent {
    public String user_id;

    public LetMeetRemoveEvent(String user_id) {
        this.user_id = user_id;
    }
}
