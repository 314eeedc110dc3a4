// Stand-in for the maker's own com.am.utility ToastHelper (never served): shows a short toast.
package com.am.utility.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
