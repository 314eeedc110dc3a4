/*
 * Carries a tab position, fixed at construction and read through getPosition.
 */
package com.norrovel.dating.lib.event;

public class LetsMeetChangeTabEvent implements BaseEvent {
    private int position;

    public LetsMeetChangeTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
