/*
 * BaseBean with res, a List of Strings; the getter returns the stored list, which may be null.
 */
package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.List;

public class CityBean extends BaseBean {

    private List<String> res;

    public List<String> getRes() {
        return res;
    }

    public void setRes(List<String> res) {
        this.res = res;
    }
}
