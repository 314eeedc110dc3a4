/*
 * Callback that hands a QuestionResBean to whoever answers a question again.
 */
package com.norrovel.dating.question.listener;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

public interface QuestionEventListener {
    void onQuestionAnswerAgain(QuestionResBean questionResBean);
}
