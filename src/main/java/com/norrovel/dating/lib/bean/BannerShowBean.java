/*
 * Pairs a user id with a last-shown time, both kept as strings, and is Serializable so instances
 * can go through Java object serialization.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class BannerShowBean implements Serializable {

    private String userId;
    /**
     * A plain String, so no time format or parsing is applied here and any comparison is left to
     * the caller.
     */
    private String showLastTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowLastTime() {
        return showLastTime;
    }

    public void setShowLastTime(String showLastTime) {
        this.showLastTime = showLastTime;
    }
}
