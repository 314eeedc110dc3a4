/*
 * Extends BaseBean with data, an ArrayList of UserProfileItemBean; the setter requires an
 * ArrayList rather than any List, and the getter returns that same list.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.ArrayList;

public class UsersProfileItemBean extends BaseBean {

    private ArrayList<UserProfileItemBean> data;

    public ArrayList<UserProfileItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserProfileItemBean> data) {
        this.data = data;
    }
}
