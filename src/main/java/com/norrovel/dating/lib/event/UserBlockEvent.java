/*
 * Event carrying a user id and a block state string; the constructor does not set type, so it
 * stays 0.
 */
package com.norrovel.dating.lib.event;

public class UserBlockEvent implements BaseEvent {

    public String userId;

    public int type = 0;

    public String blockState;

    public UserBlockEvent(String userId,String state) {
        this.userId = userId;
        this.blockState = state;
    }

}
