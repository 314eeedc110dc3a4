/*
 * Integer codes for message row layouts, grouped by name prefix into sent, received and chat-room
 * sets.
 */
package com.norrovel.dating.lib.im.constant;

public interface MsgViewType {
    int RIGHT_SENT_CHAT = 0;//发送的文本消息
    int RIGHT_SENT_WINK = 4;//发送的wink消息
    int RIGHT_SENT_IMAGE = 8;//发送的image消息;
    int RIGHT_SENT_HTML = 9;//发送的html消息;
    int RIGHT_SEND_MAIL = 13;//发送的Mail消息
    int RIGHT_SENT_ACCEPT_ALBUM = 14;
    int RIGHT_SHARE_ACCEPT_ALBUM = 16;

    /**
     * Codes repeat across groups; for example, RIGHT_SENT_WINK and CHATROOM_REV_HTML are both 4,
     * so a number names a layout only together with its group.
     */
    int CHATROOM_LOCAL_INFO = 2;
    int CHATROOM_REV_IMAGE = 3;
    int CHATROOM_REV_HTML = 4;
    int CHATROOM_SENT_HTML = 6;
    int CHATROOM_SENT_IMAGE = 5;

    int LEFT_REV_CHAT = 1;
    int LEFT_REV_MAIL = 2;
    int LEFT_REV_WINK = 3;
    int LEFT_UNKNOWTYPE = 5;

    int LEFT_REV_IMAGE = 6;
    int LEFT_REV_HTML = 7;
    int LEFT_REV_REQUEST_ALBUM = 10;
    int LEFT_REV_ACCEPT_ALBUM=11;
    int LEFT_MATCH_SUCCESS=12;
    int LEFT_REV_SYSINFO = 15;

}
