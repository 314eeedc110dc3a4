/*
 * Base for profile-screen pieces that follow the host's lifecycle. onPause and onResume switch
 * isPause, and onDetach sets isFinished so that late async results can be ignored. The other hooks
 * are empty for subclasses to override.
 */
package com.norrovel.dating.userprofile.view;

import android.content.Context;
import android.view.Menu;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;

public class UserProfileBaseLego implements IntentExtraDataKeyConfig {

    /**
     * Marker that subclasses set as the type of the events they post, so their own subscribers can
     * tell their own events apart and skip them.
     */
    protected final int USERPROFILE_FRAGMENT = 10001;
    protected Context mContext;
    protected UserProfileItemBean userProfileItemBean;
    protected boolean isFinished, isPause;

    public UserProfileBaseLego(Context mContext) {
        this.mContext = mContext;
    }

    public UserProfileBaseLego(Context mContext, UserProfileItemBean userProfileItemBean) {
        this(mContext);
        this.userProfileItemBean = userProfileItemBean;
    }

    public void invalidate() {

    }

    public void onCreateOptionsMenu(Menu menu) {

    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public void onPause() {
        isPause = true;
    }

    public void onDetach() {
        isFinished = true;
    }


    public void onResume() {
        isPause = false;
    }

    public void onDestroy() {
    }
}
