package com.norrovel.dating.lib.bean.message;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;

public class ImageBean extends BaseBean implements Serializable {
}
