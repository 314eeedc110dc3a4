/*
 * Plain holder for one history time kept as a string, set and read through its one setter and
 * getter.
 */
package com.norrovel.dating.lib.bean.message;

public class ChatroomHistoryTimeBean {
    private String historyTime;

    public String getHistoryTime() {
        return historyTime;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
    }
}
