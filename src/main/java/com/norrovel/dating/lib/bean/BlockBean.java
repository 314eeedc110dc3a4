package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class BlockBean extends BaseBean {

	/**
	 * Stays null until setRes is called, so callers must handle null as well as an empty list.
	 */
	private List<UserProfileItemBean> res;

	/**
	 * @return the res
	 */
	public List<UserProfileItemBean> getRes() {
		// Returns the stored list itself, so changes made through it show up in this bean.
		return res;
	}

	/**
	 * @param res
	 *            the res to set
	 */
	public void setRes(List<UserProfileItemBean> res) {
		this.res = res;
	}

}
