package com.norrovel.dating.lib.bean.payment;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class GooglePlayResult extends BaseBean implements Serializable {
}
