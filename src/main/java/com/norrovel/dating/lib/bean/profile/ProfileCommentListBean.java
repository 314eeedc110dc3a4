package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class ProfileCommentListBean extends BaseBean implements Serializable {
}
