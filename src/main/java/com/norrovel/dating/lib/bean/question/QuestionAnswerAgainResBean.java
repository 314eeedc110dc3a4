package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class QuestionAnswerAgainResBean extends BaseBean implements Serializable {
}
