/*
 * Decides when to offer the rate-us dialog and shows it. An offer needs both the stored preference
 * check and the signed-in user's show_5_stars flag equal to 1.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.dialog.RateUsDialog;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;

public class RateUsUtil {
	public static boolean shouldShow(Context context) {
		boolean shouldShow = false;
		if (RateUsPreferences.shouldShow(context) && App.getUser_2().getShow_5_stars()==1) {
			shouldShow = true;
		}
		return shouldShow;
	}

	public static void showRateUsDialog(Context context,String content) {
		// Records the display in the preferences before the dialog appears.
		RateUsPreferences.store(context);
		RateUsDialog dialog = new RateUsDialog(context);
		dialog.setcontent(content);
		dialog.show();
	}
	public static void showRateUsDialog(Context context,String content,String appname) {
		RateUsPreferences.store(context);
		RateUsDialog dialog = new RateUsDialog(context);
		dialog.setcontent(content);
		dialog.setAppName(appname);
		dialog.show();
	}


	public static void setShowAfter30(Context context) {
		RateUsPreferences.setShowAfter30(context, true);
	}
}
