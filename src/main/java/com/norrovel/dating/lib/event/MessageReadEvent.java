package com.norrovel.dating.lib.event;

// 消息已读通知
public class MessageReadEvent implements BaseEvent {
}
