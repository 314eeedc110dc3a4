/*
 * Holds three int resource ids for one pager page: an image, a title text and a content text.
 */
package com.norrovel.dating.payment.bean;

public class PageInfo {
    public int imageRes;
    public int textTitle;
    public int textContent;

    public PageInfo(int imageRes, int textTitle, int textContent) {
        this.imageRes = imageRes;
        this.textTitle = textTitle;
        this.textContent = textContent;
    }
}
