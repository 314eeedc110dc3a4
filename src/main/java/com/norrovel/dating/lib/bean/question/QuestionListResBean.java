/*
 * BaseBean holding res, a public List of QuestionResBean, null until set.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.List;

public class QuestionListResBean extends BaseBean {

    public List<QuestionResBean> res;
}
