/*
 * Represents one like as an ActivityItemBean subtype holding the liking user (UserItemBean), a
 * date and the liked activity's content. It re-declares activity_id and usr_id, so its overridden
 * getters and setters use these fields and never touch the parent's private copies. Code that
 * reads those values through the parent type still reaches these fields, because the overrides are
 * chosen at runtime.
 */
package com.norrovel.dating.lib.bean.activity;

import java.io.Serializable;

public class MomentLikeBean extends ActivityItemBean implements Serializable {

    private static final long serialVersionUID = 8855301832072281219L;
    UserItemBean user_item;
    String date;
    ActivityContentBean activity;
    String activity_id;
    String usr_id;

    public MomentLikeBean(){}

    @Override
    public String getUsr_id() {
        return usr_id;
    }

    @Override
    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    @Override
    public String getActivity_id() {
        return activity_id;
    }

    @Override
    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }

    public ActivityContentBean getActivity()
{
    return activity;
}

    public void setActivity(ActivityContentBean activity)
    {
        this.activity = activity;
    }
}
