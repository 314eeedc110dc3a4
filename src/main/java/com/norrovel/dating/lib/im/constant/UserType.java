package com.norrovel.dating.lib.im.constant;

/**
 * Kinds of chat peer, separating support and counselor accounts from ordinary users.
 */
public enum UserType {
    LIVESUPPORT,//人工客服
    SUPPORT,//系统消息
    USER,//普通用户
    MMCOUNSELOR//专家团
}
