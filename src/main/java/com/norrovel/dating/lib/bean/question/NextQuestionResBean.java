/*
 * BaseBean with an int success flag and the next QuestionResBean, which may be null.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

public class NextQuestionResBean extends BaseBean {

    public int success;
    public QuestionResBean next_question;
}
