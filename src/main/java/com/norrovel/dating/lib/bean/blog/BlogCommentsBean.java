/*
 * A response listing BlogCommentBean entries under result, alongside the error fields inherited
 * from BaseBean.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class BlogCommentsBean extends BaseBean {

    private List<BlogCommentBean> result;

    public List<BlogCommentBean> getResult() {
        return result;
    }

    public void setResult(List<BlogCommentBean> result) {
        this.result = result;
    }
}
