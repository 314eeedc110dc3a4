package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * Holds a single optional string value; it is null until set.
 */
public class UserProfileCustomProperty implements Serializable {


    private String custom_filed_first;

    public String getCustom_filed_first() {
        return custom_filed_first;
    }

    public void setCustom_filed_first(String custom_filed_first) {
        this.custom_filed_first = custom_filed_first;
    }
}
