package com.norrovel.dating.lib.event;


import java.io.Serializable;

public class ActivityDetailToMyProfileEvent implements Serializable {
}
