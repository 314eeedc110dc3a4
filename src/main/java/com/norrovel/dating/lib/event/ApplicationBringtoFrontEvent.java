/*
 * A BaseEvent whose isBackToFront flag starts false, because the empty constructor leaves it
 * unassigned.
 */
package com.norrovel.dating.lib.event;

public class ApplicationBringtoFrontEvent implements BaseEvent {
    public boolean isBackToFront;

    public ApplicationBringtoFrontEvent() {
    }
}
