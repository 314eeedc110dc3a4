package com.norrovel.dating.lib.bean;

/**
 * A page of users (res) with the ids not seen yet (unsee_list).
 */
public class CommonArraylistBean<T extends CommonArrayBean, E extends UnseeUserBean> extends CommonArraylistBaseBean {
}
