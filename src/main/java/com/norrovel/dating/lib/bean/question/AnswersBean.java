package com.norrovel.dating.lib.bean.question;


import java.io.Serializable;

public class AnswersBean implements Serializable {
}
