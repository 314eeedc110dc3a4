package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView whose descendant tagged "sticky" (android:tag) stays pinned at the top once scrolled past. */
public class StickyScrollView extends ScrollView {
    private static final String STICKY_TAG = "sticky";

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View stickyView() {
        return findViewWithTag(STICKY_TAG);
    }

    /** Top of the view within the scrolled content. */
    private int stickyTop(View view) {
        int top = 0;
        // Adds up each view's top up to this scroll view, giving the position in the content. The
        // view's translationY is not counted, so the value stays stable while it is pinned.
        for (View v = view; v != null && v != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View sticky = stickyView();
        if (sticky != null) {
            // Moves the view down by how far it has been scrolled past, and by 0 before that. E.g.
            // top 300 and scroll 420 give translationY 120.
            sticky.setTranslationY(Math.max(0, t - stickyTop(sticky)));
        }
    }

    /** True while the sticky view is pinned at the top. */
    public boolean isSticky() {
        View sticky = stickyView();
        return sticky != null && getScrollY() >= stickyTop(sticky);
    }

    /** Scrolls so that the sticky view is at the top. */
    public void scroll2Sticky() {
        View sticky = stickyView();
        if (sticky != null) {
            scrollTo(0, stickyTop(sticky));
        }
    }
}
