package com.norrovel.dating.lib.event;

/**
 * 详情页眨眼通知
 */
public class UserProfileDetailWinkEvent implements BaseEvent {

}
