/*
 * A BaseEvent carrying a state as a String in isState, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class IMLoginStateEvent implements BaseEvent {
    public String isState;

    public IMLoginStateEvent(String isState) {
        this.isState = isState;
    }
}
