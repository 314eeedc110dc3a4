/*
 * Builds or reuses the list row for a match-success message. It inflates the match layout once,
 * caches the found views in a holder tagged on the row, then on every call rebinds the tip text,
 * both avatars and the timestamp from the message. A caller makes one instance per row with the
 * recycled view and calls get() to obtain the row to show. The constructor only stores its
 * arguments and does not keep the parent.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.IMUser;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageMatchSuccessAdapter {

    private int position;
    private LayoutInflater mInflater;
    private Msg messageBean;
    private View convertView;
    private Context context;

    public MessageMatchSuccessAdapter(Context context, LayoutInflater mInflater, int position, View convertView, ViewGroup parent,
                                      Msg messageBean) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messageBean;
        this.context = context;
    }

    public View get() {

        ViewHolderMatchSuccess viewHolder = null;
        // The layout id doubles as the tag key, so a recycled row inflated from another layout has
        // no holder under this key and is inflated afresh instead of being cast.
        final int resource_id = R.layout.item_message_match_receive;
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);

            viewHolder = new ViewHolderMatchSuccess();

            viewHolder.tvMatchMessageTip = (TextView) convertView.findViewById(R.id.tv_match_message_tip);
            viewHolder.ivOtherAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_other_avatar);
            viewHolder.ivMyselfAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_myself_avatar);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderMatchSuccess) convertView.getTag(resource_id);
        }
        IMUser userInfo = messageBean.getImUser();
        // The tip string resource is formatted with the other user's name as its argument.
        String matchMessageStr = context.getString(R.string.message_match_success_tip, userInfo.getUsername());

        // Gender is passed to the avatar loader only when the user's profile is open; otherwise it
        // stays empty.
        String gender = "";
        if(userInfo.isOpenProfile()){
            gender = userInfo.getGender();
        }
        PhotoLoader.setMyAvatar(viewHolder.ivMyselfAvatar);
        PhotoLoader.setUserAvatar(viewHolder.ivOtherAvatar,gender,userInfo.getPhoto(),userInfo.getUsername());
        viewHolder.tvMatchMessageTip.setText(matchMessageStr);
        viewHolder.mTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // Only an isShow of exactly 1 shows the time; any other value hides it with GONE, so it
        // takes no space in the row.
        if (messageBean.getIsShow() == 1) {
            viewHolder.mTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTime.setVisibility(View.GONE);
        }

        return convertView;
    }
    class ViewHolderMatchSuccess {
        public TextView tvMatchMessageTip;
        public SimpleDraweeView ivOtherAvatar;
        public SimpleDraweeView ivMyselfAvatar;
        public TextView mTime;
    }
}
