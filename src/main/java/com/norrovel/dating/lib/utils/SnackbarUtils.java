/*
 * Shows messages in a snackbar at the top of the screen through the TSnackbar library, lasting
 * LENGTH_LONG unless a duration is given. Each error overload builds a snackbar and passes it to
 * showError(TSnackbar), which applies the shared red error style and then shows it.
 */
package com.norrovel.dating.lib.utils;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.androidadvance.topsnackbar.TSnackbar;
import com.norrovel.dating.lib.R;

/**
 * Tip Box
 */

public class SnackbarUtils {

    public static void show(@NonNull View parent, CharSequence text) {
        TSnackbar.make(parent, text, TSnackbar.LENGTH_LONG).show();
    }

    public static void showError(@NonNull View parent, int stringResource) {
        // Resolves the string resource through the parent view's resources.
        TSnackbar snackbar = TSnackbar.make(parent, parent.getResources().getString(stringResource), TSnackbar.LENGTH_LONG);
        showError(snackbar);
    }

    public static void showError(@NonNull View parent, CharSequence text) {
        TSnackbar snackbar = TSnackbar.make(parent, text, TSnackbar.LENGTH_LONG);
        showError(snackbar);
    }
    
    public static void showError(@NonNull View parent, CharSequence text, int duration) {
        TSnackbar snackbar = TSnackbar.make(parent, text, duration);
        showError(snackbar);
    }

    public static void showError(@NonNull TSnackbar snackbar) {
        // Styling happens before show(): white action text, the red color resource as the
        // background, and the snackbar view's padding removed.
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(snackbar.getView().getResources().getColor(R.color.red));
        snackbarView.setPadding(0, 0, 0, 0);

        snackbar.show();
    }

    public static void dismiss(@NonNull TSnackbar snackbar) {
        snackbar.dismiss();
    }
}
