/*
 * Event wrapping one QuestionResBean, readable directly through the public field or through the
 * getter and setter, which both use that same field.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

public class OnQuestionAnsweredEvent implements BaseEvent {

    public QuestionResBean mQuestionResBean;

    public OnQuestionAnsweredEvent(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }

    public QuestionResBean getmQuestionResBean() {
        return mQuestionResBean;
    }

    public void setmQuestionResBean(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }

}
