package com.norrovel.dating.lib.event;


import java.io.Serializable;

public class UserProfileDetailFaveEvent implements Serializable {
}
