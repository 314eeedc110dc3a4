package com.norrovel.dating.lib.bean.blog;


import java.io.Serializable;

public class BlogNotificationInfoBean implements Serializable {
}
