/*
 * One media item with a type string, an Images value declared inside InsMediaBean, and a
 * carousel_media list of InsMediaBean entries. The type is stored as given, and nothing here
 * chooses between images and carousel_media.
 */
package com.norrovel.dating.lib.bean.intstagram;

import java.io.Serializable;
import java.util.List;

public class InsDataBean implements Serializable {

    private String type;
    private InsMediaBean.Images images;
    private List<InsMediaBean> carousel_media;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public InsMediaBean.Images getImages() {
        return images;
    }

    public void setImages(InsMediaBean.Images images) {
        this.images = images;
    }

    public List<InsMediaBean> getCarousel_media() {
        return carousel_media;
    }

    public void setCarousel_media(List<InsMediaBean> carousel_media) {
        this.carousel_media = carousel_media;
    }
}
