package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class QuestionResBean extends BaseBean implements Serializable {
}
