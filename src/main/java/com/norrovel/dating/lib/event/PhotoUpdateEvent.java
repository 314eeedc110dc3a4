/*
 * A BaseEvent with no fields; its type alone is the message.
 */
package com.norrovel.dating.lib.event;

public class PhotoUpdateEvent implements BaseEvent {
}
