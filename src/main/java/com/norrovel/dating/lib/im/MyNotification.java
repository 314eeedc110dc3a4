package com.norrovel.dating.lib.im;

/**
 * A shown message notification: the sender's user id (also the notification id) and its type
 * (0 a message, 1 a private album request).
 */
public class MyNotification {
    private int userId;
    /**
     * Only the values 0 and 1 named above are given a meaning.
     */
    private int type;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
