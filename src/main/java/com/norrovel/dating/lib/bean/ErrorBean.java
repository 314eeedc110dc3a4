/*
 * A single error entry with a code and a message, both strings, of the kind BaseBean keeps in its
 * errs list beside its own top-level errcode and errmsg.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class ErrorBean implements Serializable {

    private String errcode;
    private String errmsg;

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
}
