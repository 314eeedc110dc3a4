package com.norrovel.dating.lib.bean.message;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class EmailBean extends BaseBean implements Serializable {
}
