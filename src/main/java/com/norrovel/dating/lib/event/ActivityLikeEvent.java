/*
 * Event carrying an ActivityItemBean and, optionally, a MomentLikeBean; each constructor stores
 * the references it is given.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;

public class ActivityLikeEvent implements BaseEvent {
    public MomentLikeBean likeBean;
    
    public ActivityItemBean itemBean;

    /**
     * likeBean stays null with this constructor, so receivers must check it before use.
     */
    public ActivityLikeEvent(ActivityItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public ActivityLikeEvent(ActivityItemBean itemBean,MomentLikeBean likeBean) {
        this.itemBean = itemBean;
        this.likeBean = likeBean;
    }
}
