/*
 * Event holding a Boolean needRequestHttp flag, which is true unless the caller passes another
 * value.
 */
package com.norrovel.dating.lib.event;

public class LeetsmeetOpenProfileEvent implements BaseEvent {
    private Boolean needRequestHttp = true;

    public Boolean getNeedRequestHttp() {
        return needRequestHttp;
    }

    public void setNeedRequestHttp(Boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }

    public LeetsmeetOpenProfileEvent() {
        this.needRequestHttp = true;
    }

    /**
     * As a boxed Boolean, null is accepted here, and unboxing it in a condition throws
     * NullPointerException.
     */
    public LeetsmeetOpenProfileEvent(Boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }
}
