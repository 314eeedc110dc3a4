/*
 * A BaseEvent carrying one URL string, set by its constructor.
 */
package com.norrovel.dating.lib.event;

public class FbAndInsImageEvent implements BaseEvent {
    public String mUrl;

    public FbAndInsImageEvent(String mUrl) {
        this.mUrl = mUrl;
    }
}
