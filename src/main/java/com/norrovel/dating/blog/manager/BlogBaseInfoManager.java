/*
 * Keeps one shared blog info bean and a static registry of title and description TextViews that
 * must show it. Screens register views through the add methods, and notifyAllBlogInfo stores the
 * new values on the bean and writes them into every registered view. Views stay referenced by the
 * static lists until the matching remove method is called.
 */
package com.norrovel.dating.blog.manager;

import android.widget.TextView;

import com.norrovel.dating.lib.bean.blog.BlogInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BlogBaseInfoManager {

	/**
	 * Single instance returned by getBlogInfo and updated in place by notifyAllBlogInfo, so
	 * holders of the reference see new values.
	 */
	private static BlogInfoBean blogInfo = new BlogInfoBean();

	public static BlogInfoBean getBlogInfo() {
		return blogInfo;
	}

	/**
	 * Lists are not de-duplicated: registering the same view twice makes notify set its text
	 * twice.
	 */
	private static List<TextView> mTitleList = new ArrayList<TextView>();

	private static List<TextView> mDescList = new ArrayList<TextView>();

	private static void addTitleView(TextView title) {
		mTitleList.add(title);
	}

	private static void addDescView(TextView desc) {
		mDescList.add(desc);
	}

	public static void removeTitleView(TextView title) {
		mTitleList.remove(title);
	}

	public static void removeDescView(TextView desc) {
		mDescList.remove(desc);
	}

	/**
	 * The flag lets callers share one call site and register only when needed; with false the view
	 * is not tracked and will not follow later updates.
	 */
	public static void addBlogThemeTitle(TextView title, boolean isNeedTOAdd) {
		if (isNeedTOAdd) {
			addTitleView(title);
		}
	}

	public static void addBlogThemeDesc(TextView desc, boolean isNeedTOAdd) {
		if (isNeedTOAdd) {
			addDescView(desc);
		}
	}

	public static void notifyBlogTitle(String title) {
		for (int i = 0; i < mTitleList.size(); i++) {
			TextView view = mTitleList.get(i);
			// A null title leaves every view's current text unchanged rather than clearing it.
			if (view != null && title != null) {
				view.setText(title);
			}
		}
	}

	public static void notifyBlogDesc(String desc) {
		for (int i = 0; i < mDescList.size(); i++) {
			TextView view = mDescList.get(i);
			if (view != null && desc != null) {
				view.setText(desc);
			}
		}
	}

	/**
	 * The bean is updated even when title or desc is null, while the views skip null values.
	 */
	public static void notifyAllBlogInfo(String title, String desc) {
		blogInfo.setBlog_title(title);
		blogInfo.setBlog_descr(desc);
		notifyBlogTitle(title);
		notifyBlogDesc(desc);
	}

}
