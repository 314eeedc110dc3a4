/*
 * BaseBean adding only a public int success field, 0 until set.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

public class QuestionAnswerAgainResBean extends BaseBean {

    public int success;
}
