package com.norrovel.dating.lib.event;


import java.io.Serializable;

public class MomentNotificationsUpdatedEvent implements Serializable {
}
