/*
 * Represents a comment as an ActivityItemBean subtype with its own id, text, date, commenting user
 * (OtherUserBean), the ActivityContentBean it belongs to, and an is_profile_hidden int. It
 * re-declares liked and like_cnt, so its overridden accessors read and write those fields and
 * leave the inherited ones alone. getLike_cnt here has no "0" fallback and returns null until set.
 */
package com.norrovel.dating.lib.bean.activity;

import java.io.Serializable;

public class MomentCommentBean extends ActivityItemBean implements Serializable {

    private static final long serialVersionUID = 8855301832073281229L;

    /**
     * These fields are package-private, so other classes in this package can read or write them
     * without the accessors.
     */
    String id;
    OtherUserBean user_item;
    String date;
    String text;
    ActivityContentBean activity;
    String liked;
    String like_cnt;
    int is_profile_hidden;

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    public MomentCommentBean(){}

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public OtherUserBean getUser_item() {
        return user_item;
    }

    public void setUser_item(OtherUserBean user_item) {
        this.user_item = user_item;
    }

    @Override
    public String getLike_cnt() {
        return like_cnt;
    }

    @Override
    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    @Override
    public String getLiked() {
        return liked;
    }

    @Override
    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
