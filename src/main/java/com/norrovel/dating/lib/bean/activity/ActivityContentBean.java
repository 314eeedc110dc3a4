/*
 * Serializable content of one activity: a title, a description and a list of NewImagesBean
 * entries, each image carrying desc, ix, iy, item_id and picture as strings. Nothing gets a
 * default, so every getter, getNew_images included, can return null. The nested class declares its
 * own serialVersionUID, so both levels serialize under fixed identifiers.
 */
package com.norrovel.dating.lib.bean.activity;

import java.io.Serializable;
import java.util.List;

public class ActivityContentBean implements Serializable {

    private static final long serialVersionUID = 885530183207328139L;
    private String activity_desc;
    private String activity_title;
    private List<NewImagesBean> new_images;

    public ActivityContentBean(){}

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public List<NewImagesBean> getNew_images() {
        return new_images;
    }

    public void setNew_images(List<NewImagesBean> new_images) {
        this.new_images = new_images;
    }

    /**
     * A static nested class, so an image needs no enclosing ActivityContentBean and serializes
     * without pulling one in.
     */
    public static class NewImagesBean implements Serializable {
        private static final long serialVersionUID = 885530183207328549L;

        private String desc;
        /**
         * ix and iy are plain strings, so any numeric use needs the caller to parse them.
         */
        private String ix;
        private String iy;
        private String item_id;
        private String picture;

        public NewImagesBean(){}

        public String getIy() {
            return iy;
        }

        public void setIy(String iy) {
            this.iy = iy;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIx() {
            return ix;
        }

        public void setIx(String ix) {
            this.ix = ix;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
