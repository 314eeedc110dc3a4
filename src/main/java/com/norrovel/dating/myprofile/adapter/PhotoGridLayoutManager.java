/*
 * Grid layout manager that reports no scrolling on either axis until setEnableScroll(true) is
 * called.
 */
package com.norrovel.dating.myprofile.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class PhotoGridLayoutManager extends GridLayoutManager {
	/**
	 * 是否开启RecyclerView的滑动，默认是不开启的。
	 */
	private boolean isEnableScroll = false;

	public PhotoGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public PhotoGridLayoutManager(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	/**
	 * 设置是否启用RecyclerView的滚动
	 * 
	 * @param enableScroll
	 */
	public void setEnableScroll(boolean enableScroll) {
		isEnableScroll = enableScroll;
	}

	@Override
	public boolean canScrollHorizontally() {
		// Scrolls on an axis only when enabled and when the grid's orientation already allows that
		// axis, so a vertical grid stays horizontally fixed even when enabled.
		return isEnableScroll && super.canScrollHorizontally();
	}

	@Override
	public boolean canScrollVertically() {
		return isEnableScroll && super.canScrollVertically();
	}

}
