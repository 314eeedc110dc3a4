/*
 * Creates the app's loading dialog in one place so every screen gets the same setup.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.dialog.CustomProgressDialog;

/**
 * The app's loading dialog
 */
public class ProgressDialogUtil {

    public static CustomProgressDialog getCustomProgressDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // A tap beside the dialog does not close it, so the loading state cannot be dismissed by
        // accident.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
