/*
 * Measures a RelativeLayout as a square whose side is the height that the parent offers.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareHeightLayout extends RelativeLayout {
	public SquareHeightLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareHeightLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED. A
		// spec of 200 wide by 300 high gives a 300 by 300 square, and an unspecified height gives
		// 0 by 0.
		int heightSize = getDefaultSize(0, widthMeasureSpec);
		int heightMode = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(heightSize, heightMode);
		// square: both dimensions take the measured height
		int size = getMeasuredHeight();
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(size,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				size, View.MeasureSpec.EXACTLY));
	}
}
