/*
 * Event describing a published moment: its id, photo type, bitmap, text, luxury category and tag.
 * It can be built from a MomentsStatusBean or from the six values directly.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.activity.MomentsStatusBean;

public class MomentsPublishEvent implements BaseEvent {
    /**
     * Copies six values from statusBean's getters, taking the text into about; a null statusBean
     * throws NullPointerException.
     */
    public MomentsPublishEvent(MomentsStatusBean statusBean) {
        momentsId = statusBean.getId();
        photoType = statusBean.getPhotoType();
        imageBitmap = statusBean.getImageBitmap();
        about = statusBean.getText();
        luxuryCategory = statusBean.getLuxuryCategory();
        momentTag = statusBean.getMomentTag();
    }

    public MomentsPublishEvent(String momentsId, int photoType, Bitmap imageBitmap, String about, String luxuryCategory, int momentTag) {
        this.momentsId = momentsId;
        this.photoType = photoType;
        this.imageBitmap = imageBitmap;
        this.about = about;
        this.luxuryCategory = luxuryCategory;
        this.momentTag = momentTag;
    }

    public String momentsId;

    public int photoType;

    public Bitmap imageBitmap;

    public String about;

    public String luxuryCategory;

    /**
     * Both constructors assign momentTag, so this default of 0 is always overwritten.
     */
    public int momentTag = 0;
}
