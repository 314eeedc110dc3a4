/*
 * Reads the app's own package record from the package manager and turns it into a version name, a
 * version code and a user agent string. Each getter falls back to an empty name or a code of 0
 * when the record cannot be read, so callers never get null.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's version and user agent
 */
public class PackageUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic record; any failure is swallowed and becomes null,
            // which the getters below turn into defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Null record or null versionName both give "", so the user agent below never contains the
        // text "null" for the version.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for "unknown" when the package record could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getUserAgent(Context context) {
        // Builds "package/version (Android release; model)", e.g. "pkg/1.2 (Android 9; model)"; an
        // unreadable version leaves "pkg/ (Android ...)".
        return context.getPackageName() + "/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ")";
    }
}
