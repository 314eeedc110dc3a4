package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class BlogCommentsBean extends BaseBean implements Serializable {
}
