/*
 * Holds the isNewComer, isNewMatch and isNewSliding string flags. Each starts as "1" and changes
 * only through its setter, with no check or conversion of the value.
 */
package com.norrovel.dating.lib.bean.Letsmeet;

public class LetsMeetBean {
    /**
     * "1" is what each getter returns if no setter has run.
     */
    private String isNewComer = "1";
    private String isNewMatch = "1";
    private String isNewSliding = "1";

    public LetsMeetBean() {
    }

    public String getIsNewComer() {
        return isNewComer;
    }

    public void setIsNewComer(String isNewComer) {
        this.isNewComer = isNewComer;
    }

    public String getIsNewMatch() {
        return isNewMatch;
    }

    public void setIsNewMatch(String isNewMatch) {
        this.isNewMatch = isNewMatch;
    }

    public String getIsNewSliding() {
        return isNewSliding;
    }

    public void setIsNewSliding(String isNewSliding) {
        this.isNewSliding = isNewSliding;
    }
}
