/*
 * A BaseEvent carrying one int page number, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class ConnectionChangePageEvent implements BaseEvent {
    public int page;

    public ConnectionChangePageEvent(int page) {
        this.page = page;
    }
}
