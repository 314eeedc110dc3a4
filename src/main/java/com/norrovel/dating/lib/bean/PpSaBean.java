/*
 * A response with one content string beside the error fields it inherits from BaseBean.
 */
package com.norrovel.dating.lib.bean;

public class PpSaBean extends BaseBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
