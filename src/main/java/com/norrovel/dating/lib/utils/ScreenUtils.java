/*
 * Converts between dp and pixels, reads screen and status bar sizes, and shows, hides or detects
 * the soft keyboard for activities and dialogs through the system input method service. Every
 * keyboard call goes through getImm, and the activity and dialog variants share the same rule: use
 * the focused view when there is one, otherwise fall back to the window's decor view or a forced
 * toggle. A nested helper keeps per-user message drafts in a private preferences file.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen sizes and the soft keyboard
 */
public class ScreenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
        // at density 2.625 is 7.875, which gives 8 rather than 7.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status bar dimension by name; an id of 0 means the resource
        // was not found, and the method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the screen is less than 1.7 times as tall as wide (a device with a bottom bar) */
    public static boolean aspectRatioSmallerThan1_7(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing the larger side by the smaller makes the result independent of orientation:
        // 1080x1920 gives about 1.78, so false; 1080x1800 gives about 1.67, so true.
        return (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels) < 1.7f;
    }

    private static InputMethodManager getImm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftKeyboard(Activity activity) {
        // Focus is needed because showSoftInput only works on a concrete view; with no focused
        // view the forced toggle is the only way left to bring the keyboard up.
        View view = activity.getCurrentFocus();
        if (view != null) {
            getImm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            getImm(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** Shows the keyboard (for whichever field has or gets focus) */
    public static void showSoftKeyboard(Context context) {
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // visible can hide it.
        getImm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void showSoftKeyboard(Dialog dialog) {
        View view = dialog.getCurrentFocus();
        if (view != null) {
            getImm(dialog.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Without a focused view inside the dialog, this falls back to the forced toggle
            // through the dialog's context.
            showSoftKeyboard(dialog.getContext());
        }
    }

    public static void hideSoftKeyboardIfShow(Dialog dialog) {
        View view = dialog.getCurrentFocus();
        if (view == null) {
            // The decor view always has the window's token, so the keyboard can be hidden even
            // when nothing in the dialog holds focus.
            view = dialog.getWindow().getDecorView();
        }
        getImm(dialog.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // Hiding works with any view of the window, so the decor view fallback covers activities
        // with no focused view.
        getImm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void closeInputMethod(Activity activity) {
        hideSoftKeyboardIfShow(activity);
    }

    /**
     * Unlike hideSoftKeyboardIfShow(Dialog), this does nothing when no view in the dialog has
     * focus.
     */
    public static void closeInputMethod(Dialog dialog) {
        View view = dialog.getCurrentFocus();
        if (view != null) {
            getImm(dialog.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether the soft keyboard takes part of the window */
    public static boolean isImeShow(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The keyboard counts as shown when the part of the window it covers is taller than a
        // quarter of the root: root 2000 px and visible bottom 1200 gives 800 > 500, so true; a
        // 100 px gap gives false.
        return root.getRootView().getHeight() - visible.bottom > root.getRootView().getHeight() / 4;
    }

    /** Whether a touch falls outside the focused EditText (so the keyboard should go) */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only EditText views are checked; any other view returns false, so the keyboard stays.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // Compares the touch point with the view's rectangle in window coordinates; the
            // inequalities are strict, so a touch exactly on the border counts as outside.
            return !(event.getX() > location[0] && event.getX() < location[0] + v.getWidth()
                    && event.getY() > location[1] && event.getY() < location[1] + v.getHeight());
        }
        return false;
    }

    /** Unsent message drafts, kept per user */
    public static class MessageDraftUtils {

        /**
         * Every draft lives in one private preferences file, keyed by the user id written as text.
         */
        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("message_draft", Context.MODE_PRIVATE);
        }

        public static void store(Context context, Integer userId, String draft) {
            // String.valueOf turns a null userId into the key "null", so all null ids share one
            // draft; apply writes in the background without blocking.
            prefs(context).edit().putString(String.valueOf(userId), draft).apply();
        }

        public static String fetch(Context context, Integer userId) {
            // Returns "" when no draft was saved for this user.
            return prefs(context).getString(String.valueOf(userId), "");
        }
    }
}
