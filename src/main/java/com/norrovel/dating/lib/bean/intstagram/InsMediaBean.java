/*
 * Serializable holder of one media item: a type string and an Images object whose
 * standard_resolution Resolution carries a url. Reading a picture address goes
 * getImages().getStandard_resolution().getUrl(), and each step may be null because nothing here
 * sets defaults.
 */
package com.norrovel.dating.lib.bean.intstagram;

import java.io.Serializable;

public class InsMediaBean implements Serializable {

    private String type;
    private InsMediaBean.Images images;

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


    /**
     * Static nested, so it serializes without a reference to an outer InsMediaBean instance.
     */
    public static class Images implements Serializable {
        private Resolution standard_resolution;

        public Resolution getStandard_resolution() {
            return standard_resolution;
        }

        public void setStandard_resolution(Resolution standard_resolution) {
            this.standard_resolution = standard_resolution;
        }
    }

    public static class Resolution implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
