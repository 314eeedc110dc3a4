/*
 * Carries a login result flag, fixed at construction and read through getLoginResult.
 */
package com.norrovel.dating.lib.event;

public class ReLoginEvent implements BaseEvent {
    private boolean loginResult;

    public ReLoginEvent(boolean loginResult) {
        this.loginResult = loginResult;
    }

    public boolean getLoginResult() {
        return loginResult;
    }
}
