package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class UsersProfileItemBean extends BaseBean implements Serializable {
}
