/*
 * Event that hands one MomentCommentBean to receivers through the public commentBean field, set
 * once by its only constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.activity.MomentCommentBean;

public class ActivityCommentEvent implements BaseEvent {
    public MomentCommentBean commentBean;

    public ActivityCommentEvent(MomentCommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
