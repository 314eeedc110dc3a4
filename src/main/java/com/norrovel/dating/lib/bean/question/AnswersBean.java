/*
 * Serializable pair of public fields: an answer's id and its text.
 */
package com.norrovel.dating.lib.bean.question;

import java.io.Serializable;

public class AnswersBean implements Serializable {

    public String answer_id;
    public String text;
}
