/*
 * A BaseEvent carrying one PictureBean in a public field, set by its constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.PictureBean;

public class PhotoUpdateMomentsEvent implements BaseEvent {
    public PictureBean pictureBean;

    public PhotoUpdateMomentsEvent(PictureBean pictureBean) {
        this.pictureBean = pictureBean;
    }
}
