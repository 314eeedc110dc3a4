package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.BaseBean;

public class BlogCommentsBean extends BaseBean {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
