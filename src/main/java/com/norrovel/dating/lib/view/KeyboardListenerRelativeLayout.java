/*
 * Detects the soft keyboard by watching this layout's own height. A large drop in height is
 * reported as the keyboard appearing and a large rise as it disappearing, through one optional
 * listener set with setOnSizeChangedListener.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.am.utility.utils.ViewUtil;

public class KeyboardListenerRelativeLayout extends RelativeLayout {

    private onSizeChangedListener mSizeChangedListener;

    public KeyboardListenerRelativeLayout(Context context) {
        this(context, null);
    }

    public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Height changes no larger than the value ViewUtil.px2dip returns for 200 are ignored, so
        // small layout shifts fire nothing; with no listener set, nothing is reported at all.
        if (Math.abs(oldh - h) > ViewUtil.px2dip(getContext(), 200.0F)) {
            if (h < oldh) {
                if (mSizeChangedListener != null) {
                    mSizeChangedListener.keyboardShown();
                }
            } else if (h > oldh) {
                if (mSizeChangedListener != null) {
                    mSizeChangedListener.keyboardHidden();
                }
            }
        }

    }

    public void setOnSizeChangedListener(onSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }

    public interface onSizeChangedListener {

        void keyboardShown();

        void keyboardHidden();
    }
}
