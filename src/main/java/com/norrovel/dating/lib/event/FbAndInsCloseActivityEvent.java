/*
 * Event carrying one int error code, set in the constructor.
 */
package com.norrovel.dating.lib.event;

public class FbAndInsCloseActivityEvent implements BaseEvent {
    public int ErrorCode;

    public FbAndInsCloseActivityEvent(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }
}
