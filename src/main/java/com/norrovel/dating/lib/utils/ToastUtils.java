package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts
 */
public class ToastUtils {

    private static Toast sToast;

    public static void textToast(Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void textToast(Context context, int resId) {
        textToast(context, context.getString(resId));
    }

    /** One toast at a time: a new text replaces the one shown */
    public static void textToastOnce(Context context, CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void textToastOnce(Context context, int resId) {
        textToastOnce(context, context.getString(resId));
    }
}
