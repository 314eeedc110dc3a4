package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/** A pull-to-refresh list that also tells a listener when its size changes. */
public class LinearLayoutRecycleView extends XRecyclerView {
    private OnSizeChangedListener sizeChangedListener;
    /** Whether the list has more to load: showLoadMore turns loading more on only then */
    public boolean isNeedMore;

    public LinearLayoutRecycleView(Context context) {
        super(context);
    }

    public LinearLayoutRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after the list's own handling of the new size.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void showLoadMore() {
        // Set isNeedMore before calling this. While it is false, loading more is turned off.
        setLoadingMoreEnabled(isNeedMore);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
