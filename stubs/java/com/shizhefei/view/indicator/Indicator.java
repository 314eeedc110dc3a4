// Stand-in for shizhefei's ViewPagerIndicator Indicator (not served): a row of tabs, one selected.
package com.shizhefei.view.indicator;

import android.view.View;

import com.shizhefei.view.indicator.slidebar.ColorBar;

public interface Indicator {
    interface OnItemSelectedListener {
        void onItemSelected(int select, int preSelect);
    }

    /** the tab view at a position, null when there is none */
    View getItemView(int item);

    void setScrollBar(ColorBar bar);

    /** builds the tabs from the adapter's getViewForTab */
    void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter);

    /** selects a tab, telling the listener when the selection changes */
    void setCurrentItem(int item);

    int getCurrentItem();

    void setOnItemSelectListener(OnItemSelectedListener listener);
}
