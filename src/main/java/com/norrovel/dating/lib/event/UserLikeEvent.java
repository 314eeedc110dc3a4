/*
 * Event whose user id and like flag are set once in the constructor and exposed only through
 * getters, with no setters.
 */
package com.norrovel.dating.lib.event;

public class UserLikeEvent implements BaseEvent {
   private String user_id;
    private boolean isLike=true;

    public UserLikeEvent(String user_id, boolean isLike) {
        this.user_id = user_id;
        this.isLike = isLike;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isLike() {
        return isLike;
    }
}
