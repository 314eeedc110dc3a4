/*
 * Carries a user id; the constructor leaves isDelete false until it is assigned.
 */
package com.norrovel.dating.lib.event;

public class UpdateMessageIconEvent implements BaseEvent {
    public String userId;
    public boolean isDelete;

    public UpdateMessageIconEvent(String userId) {
        this.userId = userId;
    }
}
