/*
 * Serializable section of UserProfileDetailBean holding income and net_worth as Strings, stored as
 * given with no currency or numeric form applied.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileWorthBean implements Serializable {

    private String income;
    private String net_worth;

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getNet_worth() {
        return net_worth;
    }

    public void setNet_worth(String net_worth) {
        this.net_worth = net_worth;
    }
}
