package com.norrovel.dating.lib.bean;


import java.io.Serializable;

public class BannerShowBean implements Serializable {
}
