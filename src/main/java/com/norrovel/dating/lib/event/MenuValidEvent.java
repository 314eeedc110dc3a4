/*
 * A BaseEvent carrying one int index, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class MenuValidEvent implements BaseEvent {
    public int index;

    public MenuValidEvent(int index) {
        this.index = index;
    }
}
