/*
 * Builds or reuses the row for a received HTML message without rendering its body. The bubble
 * shows a bracketed placeholder string instead, next to the sender's avatar and an optional time.
 * get() inflates the shared receive layout only when the recycled view lacks this class's holder
 * and attaches the avatar listener at that point. It rebinds everything else on every call.
 */
package com.norrovel.dating.message.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.message.Msg;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MessageRevHtmlAdapter {

    private int position;
    private LayoutInflater mInflater;
    private Msg msg;
    private View convertView;
    private Context context;

    public MessageRevHtmlAdapter(Context context, LayoutInflater mInflater, int position, View convertView,
                                 ViewGroup parent, Msg msg) {
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.msg = msg;
        this.context = context;
    }

    public View get(MsgPubilcClass.HeadOnClickListener headOnClickListener) {

        ViewHolderRevChat viewHolder = null;
        final int resource_id = R.layout.item_message_receive;
        // A view built by the text adapter carries a holder of that adapter's own class, so this
        // test fails and a fresh row is inflated.
        if (convertView == null || !(convertView.getTag(resource_id) instanceof ViewHolderRevChat)) {
            convertView = mInflater.inflate(resource_id, null);

            viewHolder = new ViewHolderRevChat();

            viewHolder.mHeadIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.mHeadIcon.setOnClickListener(headOnClickListener);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderRevChat) convertView.getTag(resource_id);
        }
        if (msg.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }

        // Gender reaches the avatar loader only for an open profile; the user is read from the
        // message on each access.
        String gender = "";
        if(msg.getImUser().isOpenProfile()){
            gender = msg.getImUser().getGender();
        }
        PhotoLoader.setUserAvatar(viewHolder.mHeadIcon,gender,msg.getImUser().getPhoto(),msg.getImUser().getUsername());
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // If the placeholder resource were X, the text would become [ X ]; the message body itself
        // is never shown.
        viewHolder.tvContent.setText("[ "
                + context.getResources().getString(R.string.HTML_Placeholder)
                + " ]");
        // Clearing the compound drawables matches the text adapter, which binds the same layout.
        viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return convertView;
    }

    class ViewHolderRevChat {
        public SimpleDraweeView mHeadIcon;
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvSendTime;
    }
}
