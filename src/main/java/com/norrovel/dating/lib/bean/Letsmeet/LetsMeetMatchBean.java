/*
 * Holds the matched, liked and disliked counts as strings with no defaults, so each getter returns
 * null until its setter has run.
 */
package com.norrovel.dating.lib.bean.Letsmeet;

import java.io.Serializable;

/**
 * Counts of Let's Meet matches, likes and dislikes
 */
public class LetsMeetMatchBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization stable across builds. Changing it makes
     * earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 15L;

    private String matched_cnt;
    private String liked_cnt;
    private String disliked_cnt;

    public LetsMeetMatchBean() {
    }

    public String getMatched_cnt() {
        return matched_cnt;
    }

    public void setMatched_cnt(String matched_cnt) {
        this.matched_cnt = matched_cnt;
    }

    public String getLiked_cnt() {
        return liked_cnt;
    }

    public void setLiked_cnt(String liked_cnt) {
        this.liked_cnt = liked_cnt;
    }

    public String getDisliked_cnt() {
        return disliked_cnt;
    }

    public void setDisliked_cnt(String disliked_cnt) {
        this.disliked_cnt = disliked_cnt;
    }

}
