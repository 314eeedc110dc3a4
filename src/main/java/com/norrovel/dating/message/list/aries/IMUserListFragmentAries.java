/*
 * Gives the message list a plain toolbar by removing any tabs and showing the messages label as
 * the centered title.
 */
package com.norrovel.dating.message.list.aries;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.message.list.IMUserListFragment;

public class IMUserListFragmentAries extends IMUserListFragment {
    @Override
    public void setToolBar() {
        ToolbarActivity toolbarAct = (ToolbarActivity) getActivity();
        toolbarAct.removeTab();
        toolbarAct.setCenterTitle(R.string.left_menu_label_messages);
    }
}
