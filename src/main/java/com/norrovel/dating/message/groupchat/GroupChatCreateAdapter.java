/*
 * Supplies the rows for the group chat creation list, choosing a layout by position: position 0
 * gets the group name row and every later position gets the user row. getItemViewType turns a
 * position into one of two type ids, and onCreateViewHolder turns that id into an inflated layout
 * wrapped in a holder. Binding does nothing, so every row shows its layout exactly as inflated.
 */
package com.norrovel.dating.message.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class GroupChatCreateAdapter extends BaseAdapter<UserProfileItemBean> {
    private Context context;

    /**
     * Type ids returned by getItemViewType and matched in onCreateViewHolder; they must stay
     * distinct or both rows would share a layout.
     */
    private final int GROUP_CHAT_NAME = 0;
    private final int GROUP_CHAT_USER = 1;

    public GroupChatCreateAdapter(Context context, List<UserProfileItemBean> dataList) {
        super(dataList);
        this.context = context;
    }

    /**
     * No data from itemBean is written into the row, so the list's contents do not change what a
     * row shows.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder baseHolder, UserProfileItemBean itemBean, int position) {

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // A viewType other than the two ids matches no case and returns null.
        switch (viewType) {
            case GROUP_CHAT_NAME:
                // Inflates with attachToRoot false, because RecyclerView adds the item view to
                // parent itself; parent is passed only so layout params are read from it.
                GroupNameViewHolder groupNameViewHolder = new GroupNameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_groupchat_create_name, parent, false));
                viewHolder = groupNameViewHolder;
                break;
            case GROUP_CHAT_USER:
                GroupNameViewHolder userViewHolder1 = new GroupNameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_groupchat_create_user, parent, false));
                viewHolder = userViewHolder1;
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives GROUP_CHAT_NAME (0); positions 1, 2, 3 all give
        // GROUP_CHAT_USER (1).
        if (position==0) {
            return GROUP_CHAT_NAME;
        } else {
            return GROUP_CHAT_USER;
        }
    }

    private static class GroupNameViewHolder extends BaseAdapter.BaseViewHolder  {
        public GroupNameViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class UserViewHolder extends BaseAdapter.BaseViewHolder  {
        public UserViewHolder(View itemView) {
            super(itemView);
        }
    }
}
