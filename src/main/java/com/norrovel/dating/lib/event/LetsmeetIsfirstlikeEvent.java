/*
 * Holds one primitive flag; the Boolean constructor argument is unboxed, so passing null throws
 * NullPointerException.
 */
package com.norrovel.dating.lib.event;

public class LetsmeetIsfirstlikeEvent {
    public boolean isFirstDislike;

    public LetsmeetIsfirstlikeEvent(Boolean isFirstDislike) {
        this.isFirstDislike = isFirstDislike;
    }
}
