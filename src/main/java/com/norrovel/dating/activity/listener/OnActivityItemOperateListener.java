/*
 * Callbacks for an item's comment and picture actions, each given the clicked view.
 */
package com.norrovel.dating.activity.listener;

import android.view.View;

public interface OnActivityItemOperateListener {
    void onActivityComment(View view);

    void onPictureClick(View view);
}
