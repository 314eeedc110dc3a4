package com.norrovel.dating.lib.bean.activity;


import java.io.Serializable;

public class UserItemBean implements Serializable {
}
