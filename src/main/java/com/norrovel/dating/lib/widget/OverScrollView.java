package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that always shows the over-scroll glow at its ends. */
public class OverScrollView extends ScrollView {

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set only in the XML constructor. An instance made in code keeps the default over-scroll
        // mode.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }
}
