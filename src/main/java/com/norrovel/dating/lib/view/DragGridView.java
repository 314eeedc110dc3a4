/*
 * Starts a drag after a finger rests on a grid item for dragResponseMS, moves that item's view
 * with the finger, and on release tells the listener the start and end positions.
 * dispatchTouchEvent sees every event first and only schedules or cancels the startDrag runnable;
 * once startDrag sets dragging, onInterceptTouchEvent takes the stream from the children and
 * onTouchEvent moves the view and ends the drag. The grid only animates and resets the item view;
 * reordering the data is left to the listener.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView whose items can be moved: hold an item for the drag response time, drag it over
 * another place and let go; the listener is told (from, to) and reorders its data.
 */
public class DragGridView extends GridView {
    /**
     * Delay in milliseconds before a held item starts dragging.
     */
    private long dragResponseMS = 1000;
    private OnChanageListener onChangeListener;
    /**
     * Adapter position of the touched item, or INVALID_POSITION when the touch started between
     * items.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * Child view being dragged; its scale, alpha and translation are changed and restored on
     * release.
     */
    private View dragView;
    /**
     * Set only by startDrag and cleared on release; it switches both interception and onTouchEvent
     * to drag mode.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            dragView.setAlpha(0.7f);
            dragView.setScaleX(1.1f);
            dragView.setScaleY(1.1f);
            // Stops parents such as a scroll view from taking the gesture while an item is being
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    };

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    public void setOnChangeListener(OnChanageListener listener) {
        onChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragPosition = pointToPosition((int) downX, (int) downY);
                if (dragPosition != INVALID_POSITION) {
                    // Turns the adapter position into a child index: position 7 with first visible
                    // position 4 is child 3.
                    dragView = getChildAt(dragPosition - getFirstVisiblePosition());
                    postDelayed(startDrag, dragResponseMS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than a quarter of the item's width or height before the drag starts
                // cancels the hold: a 200 px wide item allows 50 px.
                if (!dragging && dragView != null && (Math.abs(ev.getX() - downX) > dragView.getWidth() / 4f
                        || Math.abs(ev.getY() - downY) > dragView.getHeight() / 4f)) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling before the delay removes the pending start, so a normal
                // tap does not begin a drag.
                removeCallbacks(startDrag);
                break;
        }
        // Every event still passes on, so scrolling and item clicks keep working when no drag
        // starts.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, the grid intercepts the events so its children no longer get them.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Translation is measured from the down point, so the view follows the finger's
                // offset from where the hold began.
                dragView.setTranslationX(ev.getX() - downX);
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drop position is read before the view is reset; a point between items gives
                // INVALID_POSITION.
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                dragView.setTranslationX(0);
                dragView.setTranslationY(0);
                dragView.setAlpha(1f);
                dragView.setScaleX(1f);
                dragView.setScaleY(1f);
                dragging = false;
                // Only a real lift over a different valid item reports a move; a cancel or a drop
                // back on the same item just restores the view.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != INVALID_POSITION
                        && to != dragPosition && onChangeListener != null) {
                    onChangeListener.onChange(dragPosition, to);
                }
                dragView = null;
                break;
        }
        return true;
    }

    public interface OnChanageListener {
        void onChange(int from, int to);
    }
}
