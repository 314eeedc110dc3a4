/*
 * A ListView that, unless setCanScroll(true) is called, measures itself tall enough to show all of
 * its items, so an enclosing scroll container does the scrolling.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.widget.ListView;

/**
 * scrollview里面的listview
 * 实现listview不滚动，在scrollview里面可以跟着一起滚动
 */
public class ScrollListView extends ListView{
	private Boolean canScroll = false;

	public ScrollListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With canScroll true, the parent's height spec is kept and the list scrolls its own rows
		// as usual.
		if (canScroll) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// 高度设置为MeasureSpec能表示的最大值，根据最大值来展示listview的高度
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			// 重新测量所有高度
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	public void setCanScroll(Boolean canScroll) {
		this.canScroll = canScroll;
	}
}
