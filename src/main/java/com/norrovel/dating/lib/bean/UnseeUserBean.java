/*
 * Serializable holder for a single user id that starts as an empty string, not null.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class UnseeUserBean implements Serializable {

    String usr_id = "";

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

}
