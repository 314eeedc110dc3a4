package com.norrovel.dating.main.callback;

import android.view.View;

/**
 * Callbacks by which a profile step tells its host activity to move on.
 */
public interface OnInitUserProfileListener {
    void onSkipClickListener(View v);

    void onPhotoUploadedSuccessful();

    void onCompletedProfileListener();
}
