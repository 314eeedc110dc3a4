/*
 * ActivityFragment variant whose toolbar shows either a centered activity title or a Blog/Activity
 * tab pair, chosen by needTitle. It rebuilds the toolbar each time the fragment is shown again.
 * Clicks on the three publish ids are handled by the parent's publishMoments.
 */
package com.norrovel.dating.activity.fragment.cancer;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.fragment.ActivityFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancer version activity fragment.
 */
public class ActivityFragmentCancer extends ActivityFragment {

    @Override
    public void setToolBar() {
        // The cast assumes the host activity is a ToolbarActivity. Any other host throws
        // ClassCastException.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // The toolbar's own title is cleared first, so only the centered title or the tabs remain
        // visible.
        activity.getToolBar().setTitle("");
        if (needTitle) {
            activity.setCenterTitle(R.string.left_menu_label_activity);
        } else {
            Context context = getActivity();
            ToolBarTab tabBlogs = new ToolBarTab(context.getResources().getString(R.string.left_menu_label_blog), MainMenuItemEnum.BLOG);
            ToolBarTab tabMoments = new ToolBarTab(context.getResources().getString(R.string.left_menu_label_activity), MainMenuItemEnum.ACTIVITY);
            List<ToolBarTab> tabList = new ArrayList<>();
            tabList.add(tabBlogs);
            tabList.add(tabMoments);

            // The tab order is Blog then Activity, and 2 is passed unchanged to the activity.
            activity.addToolBarTab(tabList, 2);
            activity.setCenterTitle("");
            showRedPoint(activity.getTab(2), 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding turns both menu flags off. Showing turns them back on and rebuilds the toolbar,
        // because the toolbar belongs to the host activity rather than to this fragment.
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
        // The body only calls the parent. The override is here to attach the @OnClickEvent binding
        // for the three view ids.
        super.publishMoments(view);
    }
}
