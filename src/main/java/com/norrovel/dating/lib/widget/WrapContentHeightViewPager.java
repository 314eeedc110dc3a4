/*
 * Sizes the pager to its content: each child is measured with an unbounded height, one height is
 * chosen, and it goes to ViewPager as an EXACTLY spec.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its tallest page, or as the page defoultChildHeightIndex once laid out (call requestLayout()
 * when a page changes size).
 */
public class WrapContentHeightViewPager extends ViewPager {
    /**
     * A negative value means the tallest page is used.
     */
    public int defoultChildHeightIndex = -1;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // The width from the last layout. It is 0 on the first pass, so the index rule works only
        // after one layout.
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Pages sit side by side at multiples of the width, so left / width is the page index:
            // left 2160 at width 1080 is page 2. That page's height wins and the loop stops.
            if (defoultChildHeightIndex >= 0 && width > 0 && child.getLeft() / width == defoultChildHeightIndex) {
                height = child.getMeasuredHeight();
                break;
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no children, or only zero heights, the parent's spec is kept.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
