package com.norrovel.dating.lib.bean.facebook;


import java.io.Serializable;

public class FbPictureInfoBean implements Serializable {
}
