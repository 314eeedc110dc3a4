/*
 * Empty event class implementing BaseEvent; it carries no data, so receivers react only to its
 * type.
 */
package com.norrovel.dating.lib.event;

public class AvatarUpdatedEvent implements BaseEvent {
}
