/*
 * Chatroom screen variant that sets up a two-tab toolbar (messages and chat room) on its host
 * activity and keeps the messages tab's red-point badge in step with the cached unread message
 * count. The badge is refreshed when the toolbar is built and again on each NoticeEvent delivered
 * on the main thread. The fragment also registers itself as the activity's keyboard listener so
 * the left menu is hidden while the soft keyboard is up. Each method casts the host to
 * ToolbarActivity, so a different host throws ClassCastException.
 */
package com.norrovel.dating.chatroom.fragment.aries;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.chatroom.fragment.ChatroomFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatroomFragmentAries extends ChatroomFragment implements ToolbarActivity.KeyBoardListener {


    @Override
    public void setToolBar() {


        Context ctx = getActivity();
        ToolbarActivity activity = (ToolbarActivity) getActivity();

        ToolBarTab tabMessage = new ToolBarTab(ctx.getResources().getString(R.string.left_menu_label_messages), MainMenuItemEnum.MESSAGE);
        ToolBarTab tabSpark = new ToolBarTab(ctx.getResources().getString(R.string.left_menu_label_chat_room), MainMenuItemEnum.CHAT_ROOM);
        List<ToolBarTab> tabList = new ArrayList<>();
        tabList.add(tabMessage);
        tabList.add(tabSpark);

        activity.addToolBarTab(tabList, 2);
        activity.setCenterTitle("");

        // The unread count is read from App's cached notice bean, so the badge is only as current
        // as that cache; the chat room tab is forced to zero.
        showRedPoint(activity.getTab(0), App.getInstance().cache_noticeBean.getMessage_count());
        showRedPoint(activity.getTab(2), 0);//chatroom don't show red point
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // Registering after super.onViewCreated replaces any listener already held by the
        // activity, so only the most recently created fragment gets keyboard callbacks.
        activity.mKeyBoardListener = this;
    }

    @Override
    @OnClickEvent(ids = "edittext_content")
    public void clickEdit(View view) {
        super.clickEdit(view);
    }

    @Override
    @OnClickEvent(ids = "button_send")
    public void clickSend(View view) {
        super.clickSend(view);
    }

    @Override
    public void onHideKeyboard() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.getLeftMenu().setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowKeyboard(int height) {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.getLeftMenu().setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent noticeEvent) {

        // Events arriving while the fragment is hidden are dropped, so the badge keeps its last
        // state until setToolBar or a later event updates it.
        if (!isHidden) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            showRedPoint(activity.getTab(0), App.getInstance().cache_noticeBean.getMessage_count());
            showRedPoint(activity.getTab(2), 0);//chatroom don't show red point
        }
    }

}
