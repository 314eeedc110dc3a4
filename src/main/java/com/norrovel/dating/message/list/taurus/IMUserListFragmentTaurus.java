/*
 * Gives the message list a tabbed toolbar with a messages tab and a chat room tab, each built from
 * a string resource and a MainMenuItemEnum value. The title is left blank and showRedPoint is
 * called with 0 on two tab positions.
 */
package com.norrovel.dating.message.list.taurus;

import android.content.Context;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.message.list.IMUserListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 金牛座
 */
public class IMUserListFragmentTaurus extends IMUserListFragment {
    @Override
    public void setToolBar() {
        Context context = getActivity();
        ToolbarActivity toolbarAct = (ToolbarActivity) getActivity();

        ToolBarTab browse = new ToolBarTab(
                context.getResources().getString(R.string.left_menu_label_messages),
                MainMenuItemEnum.MESSAGE);
        ToolBarTab sparkfun = new ToolBarTab(
                context.getResources().getString(R.string.left_menu_label_chat_room),
                MainMenuItemEnum.CHAT_ROOM);
        List<ToolBarTab> tablist = new ArrayList<>();
        tablist.add(browse);
        tablist.add(sparkfun);
        toolbarAct.addToolBarTab(tablist, 0);
        // The center title is set to an empty string while the tabs carry the labels.
        toolbarAct.setCenterTitle("");
        // Passes 0 to showRedPoint for the tabs at positions 0 and 2 of the toolbar.
        showRedPoint(toolbarAct.getTab(0), 0);
        showRedPoint(toolbarAct.getTab(2), 0);
    }
}
