package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class NextQuestionResBean extends BaseBean implements Serializable {
}
