package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileOtherBean implements Serializable {

    private String car_owner;

    public String getCar_owner() {
        return car_owner;
    }

    public void setCar_owner(String car_owner) {
        this.car_owner = car_owner;
    }
}
