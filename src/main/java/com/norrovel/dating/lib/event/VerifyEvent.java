/*
 * Carries one int type, which stays 0 until a caller assigns it.
 */
package com.norrovel.dating.lib.event;

public class VerifyEvent implements BaseEvent {
    public int type = 0;
}
