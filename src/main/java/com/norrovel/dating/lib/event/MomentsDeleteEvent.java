/*
 * A BaseEvent carrying one activity id string, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class MomentsDeleteEvent implements BaseEvent {
    public String activityId;

    public MomentsDeleteEvent(String activityId) {
        this.activityId = activityId;
    }
}
