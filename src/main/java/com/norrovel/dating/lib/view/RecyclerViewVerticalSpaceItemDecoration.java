/*
 * Adds a fixed gap, in pixels, below every item of a RecyclerView by setting only the bottom
 * offset, including after the last item.
 */
package com.norrovel.dating.lib.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Empty space (pixels) under each item of a vertical list. */
public class RecyclerViewVerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpace;

    public RecyclerViewVerticalSpaceItemDecoration(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left, top and right are left as passed in.
        outRect.bottom = verticalSpace;
    }
}
