/*
 * A BaseEvent carrying one isFave flag, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class UserProfileDetailFaveEvent implements BaseEvent {
    public boolean isFave;

    public UserProfileDetailFaveEvent(boolean isFave) {
        this.isFave = isFave;
    }
}
