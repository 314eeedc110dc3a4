/*
 * A field-less BaseEvent whose type is its whole content.
 */
package com.norrovel.dating.lib.event;

public class MomentNotificationsUpdatedEvent implements BaseEvent {
}
