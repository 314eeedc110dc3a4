/*
 * Empty event type implementing BaseEvent; it carries no data, only its type.
 */
package com.norrovel.dating.lib.event;

public class BlogDeletePhotoEvent implements BaseEvent {
}
