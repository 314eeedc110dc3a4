/*
 * Serializable progress fields for the meet feature, saved and read back as one object by
 * LetsMeetPreference.
 */
package com.norrovel.dating.letsmeet.bean;

import java.io.Serializable;

public class LetsMeetStatus implements Serializable {

    public boolean isFirst = true;//是否第一次
    public int round = 0;
    public long time = 0;
    public int mark = -1;
    public long remainTime = 0;
    public boolean isNeedOpenProfile = false;
    public boolean isFirstDislike = true;

    private static final long serialVersionUID = -1606830396826348048L;
}
