/*
 * Holds the reply to a wink request: a result code, content text and a mail_sent flag.
 */
package com.norrovel.dating.lib.bean.profile;

import android.text.TextUtils;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * get wink
 */
public class WinkBean extends BaseBean {
    private int results;
    private String content;
    private String mail_sent;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public String getMail_sent() {
        // Normalises the stored value: null or "" gives "0", and any other text, even "0", gives
        // "1".
        return TextUtils.isEmpty(mail_sent) ? "0" : "1";
    }

    public void setMail_sent(String mail_sent) {
        this.mail_sent = mail_sent;
    }
}
