package com.norrovel.dating.lib.bean;


import java.io.Serializable;

public class NewAllPhotosBean extends BaseBean implements Serializable {
}
