/*
 * Keeps per-user lock and privacy settings in a SharedPreferences file named by the current user's
 * id followed by "_lock", with each key also suffixed by that id. Every method re-reads
 * App.getUser_2() on each call, so values follow whichever user is logged in at that moment. The
 * stored password and save time decide isNeedShow; the other pairs store boolean flags that
 * default to false.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovel.dating.lib.app.App;

import java.util.Date;

public class LockSharedpreferences {
	/**
	 * This is public, static and mutable; changing it moves every setting here to a differently
	 * named file.
	 */
	public static String fileName = "_lock";

	/**
	 * Records the current epoch milliseconds; with no user, no key is written, but commit still
	 * runs.
	 */
	public static void saveTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		Date date = new Date();
		if (App.getUser_2() != null) editor.putLong("time" + App.getUser_2().getUsr_id(), date.getTime());
		// commit() writes synchronously and blocks the caller until the file is saved.
		editor.commit();
	}

	/**
	 * This returns 0 when nothing has been saved, which isNeedShow treats as long ago.
	 */
	public static long getTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		long time = settings.getLong("time" + (App.getUser_2() != null ? App.getUser_2().getUsr_id() : ""), 0);
		return time;
	}

	public static void savePas(Context context, String password) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Stores the string exactly as passed, under "password_" plus the user id.
		editor.putString("password_" + App.getUser_2().getUsr_id(), password);
		editor.commit();
	}

	public static String getPas(Context context) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		// This returns "" when no password is set; isNeedShow relies on that default.
		String password = settings.getString("password_" + (App.getUser_2() != null ? App.getUser_2().getUsr_id() : ""), "");
		return password;
	}

	/**
	 * Removes every key in the current user's file: password, time and all visibility flags.
	 */
	public static void clearData(Context context) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * True only when at least a day has passed since saveTime and no password is stored. Example:
	 * saved 90,000,000 ms ago with no password gives 90,000,000 >= 86,400,000, so true. If the
	 * time was never saved, the difference is the whole current epoch, so it is also true.
	 */
	public static boolean isNeedShow(Context context) {
		boolean is = false;
		String password_tmp = getPas(context);
		long time_temp = getTime(context);
		Date todayDate = new Date();
		long todayTime = todayDate.getTime();// 今日时间
		// 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int.
		if ((todayTime - time_temp >= 1000 * 60 * 60 * 24) && (password_tmp.equals(""))) {// >=1day and pass==""
			is = true;
		}
		return is;
	}

	public static void saveHideLiving(Context context, boolean hideState) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("HideLiving_" + App.getUser_2().getUsr_id(), hideState);
		editor.commit();
	}

	public static boolean getHideLiving(Context context) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		boolean hideState = settings.getBoolean("HideLiving_" + App.getUser_2().getUsr_id(), false);
		return hideState;
	}
	public static void saveHideToAll(Context context, boolean hideState) {
		SharedPreferences settings = App.getInstance().getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		// With no logged-in user, nothing is written or committed.
		if(App.getUser_2()!=null){
		editor.putBoolean("HideToAll_" + App.getUser_2().getUsr_id(), hideState);
		editor.commit();}
	}
	public static boolean getHideToAll(Context context) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		boolean hideState = settings.getBoolean("HideToAll_" + (App.getUser_2() != null ? App.getUser_2().getUsr_id() : ""), false);
		return hideState;
	}
	public static void saveShowtofavoriteonly(Context context, boolean hideState) {
		// A null context makes this a no-op.
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
			SharedPreferences.Editor editor = settings.edit();
			if (App.getUser_2() != null) editor.putBoolean("Showtofavoriteonly_" + App.getUser_2().getUsr_id(), hideState);
			editor.commit();
		}
	}
	public static boolean getShowtofavoriteonly(Context context) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		boolean hideState = settings.getBoolean("Showtofavoriteonly_" + App.getUser_2().getUsr_id(), false);
		return hideState;
	}
	public static void saveBrowsinganonymously(Context context, boolean hideState) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("Browsinganonymously_" + App.getUser_2().getUsr_id(), hideState);
		editor.commit();
	}
	public static boolean getBrowsinganonymously(Context context) {
		SharedPreferences settings = context.getSharedPreferences((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName, 0);
		boolean hideState = settings.getBoolean("Browsinganonymously_" + App.getUser_2().getUsr_id(), false);
		return hideState;
	}
}
