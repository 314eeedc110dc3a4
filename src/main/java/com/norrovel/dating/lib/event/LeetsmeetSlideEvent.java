/*
 * Event carrying a slide direction; LEFT is 0 and RIGHT is 1, and the constructor stores any int.
 */
package com.norrovel.dating.lib.event;

public class LeetsmeetSlideEvent implements BaseEvent {
    public LeetsmeetSlideEvent(int actionType) {
        this.actionType = actionType;
    }

    public int actionType = -1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
}
