package com.norrovel.dating.lib.bean.blog;


import java.io.Serializable;

public class BlogMessageBean implements Serializable {
}
