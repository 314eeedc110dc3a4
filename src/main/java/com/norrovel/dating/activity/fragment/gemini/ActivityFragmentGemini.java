/*
 * ActivityFragment variant that always shows a centered activity title and no tabs. It re-applies
 * that title whenever the fragment is unhidden, and hands publish clicks to the parent.
 */
package com.norrovel.dating.activity.fragment.gemini;

import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.fragment.ActivityFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Gemini version activity fragment.
 */
public class ActivityFragmentGemini extends ActivityFragment {

    // Shows a plain centered title without toolbar tabs
    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // Tabs already placed on the host activity's toolbar are removed before the title is set,
        // so they do not stay next to it.
        activity.removeTab();
        activity.setCenterTitle(R.string.left_menu_label_activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Same flag handling as the other variants: both flags are off while hidden, and both are
        // back on with a fresh toolbar when shown.
        if (hidden) {
            menuValid = false;
            needMenu = false;
        } else {
            menuValid = true;
            needMenu = true;
            setToolBar();
        }

    }

    @Override
    @OnClickEvent(ids = {"cvPublishMoments", "btnPublishMomentsStatus", "btnPublishLuxury"})
    public void publishMoments(View view) {
        // Delegates to the parent. The override only carries the click binding for these ids.
        super.publishMoments(view);
    }
}
