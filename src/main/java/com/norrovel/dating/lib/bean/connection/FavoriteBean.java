/*
 * Carries a list of profile items and a list of UnseeUserBean entries, on top of BaseBean.
 */
package com.norrovel.dating.lib.bean.connection;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBean extends BaseBean {
	/**
	 * Unlike unsee_list, res starts null, so getRes returns null until setRes is called.
	 */
	private List<UserProfileItemBean> res;
	private List<UnseeUserBean> unsee_list = new ArrayList<UnseeUserBean>();

	public List<UserProfileItemBean> getRes() {
		return res;
	}

	public void setRes(List<UserProfileItemBean> res) {
		this.res = res;
	}

	public List<UnseeUserBean> getUnsee_list() {
		return unsee_list;
	}

	public void setUnsee_list(List<UnseeUserBean> unsee_list) {
		this.unsee_list = unsee_list;
	}
}
