/*
 * Event telling subscribers that a profile has no photos; PublicAlbumFragment posts it with true.
 */
package com.norrovel.dating.userprofile.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class NoPhotoEvent implements BaseEvent {
    public boolean hasNoPhoto;//true 没有照片
    public NoPhotoEvent(boolean hasNoPhoto) {
        this.hasNoPhoto = hasNoPhoto;
    }
}
