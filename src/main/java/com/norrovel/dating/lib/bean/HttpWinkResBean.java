/*
 * Wraps a list of wink entries, each a type and text pair, under the res field.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class HttpWinkResBean extends BaseBean {

    public List<WinkResBean> res;

    public List<WinkResBean> getRes() {
        return res;
    }

    public void setRes(List<WinkResBean> res) {
        this.res = res;
    }

    /**
     * Static nested, so it can be created without an outer instance; both fields are public
     * strings.
     */
    public static class WinkResBean {

        public String wink_type;
        public String wink_text;

        /**
         * Leaves both fields null until set.
         */
        public WinkResBean() {
        }

        public WinkResBean(String wink_type, String wink_text) {
            this.wink_type = wink_type;
            this.wink_text = wink_text;
        }

        public String getWink_type() {
            return wink_type;
        }

        public void setWink_type(String wink_type) {
            this.wink_type = wink_type;
        }

        public String getWink_text() {
            return wink_text;
        }

        public void setWink_text(String wink_text) {
            this.wink_text = wink_text;
        }
    }
}
