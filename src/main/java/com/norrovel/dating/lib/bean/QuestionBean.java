package com.norrovel.dating.lib.bean;


import java.io.Serializable;

public class QuestionBean extends BaseBean implements Serializable {
}
