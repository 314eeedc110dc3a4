/*
 * Empty event type implementing BaseEvent; receivers react only to its type.
 */
package com.norrovel.dating.lib.event;

public class LetsMeetCoolingStopEvent implements BaseEvent {
}
