/*
 * Carries one boxed Boolean result, which stays null until assigned.
 */
package com.norrovel.dating.lib.event;

// 通知发送消息结果
public class SendMessageEvent {
    public Boolean isSucceed;
}
