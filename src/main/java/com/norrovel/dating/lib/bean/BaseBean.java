/*
 * Carries an error code, an error message and a list of ErrorBean details, and response beans such
 * as ResultBean, PictureBean's list holder NewAllPhotosBean and VersionListBean extend it to
 * inherit these fields.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

public class BaseBean implements Serializable {

    /**
     * Public as well as having accessors, so code may set errcode and errmsg directly without the
     * setters.
     */
    public String errcode;
    public String errmsg;
    /**
     * Null until setErrs is called, so a reader must allow for no list at all.
     */
    private List<ErrorBean> errs;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<ErrorBean> getErrs() {
        return errs;
    }

    public void setErrs(List<ErrorBean> errs) {
        this.errs = errs;
    }
}
