/*
 * Browse fragment that puts two tabs, match and let's meet, in the toolbar and builds the options
 * menu only while it is shown. Show and hide arrive through onHiddenChanged, which also rebuilds
 * the toolbar each time the fragment becomes visible again; the menu flag starts true from the
 * constructor.
 */
package com.norrovel.dating.browse.fragment.gemini;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

import com.norrovel.dating.R;
import com.norrovel.dating.browse.fragment.browsebase.BrowseBaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragmentGemini extends BrowseBaseFragment {


    private boolean menuValid;
    private int currentTab = 0;

    public BrowseFragmentGemini() {
        menuValid = true;
        currentTab = 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menuValid) {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void setToolBar() {
        Context context = getActivity();
        // The cast requires the hosting activity to be a ToolbarActivity, otherwise
        // ClassCastException is thrown.
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();

        ToolBarTab tabBrowse = new ToolBarTab(context.getResources().getString(R.string.left_menu_label_match), MainMenuItemEnum.MATCH);
        ToolBarTab tabSpark = new ToolBarTab(context.getResources().getString(R.string.left_menu_label_let_s_meet), MainMenuItemEnum.LET_MEET);
        // List order sets the tab order: match first, let's meet second.
        List<ToolBarTab> tabList = new ArrayList<>(2);
        tabList.add(tabBrowse);
        tabList.add(tabSpark);

        toolbarActivity.addToolBarTab(tabList, 0);
        toolbarActivity.setCenterTitle("");
    }


    /**
     * Fires on show/hide fragment transactions, so the menu flag follows that state rather than
     * paging visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            menuValid = true;
            setToolBar();
        } else {
            menuValid = false;
        }
    }

}
