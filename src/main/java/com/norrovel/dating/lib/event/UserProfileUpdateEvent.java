/*
 * Event carrying a user id and user name, both set by its only constructor.
 */
package com.norrovel.dating.lib.event;

public class UserProfileUpdateEvent implements BaseEvent {
    public UserProfileUpdateEvent(String id, String name) {
        this.userId = id;
        this.userName = name;
    }

    public String userId;
    public String userName;

}
