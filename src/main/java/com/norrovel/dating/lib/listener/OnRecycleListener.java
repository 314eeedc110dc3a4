/*
 * A RecyclerView scroll listener that pauses Fresco's image pipeline while the list moves and
 * resumes it once scrolling stops.
 */
package com.norrovel.dating.lib.listener;

import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Pauses the image loading while the list scrolls (when dragged and/or flung) and resumes it when it stops.
 */
public class OnRecycleListener extends RecyclerView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public OnRecycleListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The idle state resumes the pipeline even when neither flag is set; because the pipeline
        // is shared, this also lifts a pause made elsewhere.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Fresco.getImagePipeline().resume();
        } else if ((newState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll)
                || (newState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling)) {
            Fresco.getImagePipeline().pause();
        }
    }
}
