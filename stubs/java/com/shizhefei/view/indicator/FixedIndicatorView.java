// Stand-in for shizhefei's ViewPagerIndicator FixedIndicatorView (not served): tabs sharing the width, a bar under the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    private final boolean fill;
    private final Paint paint = new Paint();
    private ColorBar scrollBar;
    private int current;
    private OnItemSelectedListener listener;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    // fill: tabs share the width equally, else each keeps its own width and they share what is left
    FixedIndicatorView(Context context, AttributeSet attrs, boolean fill) {
        super(context, attrs);
        this.fill = fill;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public View getItemView(int item) {
        return item >= 0 && item < getChildCount() ? getChildAt(item) : null;
    }

    @Override
    public void setScrollBar(ColorBar bar) {
        scrollBar = bar;
        invalidate();
    }

    @Override
    public void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) old.add(getChildAt(i));
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, i < old.size() ? old.get(i) : null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(fill ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (current >= getChildCount()) current = 0;
        updateSelected();
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == current);
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (item == current) return;
        int pre = current;
        current = item;
        updateSelected();
        if (listener != null) listener.onItemSelected(item, pre);
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getItemView(current);
        if (scrollBar == null || tab == null) return;
        int w = scrollBar.getWidth(tab.getWidth());
        int h = scrollBar.getHeight(tab.getHeight());
        // The bar is drawn under the selected tab only. In the library it slides between tabs as
        // the pager scrolls.
        int left = tab.getLeft() + (tab.getWidth() - w) / 2;
        paint.setColor(scrollBar.getColor());
        canvas.drawRect(left, getHeight() - h, left + w, getHeight(), paint);
    }
}
