/*
 * Holds three display strings given to the constructor, plus isSub and index, which stay false and
 * 0 until assigned directly.
 */
package com.norrovel.dating.payment.bean;

public class ItemInfo {
    public String btnStr;
    public boolean isSub;

    public String detailStr;
    public String saveStr;
    public int index;

    public ItemInfo(String btnStr, String detailStr, String saveStr) {
        this.btnStr = btnStr;
        this.detailStr = detailStr;
        this.saveStr = saveStr;
    }
}
