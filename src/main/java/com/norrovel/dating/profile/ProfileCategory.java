/*
 * Integer constants telling another user's profile apart from one's own.
 */
package com.norrovel.dating.profile;

public interface ProfileCategory {
    /**
     * 其他人的个人中心
     */
    int USER_PROFILE = 1;
    /**
     * 自己的个人中心
     */
    int MY_PROFILE = 2;
}
