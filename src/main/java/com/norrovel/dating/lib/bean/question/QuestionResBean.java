/*
 * One question with its public id, text, qorder, answer list and selectedAnswerId; only
 * question_id also has a getter.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class QuestionResBean extends BaseBean implements Serializable {

    public String question_id;
    public String question;
    public String qorder;
    public List<AnswersBean> answers;
    /**
     * No check ties this id to one of the entries in answers.
     */
    public String selectedAnswerId;

    public String getQuestion_id() {
        return question_id;
    }
}
