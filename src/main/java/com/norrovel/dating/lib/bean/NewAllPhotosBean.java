/*
 * A response holding a list of PictureBean photos, along with the error fields inherited from
 * BaseBean.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class NewAllPhotosBean extends BaseBean {

    private List<PictureBean> picture;

    public List<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }
}
