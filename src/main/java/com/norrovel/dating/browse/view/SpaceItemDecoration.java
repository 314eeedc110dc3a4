package com.norrovel.dating.browse.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space (pixels) around the cards of the browse grid: half on each side, so neighbours are a full space apart. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halves: space 10 gives 5 a side, while space 9 gives 4, so neighbours end up 8
        // apart.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
