// Stand-in for shizhefei's ViewPagerIndicator ColorBar (not served): a coloured bar under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {
    protected final Context context;
    private final int color;
    private final int height;

    public ColorBar(Context context, int color, int height) {
        this.context = context;
        this.color = color;
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    /** bar height for a tab of the given height */
    public int getHeight(int tabHeight) {
        return height;
    }

    /** bar width for a tab of the given width: the whole tab */
    public int getWidth(int tabWidth) {
        return tabWidth;
    }
}
