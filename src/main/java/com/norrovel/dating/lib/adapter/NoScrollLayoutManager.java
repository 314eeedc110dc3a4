/*
 * Lets a linear RecyclerView list switch its scrolling off and on at run time; when off, both
 * directions report no scroll.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A LinearLayoutManager whose scrolling can be switched off. */
public class NoScrollLayoutManager extends LinearLayoutManager {
    private boolean enableScroll = true;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // The orientation still decides, so a vertical list never scrolls horizontally even when
        // enabled.
        return enableScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return enableScroll && super.canScrollHorizontally();
    }
}
