/*
 * A BaseEvent carrying a type string and an agreed flag, both set in the constructor.
 */
package com.norrovel.dating.lib.event;

public class AgreementEvent implements BaseEvent {
    public String type;
    public boolean isAgreed;

    public AgreementEvent(String type, boolean isAgreed) {
        this.type = type;
        this.isAgreed = isAgreed;
    }
}
