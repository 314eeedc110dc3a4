/*
 * Event carrying a menu action code, with constants 1 and 2 defined for it, and a luxury flag.
 */
package com.norrovel.dating.lib.event;

public class MomentMenuItemClickEvent implements BaseEvent {
    public int action;

    public boolean isLuxury;

    public static final int ACTION_ADD_ACTIVITY = 1;
    public static final int ACTION_SHOW_ACTIVITY_NOTIFICATION = 2;

    /**
     * The single-argument form sets isLuxury to false.
     */
    public MomentMenuItemClickEvent(int action) {
        this.action = action;
        this.isLuxury = false;
    }

    public MomentMenuItemClickEvent(int action, boolean isLuxury) {
        this.action = action;
        this.isLuxury = isLuxury;
    }
}
