/*
 * An album with a name and a nested Photos object whose data list holds FbPictureInfoBean entries,
 * so the pictures are reached through getPhotos().getData(), where either step may return null.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;
import java.util.List;

public class FbAlbumDataBean implements Serializable {

    private String name;
    private FbAlbumDataBean.Photos photos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FbAlbumDataBean.Photos getPhotos() {
        return photos;
    }

    public void setPhotos(FbAlbumDataBean.Photos photos) {
        this.photos = photos;
    }


    /**
     * Static, so a Photos object needs no enclosing album instance, and it is Serializable so the
     * album can serialize with it.
     */
    public static class Photos implements Serializable {
        private List<FbPictureInfoBean> data;

        public List<FbPictureInfoBean> getData() {
            return data;
        }

        public void setData(List<FbPictureInfoBean> data) {
            this.data = data;
        }
    }
}
