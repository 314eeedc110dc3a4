package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * Stateless navigation helper. All page-alias calls delegate to CorePageManager.
 */
public class ActivityUtils implements ActivityIntentConfig,IntentExtraDataKeyConfig,ACacheKeyConfig {
	public static final String TAG = "ActivityUtils";
	public static ActivityUtils instatnce = null;

	/**
	 * Lazy singleton with a double null check, so concurrent first calls create one instance.
	 */
	public static ActivityUtils getInstance() {
		if (instatnce == null) {
			synchronized (ActivityUtils.class) {
				if (instatnce == null) {
					instatnce = new ActivityUtils();
				}
			}
		}
		return instatnce;
	}

	public void switchActivity(Context mContext, Class<?> activityClass,
			Bundle bd, int flags) {
		Intent it = new Intent();
		// setFlags replaces any flags the Intent held, so the caller's value is the complete set.
		it.setFlags(flags);
		it.setClass(mContext, activityClass);
		if (bd != null) {
			it.putExtras(bd);
		}
		mContext.startActivity(it);
	}

    /**
     * switch page for result.
     *
     * @param mContext      the context.
     * @param activityClass the class which be switch to.
     * @param bd            bd.
     * @param requestCode   request code.
     */
    public void switchActivityforResult(Context mContext, Class<?> activityClass,
                                        Bundle bd, int flags, int requestCode) {
        Intent it = new Intent();
        it.setFlags(flags);
        it.setClass(mContext, activityClass);
        if (bd != null) {
            it.putExtras(bd);
        }
        ((Activity) mContext).startActivityForResult(it, requestCode);
    }

	public void switchActivity(Context mContext, Class<?> activityClass,
			Bundle bd) {
		Intent it = new Intent();
		// A null context makes this overload a silent no-op. The flags overload does not check for
		// null.
		if (mContext != null) {
			it.setClass(mContext, activityClass);
			if (bd != null) {
				it.putExtras(bd);
			}
			mContext.startActivity(it);
		}
	}
	
	public void switchActivity(Context mContext, Class<?> activityClass, int flags) {
		switchActivity(mContext, activityClass, null, flags);
	}
	
	public void switchActivity(Context mContext, Class<?> activityClass) {
		switchActivity(mContext, activityClass, null);
	}

    /**
     * intent to Main page.
     *
     * @param mContext the context.
     */
    public void openPageMain(Context mContext, boolean isAppSupportPatternLock) {
        // Treated as not coming from login, so a saved pattern forces validation before Main.
        openPageMain(mContext, false, isAppSupportPatternLock);
    }

    /**
     * intent to Main page.
     *
     * @param mContext  the context.
     * @param isFromLogin  is from login().
     * @param bundle    args bundle.
     */
    public void openPageMain(Context mContext, boolean isFromLogin, Bundle bundle, boolean isAppSupportPatternLock) {
        // Without pattern lock support, Main opens directly with CLEAR_TOP. With support, no
        // pattern saved and no logged-in user, no page opens at all.
        if (!isAppSupportPatternLock) {
            openPage(mContext, "Main", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext);
            if (!mLockPatternUtils.savedPatternExists()) {
                UserBean user = App.getUser_2();
                if (user != null) {
                    ACache mACache = ACache.get(mContext, user.getUsr_id());
                    // The marker is read per user, so each account gets the set-pattern prompt
                    // once. Empty means it has not been shown yet, so the set-pattern page opens.
                    // A stored value that is anything but the marker itself opens nothing.
                    if (TextUtils.isEmpty(mACache.getAsString("SetLockPatternActivity_is_show"))) {
                        Bundle bd;
                        if (bundle != null) {
                            bd = bundle;
                        } else {
                            bd = new Bundle();
                        }
                        // These flags go into the caller's own bundle when one was passed, so the
                        // caller's instance is changed too.
                        bd.putBoolean("extra_need_open_main", true);
                        bd.putBoolean("is_from_register", true);
                        openPage(mContext, "SetLockPattern", bd);
                    } else if (mACache.getAsString("SetLockPatternActivity_is_show").equals("SetLockPatternActivity_is_show")) {
                        openPage(mContext, "Main", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
            } else {
                // With a saved pattern, only the login path skips validation. Every other entry
                // goes through ValidateLockPattern first.
                if (isFromLogin) {
                    openPage(mContext, "Main", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    Bundle b;
                    if (bundle != null) {
                        b = bundle;
                    } else {
                        b = new Bundle();
                    }
                    // As above, a non-null caller bundle gets this flag added in place.
                    b.putBoolean("open_validate_lock_from_disppatch", true);
                    openPage(mContext, "ValidateLockPattern", b);
                }
            }
        }
    }

    /**
     * intent to Main page.
     *
     * @param mContext  the context.
     * @param isFromLogin  is from login().
     */
    public void openPageMain(Context mContext, boolean isFromLogin, boolean isAppSupportPatternLock) {
        // No extra arguments are passed, so any set-pattern or validate page gets a fresh bundle.
        openPageMain(mContext, isFromLogin, null, isAppSupportPatternLock);
    }

    /**
     * open page in CorePageManager.
     *
     * @param mContext  The context.
     * @param nameAlias the name alias corresponding to the page.
     */
    public void openPage(Context mContext, String nameAlias) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, null);
    }

    /**
     * open page in CorePageManager.
     *
     * @param mContext  The context.
     * @param nameAlias the name alias corresponding to the page.
     */
    public void openPage(Context mContext, String nameAlias, int flag) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, null, flag);
    }

    /**
     * open page in CorePageManager.
     *
     * @param mContext  The context.
     * @param nameAlias the name alias corresponding to the page.
     * @param bundle    Arguments to pass to the page.
     */
    public void openPage(Context mContext, String nameAlias, Bundle bundle) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, bundle);
    }

    /**
     * open page in CorePageManager.
     *
     * @param mContext  The context.
     * @param nameAlias the name alias corresponding to the page.
     * @param bundle    Arguments to pass to the page.
     */
    public void openPage(Context mContext, String nameAlias, Bundle bundle, int flag) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, bundle, flag);
    }

    /**
     * open page by name alias.
     *
     * @param mActivity   the mActivity which will launch this page.
     * @param nameAlias   the name alias corresponding to the page.
     * @param bundle      Arguments to pass to the page.
     * @param requestCode Launch page requestCode.
     */
    public void openPageForResult(Activity mActivity, String nameAlias, Bundle bundle, int requestCode) {
        CorePageManager.getInstance().openPageForResult(mActivity, nameAlias, bundle, requestCode);
    }

    /**
     * open page in CorePageManager.
     *
     * @param fragmentContainerID The resource identifier of the container whose fragment(s) is
     *                            to be replaced.
     * @param fragmentManager     manager who will manage the page fragment.
     * @param pageName            the page name alias.
     * @param bundle              Arguments to pass to the page.
     * @param animationID         the animation resource ID to run animations.
     * @param addToBackStack      whether add the transaction to BackStack
     * @return the new pushed {Fragment}
     */
    public Fragment openPage(int fragmentContainerID, FragmentManager fragmentManager,
                             String pageName, Bundle bundle,
                             int[] animationID, boolean addToBackStack) {
        return CorePageManager.getInstance().openPage(fragmentContainerID, fragmentManager, pageName, bundle, animationID,
                addToBackStack);
    }

    /**
     * open page in CorePageManager.
     *
     * @param fragmentContainerID The resource identifier of the container whose fragment(s) is
     *                            to be replaced.
     * @param fragmentManager     manager who will manage the page fragment.
     * @param pageName            the page name alias.
     * @param bundle              Arguments to pass to the page.
     * @param animationID         the animation resource ID to run animations
     * @return the new pushed {Fragment}
     */
    public Fragment gotoPage(
            int fragmentContainerID, FragmentManager fragmentManager,
            String pageName, Bundle bundle,
            int[] animationID) {

        return CorePageManager.getInstance().gotoPage(fragmentContainerID, fragmentManager, pageName, bundle, animationID);
    }
}
