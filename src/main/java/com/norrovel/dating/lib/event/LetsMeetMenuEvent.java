/*
 * Event with two Boolean visibility flags, passed on exactly as given; either may be null.
 */
package com.norrovel.dating.lib.event;

/**
 * 控制撤销按钮和上一轮按钮的显示和隐藏
 */
public class LetsMeetMenuEvent implements BaseEvent {
    public Boolean showLastRound;

    public Boolean showUndo;

    public LetsMeetMenuEvent(Boolean showLastRound, Boolean showUndo) {
        this.showLastRound = showLastRound;
        this.showUndo = showUndo;
    }
}
