/*
 * Reads meta-data values declared in the manifest for the application, a broadcast receiver, a
 * service or a given activity, through PackageManager with GET_META_DATA. Each target has two
 * forms. One returns the value as a String; the overload with an extra boolean returns it as an
 * int, and none of them reads that boolean. When the package or component is not found, the stack
 * trace is printed and the starting default is returned: an empty string for the String form, -1
 * for the int form.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class MetaDataUtils {
	public static String readFromApplication(Context mContext, String metaDataName) {
		String metaDataValue = "";
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key makes Bundle.getString return null, so the caller gets null here
			// rather than the empty default.
			metaDataValue = applicationInfo.metaData.getString(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaDataValue;
	}

	public static int readFromApplication(Context mContext, String metaDataName,boolean isResourceI) {
		int metaDataValue=-1;
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key or a non-int value, so -1 appears only
			// when the package lookup fails.
			metaDataValue = applicationInfo.metaData.getInt(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaDataValue;
	}
	
	

	public static String readFromBroadCast(Context mContext, String metaDataName, Class<? extends BroadcastReceiver> receiver) {
		ComponentName cn = null;
		String metaDataValue = "";
		try {
			// The ComponentName pairs this context's package with the receiver class, so the
			// receiver must be declared in this app's manifest for the lookup to succeed.
			cn = new ComponentName(mContext, receiver);
			ActivityInfo activityInfo = mContext.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
			metaDataValue = activityInfo.metaData.getString(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return metaDataValue;
	}

	public static int readFromBroadCast(Context mContext, String metaDataName, Class<? extends BroadcastReceiver> receiver,boolean isResourceI){
		ComponentName cn = null;
		int metaDataValue=-1;
		try {
			cn = new ComponentName(mContext,receiver);
			ActivityInfo activityInfo = mContext.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
			// Same int rules as the application form: 0 for a missing key, -1 only when the
			// receiver is not found.
			metaDataValue = activityInfo.metaData.getInt(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return metaDataValue;
	}
	

	public static String readFromService(Context mContext, String metaDataName, Class<? extends Service> service) {
		ComponentName cn = null;
		String metaDataValue = "";
		try {
			cn = new ComponentName(mContext, service);
			// Services are looked up by class the same way as receivers; a missing key gives null
			// from getString.
			ServiceInfo serviceInfo = mContext.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
			metaDataValue = serviceInfo.metaData.getString(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return metaDataValue;
	}

	public static int readFromService(Context mContext, String metaDataName, Class<? extends Service> service,boolean isResourceI) {
		ComponentName cn = null;
		int metaDataValue=-1;
		try {
			cn = new ComponentName(mContext, service);
			ServiceInfo serviceInfo = mContext.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
			// -1 only when the service is not registered; a missing key gives 0.
			metaDataValue = serviceInfo.metaData.getInt(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return metaDataValue;
	}

	public static String readFromActivity(Activity mActivity, String metaDataName) {
		String metaDataValue = "";
		ActivityInfo activityInfo = null;
		try {
			// Uses the passed activity's own component name, so it reads that activity's meta-data
			// and no other's.
			activityInfo = mActivity.getPackageManager().getActivityInfo(mActivity.getComponentName(), PackageManager.GET_META_DATA);

			metaDataValue = activityInfo.metaData.getString(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaDataValue;
	}
	
	
	public static int readFromActivity(Activity mActivity, String metaDataName,boolean isResourceI) {
		int metaDataValue=-1;
		ActivityInfo activityInfo = null;
		try {
			activityInfo = mActivity.getPackageManager().getActivityInfo(mActivity.getComponentName(), PackageManager.GET_META_DATA);
			// Int form of the activity read: 0 for a missing key, -1 only when the activity is not
			// found.
			metaDataValue = activityInfo.metaData.getInt(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaDataValue;
	}

}
