/*
 * Serializable holder that pairs a Meta, whose code is a String, with a List of InsDataBean items;
 * getData hands back the stored list itself, so changes made through it show in the bean.
 */
package com.norrovel.dating.lib.bean.intstagram;

import java.io.Serializable;
import java.util.List;

public class InsPhotoBean implements Serializable {

    private InsPhotoBean.Meta meta;
    private List<InsDataBean> data;

    public InsPhotoBean.Meta getMeta() {
        return meta;
    }

    public void setMeta(InsPhotoBean.Meta meta) {
        this.meta = meta;
    }

    public List<InsDataBean> getData() {
        return data;
    }

    public void setData(List<InsDataBean> data) {
        this.data = data;
    }


    public static class Meta implements Serializable {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
