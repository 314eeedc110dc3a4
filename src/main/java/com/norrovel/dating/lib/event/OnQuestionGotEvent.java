/*
 * A BaseEvent carrying one QuestionResBean in a public field, set by its constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

public class OnQuestionGotEvent implements BaseEvent {
    public QuestionResBean mQuestionResBean;

    public OnQuestionGotEvent(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }
}
