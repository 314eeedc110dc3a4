/*
 * Holds one page of browse results as a list of profile items, plus a record count, an hst_id and
 * a search_expired value, on top of BaseBean.
 */
package com.norrovel.dating.lib.bean.browse;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 浏览实体类
 */
public class BrowseBean extends BaseBean {
	private String search_expired;
	private int hst_id;
	/**
	 * Starts as an empty list, so getList returns null only if setList is passed null.
	 */
	private List<UserProfileItemBean> list = new ArrayList<UserProfileItemBean>();
	private int page_record_count;

	public String getSearch_expired() {
		return search_expired;
	}

	public void setSearch_expired(String search_expired) {
		this.search_expired = search_expired;
	}

	public int getHst_id() {
		return hst_id;
	}

	public void setHst_id(int hst_id) {
		this.hst_id = hst_id;
	}

	public List<UserProfileItemBean> getList() {
		return list;
	}

	public void setList(List<UserProfileItemBean> list) {
		this.list = list;
	}

	public int getPage_record_count() {
		return page_record_count;
	}

	public void setPage_record_count(int page_record_count) {
		this.page_record_count = page_record_count;
	}
}
