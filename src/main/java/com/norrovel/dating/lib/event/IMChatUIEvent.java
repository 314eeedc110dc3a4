/*
 * Adds chat-specific fields to BaseIMUIEvent: a chat user id (null until set), an earliest date, a
 * shown count and refresh flags.
 */
package com.norrovel.dating.lib.event;

import java.util.Date;

public class IMChatUIEvent extends BaseIMUIEvent {
    public boolean isNoNeedRefresh = false;
    public boolean isNewMessage = false;
    public Integer chatUserID = null;
    public Date minDate = null;
    public int showSize = 0;
}
