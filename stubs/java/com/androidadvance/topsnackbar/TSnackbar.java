// Stand-in for androidadvance's TopSnackbar (not served): a bar with a text shown at the top of the window for a while.
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {
    /** durations are in milliseconds */
    public static final int LENGTH_LONG = 2750;

    private final ViewGroup parent;
    private final FrameLayout view;
    private final int duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new FrameLayout(parent.getContext());
        view.setBackgroundColor(0xFF323232);
        TextView tv = new TextView(parent.getContext());
        tv.setTextColor(Color.WHITE);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        view.addView(tv);
    }

    // the window's content frame above the given view, else its topmost ancestor
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup found = view instanceof ViewGroup ? (ViewGroup) view : null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof ViewGroup) {
                found = (ViewGroup) v;
                if (v.getId() == android.R.id.content) break;
            }
        }
        return new TSnackbar(found, text, duration);
    }

    public View getView() {
        return view;
    }

    // no action button is ever set, so there is nothing to colour
    public TSnackbar setActionTextColor(int color) {
        return this;
    }

    /**
     * It appears at once, without TopSnackbar's slide-in; dismiss also removes it with no
     * animation.
     */
    public void show() {
        if (view.getParent() == null) {
            if (parent instanceof FrameLayout) {
                parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            } else {
                parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        view.removeCallbacks(hide);
        view.postDelayed(hide, duration);
    }

    public void dismiss() {
        view.removeCallbacks(hide);
        parent.removeView(view);
    }
}
