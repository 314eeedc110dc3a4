/*
 * Carries three notification switches as strings, for messages, connections and private album
 * requests. It adds no logic beyond the accessors and inherits the rest from BaseBean.
 */
package com.norrovel.dating.lib.bean.setting;

import com.norrovel.dating.lib.bean.BaseBean;

public class SettingNotificationBean extends BaseBean {
    /**
     * Has no default value, so each switch reads as null until the response or a setter fills it.
     */
    private String message_notice_on;
    private String connection_notice_on;
    private String private_album_req_notice_on;

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public String getConnection_notice_on() {
        return connection_notice_on;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public String getPrivate_album_req_notice_on() {
        return private_album_req_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }
}
