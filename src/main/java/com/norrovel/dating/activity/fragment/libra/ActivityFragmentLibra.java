/*
 * ActivityFragment variant that shows Activity and Luxuries tabs in the toolbar, or a centered
 * title when the menu is valid and needTitle is set. It rebuilds the toolbar whenever the fragment
 * is unhidden or becomes visible. Its publish handler builds an upload Bundle and sends the user
 * either to ImageSelectorActivity or to the upload-photo dialog, depending on which view was
 * clicked.
 */
package com.norrovel.dating.activity.fragment.libra;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.fragment.ActivityFragment;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Libra version activity fragment.
 */
public class ActivityFragmentLibra extends ActivityFragment implements IntentExtraDataKeyConfig {

    // Sets up the toolbar: either a centered title or the activity/luxury tabs
    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // The !needTitle branch and the else branch build identical tabs, so tabs appear in every
        // case except menuValid and needTitle both being true.
        if (menuValid) {
            if (needTitle) {
                mToolbar.setTitle("");
                activity.setCenterTitle(R.string.left_menu_label_activity);
            } else {
                ToolBarTab tabBrowse = new ToolBarTab(mResources.getString(R.string.left_menu_label_activity), MainMenuItemEnum.ACTIVITY);
                ToolBarTab tabSpark = new ToolBarTab(mResources.getString(R.string.left_menu_label_luxuries), MainMenuItemEnum.LUXURY_SHOW);
                List<ToolBarTab> tabList = new ArrayList<>(2);
                tabList.add(tabBrowse);
                tabList.add(tabSpark);
                // The only toolbar difference from LuxuryShowFragmentLibra is this argument: 0
                // here, 2 there.
                activity.addToolBarTab(tabList, 0);
                activity.setCenterTitle("");
                // Red points are reset to 0 on tab indices 0 and 2.
                showRedPoint(activity.getTab(0), 0);
                showRedPoint(activity.getTab(2), 0);
            }
        } else {
            ToolBarTab tabBrowse = new ToolBarTab(mResources.getString(R.string.left_menu_label_activity), MainMenuItemEnum.ACTIVITY);
            ToolBarTab tabSpark = new ToolBarTab(mResources.getString(R.string.left_menu_label_luxuries), MainMenuItemEnum.LUXURY_SHOW);
            List<ToolBarTab> tabList = new ArrayList<>(2);
            tabList.add(tabBrowse);
            tabList.add(tabSpark);
            activity.addToolBarTab(tabList, 0);
            activity.setCenterTitle("");
            showRedPoint(activity.getTab(0), 0);
            showRedPoint(activity.getTab(2), 0);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped until attached, because setToolBar casts getActivity() and reads the toolbar.
        if (mActivity != null) {
            if (isVisibleToUser) {
                setToolBar();
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"cvPublishMoments", "btnPublishMomentsStatus"})
    public void publishMoments(View view) {

        Bundle bb = new Bundle();
        bb.putBoolean("extra_can_edit_photo", true);
        // True only for btnPublishMomentsStatus. cvPublishMoments yields false.
        bb.putBoolean("is_publish_moments_status", view.getId() == R.id.btnPublishMomentsStatus ? true : false);
        bb.putInt("ImageSelectorCallFrom", 25);
        bb.putString("UploadPhotoFrom", "moment");
        bb.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);

        // btnPublishMomentsStatus opens ImageSelectorActivity directly with the Bundle and the
        // 0x20000 flag. cvPublishMoments shows the upload dialog with the same Bundle instead.
        if (view.getId() == R.id.btnPublishMomentsStatus) {
            ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bb, 0x20000);
        } else {
            UploadPhotoUtil.showUploadPhotoDialog(getContext(), bb);
        }

    }
}
