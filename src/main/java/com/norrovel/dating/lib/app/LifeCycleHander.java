/*
 * Watches activity lifecycles to detect the app leaving and returning to the foreground.
 * onActivityStopped sets isBackground when an unfinished BaseActivity stops while another package
 * is on top or the screen is off, unless that activity is a login, splash, register or lock page
 * or the camera is open. The next onActivityResumed clears the flag, posts an
 * ApplicationBringtoFrontEvent and, if a lock pattern is saved and allowShowLockPage is true,
 * opens the ValidateLockPattern page.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApplicationBringtoFrontEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;

public class LifeCycleHander implements Application.ActivityLifecycleCallbacks {

    /**
     * A static switch: while it is false, returning to the foreground still posts the event but
     * does not open the lock page.
     */
    public static boolean allowShowLockPage = true;

	private boolean isBackground = false;

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (isBackground) {
			//app 从后台唤醒，进入前台
			isBackground = false;
			Class<?> lockClazz = CorePageManager.getInstance().getPageByName("ValidateLockPattern");
			// Skips the event and the lock page when the resumed activity is the lock page itself,
			// so it does not reopen on top of itself.
			if((lockClazz == null || !(lockClazz.isInstance(activity))) && App.getUser_2() != null){
				ApplicationBringtoFrontEvent applicationBringtoFrontEvent = new ApplicationBringtoFrontEvent();
				applicationBringtoFrontEvent.isBackToFront = true;
				EventUtils.post(applicationBringtoFrontEvent);
				LockPatternUtils lockPatternUtils = new LockPatternUtils(activity.getApplicationContext());
				if (lockPatternUtils.savedPatternExists() && allowShowLockPage) {
					ActivityUtils.getInstance().openPage(activity, "ValidateLockPattern",
							Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}
	/**
	 * True when the current activity is an ImageSelectorActivity that is using the camera, so
	 * leaving for the camera does not count as going to the background.
	 */
	private boolean isCamera() {
		boolean isCamera = false;
		Activity activity = App.getInstance().currentActivity();
		if (activity instanceof ImageSelectorActivity) {
			ImageSelectorActivity imageSelectorActivity = (ImageSelectorActivity) activity;
			isCamera = imageSelectorActivity.isOnCamera();
		}
		return isCamera;
	}

	/**
	 * Returns false for the login, splash, register and lock pages and true otherwise;
	 * getPageByName must return a class for all four names.
	 */
	private boolean isLogined(Activity activity) {
		CorePageManager cpm = CorePageManager.getInstance();
		boolean isLogined = cpm.getPageByName("Login").isInstance(activity) ||
                cpm.getPageByName("Splash").isInstance(activity) ||
                cpm.getPageByName("Register").isInstance(activity) ||
                cpm.getPageByName("ValidateLockPattern").isInstance(activity);
		return !isLogined;
	}

	@Override
	public void onActivityStopped(Activity activity) {
	    if (activity instanceof BaseActivity) {
	        BaseActivity baseActivity = (BaseActivity) activity;
	        if (!baseActivity.isFinished() && !isCamera() && isLogined(activity)) {
	            if (App.isApplicationBroughtToBackground() || isScreenOff()) {
	                isBackground = true;
	            }
	        }
        }
	}

    /**
     * A screen that is off counts as backgrounding even when this app's activity is still on top.
     */
    public boolean isScreenOff() {
        PowerManager pm = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        boolean isScreen = pm.isScreenOn();
        return !isScreen;
    }
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
