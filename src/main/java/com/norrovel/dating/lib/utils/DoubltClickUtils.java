/*
 * Turns a view's plain clicks into single- or double-click callbacks. The first click schedules
 * the single-click action on App.getHandler() after 200 ms. A second click within that window
 * cancels it and reports a double click instead.
 */
package com.norrovel.dating.lib.utils;

import android.os.Handler;
import android.view.View;

import com.norrovel.dating.lib.app.App;

public class DoubltClickUtils {

    public interface OnDoubleClickListener {
        void OnSingleClick(View v);

        void OnDoubleClick(View v);
    }

    public static void registerDoubleClickListener(final View view, final OnDoubleClickListener listener) {
        if (listener != null) {
            final View clickedView = view;
            final OnDoubleClickListener doubleClickListener = listener;
            // Replaces any click listener already on the view; a null listener leaves the view
            // untouched.
            view.setOnClickListener(new View.OnClickListener() {

                private static final int DOUBLE_CLICK_TIME = 200;
                // True while idle; false means one click is pending, so the next click inside the
                // window counts as a double click.
                private boolean waitDouble = true;

                private Runnable singleClickRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Acts only if no second click arrived, and resets the state so the next
                        // click starts a new pair.
                        if (!waitDouble) {
                            waitDouble = true;
                            doubleClickListener.OnSingleClick(clickedView);
                        }
                    }
                };

                @Override
                public void onClick(View v) {
                    if (waitDouble) {
                        waitDouble = false;
                        Handler handler = App.getHandler();
                        handler.postDelayed(singleClickRunnable, DOUBLE_CLICK_TIME);
                    } else {
                        waitDouble = true;
                        Handler handler = App.getHandler();
                        handler.removeCallbacks(singleClickRunnable);
                        doubleClickListener.OnDoubleClick(v);
                    }


                }
            });
        }
    }

}
