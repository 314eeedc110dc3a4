package com.norrovel.dating.lib.bean.xmppbean;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class UserInfoXMPPBean extends BaseBean implements Serializable {
}
