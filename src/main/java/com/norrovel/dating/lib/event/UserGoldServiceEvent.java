/*
 * Carries one isGold flag, false until set; BaseEvent.USE_GOLD_SERVICE_EVENT_TAG holds this
 * class's name.
 */
package com.norrovel.dating.lib.event;

public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold = false;
}
