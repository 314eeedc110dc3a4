/*
 * Event carrying a comment id and an isHide flag that chooses between hiding and showing it.
 */
package com.norrovel.dating.lib.event;

/**
 * 隐藏或展示评论
 */
public class ProfileCommentHideEvent implements BaseEvent{

    public String commentId;

    public boolean isHide;

    public ProfileCommentHideEvent(String commentId, boolean isHide) {
        this.commentId = commentId;
        this.isHide = isHide;
    }
}
