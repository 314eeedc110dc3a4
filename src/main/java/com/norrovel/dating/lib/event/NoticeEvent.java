/*
 * Holds two point counts, each -1 until set.
 */
package com.norrovel.dating.lib.event;

// 红点服务返回事件
public class NoticeEvent implements BaseEvent {
    public int LetsmeetPoint = -1;
    public int messagePoint = -1;
}
