package com.norrovel.dating.lib.bean.profile;


import java.io.Serializable;

public class BannerUserProfileInfo implements Serializable {
}
