/*
 * Shows short toasts from a context or from the application instance, with text or string
 * resources. textToastOnce keeps the last toast in a static field so a new message cancels the one
 * on screen, while textToast always adds a new one.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;

/**
 * Short toasts
 */
public class ToastUtils {

    /**
     * Set and read only by textToastOnce; the ordinary textToast calls never cancel it.
     */
    private static Toast sToast;

    public static void textToast(Context context, CharSequence text) {
        textToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void textToast(Context context, int resId) {
        textToast(context, context.getString(resId));
    }

    public static void textToast(Context context, CharSequence text, int duration) {
        // The application context is used so the toast is tied to the application rather than the
        // calling activity.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void textToast(Context context, int resId, int duration) {
        textToast(context, context.getString(resId), duration);
    }

    /** A toast from the application */
    public static void textToast(CharSequence text) {
        // Needs App.getInstance() to be set, so it only works once the application object exists.
        textToast(App.getInstance(), text);
    }

    public static void textToast(int resId) {
        textToast(App.getInstance(), resId);
    }

    /** One toast at a time: a new text replaces the one shown */
    public static void textToastOnce(Context context, CharSequence text) {
        if (sToast != null) {
            // Cancelling first keeps rapid calls from queuing one toast after another.
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void textToastOnce(Context context, int resId) {
        textToastOnce(context, context.getString(resId));
    }
}
