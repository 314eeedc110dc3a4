/*
 * Pairs blog summary info with a list of blog entries, on top of BaseBean.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class BlogUserListBean extends BaseBean {
	public BlogInfoBean blog_info;
	public List<BlogBean> res;

	/**
	 * When blog_info is null, stores a new empty BlogInfoBean first, so this getter does not
	 * return null. The public field itself can still read null.
	 */
	public BlogInfoBean getBlog_info() {
		if(blog_info == null){
			blog_info = new BlogInfoBean();
		}
		return blog_info;
	}

	public void setBlog_info(BlogInfoBean blog_info) {
		this.blog_info = blog_info;
	}

	public List<BlogBean> getRes() {
		return res;
	}

	public void setRes(List<BlogBean> res) {
		this.res = res;
	}
}
