/*
 * A field-less BaseEvent; only its type carries meaning.
 */
package com.norrovel.dating.lib.event;

public class OpenProfileEvent implements BaseEvent {
}
