/*
 * Carries one auto-renewal flag as an int, 0 until set.
 */
package com.norrovel.dating.lib.bean;

public class AutoRenewalStatusBean extends BaseBean {
    public int autorenewing = 0;
}
