/*
 * Event carrying an action string; ACTION_CLOSE_DRAWERS is the only constant defined for it.
 */
package com.norrovel.dating.lib.event;

public class CloseDrawersEvent implements BaseEvent {

    public static final String ACTION_CLOSE_DRAWERS = "action_close_drawers";

    public String action;

    public CloseDrawersEvent(String action) {
        this.action = action;
    }
}
