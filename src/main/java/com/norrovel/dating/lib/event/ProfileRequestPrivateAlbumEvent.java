/*
 * Event carrying a user id and a flag; the constructor's isUnblock argument is stored as
 * isUnblocked.
 */
package com.norrovel.dating.lib.event;

public class ProfileRequestPrivateAlbumEvent implements BaseEvent {

    public String userId;

    public boolean isUnblocked;

    public ProfileRequestPrivateAlbumEvent(String userId, boolean isUnblock) {
        this.userId = userId;
        this.isUnblocked = isUnblock;
    }
}
