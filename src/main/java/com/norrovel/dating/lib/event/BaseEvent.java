/*
 * Marker interface for event objects that also defines string tags, each the fully qualified class
 * name of one event type.
 */
package com.norrovel.dating.lib.event;

public interface BaseEvent {
    String NOFICATION_SERVICE_EVENT_TAG = NotificationServiceEvent.class.getName();
    String RED_POINT_SERVICE_EVENT_TAG = NoticeEvent.class.getName();
    String HTTP_RESPONSE_SERVICE_EVENT_TAG = HttpResponseServiceEvent.class.getName();
    String USE_GOLD_SERVICE_EVENT_TAG = UserGoldServiceEvent.class.getName();
}
