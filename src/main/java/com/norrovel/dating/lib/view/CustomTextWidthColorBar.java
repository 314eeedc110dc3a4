package com.norrovel.dating.lib.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/** The tab underline of an indicator, as wide as the tab titles (tvSubTab) instead of the whole tab. */
public class CustomTextWidthColorBar extends ColorBar {
    private final Indicator indicator;

    public CustomTextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        super(context, color, height);
        this.indicator = indicator;
    }

    /** Bar width for a tab of tabWidth: the widest tab title, at most the tab. */
    public int getWidth(int tabWidth) {
        int width = 0;
        View item;
        // Scans item views until getItemView returns null; that null marks the end of the tabs.
        for (int i = 0; (item = indicator.getItemView(i)) != null; i++) {
            // A tab may be the TextView itself or a layout containing tvSubTab. Tabs without a
            // TextView title are skipped.
            View title = item instanceof TextView ? item : item.findViewById(R.id.tvSubTab);
            if (title instanceof TextView) {
                TextView tv = (TextView) title;
                // Measures text only, without padding. Every tab then uses the width of the widest
                // title.
                width = Math.max(width, (int) tv.getPaint().measureText(tv.getText().toString()));
            }
        }
        // Falls back to the full tab width when no title was measured, or when the widest title is
        // wider than the tab.
        return width == 0 || width > tabWidth ? tabWidth : width;
    }
}
