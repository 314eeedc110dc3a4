/*
 * A BaseEvent carrying one refresh flag, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class BrowseRefreshEvent implements BaseEvent {
    public boolean refresh;

    public BrowseRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
