/*
 * Adds a locally stored sent date and a seen flag to a profile item.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class CommonArrayBean extends UserProfileItemBean {

    private String sent_date;
    /**
     * Boxed and initially true, so a new instance counts as seen until set otherwise; null is also
     * accepted.
     */
    private Boolean hadSeen =true;
    @Override
    public String getSent_date() {
        return sent_date;
    }

    @Override
    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }

    public Boolean getHadSeen() {
        return hadSeen;
    }

    public void setHadSeen(Boolean hadSeen) {
        this.hadSeen = hadSeen;
    }
}
