/*
 * A response with a single result string and the inherited BaseBean error fields.
 */
package com.norrovel.dating.lib.bean;

public class ResultBean extends BaseBean {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
