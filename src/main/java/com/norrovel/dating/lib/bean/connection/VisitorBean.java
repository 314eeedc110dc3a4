/*
 * Carries two lists of profile items, un_see and had_see, and a list of UnseeUserBean entries, on
 * top of BaseBean.
 */
package com.norrovel.dating.lib.bean.connection;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class VisitorBean extends BaseBean {
	/**
	 * All three lists start empty, so a getter returns null only after its setter is given null.
	 * Each getter returns the stored list itself, so adding to it changes this bean.
	 */
	private List<UserProfileItemBean> un_see = new ArrayList<UserProfileItemBean>();
	private List<UserProfileItemBean> had_see = new ArrayList<UserProfileItemBean>();
	private List<UnseeUserBean> unsee_list = new ArrayList<UnseeUserBean>();

	public List<UserProfileItemBean> getUn_see() {
		return un_see;
	}

	public void setUn_see(List<UserProfileItemBean> un_see) {
		this.un_see = un_see;
	}

	public List<UserProfileItemBean> getHad_see() {
		return had_see;
	}

	public void setHad_see(List<UserProfileItemBean> had_see) {
		this.had_see = had_see;
	}

	public List<UnseeUserBean> getUnsee_list() {
		return unsee_list;
	}

	public void setUnsee_list(List<UnseeUserBean> unsee_list) {
		this.unsee_list = unsee_list;
	}
}
