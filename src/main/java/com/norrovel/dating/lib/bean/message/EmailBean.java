/*
 * Extends BaseBean with two String fields, has_attachment and email_html; the attachment flag is
 * text rather than a boolean, so callers compare its string value.
 */
package com.norrovel.dating.lib.bean.message;

import com.norrovel.dating.lib.bean.BaseBean;

public class EmailBean extends BaseBean {

    private String has_attachment;
    private String email_html;

    public String getHas_attachment() {
        return has_attachment;
    }

    public void setHas_attachment(String has_attachment) {
        this.has_attachment = has_attachment;
    }

    public String getEmail_html() {
        return email_html;
    }

    public void setEmail_html(String email_html) {
        this.email_html = email_html;
    }
}
